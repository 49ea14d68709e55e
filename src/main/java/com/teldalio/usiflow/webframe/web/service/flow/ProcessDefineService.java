/*
 * Spring service for WfProcessDefine entities with Long keys, adding a count of instances for a
 * process definition to the generic BaseServiceImpl operations.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.ProcessDefineDao;
import com.teldalio.usiflow.webframe.web.model.flow.WfProcessDefine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefineService extends BaseServiceImpl<WfProcessDefine, Long> {

    @Autowired
    private ProcessDefineDao processDefineDao;

    @Autowired
    public void setBaseDao(ProcessDefineDao baseDao) {
        super.setBaseDao(baseDao);
    }

    /**
     * Runs without a transaction of its own and returns the DAO's count for this definition.
     */
    public Long findCountInst(WfProcessDefine wf) {
        return processDefineDao.findCountInst(wf);
    }
}
