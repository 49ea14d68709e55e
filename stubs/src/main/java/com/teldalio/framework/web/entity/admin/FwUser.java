// Stand-in for the maker's base framework (not available): user entity (fw_user).
package com.teldalio.framework.web.entity.admin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.teldalio.framework.dao.support.StatusEnum;

@Entity
@Table(name = "fw_user")
public class FwUser {

    /** DECIMAL(19,0) column. */
    @Id
    @GeneratedValue(generator = "tableGenerator")
    @GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
    @Column(name = "id")
    private Long id;

    @Column(name = "username")
    private String username;

    @Column(name = "logincode")
    private String logincode;

    /** Plain text: read only by the sign-in stand-in. */
    @JsonIgnore
    @Column(name = "password")
    private String password;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "org_id")
    private FwOrg orgId;

    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private StatusEnum status;

    public Long getId() { return id; }

    public String getUsername() { return username; }

    public String getLogincode() { return logincode; }

    @JsonIgnore
    public String getPassword() { return password; }

    public FwOrg getOrgId() { return orgId; }

    public StatusEnum getStatus() { return status; }
}
