/*
 * Queries process instances and their work items: a JPA search whose WHERE clause grows with each
 * filled-in criterion, a lookup of child instances by parent id, and a plain-SQL listing of work
 * item opinions joined with their activity. Ids arrive as strings and are parsed to Long, and a
 * business process list narrows the search by matching design names to instance names.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;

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
public class ProcessinstDao extends BaseDaoImpl<Processinst, Long> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 按条件查流程实例：id 相等，名称/中文名/定义名/创建人模糊匹配，状态相等(空或 -100 不限)；
	 * businessProcessList 不为 null 时只取这些业务流程(设计名称=实例名称)的实例
	 */
	public List<Processinst> queryProcessinst(String txtProcessinstid, String txtProcessinstname, String txtProcesschname,
			String txtProcessdefname, String txtCreator, String currentstate, List<BusinessProcess> businessProcessList) {
		StringBuilder jpql = new StringBuilder("select p from Processinst p where 1 = 1");
		// Named parameters collected here are bound after the JPQL is complete, so the filter
		// blocks may be reordered freely.
		Map<String, Object> params = new HashMap<String, Object>();
		if (StringUtils.hasText(txtProcessinstid)) {
			jpql.append(" and p.processinstid = :id");
			// Long.valueOf throws NumberFormatException for text such as "12a"; surrounding spaces
			// are trimmed first.
			params.put("id", Long.valueOf(txtProcessinstid.trim()));
		}
		if (StringUtils.hasText(txtProcessinstname)) {
			jpql.append(" and p.processinstname like :name");
			params.put("name", "%" + txtProcessinstname.trim() + "%");
		}
		if (StringUtils.hasText(txtProcesschname)) {
			jpql.append(" and p.processchname like :chname");
			params.put("chname", "%" + txtProcesschname.trim() + "%");
		}
		if (StringUtils.hasText(txtProcessdefname)) {
			jpql.append(" and p.processdefname like :defname");
			params.put("defname", "%" + txtProcessdefname.trim() + "%");
		}
		if (StringUtils.hasText(txtCreator)) {
			jpql.append(" and p.creator like :creator");
			params.put("creator", "%" + txtCreator.trim() + "%");
		}
		// Any value other than blank or -100 must parse as an integer, e.g. "2" filters
		// currentstate = 2.
		if (StringUtils.hasText(currentstate) && !"-100".equals(currentstate.trim())) {
			jpql.append(" and p.currentstate = :state");
			params.put("state", Integer.valueOf(currentstate.trim()));
		}
		// Null means no business-process restriction, while any list, even an empty one, restricts
		// the instance name to its design names.
		if (businessProcessList != null) {
			List<String> designNames = new ArrayList<String>();
			for (BusinessProcess bp : businessProcessList) {
				if (bp.getDesignName() != null) {
					designNames.add(bp.getDesignName());
				}
			}
			// Processes without a design name add nothing; if none remain, no instance can match,
			// so an empty list is returned without running the query.
			if (designNames.isEmpty()) {
				return new ArrayList<Processinst>();
			}
			jpql.append(" and p.processinstname in (:designNames)");
			params.put("designNames", designNames);
		}
		jpql.append(" order by p.processinstid");
		TypedQuery<Processinst> query = entityManager.createQuery(jpql.toString(), Processinst.class);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			query.setParameter(e.getKey(), e.getValue());
		}
		return query.getResultList();
	}

	/**
	 * 父流程实例的子流程实例，按id顺序
	 */
	public List<Processinst> querySubProcInstId(String parentProcinstid) {
		// A blank parent id gives an empty list; otherwise the id must be numeric.
		if (!StringUtils.hasText(parentProcinstid)) {
			return new ArrayList<Processinst>();
		}
		return entityManager.createQuery("select p from Processinst p where p.parentProcinstid = :pid order by p.processinstid", Processinst.class)
				.setParameter("pid", Long.valueOf(parentProcinstid.trim())).getResultList();
	}

	/**
	 * 流程意见：该实例某活动的工作项(参与者、状态、结束时间、意见 WORKMEMORY)及活动名称/状态
	 */
	public List<Map<String, Object>> queryFlowAdvice(Long processInstId, String actID) {
		// Both tables have CURRENTSTATE, so the activity's is aliased acurrentstate to keep the
		// two map keys apart; the left join keeps work items without an activity row, with null
		// activity columns.
		StringBuilder sql = new StringBuilder("select a.ACTIVITYINSTNAME, a.CURRENTSTATE as acurrentstate, w.WORKITEMID, w.PARTICIPANT,"
				+ " w.CURRENTSTATE, w.STARTTIME, w.ENDTIME, w.WORKMEMORY"
				+ " from wf_workitem w left join wf_activityinst a on a.ACTIVITYINSTID = w.ACTIVITYINSTID"
				+ " where w.PROCESSINSTID = ?");
		List<Object> params = new ArrayList<Object>();
		// The instance id is always the first positional value; the activity filter, when given,
		// supplies the second.
		params.add(processInstId);
		if (StringUtils.hasText(actID)) {
			sql.append(" and w.ACTIVITYDEFID = ?");
			params.add(actID);
		}
		sql.append(" order by w.WORKITEMID");
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}
}
