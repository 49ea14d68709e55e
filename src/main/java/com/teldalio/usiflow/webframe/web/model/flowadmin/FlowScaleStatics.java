/*
 * Carries the criteria of a flow scale statistics query as plain strings: a business type level
 * prefix, two year bounds, and a process design name or definition id.
 */
package com.teldalio.usiflow.webframe.web.model.flowadmin;

import java.io.Serializable;

/**
 * 流程规模统计的查询条件(不是实体)
 */
public class FlowScaleStatics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 业务分类层级前缀
	 */
	private String level;

	/**
	 * The year bounds are kept as text, not numbers.
	 */
	private String yearPre;

	private String yearNext;

	/**
	 * 流程设计名称；queryYearInfo / 三级页中放流程定义id
	 */
	private String processDefName;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getYearPre() {
		return yearPre;
	}

	public void setYearPre(String yearPre) {
		this.yearPre = yearPre;
	}

	public String getYearNext() {
		return yearNext;
	}

	public void setYearNext(String yearNext) {
		this.yearNext = yearNext;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

}
