/*
 * Runs four statistics queries for a FlowScaleStatics filter, each inside a transaction, and
 * returns the DAO's rows as maps unchanged. The same DAO is injected twice: into the field that
 * these queries use, and into the base class through setBaseDao.
 */
package com.teldalio.usiflow.webframe.web.service.flowadmin;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flowadmin.FlowScaleStaticsDao;
import com.teldalio.usiflow.webframe.web.model.flowadmin.FlowScaleStatics;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FlowScaleStaticsService extends BaseServiceImpl<FlowScaleStatics, Long> {

    @Autowired
    private FlowScaleStaticsDao flowScaleStaticsDao;

    /**
     * Hands the DAO to BaseServiceImpl as well, so the inherited operations, typed by
     * FlowScaleStatics and Long, work through it.
     */
    @Autowired
    public void setBaseDao(FlowScaleStaticsDao flowScaleStaticsDao) {
        super.setBaseDao(flowScaleStaticsDao);
    }

    /**
     * The transaction wraps only the single DAO call; any exception from the query propagates to
     * the caller.
     */
    @Transactional
	public List<Map<String, Object>> queryBusinessProcessnew(FlowScaleStatics bp) {
    	return flowScaleStaticsDao.queryBusinessProcessnew(bp);
	} 

    @Transactional
    public List<Map<String, Object>> queryBusinessProcessSecnew(FlowScaleStatics bp) {
        return flowScaleStaticsDao.queryBusinessProcessSecnew(bp);
    } 
    @Transactional
    public List<Map<String, Object>> queryBusinessProcessThreenew(FlowScaleStatics bp) {
        return flowScaleStaticsDao.queryBusinessProcessThreenew(bp);
    } 

    @Transactional
    public List<Map<String, Object>> queryYearInfo(FlowScaleStatics bp) {
        return flowScaleStaticsDao.queryYearInfo(bp);
    } 
}
