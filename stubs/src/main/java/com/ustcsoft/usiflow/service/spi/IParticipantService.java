// Stand-in replacing the usiflow engine interface IParticipantService: a bean that names the participants of an act-logic activity.
package com.ustcsoft.usiflow.service.spi;

import java.util.List;

import com.ustcsoft.usiflow.engine.model.Participant;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;

public interface IParticipantService {

    /** The participants (particType person, role or organization) of the work item of that activity. */
    List<Participant> createWorkItemParticipants(ProcessInstance processInstance, String actDefId);
}
