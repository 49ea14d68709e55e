/*
 * Spring service exposing the generic operations of BaseServiceImpl for ProcessLib entities with
 * Long keys, backed by ProcessLibDao.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.ProcessLibDao;
import com.teldalio.usiflow.webframe.web.model.flow.ProcessLib;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessLibService extends BaseServiceImpl<ProcessLib, Long> {

    @Autowired
    private ProcessLibDao processLibDao;

    /**
     * Spring calls this autowired setter at startup so the inherited BaseServiceImpl operations
     * work through ProcessLibDao.
     */
    @Autowired
    public void setBaseDao(ProcessLibDao baseDao) {
        super.setBaseDao(baseDao);
    }
}
