/*
 * Spring service exposing the generic operations of BaseServiceImpl for FwRoles entities with Long
 * keys, backed by RoleDao.
 */
package com.teldalio.usiflow.webframe.web.service.admin;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.framework.web.entity.admin.FwRoles;
import com.teldalio.usiflow.webframe.web.dao.admin.RoleDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleService extends BaseServiceImpl<FwRoles, Long> {

    @Autowired
    private RoleDao roleDao;

    /**
     * Spring calls this autowired setter at startup so the inherited BaseServiceImpl operations
     * work through RoleDao.
     */
    @Autowired
    public void setBaseDao(RoleDao baseDao) {
        super.setBaseDao(baseDao);
    }
}
