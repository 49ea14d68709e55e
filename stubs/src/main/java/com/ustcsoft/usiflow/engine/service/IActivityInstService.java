// Stand-in replacing the usiflow engine interface IActivityInstService: what an instance has gone through.
package com.ustcsoft.usiflow.engine.service;

import java.util.List;

import com.ustcsoft.usiflow.engine.model.ActivityInst;
import com.ustcsoft.usiflow.engine.model.TransCtrl;

public interface IActivityInstService {

    /** The transitions taken, in the order taken. */
    List<TransCtrl> findTransCtrls(Long processInstId);

    /** Activity instances waiting (4), terminated (7) or running (10). */
    List<ActivityInst> findWaitingAndTerminateAndRunningActivityInst(Long processInstId);
}
