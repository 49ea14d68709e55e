/*
 * Plain serializable holder for one candidate flow line; it is not a JPA entity, so its values are
 * never persisted by mapping.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import java.io.Serializable;

/**
 * 可选的流程线：满足的条件、线名、目标活动、描述
 */
public class LineCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The condition is kept as raw text; nothing here evaluates it.
	 */
	private String condition;

	private String lineName;

	private String toActId;

	private String description;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getToActId() {
		return toActId;
	}

	public void setToActId(String toActId) {
		this.toActId = toActId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
