/*
 * Queries process instances and the data around them by delegating to ProcessinstDao. The list
 * query first turns an optional business-type node id into that type's business processes through
 * BusinessProcessService, hands them to the DAO with the text filters, and returns a new list. The
 * sub-process lookup reduces the DAO's list to one instance, and the advice query returns the
 * DAO's rows unchanged.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.usiflow.webframe.web.dao.flow.ProcessinstDao;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProcessinstService extends BaseServiceImpl<Processinst, Long> {

    @Autowired
    private ProcessinstDao processinstDao;

    @Autowired
    private BusinessProcessService businessProcessService;

    @Autowired
    public void setBaseDao(ProcessinstDao baseDao) {
        super.setBaseDao(baseDao);
    }

    @Transactional
    public List<Processinst> queryProcessinst(String txtProcessinstid,
                                              String txtProcessinstname, String txtProcesschname, String txtProcessdefname,
                                              String txtCreator, String currentstate, String selectNodeId) {
        List<Processinst> list = null;
        List<BusinessProcess> businessProcessList = null;
        // A null or empty node id skips the business-type lookup, so the DAO receives null for the
        // process list; a non-numeric id makes findByBusinessTypeId throw NumberFormatException.
        if (selectNodeId != null && !selectNodeId.equals("")) {
            businessProcessList = businessProcessService.findByBusinessTypeId(selectNodeId);
        }

        list = processinstDao.queryProcessinst(txtProcessinstid, txtProcessinstname,
                txtProcesschname, txtProcessdefname, txtCreator, currentstate, businessProcessList);

        // Copies the DAO result into a new list, so the caller gets an empty list rather than null
        // when the DAO returns null.
        List<Processinst> list1 = new ArrayList<Processinst>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Processinst p = list.get(i);
                list1.add(p);
            }
        }
        return list1;
    }

    /**
     * 根据父流程实例id获取子流程实例
     *
     * @param parentProcinstid
     */
    @Transactional
    public Processinst querySubProcInstId(String parentProcinstid) {
        // Starts from a new, empty Processinst, so with no rows or a null list that blank object
        // is returned; with rows [A, B] the loop ends on B, so the last row wins.
        Processinst processinst = new Processinst();
        List<Processinst> list = null;
        list = processinstDao.querySubProcInstId(parentProcinstid);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                processinst = list.get(i);
            }
        }
        return processinst;

    }

    /**
     * queryFlowAdvice:查询流程意见
     *
     * @param processInstId
     * @param actID
     */
    public List<Map<String, Object>> queryFlowAdvice(Long processInstId, String actID) {

        // Runs without a transaction of its own and returns the DAO's rows as given.
        return processinstDao.queryFlowAdvice(processInstId, actID);
    }

}
