// Stand-in replacing the usiflow engine class ProcessDefineService: IProcessDefineService on wf_processdefine.
package com.ustcsoft.usiflow.engine.service.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StringUtils;

import com.ustcsoft.usiflow.core.util.PrimaryKeyUtil;
import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.model.ProcessDefine;
import com.ustcsoft.usiflow.engine.service.IProcessDefineService;

public class ProcessDefineService implements IProcessDefineService {
    public static final int UNPUBLISHED = 1;
    public static final int PUBLISHED = 3;

    private final ProcessEngine engine;

    public ProcessDefineService(ProcessEngine engine) {
        this.engine = engine;
    }

    private JdbcTemplate jdbc() {
        return engine.getJdbcTemplate();
    }

    private List<ProcessDefine> query(String where, Object... args) {
        return jdbc().query("SELECT * FROM wf_processdefine WHERE " + where + " ORDER BY PROCESSDEFID",
                new BeanPropertyRowMapper<ProcessDefine>(ProcessDefine.class), args);
    }

    @Override
    public List<ProcessDefine> findProcessDefines(String processDefName) {
        return query("PROCESSDEFNAME = ?", processDefName);
    }

    @Override
    public ProcessDefine findProcessDefine(Long processDefId) {
        List<ProcessDefine> list = query("PROCESSDEFID = ?", processDefId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public boolean isUniqueProcessDefine(String processDefName, String versionSign) {
        Integer count = jdbc().queryForObject(
                "SELECT COUNT(*) FROM wf_processdefine WHERE PROCESSDEFNAME = ? AND VERSIONSIGN = ?",
                Integer.class, processDefName, versionSign);
        return count == null || count == 0;
    }

    @Override
    public void insertProcessDefine(ProcessDefine d) {
        if (d.getProcessDefId() == null) {
            d.setProcessDefId(PrimaryKeyUtil.getPrimaryKey("BusinessUsiFlow"));
        }
        if (d.getCurrentState() == null) {
            d.setCurrentState(UNPUBLISHED);
        }
        if (!StringUtils.hasText(d.getProcessChName()) && StringUtils.hasText(d.getProcessDefContent())) {
            d.setProcessChName(d.getProcessElement().getChname());
        }
        jdbc().update("INSERT INTO wf_processdefine (PROCESSDEFID, PROCESSDEFNAME, PROCESSCHNAME, DESCRIPTION,"
                        + " CURRENTSTATE, VERSIONSIGN, LIMITTIME, PROCESSDEFCONTENT, CREATETIME, CREATOR, UPDATETIME,"
                        + " UPDATOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                d.getProcessDefId(), d.getProcessDefName(), d.getProcessChName(), d.getDescription(),
                d.getCurrentState(), d.getVersionSign(), d.getLimitTime(), d.getProcessDefContent(),
                d.getCreateTime(), d.getCreator(), d.getUpdateTime(), d.getUpdator());
    }

    @Override
    public void updateProcessDefine(ProcessDefine d) {
        if (d.getCurrentState() == null) {
            d.setCurrentState(UNPUBLISHED);
        }
        jdbc().update("UPDATE wf_processdefine SET PROCESSDEFNAME = ?, PROCESSCHNAME = ?, DESCRIPTION = ?,"
                        + " CURRENTSTATE = ?, VERSIONSIGN = ?, LIMITTIME = ?, PROCESSDEFCONTENT = ?, UPDATETIME = ?,"
                        + " UPDATOR = ? WHERE PROCESSDEFID = ?",
                d.getProcessDefName(), d.getProcessChName(), d.getDescription(), d.getCurrentState(),
                d.getVersionSign(), d.getLimitTime(), d.getProcessDefContent(), d.getUpdateTime(),
                d.getUpdator(), d.getProcessDefId());
    }

    @Override
    public void deleteProcessDefine(Long processDefId) {
        jdbc().update("DELETE FROM wf_processdefine WHERE PROCESSDEFID = ?", processDefId);
    }

    @Override
    public void publishProcessDefine(String processDefName, Long processDefId) {
        ProcessDefine d = findProcessDefine(processDefId);
        String name = d != null ? d.getProcessDefName() : processDefName;
        jdbc().update("UPDATE wf_processdefine SET CURRENTSTATE = ? WHERE PROCESSDEFNAME = ? AND PROCESSDEFID <> ?",
                UNPUBLISHED, name, processDefId);
        jdbc().update("UPDATE wf_processdefine SET CURRENTSTATE = ? WHERE PROCESSDEFID = ?", PUBLISHED, processDefId);
    }
}
