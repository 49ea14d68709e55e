/*
 * JPA entity for one row of the wf_workitem table: a unit of work inside a process run, with its
 * name, type, numeric state, participant, time limit and start, end and last-computed times. It
 * links to its activity instance through ACTIVITYINSTID as an eagerly loaded many-to-one relation,
 * while the process instance is kept only as a raw id. WorkItemService reads these rows and, for
 * display, replaces an all-digit participant with a user name or with the names from the work
 * item's wf_participant rows.
 */
package com.teldalio.usiflow.webframe.web.model.flow;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "wf_workitem")
public class WorkItem implements Serializable {
    /**
     * Kept fixed; changing it makes previously serialized WorkItem objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;// 序列化版本表示

    /**
     * Primary key, filled at persist time by the generator declared below under the name
     * tableGenerator.
     */
    @Id
    @GeneratedValue(generator = "tableGenerator")
    @GenericGenerator(name="tableGenerator",strategy="com.teldalio.framework.dao.key.SequenceGenerator")
    @Column(name = "WORKITEMID")
    private Long workitemid;

    @Column(name = "WORKITEMNAME")
    private String workitemname;

    @Column(name = "WORKITEMTYPE")
    private String workitemtype;

    /**
     * Numeric state code; WorkItemService.queryFlowList compares it with 12 to choose how an
     * all-digit participant is resolved, so it must be set for items passed through that method.
     */
    @Column(name = "CURRENTSTATE")
    private Long currentstate;

    /**
     * Holds either free text or an all-digit id; WorkItemService replaces an all-digit value with
     * a username, or in queryFlowList with names read from wf_participant, before returning the
     * item.
     */
    @Column(name = "PARTICIPANT")
    private String participant;

    @Column(name = "LIMITTIME")
    private Long limittime;

    /**
     * Eager fetch loads the activity instance together with every work item, and the REFRESH
     * cascade re-reads it when the work item is refreshed; persist, merge and remove do not
     * cascade to it.
     */
    @ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
    @JoinColumn(name="ACTIVITYINSTID")
    private Activityinst activityinst;

    /**
     * Process instance stored as a raw id, not a mapped relation, so no Processinst object is
     * loaded with the item.
     */
    @Column(name = "PROCESSINSTID")
    private Long processinstid;

    /**
     * 置关联片段的状态
     */
    @Column(name = "BIZSTATE")
    private String bizstate;

    @Column(name = "STARTTIME")
    private Date starttime;

    @Column(name = "ENDTIME")
    private Date endtime;

    /**
     * 记录最后一次计算的时间点
     */
    @Column(name = "FINALTIME")
    private Date finaltime;

    /**
     * Mapped with a mixed-case column name, unlike the upper-case names of the other columns, so
     * how the database matches it depends on its identifier case rules.
     */
    @Column(name="activityDefId")
    private String activityDefId;

    @Column(name="WORKMEMORY")
    private String workmemory;

    public Long getWorkitemid() {
        return workitemid;
    }

    public void setWorkitemid(Long workitemid) {
        this.workitemid = workitemid;
    }

    public String getWorkitemname() {
        return workitemname;
    }

    public void setWorkitemname(String workitemname) {
        this.workitemname = workitemname;
    }

    public String getWorkitemtype() {
        return workitemtype;
    }

    public void setWorkitemtype(String workitemtype) {
        this.workitemtype = workitemtype;
    }

    public Long getCurrentstate() {
        return currentstate;
    }

    public void setCurrentstate(Long currentstate) {
        this.currentstate = currentstate;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public Long getLimittime() {
        return limittime;
    }

    public void setLimittime(Long limittime) {
        this.limittime = limittime;
    }

    public Activityinst getActivityinst() {
        return activityinst;
    }

    public void setActivityinst(Activityinst activityinst) {
        this.activityinst = activityinst;
    }

    public Long getProcessinstid() {
        return processinstid;
    }

    public void setProcessinstid(Long processinstid) {
        this.processinstid = processinstid;
    }

    public String getBizstate() {
        return bizstate;
    }

    public void setBizstate(String bizstate) {
        this.bizstate = bizstate;
    }

    public Date getStarttime() {
        return starttime;
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public Date getFinaltime() {
        return finaltime;
    }

    public void setFinaltime(Date finaltime) {
        this.finaltime = finaltime;
    }

    public String getActivityDefId() {
        return activityDefId;
    }

    public void setActivityDefId(String activityDefId) {
        this.activityDefId = activityDefId;
    }

    public String getWorkmemory() {
        return workmemory;
    }

    public void setWorkmemory(String workmemory) {
        this.workmemory = workmemory;
    }
}
