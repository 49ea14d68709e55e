// Stand-in replacing the usiflow engine interface IWorkItemRepository: reads work items and their participants.
package com.ustcsoft.usiflow.engine.repository;

import java.util.List;

import com.ustcsoft.usiflow.engine.model.Participant;
import com.ustcsoft.usiflow.engine.model.WorkItem;

public interface IWorkItemRepository {

    /** The work item, or null. */
    WorkItem findWorkItem(Long workItemId);

    List<Participant> findWorkItemParticipants(Long workItemId);
}
