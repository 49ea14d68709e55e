// Stand-in for the maker's base framework (not available): pending-message service interface (bean "FwPendingMessageServiceImpl").
package com.teldalio.framework.web.service.admin;

import com.teldalio.framework.web.entity.admin.FwPendingMessage;

public interface IFwPendingMessageService {

    /** Saves the message with its details. */
    void save(FwPendingMessage message);

    /** The user has acted on the process instance: closes that user's open details there; when done, closes every open message of the instance. */
    void updateMsgStatus(Long processInstId, Long userId, boolean done);
}
