/*
 * Spring service for Activityinst entities with Long keys: generic operations come from
 * BaseServiceImpl through ActivityinstDao, plus a lookup of activity instances by process instance
 * id.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.ActivityinstDao;
import com.teldalio.usiflow.webframe.web.model.flow.Activityinst;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ActivityinstService extends BaseServiceImpl<Activityinst, Long> {

	@Autowired
	private ActivityinstDao activityinstDao;

	/**
	 * Autowired setter that gives BaseServiceImpl its DAO; the inherited methods need it before
	 * they can be used.
	 */
	@Autowired
	public void setBaseDao(ActivityinstDao baseDao) {
		super.setBaseDao(baseDao);
	}

	/**
	 * Delegates to the DAO inside a transaction and returns its list as given.
	 */
	@Transactional
	public List<Activityinst> queryActivityinst(Long processinstid) {
		return activityinstDao.queryActivityinst(processinstid);
	}
}
