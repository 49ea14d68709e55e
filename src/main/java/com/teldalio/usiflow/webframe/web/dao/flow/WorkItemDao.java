/*
 * Lists work items in work item id order, selected by activity instance, by process instance, or
 * by process instance and activity definition together.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.WorkItem;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WorkItemDao extends BaseDaoImpl<WorkItem, Long> {

	/**
	 * 活动实例的工作项
	 */
	public List<WorkItem> queryWorkItem(Long activityinstid) {
		// Filters through the id of the activityinst association rather than a plain column.
		return entityManager.createQuery("select w from WorkItem w where w.activityinst.activityinstid = :aid order by w.workitemid", WorkItem.class)
				.setParameter("aid", activityinstid).getResultList();
	}

	/**
	 * 流程实例的全部工作项
	 */
	public List<WorkItem> queryWorkItem(String processInstId) {
		// The string id is trimmed and parsed, so " 42 " works while null or non-numeric text
		// throws.
		return entityManager.createQuery("select w from WorkItem w where w.processinstid = :pid order by w.workitemid", WorkItem.class)
				.setParameter("pid", Long.valueOf(processInstId.trim())).getResultList();
	}

	/**
	 * 流程实例中某活动定义的工作项
	 */
	public List<WorkItem> queryWorkItemByDefid(Long processinstid, String activitydefid) {
		return entityManager.createQuery("select w from WorkItem w where w.processinstid = :pid and w.activityDefId = :adid order by w.workitemid", WorkItem.class)
				.setParameter("pid", processinstid).setParameter("adid", activitydefid).getResultList();
	}
}
