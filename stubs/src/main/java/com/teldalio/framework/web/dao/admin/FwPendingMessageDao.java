// Stand-in for the maker's base framework (not available): DAO of FwPendingMessage.
package com.teldalio.framework.web.dao.admin;

import org.springframework.stereotype.Repository;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.framework.web.entity.admin.FwPendingMessage;

@Repository
public class FwPendingMessageDao extends BaseDaoImpl<FwPendingMessage, Long> {
}
