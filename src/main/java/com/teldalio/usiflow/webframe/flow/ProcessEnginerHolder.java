/*
 * Builds the workflow process engine when Spring passes in its application context, and exposes it
 * through a static accessor. The engine is kept in a static field, so getInstance() returns null
 * until setApplicationContext has run.
 */
package com.teldalio.usiflow.webframe.flow;

import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.ProcessEngineBuilder;
import com.ustcsoft.usiflow.service.filter.DataSourceRelaDataFilter;
import com.ustcsoft.usiflow.service.filter.LoggerProcessFilter;
import com.ustcsoft.usiflow.service.filter.TransCtrlFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 流程引擎持有者，从SpringIOC容器中获取流程引擎
 */
public class ProcessEnginerHolder implements ApplicationContextAware,
                                                DisposableBean {
    
    private static Logger logger = LoggerFactory.getLogger(ProcessEnginerHolder.class);
    
    private static ProcessEngine processEngine;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
                                      throws BeansException {

        // A new engine is built each time Spring calls this method, and it replaces any earlier
        // engine held in the static field.
        processEngine = new ProcessEngineBuilder(applicationContext).buildProcessEngine();
        
        
        /* 设置过滤器 */
        // 日志记录过滤器
        processEngine.addFilter(new LoggerProcessFilter());
        // Filters are added after the engine is built, in this order: logging, then transaction
        // control, then related business data.
        processEngine.addFilter(new TransCtrlFilter());
        // 设置get/set当前流程程相关业务数据到ThreadLocal线程中
        processEngine.addFilter(new DataSourceRelaDataFilter());

        logger.info("UsiFlow 流程引擎启动成功");
	}

	@Override
	public void destroy() throws Exception {
	    
	}

    /**
     * 获取流程引擎单例
     * @return ProcessEngine
     */
	public static ProcessEngine getInstance() {

        // Returns the shared engine, or null before the Spring context has been set.
        return processEngine;
    }
	

	

}
