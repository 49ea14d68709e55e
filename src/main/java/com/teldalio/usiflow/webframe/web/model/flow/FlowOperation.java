/*
 * Maps one operation item in STF_FLOW_OPERATION, grouped under a business type and identified by a
 * code and name, with an action string.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import com.teldalio.usiflow.webframe.web.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 业务流程操作项
 */
@Entity
@Table(name = "STF_FLOW_OPERATION")
public class FlowOperation extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the RES_ID of a BusinessType as a bare number; no association is mapped, so the link
	 * is not checked here.
	 */
	@Column(name = "BUSINESS_TYPE_ID")
	private Long businessTypeId;

	@Column(name = "CODE")
	private String code;

	@Column(name = "NAME")
	private String name;

	/**
	 * The action text is stored exactly as given.
	 */
	@Column(name = "ACTION")
	private String action;

	public Long getBusinessTypeId() {
		return businessTypeId;
	}

	public void setBusinessTypeId(Long businessTypeId) {
		this.businessTypeId = businessTypeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
