/*
 * JPA data access for activity instances, with one lookup that lists every activity instance of a
 * given process instance in ascending activity instance id.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.Activityinst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ActivityinstDao extends BaseDaoImpl<Activityinst, Long> {

	/**
	 * 流程实例的活动实例，按id顺序
	 */
	public List<Activityinst> queryActivityinst(Long processinstid) {
		return entityManager.createQuery("select a from Activityinst a where a.processinstid = :pid order by a.activityinstid", Activityinst.class)
				.setParameter("pid", processinstid).getResultList();
	}
}
