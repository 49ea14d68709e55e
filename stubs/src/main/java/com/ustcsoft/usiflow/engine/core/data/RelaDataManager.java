// Stand-in replacing the usiflow engine class RelaDataManager: an instance's relevant data in wf_relevant_data.
package com.ustcsoft.usiflow.engine.core.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ustcsoft.usiflow.core.util.PrimaryKeyUtil;
import com.ustcsoft.usiflow.engine.ProcessEngine;

public class RelaDataManager {
    /** NAME of the row holding the conditions the lines leaving an activity are evaluated with. */
    public static final String EXPRESS_CONDITIONS = "transitionExpressCondition";
    private static final ObjectMapper JSON = new ObjectMapper();

    private final ProcessEngine engine;

    public RelaDataManager(ProcessEngine engine) {
        this.engine = engine;
    }

    /** Replaces the conditions of that instance and activity with one row holding the map as JSON. */
    public void setExpressConditions(Long processInstId, String actDefId, Map<String, Object> conditions) {
        String value;
        try {
            value = JSON.writeValueAsString(conditions == null ? new HashMap<String, Object>() : conditions);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("conditions cannot be written as JSON", e);
        }
        engine.getJdbcTemplate().update("DELETE FROM wf_relevant_data WHERE PROCESSINSTID = ? AND ACTIVITYDEFID = ?"
                + " AND NAME = ?", processInstId, actDefId, EXPRESS_CONDITIONS);
        engine.getJdbcTemplate().update("INSERT INTO wf_relevant_data (ID, PROCESSINSTID, ACTIVITYDEFID, NAME, VALUE)"
                        + " VALUES (?, ?, ?, ?, ?)", PrimaryKeyUtil.getPrimaryKey("wf_relevant_data"),
                processInstId, actDefId, EXPRESS_CONDITIONS, value);
    }

    /** The conditions stored for that instance and activity (an empty map when none). */
    public Map<String, Object> getExpressConditions(Long processInstId, String actDefId) {
        List<String> values = engine.getJdbcTemplate().queryForList("SELECT VALUE FROM wf_relevant_data"
                        + " WHERE PROCESSINSTID = ? AND ACTIVITYDEFID = ? AND NAME = ? ORDER BY ID DESC",
                String.class, processInstId, actDefId, EXPRESS_CONDITIONS);
        if (values.isEmpty() || values.get(0) == null) {
            return new HashMap<String, Object>();
        }
        try {
            return JSON.readValue(values.get(0), new TypeReference<Map<String, Object>>() { });
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("relevant data of process " + processInstId + " is not JSON", e);
        }
    }
}
