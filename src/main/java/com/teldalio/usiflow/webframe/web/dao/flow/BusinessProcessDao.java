/*
 * Reads and updates business process records, using JPA through the inherited entityManager for
 * entities and JdbcTemplate for rows that also need the joined business type name and level path.
 * The two search methods build their WHERE clause from whichever fields of a sample
 * BusinessProcess are set. Other lookups link a business process to workflow data by equating its
 * design name with a process definition name or a process instance name.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class BusinessProcessDao extends BaseDaoImpl<BusinessProcess, Long> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 保存业务流程的显示信息：把传入的非空字段写到该id的记录上
	 */
	public void updateBusinessProcessMenu(BusinessProcess bp) {
		// No save is called; the setters act on the object find returns, and an unknown id changes
		// nothing.
		BusinessProcess row = find(bp.getId());
		if (row == null) {
			return;
		}
		// Null means keep the stored value, but an empty string is still written, so clearing a
		// field takes "" rather than null.
		if (bp.getFlowName() != null) {
			row.setFlowName(bp.getFlowName());
		}
		if (bp.getBusinessTypeId() != null) {
			row.setBusinessTypeId(bp.getBusinessTypeId());
		}
		if (bp.getMemo() != null) {
			row.setMemo(bp.getMemo());
		}
		if (bp.getType() != null) {
			row.setType(bp.getType());
		}
		if (bp.getDesignName() != null) {
			row.setDesignName(bp.getDesignName());
		}
		if (bp.getBusinessTable() != null) {
			row.setBusinessTable(bp.getBusinessTable());
		}
		if (bp.getStatusColumn() != null) {
			row.setStatusColumn(bp.getStatusColumn());
		}
	}

	/**
	 * 按条件查业务流程：流程名称模糊，业务分类/类型/设计名称/业务表相等，分类层级前缀
	 */
	public List<BusinessProcess> queryBusinessProcess(BusinessProcess bp) {
		// The constant 1 = 1 lets each optional filter append " and ..." without tracking whether
		// it is the first condition.
		StringBuilder jpql = new StringBuilder("select b from BusinessProcess b where 1 = 1");
		// Named parameters are bound from this map after the query text is complete, so the filter
		// blocks may be reordered freely.
		Map<String, Object> params = new HashMap<String, Object>();
		if (StringUtils.hasText(bp.getFlowName())) {
			jpql.append(" and b.flowName like :flowName");
			params.put("flowName", "%" + bp.getFlowName().trim() + "%");
		}
		if (bp.getBusinessTypeId() != null) {
			jpql.append(" and b.businessTypeId = :typeId");
			params.put("typeId", bp.getBusinessTypeId());
		}
		if (StringUtils.hasText(bp.getType())) {
			jpql.append(" and b.type = :type");
			params.put("type", bp.getType().trim());
		}
		if (StringUtils.hasText(bp.getDesignName())) {
			jpql.append(" and b.designName = :designName");
			params.put("designName", bp.getDesignName().trim());
		}
		if (StringUtils.hasText(bp.getBusinessTable())) {
			jpql.append(" and upper(b.businessTable) = :table");
			// Both sides are upper-cased, so a filter of "t_order" matches a stored "T_ORDER".
			params.put("table", bp.getBusinessTable().trim().toUpperCase());
		}
		if (StringUtils.hasText(bp.getLevel())) {
			// The level is a prefix on the type's path: "1001." selects processes of type "1001."
			// and of every type below it, such as "1001.1002.".
			jpql.append(" and b.businessTypeId in (select t.id from BusinessType t where t.levels like :levels)");
			params.put("levels", bp.getLevel().trim() + "%");
		}
		jpql.append(" order by b.id");
		TypedQuery<BusinessProcess> query = entityManager.createQuery(jpql.toString(), BusinessProcess.class);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			query.setParameter(e.getKey(), e.getValue());
		}
		return query.getResultList();
	}

	/**
	 * 同上条件，返回行(Map)，带业务分类名称与层级
	 */
	public List<Map<String, Object>> queryBusinessProcessnew(BusinessProcess bp) {
		// The left join keeps processes that have no matching type row, with null type name and
		// LEVELS, unless the level filter is set.
		StringBuilder sql = new StringBuilder("select p.RES_ID, p.FLOW_NAME, p.BUSINESS_TYPE_ID, p.MEMO, p.TYPE, p.DESIGN_NAME,"
				+ " p.BUSINESS_TABLE, p.STATUS_COLUMN, t.NAME as BUSINESS_TYPE_NAME, t.LEVELS"
				+ " from STF_BUSINESS_PROCESS p left join STF_BUSINESS_TYPE t on t.RES_ID = p.BUSINESS_TYPE_ID where 1 = 1");
		// Positional ? markers take these values in list order, so every append to sql must be
		// followed by its matching add here.
		List<Object> params = new ArrayList<Object>();
		if (StringUtils.hasText(bp.getFlowName())) {
			sql.append(" and p.FLOW_NAME like ?");
			params.add("%" + bp.getFlowName().trim() + "%");
		}
		if (bp.getBusinessTypeId() != null) {
			sql.append(" and p.BUSINESS_TYPE_ID = ?");
			params.add(bp.getBusinessTypeId());
		}
		if (StringUtils.hasText(bp.getType())) {
			sql.append(" and p.TYPE = ?");
			params.add(bp.getType().trim());
		}
		if (StringUtils.hasText(bp.getDesignName())) {
			sql.append(" and p.DESIGN_NAME = ?");
			params.add(bp.getDesignName().trim());
		}
		if (StringUtils.hasText(bp.getBusinessTable())) {
			sql.append(" and upper(p.BUSINESS_TABLE) = ?");
			params.add(bp.getBusinessTable().trim().toUpperCase());
		}
		if (StringUtils.hasText(bp.getLevel())) {
			sql.append(" and t.LEVELS like ?");
			params.add(bp.getLevel().trim() + "%");
		}
		sql.append(" order by p.RES_ID");
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}

	/**
	 * 业务分类层级(LEVELS)以 levels 开头的分类(含下级)下的业务流程
	 */
	public List<BusinessProcess> findByLevel(String levels) {
		// Blank input returns an empty list, because an empty prefix would become "%" and match
		// every type.
		if (!StringUtils.hasText(levels)) {
			return new ArrayList<BusinessProcess>();
		}
		return entityManager.createQuery("select b from BusinessProcess b where b.businessTypeId in"
				+ " (select t.id from BusinessType t where t.levels like :levels) order by b.id", BusinessProcess.class)
				.setParameter("levels", levels.trim() + "%").getResultList();
	}

	/**
	 * 业务流程(设计名称)的流程定义版本数；未传设计名称时按id取
	 */
	public Long findCountVersion(BusinessProcess bp) {
		String designName = bp.getDesignName();
		// A design name in the argument wins; only when it is blank and an id is given is the
		// stored record read for one, and with neither the count is 0.
		if (!StringUtils.hasText(designName) && bp.getId() != null) {
			BusinessProcess row = find(bp.getId());
			designName = row == null ? null : row.getDesignName();
		}
		if (!StringUtils.hasText(designName)) {
			return 0L;
		}
		return entityManager.createQuery("select count(d) from WfProcessDefine d where d.processDefName = :name", Long.class)
				.setParameter("name", designName).getSingleResult();
	}

	/**
	 * 流程定义内容：id 为流程定义id；id 为空时取流程实例 processinstid 的定义。activitydefid 未用
	 */
	public String queryFlowContent(Long id, Long processinstid, String activitydefid) {
		List<String> list;
		// A definition id takes precedence; processinstid is used only when id is null, joining
		// through the instance's processdefid. Zero rows give null.
		if (id != null) {
			list = entityManager.createQuery("select d.processdefcontent from WfProcessDefine d where d.processDefId = :id", String.class)
					.setParameter("id", id).getResultList();
		} else {
			list = entityManager.createQuery("select d.processdefcontent from WfProcessDefine d, Processinst p"
					+ " where p.processinstid = :pid and d.processDefId = p.processdefid", String.class)
					.setParameter("pid", processinstid).getResultList();
		}
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 流程实例对应业务流程的名称(FLOW_NAME)，按 DESIGN_NAME = PROCESSINSTNAME 关联
	 */
	public String getFlowNameByProcessInstId(Long processInstId) {
		// Several processes may share one design name; ordering by id returns the flow name of the
		// one with the smallest id.
		List<String> list = entityManager.createQuery("select b.flowName from BusinessProcess b, Processinst p"
				+ " where p.processinstid = :pid and b.designName = p.processinstname order by b.id", String.class)
				.setParameter("pid", processInstId).getResultList();
		return list.isEmpty() ? null : list.get(0);
	}
}
