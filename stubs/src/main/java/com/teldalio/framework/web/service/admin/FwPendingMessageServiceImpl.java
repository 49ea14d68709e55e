// Stand-in for the maker's base framework (not available): pending-message service.
package com.teldalio.framework.web.service.admin;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.StatusEnum;
import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.framework.web.dao.admin.FwPendingMessageDao;
import com.teldalio.framework.web.entity.admin.FwPendingDetails;
import com.teldalio.framework.web.entity.admin.FwPendingMessage;

@Service("FwPendingMessageServiceImpl")
@Transactional
public class FwPendingMessageServiceImpl extends BaseServiceImpl<FwPendingMessage, Long> implements IFwPendingMessageService {

    private FwPendingMessageDao dao;

    @Autowired
    public void setBaseDao(FwPendingMessageDao baseDao) {
        super.setBaseDao(baseDao);
        this.dao = baseDao;
    }

    @Override
    public void updateMsgStatus(Long processInstId, Long userId, boolean done) {
        Date now = new Date();
        for (FwPendingMessage message : dao.findList(null, Arrays.asList(
                Filter.eq("processInstId", processInstId), Filter.eq("status", StatusEnum.N)), null)) {
            boolean open = false;
            for (FwPendingDetails detail : message.getDetails()) {
                if (detail.getStatus() == StatusEnum.N && (done || Objects.equals(detail.getReceiverId(), userId))) {
                    detail.setStatus(StatusEnum.Y);
                    detail.setDealTime(now);
                }
                open |= detail.getStatus() == StatusEnum.N;
            }
            if (!open) {
                message.setStatus(StatusEnum.Y);
            }
        }
    }
}
