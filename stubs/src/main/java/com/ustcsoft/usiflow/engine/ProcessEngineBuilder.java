// Stand-in replacing the usiflow engine class ProcessEngineBuilder: builds a ProcessEngine on a Spring context.
package com.ustcsoft.usiflow.engine;

import org.springframework.context.ApplicationContext;

public class ProcessEngineBuilder {
    private static volatile ProcessEngine lastEngine;

    private final ApplicationContext applicationContext;

    public ProcessEngineBuilder(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public ProcessEngine buildProcessEngine() {
        ProcessEngine engine = new ProcessEngine(applicationContext);
        lastEngine = engine;
        return engine;
    }

    /** The engine built last, used by the static helpers (PrimaryKeyUtil, RelaDataManagerBuilder). */
    public static ProcessEngine getLastEngine() {
        if (lastEngine == null) {
            throw new IllegalStateException("no process engine has been built yet");
        }
        return lastEngine;
    }
}
