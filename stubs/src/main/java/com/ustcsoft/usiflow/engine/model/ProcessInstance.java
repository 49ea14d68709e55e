// Stand-in replacing the usiflow engine class ProcessInstance: one row of wf_processinst.
package com.ustcsoft.usiflow.engine.model;

public class ProcessInstance {
    private Long processInstId;
    private Long processDefId;
    private String processInstName;
    private String creator;
    private Integer currentState;
    private Integer limitNum;
    private Long parentProcInstId;

    public Long getProcessInstId() { return processInstId; }
    public void setProcessInstId(Long processInstId) { this.processInstId = processInstId; }
    public Long getProcessDefId() { return processDefId; }
    public void setProcessDefId(Long processDefId) { this.processDefId = processDefId; }
    public String getProcessInstName() { return processInstName; }
    public void setProcessInstName(String processInstName) { this.processInstName = processInstName; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public Integer getCurrentState() { return currentState; }
    public void setCurrentState(Integer currentState) { this.currentState = currentState; }
    public Integer getLimitNum() { return limitNum; }
    public void setLimitNum(Integer limitNum) { this.limitNum = limitNum; }
    public Long getParentProcInstId() { return parentProcInstId; }
    public void setParentProcInstId(Long parentProcInstId) { this.parentProcInstId = parentProcInstId; }
}
