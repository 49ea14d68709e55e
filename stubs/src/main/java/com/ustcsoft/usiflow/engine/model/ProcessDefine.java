// Stand-in replacing the usiflow engine class ProcessDefine: one row of wf_processdefine.
package com.ustcsoft.usiflow.engine.model;

import java.util.Date;

import com.ustcsoft.usiflow.engine.model.elements.ProcessElement;
import com.ustcsoft.usiflow.engine.xml.Dom4jProcDefParser;

public class ProcessDefine {
    private Long processDefId;
    private String processDefName;
    private String processChName;
    private String description;
    private Integer currentState;
    private String versionSign;
    private String limitTime;
    private String processDefContent;
    private Date createTime;
    private String creator;
    private Date updateTime;
    private String updator;
    private ProcessElement processElement;

    /** The activities and lines of the content, parsed on first use. */
    public ProcessElement getProcessElement() {
        if (processElement == null && processDefContent != null) {
            processElement = Dom4jProcDefParser.parseProcessElement(processDefContent);
        }
        return processElement;
    }

    public Long getProcessDefId() { return processDefId; }
    public void setProcessDefId(Long processDefId) { this.processDefId = processDefId; }
    public String getProcessDefName() { return processDefName; }
    public void setProcessDefName(String processDefName) { this.processDefName = processDefName; }
    public String getProcessChName() { return processChName; }
    public void setProcessChName(String processChName) { this.processChName = processChName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Integer getCurrentState() { return currentState; }
    public void setCurrentState(Integer currentState) { this.currentState = currentState; }
    public String getVersionSign() { return versionSign; }
    public void setVersionSign(String versionSign) { this.versionSign = versionSign; }
    public String getLimitTime() { return limitTime; }
    public void setLimitTime(String limitTime) { this.limitTime = limitTime; }
    public String getProcessDefContent() { return processDefContent; }
    public void setProcessDefContent(String processDefContent) {
        this.processDefContent = processDefContent;
        this.processElement = null;
    }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    public String getUpdator() { return updator; }
    public void setUpdator(String updator) { this.updator = updator; }
}
