// Part of the stand-in for the usiflow engine (no engine class of this name is used by the project): the hooks ProcessEngine.addFilter takes.
package com.ustcsoft.usiflow.engine.filter;

import java.util.Map;

import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;
import com.ustcsoft.usiflow.engine.model.WorkItem;
import com.ustcsoft.usiflow.engine.model.elements.ActivityElement;

/** Called by the engine, in the order the filters were added, inside the caller's transaction. */
public interface IProcessFilter {

    default void processStarted(ProcessEngine engine, ProcessInstance processInstance) {
    }

    default void workItemCreated(ProcessEngine engine, ProcessInstance processInstance, WorkItem workItem) {
    }

    default void workItemFinished(ProcessEngine engine, WorkItem workItem, String userId) {
    }

    /** A line from one activity to the next has been taken. */
    default void transitionTaken(ProcessEngine engine, ProcessInstance processInstance,
                                 ActivityElement from, ActivityElement to) {
    }

    /** The lines leaving an activity are about to be evaluated against the instance's relevant data. */
    default void beforeEvaluate(ProcessEngine engine, ProcessInstance processInstance, String actDefId,
                                Map<String, Object> relaData) {
    }

    default void afterEvaluate(ProcessEngine engine, ProcessInstance processInstance, String actDefId) {
    }

    default void processFinished(ProcessEngine engine, ProcessInstance processInstance) {
    }
}
