/*
 * Repository for FwRoles with Long ids. One method loads roles for a set of ids through a JPQL IN
 * query on the inherited entityManager; the other returns a page of roles whose status is Y
 * through the inherited findPage.
 */
package com.teldalio.usiflow.webframe.web.dao.admin;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Pageable;
import com.teldalio.framework.dao.support.Pagination;
import com.teldalio.framework.dao.support.StatusEnum;
import com.teldalio.framework.web.entity.admin.FwRoles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class RoleDao extends BaseDaoImpl<FwRoles, Long>{

	/**
	 * 根据roles id集合查询roles
	 */
	public List<FwRoles> queryRolesByIds(Long[] idList) {
		// Arrays.asList wraps the array without copying it; a null array throws
		// NullPointerException here.
		List<Long> ids =Arrays.asList(idList);
		Query query = entityManager.createQuery("select fwRoles from FwRoles fwRoles where id in(:ids)");
		query.setParameter("ids", ids);
		return query.getResultList();
	}

	public Pagination<FwRoles> queryRoles(Pageable paginationRequest){
		List<Filter> filterList = new ArrayList<Filter>();
		Filter filter = new Filter("status",Filter.Operator.eq,StatusEnum.Y);
		filterList.add(filter);
		// Replaces any filters already set on the request, so the page is limited to status Y
		// only.
		paginationRequest.setFilters(filterList);
		return this.findPage(paginationRequest);
	}
}
