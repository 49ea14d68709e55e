/*
 * Spring repository for FwOrg entities with Long keys; its data access comes from BaseDaoImpl, and
 * Spring injects a JdbcTemplate for direct SQL.
 */
package com.teldalio.usiflow.webframe.web.dao.admin;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.framework.web.entity.admin.FwOrg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrganizationDao extends BaseDaoImpl<FwOrg, Long> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
}
