/*
 * Maps one row of wf_processinst, an instance of a process definition. Stored columns hold its
 * state, timing and plain id links to a main instance, a parent instance and an activity instance.
 * Four @Formula fields copy the definition's Chinese name, name, version sign and limit time from
 * wf_processdefine by PROCESSDEFID. A fifth reads a business level through the business process
 * whose design name equals this instance's name. currentstatetext is not stored.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "wf_processinst")
public class Processinst implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * This key is the value that Activityinst and HrJLeave hold in their PROCESSINSTID column.
	 */
	@Id
	@Column(name = "PROCESSINSTID")
	@GeneratedValue(generator = "tableGenerator")
	@GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
	private Long processinstid;
	@Column(name = "PROCESSDEFID")
	private Long processdefid;
	@Column(name = "PROCESSINSTNAME")
	private String processinstname;
	@Column(name = "CREATOR")
	private String creator;
	/**
	 * A primitive int, so a new instance holds 0 until set; limitnum works the same way.
	 */
	@Column(name = "CURRENTSTATE")
	private int currentstate;
	@Column(name = "SUBFLOW")
	private String subflow;
	@Column(name = "LIMITNUM")
	private int limitnum;
	@Column(name = "CREATETIME")
	private Date createtime;
	@Column(name = "STARTTIME")
	private Date starttime;
	@Column(name = "ENDTIME")
	private Date endtime;
	@Column(name = "FINALTIME")
	private Date finaltime;
	/**
	 * The main, parent and activity instance ids are plain Long values, not associations, so
	 * nothing is loaded or cascaded through them.
	 */
	@Column(name = "MAINPROCINSTID")
	private Long mainProcinstid;
	@Column(name = "PARENTPROCINSTID")
	private Long parentProcinstid;
	@Column(name = "ACTIVITYINSTID")
	private Long activityinstid; 
	/**
	 * Each of these four formulas runs its own subquery on wf_processdefine keyed by PROCESSDEFID,
	 * so every loaded row carries four extra lookups in its select.
	 */
	@Formula("(select pd.PROCESSCHNAME from wf_processdefine pd where pd.PROCESSDEFID= PROCESSDEFID)")
	private String processchname;
	@Formula("(select pd.PROCESSDEFNAME from wf_processdefine pd where pd.PROCESSDEFID= PROCESSDEFID)")
	private String processdefname;
	@Formula("(select pd.VERSIONSIGN from wf_processdefine pd where pd.PROCESSDEFID= PROCESSDEFID)")
	private String versionsign;
	/**
	 * Holds the definition's LIMITTIME as a string. No comparison with any time is made here.
	 */
	@Formula("(select pd.LIMITTIME from wf_processdefine pd where pd.PROCESSDEFID= PROCESSDEFID)")
	private String istimeout;

	/**
	 * Joins business type to business process and keeps the LEVELS of the process whose
	 * DESIGN_NAME equals this instance's PROCESSINSTNAME. The link is by name, so renaming either
	 * side changes the result, and the name must match no more than one process for the scalar
	 * subquery to hold.
	 */
	@Formula("(select type.LEVELS from stf_business_type type LEFT JOIN stf_business_process p on TYPE.RES_ID=p.BUSINESS_TYPE_ID where p.DESIGN_NAME=PROCESSINSTNAME)")
	private String level;

	public Long getProcessinstid() {
		return processinstid;
	}

	public void setProcessinstid(Long processinstid) {
		this.processinstid = processinstid;
	}

	public String getProcessinstname() {
		return processinstname;
	}

	public void setProcessinstname(String processinstname) {
		this.processinstname = processinstname;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getCurrentstate() {
		return currentstate;
	}

	public void setCurrentstate(int currentstate) {
		this.currentstate = currentstate;
	}

	public String getSubflow() {
		return subflow;
	}

	public void setSubflow(String subflow) {
		this.subflow = subflow;
	}

	public int getLimitnum() {
		return limitnum;
	}

	public void setLimitnum(int limitnum) {
		this.limitnum = limitnum;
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

	public String getProcesschname() {
		return processchname;
	}

	public void setProcesschname(String processchname) {
		this.processchname = processchname;
	}

	public String getProcessdefname() {
		return processdefname;
	}

	public void setProcessdefname(String processdefname) {
		this.processdefname = processdefname;
	}

	public String getVersionsign() {
		return versionsign;
	}

	public void setVersionsign(String versionsign) {
		this.versionsign = versionsign;
	}

	public Long getProcessdefid() {
		return processdefid;
	}

	public void setProcessdefid(Long processdefid) {
		this.processdefid = processdefid;
	}

	public String getIstimeout() {
		return istimeout;
	}

	public void setIstimeout(String istimeout) {
		this.istimeout = istimeout;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Long getMainProcinstid() {
		return mainProcinstid;
	}

	public void setMainProcinstid(Long mainProcinstid) {
		this.mainProcinstid = mainProcinstid;
	}

	public Long getParentProcinstid() {
		return parentProcinstid;
	}

	public void setParentProcinstid(Long parentProcinstid) {
		this.parentProcinstid = parentProcinstid;
	}

	public Long getActivityinstid() {
		return activityinstid;
	}

	public void setActivityinstid(Long activityinstid) {
		this.activityinstid = activityinstid;
	}

	public String getCurrentstatetext() {
		return currentstatetext;
	}

	public void setCurrentstatetext(String currentstatetext) {
		this.currentstatetext = currentstatetext;
	}

	@Transient
	private String currentstatetext;
	

}
