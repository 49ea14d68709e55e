// Stand-in replacing the usiflow engine class ActivityElement: one <Activity> of a process definition.
package com.ustcsoft.usiflow.engine.model.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ustcsoft.usiflow.engine.model.Participant;

public class ActivityElement {
    private String id;
    private String name;
    /** start, manual, finish (any other type is passed through at once) */
    private String type;
    /** process-starter, org-role or act-logic */
    private String participantType;
    /** the IParticipantService bean name for act-logic */
    private String particiLogic;
    private final List<Participant> participants = new ArrayList<Participant>();
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getParticipantType() { return participantType; }
    public void setParticipantType(String participantType) { this.participantType = participantType; }
    public String getParticiLogic() { return particiLogic; }
    public void setParticiLogic(String particiLogic) { this.particiLogic = particiLogic; }
    /** the <Participants>/<Participant> rows of the activity */
    public List<Participant> getParticipants() { return participants; }
    /** key/value of the activity's ExtendNodes/extendNode */
    public Map<String, String> getProperties() { return properties; }
}
