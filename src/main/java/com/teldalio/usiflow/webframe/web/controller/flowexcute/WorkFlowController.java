/*
 * Drives the workflow submit step for the signed-in user, who is identified through the Shiro
 * principal. The two line-condition endpoints parse optional JSON conditions and find the user's
 * current work item in an instance. They then ask FlowUtilService which routes can follow it, sort
 * those routes, and put them with the form inputs into request attributes for the flowSubmit view.
 * The execute endpoints pass the chosen target activity and advice to FlowUtilService.excuteFlow,
 * either for one instance or for each id in a comma-separated batch. getCurActId reports an
 * instance's current activity definition without regard to user.
 */
package com.teldalio.usiflow.webframe.web.controller.flowexcute;

import com.teldalio.framework.modules.security.shiro.Principal;
import com.teldalio.framework.modules.utils.JSONUtil;
import com.teldalio.framework.modules.utils.StringUtils;
import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.core.util.ComparatorLine;
import com.teldalio.usiflow.webframe.flow.ProcessEnginerHolder;
import com.teldalio.usiflow.webframe.web.model.flow.LineCondition;
import com.teldalio.usiflow.webframe.web.service.flow.FlowUtilService;
import com.ustcsoft.usiflow.engine.model.WorkItem;
import com.ustcsoft.usiflow.engine.repository.IWorkItemRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流程发送、行为验证等
 */
@Controller
@RequestMapping("/wf")
public class WorkFlowController extends BaseController {


    private static final long serialVersionUID = -7692965489332253558L;
    @Autowired
    private FlowUtilService flowUtilService;


    private Long getCurrentUserId() {
        // The subject's principal is cast to the framework Principal, and its id is the user key
        // for every work-item lookup and execution here.
        Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();
        return principal.getId();
    }

    @RequestMapping("/flowSubmit")
    public String flowSubmit() {
        return "/workflow/flowSubmit";
    }

    @RequestMapping(value = "/getLineCondition")
    public Object getLineCondition(HttpServletRequest requestServlet, ModelMap model,
                                   Long processInstId, String cond, Long deptId,
                                   String msgTitle, String callback) {
        Map<String, Object> conditions = null;
        // An empty cond gives an empty condition map; otherwise cond is read as a JSON object,
        // e.g. {"amount":500} yields a map with key amount.
        if (StringUtils.isEmpty(cond))
            conditions = new HashMap<String, Object>();
        else conditions = JSONUtil.readValue(cond, Map.class);
        // The work item is looked up by instance and user. The user id is passed as text here but
        // as a Long to getLineCondition below.
        Long workitemid = flowUtilService.getWorkItemId(processInstId, getCurrentUserId().toString());
        if (workitemid != null) {
            // The WorkItem is fetched from the engine's own application context, reached through
            // ProcessEnginerHolder, not from this controller's injected beans.
            IWorkItemRepository workItemRep = ProcessEnginerHolder.getInstance().getApplicationContext().getBean(IWorkItemRepository.class);
            WorkItem workItem = workItemRep.findWorkItem(workitemid);
            // 找出所有可走的路由方向. 如果1个都没找到,那说明给的条件根本跑不到另外一个活动
            List<LineCondition> list = flowUtilService.getLineCondition(workItem, getCurrentUserId(), conditions);
            if (list != null && !list.isEmpty()) {
                ComparatorLine<LineCondition> comparator = new ComparatorLine<LineCondition>();
                // Sorting with ComparatorLine fixes the order in which routes appear on the form;
                // it runs only for a non-empty list.
                Collections.sort(list, comparator);
            } else {
                // flag "0" is set both when no route matched the conditions and when the user
                // holds no work item in the instance, so the view sees the same signal for either
                // case.
                requestServlet.setAttribute("flag", "0");
            }
            // The view also receives the isAllWorkItemIsDoneWhenPass result for this work item,
            // the route list (which may be null or empty) and the work item's activity definition
            // id.
            requestServlet.setAttribute("isAllDone", flowUtilService.isAllWorkItemIsDoneWhenPass(processInstId, workitemid));
            requestServlet.setAttribute("lineList", list);
            requestServlet.setAttribute("actId", workItem.getActivityDefId());
        } else {
            requestServlet.setAttribute("flag", "0");
        }
        // These form values are put back in every case, including when no work item was found.
        requestServlet.setAttribute("deptId", deptId);
        requestServlet.setAttribute("processInstId", processInstId);
        requestServlet.setAttribute("msgTitle", msgTitle);
        requestServlet.setAttribute("callback", callback);
        return "/workflow/flowSubmit";
    }

