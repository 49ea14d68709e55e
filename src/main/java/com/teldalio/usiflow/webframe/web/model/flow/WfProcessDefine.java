/*
 * Maps one row of wf_processdefine, the process definition that Processinst reaches through
 * PROCESSDEFID. It stores names, description, state, version sign, limit time, creator and updater
 * with their times, and the definition content, which is kept out of JSON. The creator's user name
 * is derived at load by a subquery on FW_USER. currentstateText is a display field that is never
 * stored.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import com.fasterxml.jackson.annotation.JsonIgnore;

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

@Entity
@Table(name = "wf_processdefine")
public class WfProcessDefine implements Serializable{
	private static final long serialVersionUID = -6819191694764036069L;

	/**
	 * Its value is the PROCESSDEFID that the Processinst formulas use to look up the name, version
	 * sign and limit time.
	 */
	@Id
	@Column(name = "PROCESSDEFID")
	@GeneratedValue(generator = "tableGenerator")
	@GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
	private Long processDefId;
	@Column(name = "PROCESSDEFNAME")
	private String processDefName;
	@Column(name = "PROCESSCHNAME")
	private String processchname;
	/**
	 * The length only shapes the schema Hibernate generates; it sets no limit on what the field
	 * holds in Java.
	 */
	@Column(name = "DESCRIPTION", length = 16777216)
	private String description;
	@Column(name = "CURRENTSTATE")
	private int currentstate;
	/**
	 * Not stored, so it is null after a load unless a caller sets a text form of currentstate.
	 */
	@Transient
	private String currentstateText;
	@Column(name = "VERSIONSIGN")
	private String versionsign;
	/**
	 * A String here, and Processinst reads it as text into istimeout.
	 */
	@Column(name = "LIMITTIME")
	private String limittime;
	@JsonIgnore
	private String processdefcontent;
	@Column(name = "CREATETIME")
	private Date createtime;
	@Column(name = "CREATOR")
	private String creator;
	@Column(name = "UPDATETIME")
	private Date updatetime;
	@Column(name = "UPDATOR")
	private String updator;

	/**
	 * Looks up FW_USER by an id equal to CREATOR, so creator must hold a user id for this to
	 * resolve; otherwise the field is null.
	 */
	@Formula("(select t.USERNAME from FW_USER t where t.id= CREATOR)")
	private String createName;

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public Long getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(Long processDefId) {
		this.processDefId = processDefId;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getProcesschname() {
		return processchname;
	}

	public void setProcesschname(String processchname) {
		this.processchname = processchname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCurrentstate() {
		return currentstate;
	}

	public void setCurrentstate(int currentstate) {
		this.currentstate = currentstate;
	}

	public String getVersionsign() {
		return versionsign;
	}

	public void setVersionsign(String versionsign) {
		this.versionsign = versionsign;
	}

	public String getLimittime() {
		return limittime;
	}

	public void setLimittime(String limittime) {
		this.limittime = limittime;
	}

	public String getProcessdefcontent() {
		return processdefcontent;
	}

	public void setProcessdefcontent(String processdefcontent) {
		this.processdefcontent = processdefcontent;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpdator() {
		return updator;
	}

	public void setUpdator(String updator) {
		this.updator = updator;
	}

	public String getCurrentstateText() {
		return currentstateText;
	}

	public void setCurrentstateText(String currentstateText) {
		this.currentstateText = currentstateText;
	}

}
