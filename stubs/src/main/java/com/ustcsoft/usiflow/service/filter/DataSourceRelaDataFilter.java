// Stand-in replacing the usiflow engine class DataSourceRelaDataFilter: the instance's relevant data in a ThreadLocal while lines are evaluated.
package com.ustcsoft.usiflow.service.filter;

import java.util.Map;

import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.filter.IProcessFilter;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;

public class DataSourceRelaDataFilter implements IProcessFilter {
    private static final ThreadLocal<Map<String, Object>> RELA_DATA = new ThreadLocal<Map<String, Object>>();

    /** The relevant data of the instance whose lines are being evaluated on this thread, or null. */
    public static Map<String, Object> getRelaData() {
        return RELA_DATA.get();
    }

    @Override
    public void beforeEvaluate(ProcessEngine engine, ProcessInstance pi, String actDefId, Map<String, Object> data) {
        RELA_DATA.set(data);
    }

    @Override
    public void afterEvaluate(ProcessEngine engine, ProcessInstance pi, String actDefId) {
        RELA_DATA.remove();
    }
}
