/*
 * Spring service exposing the generic operations of BaseServiceImpl for FwOrg entities with Long
 * keys, backed by OrganizationDao.
 */
package com.teldalio.usiflow.webframe.web.service.admin;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.framework.web.entity.admin.FwOrg;
import com.teldalio.usiflow.webframe.web.dao.admin.OrganizationDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrganizationService extends BaseServiceImpl<FwOrg, Long> {

    @Autowired
    private OrganizationDao organizationDao;

    /**
     * Spring calls this autowired setter at startup to hand the DAO to BaseServiceImpl, so the
     * inherited operations work through OrganizationDao.
     */
    @Autowired
    public void setBaseDao(OrganizationDao baseDao) {
        super.setBaseDao(baseDao);
    }
}
