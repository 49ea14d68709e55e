/*
 * Data access for process definitions, adding a count of the process instances started from one
 * definition version.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.WfProcessDefine;

import org.springframework.stereotype.Repository;

@Repository
public class ProcessDefineDao extends BaseDaoImpl<WfProcessDefine, Long> {

	/**
	 * 该流程定义(版本)的流程实例数
	 */
	public Long findCountInst(WfProcessDefine wf) {
		// A null argument or a definition without an id gives 0 without querying.
		if (wf == null || wf.getProcessDefId() == null) {
			return 0L;
		}
		return entityManager.createQuery("select count(p) from Processinst p where p.processdefid = :id", Long.class)
				.setParameter("id", wf.getProcessDefId()).getSingleResult();
	}
}
