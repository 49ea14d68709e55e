/*
 * Maps wf_processlib rows to an entity that adds a model name, description, memo and business id
 * to what BaseEntity declares. All four are plain string columns, written as they are, with no
 * derived fields.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import com.teldalio.usiflow.webframe.web.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "wf_processlib")
public class ProcessLib extends BaseEntity{
	private static final long serialVersionUID = 1L;
	@Column(name = "model_name")
	private String modelName;
	@Column(name = "model_desp")
	private String modelDesp;
	@Column(name = "model_memo")
	private String modelMemo;
	/**
	 * The business id is held as the String column busiid, and nothing here checks what it refers
	 * to.
	 */
	@Column(name = "busiid")
	private String busiId;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelDesp() {
		return modelDesp;
	}

	public void setModelDesp(String modelDesp) {
		this.modelDesp = modelDesp;
	}

	public String getModelMemo() {
		return modelMemo;
	}

	public void setModelMemo(String modelMemo) {
		this.modelMemo = modelMemo;
	}

	public String getBusiId() {
		return busiId;
	}

	public void setBusiId(String busiId) {
		this.busiId = busiId;
	}

}
