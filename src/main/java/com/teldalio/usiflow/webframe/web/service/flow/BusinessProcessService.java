/*
 * Service for BusinessProcess entities that adds process menu updates, list queries, version
 * counting and flow content lookups on top of the generic BaseServiceImpl operations. Each method
 * delegates to BusinessProcessDao; the one exception first resolves a business type through
 * BusinessTypeService and then selects processes by that type's levels value. ProcessinstService
 * uses that method to narrow its process instance query to a business-type node.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.BusinessProcessDao;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessProcessService extends BaseServiceImpl<BusinessProcess, Long> {

    @Autowired
    private BusinessProcessDao businessProcessDao;

    @Autowired
    private BusinessTypeService businessTypeService;

    @Autowired
    public void setBaseDao(BusinessProcessDao baseDao) {
        super.setBaseDao(baseDao);
    }

    /**
     * Runs the DAO update inside a transaction, so it commits or rolls back as one unit.
     */
    @Transactional
    public void updateBusinessProcessMenu(BusinessProcess bp) {
        businessProcessDao.updateBusinessProcessMenu(bp);
    }

    @Transactional
    public List<BusinessProcess> queryBusinessProcess(BusinessProcess bp) {
        return businessProcessDao.queryBusinessProcess(bp);
    }

    @Transactional
    public List<Map<String, Object>> queryBusinessProcessnew(BusinessProcess bp) {
        return businessProcessDao.queryBusinessProcessnew(bp);
    }

    /**
     * The id string is parsed with Long.valueOf, so a non-numeric value such as "abc" throws
     * NumberFormatException before any query; the type's levels value, not its id, then selects
     * the processes.
     */
    public List<BusinessProcess> findByBusinessTypeId(String businessTypeId) {

        BusinessType businessType = businessTypeService.get(Long.valueOf(businessTypeId));
        return businessProcessDao.findByLevel(businessType.getLevels());
    }

    /**
     * Returns the DAO's count for this process as is.
     */
    public Long findCountVersion(BusinessProcess bp) {
        return businessProcessDao.findCountVersion(bp);
    }

    /**
     * Passes all three keys to the DAO unchanged and returns its text.
     */
    public String queryFlowContent(Long id, Long processinstid, String activitydefid) {
        return businessProcessDao.queryFlowContent(id, processinstid, activitydefid);
    }

    /**
     * 获取流程名称
     */
    public String getFlowNameByProcessInstId(Long processInstId) {
        return businessProcessDao.getFlowNameByProcessInstId(processInstId);
    }


}
