// Stand-in replacing the usiflow engine class ProcessElement: the parsed content of a process definition.
package com.ustcsoft.usiflow.engine.model.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessElement {
    private String name;
    private String chname;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final Map<String, ActivityElement> activitys = new LinkedHashMap<String, ActivityElement>();
    private final List<TransitionElement> transitions = new ArrayList<TransitionElement>();

    /** The lines leaving an activity, in document order. */
    public List<TransitionElement> getTransitionsFrom(String actDefId) {
        List<TransitionElement> list = new ArrayList<TransitionElement>();
        for (TransitionElement t : transitions) {
            if (t.getFrom().equals(actDefId)) {
                list.add(t);
            }
        }
        return list;
    }

    /** The activity of type start (else the first one). */
    public ActivityElement getStartActivity() {
        for (ActivityElement a : activitys.values()) {
            if ("start".equals(a.getType())) {
                return a;
            }
        }
        return activitys.isEmpty() ? null : activitys.values().iterator().next();
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getChname() { return chname; }
    public void setChname(String chname) { this.chname = chname; }
    /** key/value of the process's ProcessProperty/ExtendNodes/extendNode */
    public Map<String, String> getProperties() { return properties; }
    /** activities by id, in document order */
    public Map<String, ActivityElement> getActivitys() { return activitys; }
    public List<TransitionElement> getTransitions() { return transitions; }
}
