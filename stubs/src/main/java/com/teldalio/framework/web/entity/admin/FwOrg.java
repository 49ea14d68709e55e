// Stand-in for the maker's base framework (not available): organization entity (fw_org).
package com.teldalio.framework.web.entity.admin;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import com.teldalio.framework.dao.support.StatusEnum;

@Entity
@Table(name = "fw_org")
public class FwOrg {

    @Id
    @GeneratedValue(generator = "tableGenerator")
    @GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
    @Column(name = "id")
    private Long id;

    @Column(name = "org_name")
    private String orgName;

    /** 0 = top level. */
    @Column(name = "parent_id")
    private Long parentId;

    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private StatusEnum status;

    public Long getId() { return id; }

    public String getOrgName() { return orgName; }

    public Long getParentId() { return parentId; }

    public StatusEnum getStatus() { return status; }
}
