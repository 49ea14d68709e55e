// Stand-in replacing the usiflow engine class RelaDataManagerBuilder: hands out a RelaDataManager on the last built engine.
package com.ustcsoft.usiflow.engine.core;

import com.ustcsoft.usiflow.engine.ProcessEngineBuilder;
import com.ustcsoft.usiflow.engine.core.data.RelaDataManager;

public class RelaDataManagerBuilder {

    public static RelaDataManager buildRelaDataManager() {
        return new RelaDataManager(ProcessEngineBuilder.getLastEngine());
    }
}
