/*
 * Data access for the business type tree, whose nodes carry a level path string: it lists types,
 * checks code duplicates, reads the largest values among a parent's children and deletes a subtree
 * by level prefix.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;

import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class BusinessTypeDao extends BaseDaoImpl<BusinessType, Long> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 全部业务分类，按排序号
	 */
	public List<BusinessType> queryBusinessType() {
		return entityManager.createQuery("select t from BusinessType t order by t.orderIndex, t.id", BusinessType.class)
				.getResultList();
	}

	/**
	 * 编号被占用的次数(不计自身)；结果列表只有一个 Long
	 */
	public List<Long> queryCententCodeCount(BusinessType businessType) {
		String jpql = "select count(t) from BusinessType t where t.code = :code";
		// With an id, the record being edited is left out, so saving it with its own code gives 0;
		// without an id, every row with that code counts.
		if (businessType.getId() != null) {
			jpql += " and t.id <> :id";
		}
		TypedQuery<Long> query = entityManager.createQuery(jpql, Long.class).setParameter("code", businessType.getCode());
		if (businessType.getId() != null) {
			query.setParameter("id", businessType.getId());
		}
		return query.getResultList();
	}

	/**
	 * 当前节点(bt 的 parentId)下子分类的最大 RES_ID、LEVELS、ORDER_INDEX：一行，键 MAXRESID, MAXLEVELS, MAXORDERINDEX
	 */
	public List<Map<String, Object>> maxContentresid(BusinessType bt) {
		// A null parent id is treated as 0; the aggregate always returns one row, all null when
		// the parent has no children. max(LEVELS) compares strings.
		return jdbcTemplate.queryForList("select max(t.RES_ID) as MAXRESID, max(t.LEVELS) as MAXLEVELS, max(t.ORDER_INDEX) as MAXORDERINDEX"
				+ " from STF_BUSINESS_TYPE t where t.PARENT_ID = ?", bt.getParentId() == null ? 0L : bt.getParentId());
	}

	/**
	 * 删除层级以 levels 开头的分类(即该分类及其全部下级)，返回删除行数；levels 为空不删
	 */
	public int deleteContentInfoDao(String levels) {
		// An empty prefix would become "%" and delete every type, so blank input deletes nothing.
		if (!StringUtils.hasText(levels)) {
			return 0;
		}
		return entityManager.createQuery("delete from BusinessType t where t.levels like :levels")
				.setParameter("levels", levels.trim() + "%").executeUpdate();
	}
}
