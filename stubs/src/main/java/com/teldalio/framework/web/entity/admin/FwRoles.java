// Stand-in for the maker's base framework (not available): role entity (fw_roles); users are linked through fw_user_roles.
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
@Table(name = "fw_roles")
public class FwRoles {

    @Id
    @GeneratedValue(generator = "tableGenerator")
    @GenericGenerator(name = "tableGenerator", strategy = "com.teldalio.framework.dao.key.SequenceGenerator")
    @Column(name = "id")
    private Long id;

    @Column(name = "role_name")
    private String roleName;

    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private StatusEnum status;

    public Long getId() { return id; }

    public String getRoleName() { return roleName; }

    public StatusEnum getStatus() { return status; }
}
