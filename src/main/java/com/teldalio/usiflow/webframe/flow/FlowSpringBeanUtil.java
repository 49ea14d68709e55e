/*
 * Lists the names of Spring beans that implement one of the workflow engine's extension
 * interfaces, chosen by a type name string. querySpringBean fetches every bean of the matching
 * interface through SpringContextHolder and hands the resulting name-to-bean map to
 * parseBeanMethodInfo, which keeps only the names. The bean instances themselves are discarded.
 */
package com.teldalio.usiflow.webframe.flow;

import com.teldalio.framework.core.spring.SpringContextHolder;
import com.ustcsoft.usiflow.service.spi.IActivateRuleAction;
import com.ustcsoft.usiflow.service.spi.IActivityTriggerEvent;
import com.ustcsoft.usiflow.service.spi.IApplicationExecptionAction;
import com.ustcsoft.usiflow.service.spi.IParticipantService;
import com.ustcsoft.usiflow.service.spi.IToolAppAction;
import com.ustcsoft.usiflow.service.spi.IWorkItemTriggerEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工作流经过动态条件表达式和人员活动派发 获取spring IOC的beans中的接口实现
 */
public class FlowSpringBeanUtil {

	/**
	 * Type names are matched exactly and case-sensitively, so an unknown or null type falls
	 * through every branch and returns an empty list.
	 */
	public static List<String> querySpringBean(String type) {
		List<String> list = new ArrayList<String>();
		if ("IToolAppAction".equals(type)) {
			Map<String, IToolAppAction> map = SpringContextHolder.getBeansOfType(IToolAppAction.class);
			list = parseBeanMethodInfo(map);
		} else if ("IActivateRuleAction".equals(type)) {
			Map<String, IActivateRuleAction> map = SpringContextHolder.getBeansOfType(IActivateRuleAction.class);
			list = parseBeanMethodInfo(map);
		} else if ("IApplicationExecptionAction".equals(type)) {
			Map<String, IApplicationExecptionAction> map = SpringContextHolder.getBeansOfType(IApplicationExecptionAction.class);
			list = parseBeanMethodInfo(map);
		} else if ("IActivityTriggerEvent".equals(type)) {
			 Map<String, IActivityTriggerEvent> map = SpringContextHolder.getBeansOfType(IActivityTriggerEvent.class);
			 list = parseBeanMethodInfo(map);
			 // The activity-trigger type also collects work-item trigger beans, so the returned
			 // list holds both kinds of event handler names, with activity ones first.
			 Map<String, IWorkItemTriggerEvent> workItemMap = SpringContextHolder.getBeansOfType(IWorkItemTriggerEvent.class);
			 list.addAll(parseBeanMethodInfo(workItemMap));
		} else if ("IParticipantService".equals(type)) {
			Map<String, IParticipantService> map = SpringContextHolder.getBeansOfType(IParticipantService.class);
			list = parseBeanMethodInfo(map);
		}

		return list;
	}

	/**
	 * Returns the names in the map's iteration order, and an empty map gives an empty list.
	 */
	private static <T> List<String> parseBeanMethodInfo(Map<String, T> map) {
		List<String> list = new ArrayList<String>();
		Set<java.util.Map.Entry<String, T>> set = map.entrySet();
		Iterator<java.util.Map.Entry<String, T>> ir = set.iterator();

		while (ir.hasNext()) {
			Map.Entry<String, T> entry = ir.next();
			String beanName = entry.getKey();
			// 把bean名称加入到list集合
			list.add(beanName);
		}
		return list;
	}
}
