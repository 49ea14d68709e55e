// Stand-in replacing the usiflow engine class ProcessEngine: the services of a small engine on the wf_* tables.
package com.ustcsoft.usiflow.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ustcsoft.usiflow.engine.core.ProcessRunner;
import com.ustcsoft.usiflow.engine.filter.IProcessFilter;
import com.ustcsoft.usiflow.engine.repository.IWorkItemRepository;
import com.ustcsoft.usiflow.engine.repository.impl.WorkItemRepository;
import com.ustcsoft.usiflow.engine.service.IActivityInstService;
import com.ustcsoft.usiflow.engine.service.IProcessDefineService;
import com.ustcsoft.usiflow.engine.service.IProcessInstanceService;
import com.ustcsoft.usiflow.engine.service.IWorkItemService;
import com.ustcsoft.usiflow.engine.service.impl.ProcessDefineService;

public class ProcessEngine {
    private final ApplicationContext applicationContext;
    private final List<IProcessFilter> filters = new CopyOnWriteArrayList<IProcessFilter>();
    private final IProcessDefineService processDefineService = new ProcessDefineService(this);
    private final ProcessRunner processRunner = new ProcessRunner(this);
    private volatile JdbcTemplate jdbcTemplate;

    public ProcessEngine(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void addFilter(IProcessFilter filter) {
        filters.add(filter);
    }

    public List<IProcessFilter> getFilters() {
        return filters;
    }

    /** The context's JdbcTemplate bean, looked up on first use. */
    public JdbcTemplate getJdbcTemplate() {
        if (jdbcTemplate == null) {
            jdbcTemplate = applicationContext.getBean(JdbcTemplate.class);
        }
        return jdbcTemplate;
    }

    /** The engine's own reader of work items (the context also holds one as a bean). */
    public IWorkItemRepository getWorkItemRepository() {
        return new WorkItemRepository(getJdbcTemplate());
    }

    public IProcessDefineService getProcessDefineService() { return processDefineService; }
    public IProcessInstanceService getProcessInstanceService() { return processRunner; }
    public IWorkItemService getWorkItemService() { return processRunner; }
    public IActivityInstService getActivityInstService() { return processRunner; }
    public ApplicationContext getApplicationContext() { return applicationContext; }
}
