/*
 * Data access for process library records, with only the operations inherited from BaseDaoImpl.
 */
package com.teldalio.usiflow.webframe.web.dao.flow;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.ProcessLib;

import org.springframework.stereotype.Repository;

@Repository
public class ProcessLibDao extends BaseDaoImpl<ProcessLib, Long> {
}
