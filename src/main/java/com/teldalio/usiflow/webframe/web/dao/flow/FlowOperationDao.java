/*
 * Data access for flow operation items: a plain-SQL search that returns rows as maps, filtered by
 * whichever fields of a sample object are set, and a partial update that copies non-null fields
 * onto the stored record.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.FlowOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class FlowOperationDao extends BaseDaoImpl<FlowOperation, Long> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 操作项行(Map)：按业务分类相等、编号相等、名称模糊过滤，按id排序
	 */
	public List<Map<String, Object>> queryBusinessProcessnew(FlowOperation bp) {
		StringBuilder sql = new StringBuilder("select o.RES_ID, o.BUSINESS_TYPE_ID, o.CODE, o.NAME, o.ACTION"
				+ " from STF_FLOW_OPERATION o where 1 = 1");
		// Each ? appended to sql is filled from this list by position, so every append and its add
		// must stay paired and in the same order.
		List<Object> params = new ArrayList<Object>();
		if (bp.getBusinessTypeId() != null) {
			sql.append(" and o.BUSINESS_TYPE_ID = ?");
			params.add(bp.getBusinessTypeId());
		}
		if (StringUtils.hasText(bp.getCode())) {
			sql.append(" and o.CODE = ?");
			params.add(bp.getCode().trim());
		}
		if (StringUtils.hasText(bp.getName())) {
			// Code must match exactly after trimming, while the name matches any substring, e.g.
			// "appr" finds "approve".
			sql.append(" and o.NAME like ?");
			params.add("%" + bp.getName().trim() + "%");
		}
		sql.append(" order by o.RES_ID");
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}

	/**
	 * 把传入的非空字段写到该id的操作项上
	 */
	public void updateBusinessProcessMenu(FlowOperation bp) {
		// The setters act on the object find returns and nothing is saved explicitly; an unknown
		// id changes nothing, and a null field keeps the stored value.
		FlowOperation row = find(bp.getId());
		if (row == null) {
			return;
		}
		if (bp.getBusinessTypeId() != null) {
			row.setBusinessTypeId(bp.getBusinessTypeId());
		}
		if (bp.getCode() != null) {
			row.setCode(bp.getCode());
		}
		if (bp.getName() != null) {
			row.setName(bp.getName());
		}
		if (bp.getAction() != null) {
			row.setAction(bp.getAction());
		}
	}
}
