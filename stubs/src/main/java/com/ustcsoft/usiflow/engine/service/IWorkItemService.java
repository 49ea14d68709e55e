// Stand-in replacing the usiflow engine interface IWorkItemService: finishes and lists work items.
package com.ustcsoft.usiflow.engine.service;

import java.util.List;
import java.util.Map;

import com.ustcsoft.usiflow.engine.model.WorkItem;

public interface IWorkItemService {

    /**
     * Finishes the work item; when its activity has no open work item left, the activity finishes and the
     * instance moves on: "TH" along the back line (the work item there goes to the last person who finished one
     * of that activity), otherwise along the first other line whose condition holds.
     * relaData is added to the conditions stored by RelaDataManager.setExpressConditions.
     */
    void finishWorkItem(Long workItemId, String userId, String advice, String th, Map<String, Object> relaData);

    /** Work items of the instance in state 4 or 10. */
    List<WorkItem> findUnFinishedWorkItemByProcessInstId(Long processInstId);
}
