/*
 * Maps one page template row: a code, a name and a URL grouped under a business type, with RES_ID
 * inherited from BaseEntity.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import com.teldalio.usiflow.webframe.web.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 业务分类下的页面模板
 */
@Entity
@Table(name = "STF_PAGE_TEMPLATE")
public class PageTemplate extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Bare id of a BusinessType row, which PageTemplateDao's search compares by equality.
	 */
	@Column(name = "BUSINESS_TYPE_ID")
	private Long businessTypeId;

	@Column(name = "CODE")
	private String code;

	@Column(name = "NAME")
	private String name;

	/**
	 * 页面地址
	 */
	@Column(name = "URL")
	private String url;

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

	/**
	 * The URL is stored as given, with no check on its form.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
