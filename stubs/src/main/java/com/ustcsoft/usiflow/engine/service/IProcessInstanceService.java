// Stand-in replacing the usiflow engine interface IProcessInstanceService: starts and reads process instances.
package com.ustcsoft.usiflow.engine.service;

import com.ustcsoft.usiflow.engine.model.ProcessInstance;

public interface IProcessInstanceService {

    /** Starts the published version of that name; runs to the first manual activity. */
    ProcessInstance createAndStartProcess(String processDefName, String creator);

    /** The instance, or null. */
    ProcessInstance findProcessById(Long processInstId);
}
