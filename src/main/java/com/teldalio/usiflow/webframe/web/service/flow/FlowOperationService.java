/*
 * Spring service for FlowOperation entities with Long keys, registered under its own bean name.
 * Generic operations come from BaseServiceImpl through FlowOperationDao, and the two added methods
 * pass a query and a menu update straight to the DAO in a transaction.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.FlowOperationDao;
import com.teldalio.usiflow.webframe.web.model.flow.FlowOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the explicit bean name operationServiceImplFlow, so lookups by name must use
 * that name rather than the default flowOperationService.
 */
@Service("operationServiceImplFlow")
public class FlowOperationService extends BaseServiceImpl<FlowOperation, Long> {

	@Autowired
	private FlowOperationDao flowOperationDao;

	@Autowired
	public void setBaseDao(FlowOperationDao baseDao) {
		super.setBaseDao(baseDao);
	}

	/**
	 * Returns the DAO's rows, one map of column values per row, without changing them.
	 */
	@Transactional
	public List<Map<String, Object>> queryBusinessProcessnew(FlowOperation bp) {
		return flowOperationDao.queryBusinessProcessnew(bp);
	}

	@Transactional
	public void updateBusinessProcessMenu(FlowOperation bp) {
		flowOperationDao.updateBusinessProcessMenu(bp);
	}

}
