// Stand-in for the maker's base framework (not available): one receiver of a pending message (fw_pending_details).
package com.teldalio.framework.web.entity.admin;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.teldalio.framework.dao.support.StatusEnum;

@Entity
@Table(name = "fw_pending_details")
public class FwPendingDetails {

    @Id
    @GeneratedValue(generator = "tableGenerator")
    @GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
    @Column(name = "id")
    private Long id;

    @ManyToOne
    @JoinColumn(name = "message_id")
    private FwPendingMessage message;

    @Column(name = "receiver_id")
    private Long receiverId;

    /** N = open, Y = handled. */
    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private StatusEnum status = StatusEnum.N;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "deal_time")
    private Date dealTime;

    public Long getId() { return id; }

    @JsonIgnore
    public FwPendingMessage getMessage() { return message; }

    public void setMessage(FwPendingMessage message) { this.message = message; }

    public Long getReceiverId() { return receiverId; }

    public void setReceiverId(Long receiverId) { this.receiverId = receiverId; }

    public StatusEnum getStatus() { return status; }

    public void setStatus(StatusEnum status) { this.status = status; }

    public Date getDealTime() { return dealTime; }

    public void setDealTime(Date dealTime) { this.dealTime = dealTime; }
}
