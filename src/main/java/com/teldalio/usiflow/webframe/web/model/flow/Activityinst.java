/*
 * Maps each row of wf_activityinst, tied to a process instance by PROCESSINSTID, as a plain
 * Hibernate entity whose fields bind to columns of the same upper-case names. It has no derived
 * fields. HrJLeave's activityInstName formula reads ACTIVITYINSTNAME, ACTIVITYTYPE and
 * CURRENTSTATE from this same table.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "wf_activityinst")
public class Activityinst implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The id comes from the same generator class as the other entities here, so a new row gets its
	 * key on first save.
	 */
	@Id
	@Column(name = "ACTIVITYINSTID")
	@GeneratedValue(generator = "tableGenerator")
	@GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
	private Long activityinstid;
	@Column(name = "ACTIVITYINSTNAME")
	private String activityinstname;
	@Column(name = "DESCRIPTION")
	private String description;
	/**
	 * HrJLeave's activity-name formula compares this column with the literal 'finish' to choose
	 * which state values count.
	 */
	@Column(name = "ACTIVITYTYPE")
	private String activitytype;
	@Column(name = "ACTIVITYDEFID")
	private String activitydefid;
	/**
	 * A plain Long rather than a mapped association, so loading an activity does not load its
	 * process instance.
	 */
	@Column(name = "PROCESSINSTID")
	private Long processinstid;
	/**
	 * Mapped as Long here, while Processinst maps its own CURRENTSTATE as int. HrJLeave's formula
	 * tests this column for 4, 10 and 12.
	 */
	@Column(name = "CURRENTSTATE")
	private Long currentstate;
	/**
	 * Held as a Long here, while WfProcessDefine maps its LIMITTIME column as a String.
	 */
	@Column(name = "LIMITTIME")
	private Long limittime;
	@Column(name = "CREATETIME")
	private Date createtime;
	@Column(name = "STARTTIME")
	private Date starttime;
	@Column(name = "ENDTIME")
	private Date endtime;
	@Column(name = "FINALTIME")
	private Date finaltime;

	public Long getActivityinstid() {
		return activityinstid;
	}

	public void setActivityinstid(Long activityinstid) {
		this.activityinstid = activityinstid;
	}

	public String getActivityinstname() {
		return activityinstname;
	}

	public void setActivityinstname(String activityinstname) {
		this.activityinstname = activityinstname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActivitytype() {
		return activitytype;
	}

	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	public String getActivitydefid() {
		return activitydefid;
	}

	public void setActivitydefid(String activitydefid) {
		this.activitydefid = activitydefid;
	}

	public Long getProcessinstid() {
		return processinstid;
	}

	public void setProcessinstid(Long processinstid) {
		this.processinstid = processinstid;
	}

	public Long getCurrentstate() {
		return currentstate;
	}

	public void setCurrentstate(Long currentstate) {
		this.currentstate = currentstate;
	}

	public Long getLimittime() {
		return limittime;
	}

	public void setLimittime(Long limittime) {
		this.limittime = limittime;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public Date getFinaltime() {
		return finaltime;
	}

	public void setFinaltime(Date finaltime) {
		this.finaltime = finaltime;
	}
	
	

}
