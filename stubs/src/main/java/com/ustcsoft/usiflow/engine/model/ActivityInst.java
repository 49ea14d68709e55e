// Stand-in replacing the usiflow engine class ActivityInst: one row of wf_activityinst.
package com.ustcsoft.usiflow.engine.model;

public class ActivityInst {
    private String activityDefId;
    private Integer currentState;

    public String getActivityDefId() { return activityDefId; }
    public void setActivityDefId(String activityDefId) { this.activityDefId = activityDefId; }
    public Integer getCurrentState() { return currentState; }
    public void setCurrentState(Integer currentState) { this.currentState = currentState; }
}
