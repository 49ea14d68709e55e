/*
 * Maps one leave request row of hr_j_leave to an object that Hibernate loads and saves. Plain
 * columns hold the request, its approvers and their times. @Formula fields are filled at load time
 * by SQL subqueries against the organisation, user and workflow tables, keyed by this row's
 * leave_dept, org_id, create_by and processinstid. Those derived fields and the two @Transient
 * name fields are never written back, so setting them changes nothing in the database. Insert-only
 * and update-only columns split what the first save writes from what later saves write.
 */
package com.teldalio.usiflow.webframe.web.model.demo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;
import org.hibernate.annotations.GenericGenerator;

/**
 * 请假申请实体类
 */
@Entity
@Table(name = "hr_j_leave")
public class HrJLeave implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key value comes from the generator class named in strategy when the entity is first
	 * saved, so a new instance has a null id until then.
	 */
	@Id
	@Column(name = "leave_id")
	@GeneratedValue(generator = "tableGenerator")
	@GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
	private Long id;

	/**
	 * With updatable=false the code is written on insert only; changing it on a loaded entity and
	 * saving leaves the stored value as it was.
	 */
	@Column(name = "leave_code", updatable = false)
	private String leaveCode;
	/**
	 * 假期类型
	 */
	@Column(name = "leave_type")
	private String leaveType;

	/**
	 * Not mapped to any column, so it is null after a load until some caller sets it, and it is
	 * never saved.
	 */
	@Transient
	private String leaveType_Name;

	/**
	 * 请假天数
	 */
	@Column(name = "leave_days")
	private int leaveDays;

	/**
	 * 请假原因
	 */
	@Column(name = "leave_reason")
	private String leaveReason;

	/**
	 * 所属部门
	 */
	@Column(name = "leave_dept")
	private String leaveDept;
	
	/**
	 * Read-only and computed on each load: the org_name of the fw_org row whose id equals this
	 * row's leave_dept. It is null when no row matches, and as a scalar subquery it must match at
	 * most one row.
	 */
	@Formula("(select t.org_name from fw_org t where t.id = leave_dept)")
	private String leaveDeptName;

	/**
	 * 创建时间
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time", updatable = false)
	private Date createTime;

	/**
	 * 创建人ID
	 */
	@Column(name = "create_by", updatable = false)
	private String createBy;

	/**
	 * 创建人
	 */
	@Formula("(select t.username from fw_user t where t.org_id = org_id and t.logincode = create_by)")
	private String createName;

	/**
	 * 编辑时间
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "edit_time", insertable = false)
	private Date editTime;

	/**
	 * 编辑人ID
	 */
	@Column(name = "edite_by", insertable = false)
	private String editBy;

	/**
	 * 流程实例ID
	 */
	@Column(name = "processinstid")
	private Long processinstid;

	/**
	 * 流程状态
	 */
	@Column(name = "status")
	private String status;

	/**
	 * Not stored, like leaveType_Name; it holds a display name for status only if a caller fills
	 * it.
	 */
	@Transient
	private String status_Name;

	/**
	 * org_id is stored here and is also read by the createName and orgName subqueries, so changing
	 * it changes what those fields show on the next load.
	 */
	@Column(name = "org_id")
	private Long orgId;

	/**
	 * Same lookup as leaveDeptName, but keyed by org_id.
	 */
	@Formula("(select org.org_name from fw_org org where org.ID= ORG_ID)")
	private String orgName;

	/**
	 * Superior, charge leader and HR operator are each a plain string column paired with a
	 * timestamp column.
	 */
	@Column(name = "superior")
	private String superior;

	/**
	 * With insertable=false the first save never writes superior_time; only an update sets it. The
	 * same holds for charge_time and hr_time below.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "superior_time", insertable = false)
	private Date superiorTime;

	@Column(name = "charge_leader")
	private String chargeLeader;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "charge_time", insertable = false)
	private Date chargeTime;

	@Column(name = "hr_operator")
	private String hrOperator;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "hr_time", insertable = false)
	private Date hrTime;

	/**
	 * Taken from wf_processinst through processinstid; it is null while processinstid is null or
	 * matches no instance.
	 */
	@Formula("(SELECT a.PROCESSDEFID FROM wf_processinst a WHERE a.PROCESSINSTID = processinstid)")
	private Long processDefId;

	/**
	 * Picks the activity name for this process instance from wf_activityinst, matching either a
	 * non-'finish' activity whose CURRENTSTATE is 4 or 10, or a 'finish' activity whose
	 * CURRENTSTATE is 12. Because this is a scalar subquery, the data may hold at most one such
	 * row per instance for the load to succeed; with none the field is null.
	 */
	@Formula("(SELECT a.activityinstname FROM wf_activityinst a WHERE a.PROCESSINSTID = processinstid AND "
			+ "((a.ACTIVITYTYPE != 'finish' AND a.CURRENTSTATE IN(4,10)) OR (a.ACTIVITYTYPE = 'finish' AND a.CURRENTSTATE = 12)))")
	private String activityInstName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLeaveCode() {
		return leaveCode;
	}

	public void setLeaveCode(String leaveCode) {
		this.leaveCode = leaveCode;
	}

	public String getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public String getLeaveType_Name() {
		return leaveType_Name;
	}

	public void setLeaveType_Name(String leaveType_Name) {
		this.leaveType_Name = leaveType_Name;
	}

	/**
	 * A primitive int, so an instance not yet loaded or set reports 0 days.
	 */
	public int getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(int leaveDays) {
		this.leaveDays = leaveDays;
	}

	public String getLeaveReason() {
		return leaveReason;
	}

	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}

	public String getLeaveDept() {
		return leaveDept;
	}

	public void setLeaveDept(String leaveDept) {
		this.leaveDept = leaveDept;
	}

	public String getLeaveDeptName() {
		return leaveDeptName;
	}

	public void setLeaveDeptName(String leaveDeptName) {
		this.leaveDeptName = leaveDeptName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public Date getEditTime() {
		return editTime;
	}

	public void setEditTime(Date editTime) {
		this.editTime = editTime;
	}

	public String getEditBy() {
		return editBy;
	}

	public void setEditBy(String editBy) {
		this.editBy = editBy;
	}

	public Long getProcessinstid() {
		return processinstid;
	}

	public void setProcessinstid(Long processinstid) {
		this.processinstid = processinstid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_Name() {
		return status_Name;
	}

	public void setStatus_Name(String status_Name) {
		this.status_Name = status_Name;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getSuperior() {
		return superior;
	}

	public void setSuperior(String superior) {
		this.superior = superior;
	}

	public Date getSuperiorTime() {
		return superiorTime;
	}

	public void setSuperiorTime(Date superiorTime) {
		this.superiorTime = superiorTime;
	}

	public String getChargeLeader() {
		return chargeLeader;
	}

	public void setChargeLeader(String chargeLeader) {
		this.chargeLeader = chargeLeader;
	}

	public Date getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(Date chargeTime) {
		this.chargeTime = chargeTime;
	}

	public String getHrOperator() {
		return hrOperator;
	}

	public void setHrOperator(String hrOperator) {
		this.hrOperator = hrOperator;
	}

	public Date getHrTime() {
		return hrTime;
	}

	public void setHrTime(Date hrTime) {
		this.hrTime = hrTime;
	}

	public Long getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(Long processDefId) {
		this.processDefId = processDefId;
	}

	public String getActivityInstName() {
		return activityInstName;
	}

	public void setActivityInstName(String activityInstName) {
		this.activityInstName = activityInstName;
	}

}
