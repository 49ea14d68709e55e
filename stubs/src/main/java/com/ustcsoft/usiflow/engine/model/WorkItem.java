// Stand-in replacing the usiflow engine class WorkItem: one row of wf_workitem.
package com.ustcsoft.usiflow.engine.model;

public class WorkItem {
    private Long workItemId;
    private String workItemName;
    private Integer currentState;
    private String participant;
    private Long activityInstId;
    private Long processInstId;
    private String activityDefId;

    public Long getWorkItemId() { return workItemId; }
    public void setWorkItemId(Long workItemId) { this.workItemId = workItemId; }
    public String getWorkItemName() { return workItemName; }
    public void setWorkItemName(String workItemName) { this.workItemName = workItemName; }
    public Integer getCurrentState() { return currentState; }
    public void setCurrentState(Integer currentState) { this.currentState = currentState; }
    public String getParticipant() { return participant; }
    public void setParticipant(String participant) { this.participant = participant; }
    public Long getActivityInstId() { return activityInstId; }
    public void setActivityInstId(Long activityInstId) { this.activityInstId = activityInstId; }
    public Long getProcessInstId() { return processInstId; }
    public void setProcessInstId(Long processInstId) { this.processInstId = processInstId; }
    public String getActivityDefId() { return activityDefId; }
    public void setActivityDefId(String activityDefId) { this.activityDefId = activityDefId; }
}
