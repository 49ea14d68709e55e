/*
 * Maps a row of STF_BUSINESS_PROCESS, which ties a flow name and a design name to a business type,
 * a business table and a status column. The business type's name and level come from
 * STF_BUSINESS_TYPE by subquery at load time. Three @Transient fields (leaf, iconCls, typeName)
 * carry display data that is never stored. JSON output names flowName as text.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.teldalio.usiflow.webframe.web.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;

/**
 * 业务流程设计
 */
@Entity
@Table(name = "STF_BUSINESS_PROCESS")
public class BusinessProcess extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 流程名称
	 */
	@Column(name = "FLOW_NAME")
	private String flowName;

	/**
	 * 业务分类
	 */
	@Column(name = "BUSINESS_TYPE_ID")
	private Long businessTypeId;

	/**
	 * 业务分类
	 */
	@Formula("(select type.NAME from STF_BUSINESS_TYPE type where type.RES_ID= BUSINESS_TYPE_ID)")
	private String businessTypeName;
	/**
	 * Read-only: the LEVELS of the business type whose RES_ID equals BUSINESS_TYPE_ID, as a
	 * string. It is null when BUSINESS_TYPE_ID is null or matches nothing.
	 */
	@Formula("(select type.LEVELS from STF_BUSINESS_TYPE type where type.RES_ID= BUSINESS_TYPE_ID)")
	private String level;
	/**
	 * 备注
	 */
	private String memo;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * leaf and iconCls are not persisted, so every new or loaded instance starts with false and
	 * "flow" until a caller changes them.
	 */
	@Transient
	private boolean leaf = false;

	@Transient
	private String iconCls = "flow";

	/**
	 * Not stored. Unlike businessTypeName, it is never filled from the database.
	 */
	@Transient
	private String typeName;

	/**
	 * 业务流程设计名称
	 */
	@Column(name = "DESIGN_NAME")
	private String designName;

	/**
	 * 业务表
	 */
	@Column(name = "BUSINESS_TABLE")
	private String businessTable;

	/**
	 * 状态字段
	 */
	@Column(name = "STATUS_COLUMN")
	private String statusColumn;

	/**
	 * Jackson writes this value under the JSON name text instead of flowName.
	 */
	@JsonProperty("text")
	public String getFlowName() {
		return flowName;
	}

	/**
	 * Writes flowName, so a caller passing text updates the same field as setFlowName.
	 */
	public void setText(String text) {
		this.flowName = text;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public Long getBusinessTypeId() {
		return businessTypeId;
	}

	public void setBusinessTypeId(Long businessTypeId) {
		this.businessTypeId = businessTypeId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getBusinessTypeName() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
	}

	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getBusinessTable() {
		return businessTable;
	}

	public void setBusinessTable(String businessTable) {
		this.businessTable = businessTable;
	}

	public String getStatusColumn() {
		return statusColumn;
	}

	public void setStatusColumn(String statusColumn) {
		this.statusColumn = statusColumn;
	}

}
