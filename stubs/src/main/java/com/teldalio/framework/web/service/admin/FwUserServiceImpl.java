// Stand-in for the maker's base framework (not available): user service.
package com.teldalio.framework.web.service.admin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.framework.web.dao.admin.FwUserDao;
import com.teldalio.framework.web.entity.admin.FwUser;

@Service("FwUserServiceImpl")
@Transactional
public class FwUserServiceImpl extends BaseServiceImpl<FwUser, Long> implements IFwUserService {

    @Autowired
    public void setBaseDao(FwUserDao baseDao) {
        super.setBaseDao(baseDao);
    }
}