    @RequestMapping(value = "/getBatchLineCondition")
    public Object getBatchLineCondition(HttpServletRequest requestServlet, ModelMap model,
                                        String processInstIds, String cond, Long deptId,
                                        String msgTitle, String callback) {

        // Only the first id in the comma-separated list is used to find the work item and routes,
        // so the routes offered are those of the first instance.
        String[] processInstIdArrays = processInstIds.split(",");
        Long processInstId = Long.valueOf(processInstIdArrays[0]);
        Map<String, Object> conditions = null;
        if (StringUtils.isEmpty(cond))
            conditions = new HashMap<String, Object>();
        else conditions = JSONUtil.readValue(cond, Map.class);
        Long workitemid = flowUtilService.getWorkItemId(processInstId, getCurrentUserId().toString());
        if (workitemid != null) {
            IWorkItemRepository workItemRep = ProcessEnginerHolder.getInstance().getApplicationContext().getBean(IWorkItemRepository.class);
            WorkItem workItem = workItemRep.findWorkItem(workitemid);
            // 找出所有可走的路由方向. 如果1个都没找到,那说明给的条件根本跑不到另外一个活动
            List<LineCondition> list = flowUtilService.getLineCondition(workItem, getCurrentUserId(), conditions);
            if (list != null && !list.isEmpty()) {
                ComparatorLine<LineCondition> comparator = new ComparatorLine<LineCondition>();
                Collections.sort(list, comparator);
            } else {
                requestServlet.setAttribute("flag", "0");
            }
            requestServlet.setAttribute("isAllDone", flowUtilService.isAllWorkItemIsDoneWhenPass(processInstId, workitemid));
            requestServlet.setAttribute("lineList", list);
            requestServlet.setAttribute("actId", workItem.getActivityDefId());
        } else {
            requestServlet.setAttribute("flag", "0");
        }
        requestServlet.setAttribute("deptId", deptId);
        // processInstId here carries the whole comma-separated list, not the single id used above;
        // excuteBatchFlow splits a list in this same form.
        requestServlet.setAttribute("processInstId", processInstIds);
        requestServlet.setAttribute("msgTitle", msgTitle);
        requestServlet.setAttribute("callback", callback);
        return "/workflow/flowSubmit";
    }

    @ResponseBody
    @RequestMapping(value = "/getCurActId")
    public Object getCurActId(HttpServletRequest requestServlet, Long processInstId) {

        // The lookup is by instance alone. The endpoint returns the activity definition id, or -1
        // when no work item is found, so callers tell the two cases apart by value.
        Long workitemid = flowUtilService.getWorkItemId(processInstId);
        if (workitemid != null) {
            IWorkItemRepository workItemRep = ProcessEnginerHolder.getInstance().getApplicationContext().getBean(IWorkItemRepository.class);
            WorkItem workItem = workItemRep.findWorkItem(workitemid);
            return workItem.getActivityDefId();
        } else {
            return -1;
        }

    }

    @ResponseBody
    @RequestMapping(value = "/excuteFlow")
    public Object excuteFlow(HttpServletRequest requestServlet, Long processInstId, Long deptId, String msgTitle, String condition, String toActId, String TH, String advice) throws Exception {
        Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();
        // The acting user comes from the session principal, not from any request parameter.
        Map<String, Object> result = flowUtilService.excuteFlow(processInstId, principal.getId(), deptId,
                msgTitle, condition, toActId, TH, advice);
        return new ResponseData(ResponseData.Type.info, "流程流转发送成功", result);
    }

    @ResponseBody
    @RequestMapping(value = "/excuteBatchFlow")
    public Object excuteBatchFlow(HttpServletRequest requestServlet, String processInstIds, Long deptId,
                                  String msgTitle, String condition, String toActId, String TH, String advice) throws Exception {
        Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();
        String[] processInstIdArrays = processInstIds.split(",");
        Map<String, Object> results = new HashMap<String, Object>();
        // Instances are executed one after another with the same target, condition and advice. An
        // exception stops the loop after earlier instances have already been sent. putAll merges
        // the result maps, so when two results share a key, the later instance's value wins.
        for (String processInstId : processInstIdArrays) {
            Map<String, Object> result = flowUtilService.excuteFlow(Long.valueOf(processInstId), principal.getId(), deptId,
                    msgTitle, condition, toActId, TH, advice);
            results.putAll(result);
        }
        return new ResponseData(ResponseData.Type.info, "流程流转发送成功", results);
    }


}
