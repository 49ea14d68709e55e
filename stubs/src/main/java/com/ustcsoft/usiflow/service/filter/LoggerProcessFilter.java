// Stand-in replacing the usiflow engine class LoggerProcessFilter: logs what the engine does.
package com.ustcsoft.usiflow.service.filter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.filter.IProcessFilter;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;
import com.ustcsoft.usiflow.engine.model.WorkItem;
import com.ustcsoft.usiflow.engine.model.elements.ActivityElement;

public class LoggerProcessFilter implements IProcessFilter {
    private static final Logger logger = LoggerFactory.getLogger(LoggerProcessFilter.class);

    @Override
    public void processStarted(ProcessEngine engine, ProcessInstance pi) {
        logger.info("process {} ({}) started by {}", pi.getProcessInstId(), pi.getProcessInstName(), pi.getCreator());
    }

    @Override
    public void workItemCreated(ProcessEngine engine, ProcessInstance pi, WorkItem wi) {
        logger.info("process {}: work item {} created for activity {}", pi.getProcessInstId(), wi.getWorkItemId(),
                wi.getActivityDefId());
    }

    @Override
    public void workItemFinished(ProcessEngine engine, WorkItem wi, String userId) {
        logger.info("process {}: work item {} finished by {}", wi.getProcessInstId(), wi.getWorkItemId(), userId);
    }

    @Override
    public void transitionTaken(ProcessEngine engine, ProcessInstance pi, ActivityElement from, ActivityElement to) {
        logger.info("process {}: line {} -> {}", pi.getProcessInstId(), from.getId(), to.getId());
    }

    @Override
    public void beforeEvaluate(ProcessEngine engine, ProcessInstance pi, String actDefId, Map<String, Object> data) {
        logger.debug("process {}: lines leaving {} evaluated with {}", pi.getProcessInstId(), actDefId, data);
    }

    @Override
    public void processFinished(ProcessEngine engine, ProcessInstance pi) {
        logger.info("process {} finished", pi.getProcessInstId());
    }
}
