// Stand-in replacing the usiflow engine class TransCtrlFilter: records each transition taken in wf_transctrl.
package com.ustcsoft.usiflow.service.filter;

import java.util.Date;

import com.ustcsoft.usiflow.core.util.PrimaryKeyUtil;
import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.filter.IProcessFilter;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;
import com.ustcsoft.usiflow.engine.model.elements.ActivityElement;

public class TransCtrlFilter implements IProcessFilter {

    @Override
    public void transitionTaken(ProcessEngine engine, ProcessInstance pi, ActivityElement from, ActivityElement to) {
        engine.getJdbcTemplate().update("INSERT INTO wf_transctrl (TRANSCTRLID, PROCESSINSTID, SRCACTDEFID,"
                        + " SRCACTDEFNAME, DESTACTDEFID, DESTACTDEFNAME, TRANSTIME) VALUES (?, ?, ?, ?, ?, ?, ?)",
                PrimaryKeyUtil.getPrimaryKey("wf_transctrl"), pi.getProcessInstId(), from.getId(), from.getName(),
                to.getId(), to.getName(), new Date());
    }
}
