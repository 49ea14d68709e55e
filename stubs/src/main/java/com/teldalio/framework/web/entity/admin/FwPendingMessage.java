// Stand-in for the maker's base framework (not available): pending-message entity (fw_pending_message) with its details.
package com.teldalio.framework.web.entity.admin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

import com.teldalio.framework.dao.support.StatusEnum;

@Entity
@Table(name = "fw_pending_message")
public class FwPendingMessage {

    public enum MessageType { message }

    @Id
    @GeneratedValue(generator = "tableGenerator")
    @GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
    @Column(name = "id")
    private Long id;

    @Column(name = "msg_title")
    private String msgTitle;

    @Column(name = "msg_url")
    private String msgUrl;

    @Column(name = "detail_url")
    private String detailUrl;

    @Column(name = "send_id")
    private Long sendId;

    @Column(name = "business_id")
    private Long businessId;

    @Enumerated(EnumType.STRING)
    @Column(name = "busi_type")
    private MessageType busiType;

    @Column(name = "process_inst_id")
    private Long processInstId;

    /** N = open, Y = handled. */
    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private StatusEnum status = StatusEnum.N;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    private Date createTime = new Date();

    @OneToMany(mappedBy = "message", cascade = CascadeType.ALL)
    private List<FwPendingDetails> details = new ArrayList<FwPendingDetails>();

    public void addPendingDetails(FwPendingDetails detail) {
        detail.setMessage(this);
        details.add(detail);
    }

    public Long getId() { return id; }

    public String getMsgTitle() { return msgTitle; }

    public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }

    public String getMsgUrl() { return msgUrl; }

    public void setMsgUrl(String msgUrl) { this.msgUrl = msgUrl; }

    public String getDetailUrl() { return detailUrl; }

    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }

    public Long getSendId() { return sendId; }

    public void setSendId(Long sendId) { this.sendId = sendId; }

    public Long getBusinessId() { return businessId; }

    public void setBusinessId(Long businessId) { this.businessId = businessId; }

    public MessageType getBusiType() { return busiType; }

    public void setBusiType(MessageType busiType) { this.busiType = busiType; }

    public Long getProcessInstId() { return processInstId; }

    public void setProcessInstId(Long processInstId) { this.processInstId = processInstId; }

    public StatusEnum getStatus() { return status; }

    public void setStatus(StatusEnum status) { this.status = status; }

    public Date getCreateTime() { return createTime; }

    public List<FwPendingDetails> getDetails() { return details; }
}
