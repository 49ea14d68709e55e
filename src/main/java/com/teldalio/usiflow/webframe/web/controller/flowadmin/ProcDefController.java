/*
 * Serves the workflow admin screens. It builds the business type tree, pages business processes
 * and their definition versions, and lists participants, sub-flows, beans and instance progress
 * for the designer. Business types link to their parent through parentId, and top-level types have
 * parent 0. Types marked "Y" hold business processes, and each process maps to engine definitions
 * named type plus "." plus its id. Some endpoints return objects for the framework to serialize;
 * the others hand-build XML and write it straight to the response. Engine-side definition and
 * activity work goes through the ProcessEnginerHolder singleton, while local tables are read
 * through the injected services.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.dao.support.Pageable;
import com.teldalio.framework.dao.support.Pagination;
import com.teldalio.framework.modules.security.shiro.Principal;
import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.framework.web.entity.admin.FwOrg;
import com.teldalio.framework.web.entity.admin.FwRoles;
import com.teldalio.framework.web.entity.admin.FwUser;
import com.teldalio.framework.web.service.admin.IFwUserService;
import com.teldalio.usiflow.webframe.core.util.StrUtil;
import com.teldalio.usiflow.webframe.flow.FlowSpringBeanUtil;
import com.teldalio.usiflow.webframe.flow.ProcessEnginerHolder;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;
import com.teldalio.usiflow.webframe.web.model.flow.WfProcessDefine;
import com.teldalio.usiflow.webframe.web.model.flow.WorkItem;
import com.teldalio.usiflow.webframe.web.service.admin.OrganizationService;
import com.teldalio.usiflow.webframe.web.service.admin.RoleService;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessProcessService;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessTypeService;
import com.teldalio.usiflow.webframe.web.service.flow.ProcessDefineService;
import com.teldalio.usiflow.webframe.web.service.flow.WorkItemService;
import com.ustcsoft.usiflow.core.util.PrimaryKeyUtil;
import com.ustcsoft.usiflow.engine.model.ActivityInst;
import com.ustcsoft.usiflow.engine.model.ProcessDefine;
import com.ustcsoft.usiflow.engine.model.TransCtrl;
import com.ustcsoft.usiflow.engine.service.IActivityInstService;
import com.ustcsoft.usiflow.engine.service.IProcessDefineService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流程定义Controller类
 * 
 */
@Controller
@RequestMapping(value = "/procDef")
public class ProcDefController extends BaseController {
    /**业务流程内部命名规则前缀*/
    private static final String PROCESSDEFNAME_PREFIX = "flow.";

    /**
     * Supplies business types: the full list for the XML tree, and filtered or single lookups for
     * the lazy trees.
     */
    @Autowired
    private BusinessTypeService  businessTypeService;

    /**
     * Reads and writes business process records, and counts their versions before a delete.
     */
    @Autowired
    private BusinessProcessService businessProcessService;

    /**
     * Pages the locally mapped process definition versions and counts their instances; the
     * versions themselves are deleted and published through the engine service instead.
     */
    @Autowired
    private ProcessDefineService processDefineService;

    @Autowired
    private RoleService          roleService;

    @Autowired
    private OrganizationService organizationService;

    /**
     * Injected by bean name rather than by type, so a bean with that exact name must exist in the
     * context.
     */
    @Resource(name = "FwUserServiceImpl")
    private IFwUserService userService;

    /**
     * Loads the work items of one activity instance for the assignment view.
     */
    @Autowired
    private WorkItemService      workItemService;

    /**
     * 页面跳转
     * 
     * @return
     */
    @RequestMapping(value = "/index")
    public String index() {
        // Returns a view name for the view resolver, not a response body.
        return "workflow/procDef";
    }

    /**
     * 递归拼接业务分类的子节点
     * 
     * @param bt
     * @param list
     * @param sb
     */
    private void getAllParentLabel(BusinessType bt, List<BusinessType> list, StringBuilder sb) {
        // Scans the whole list on each call for children of bt and writes them depth first: each
        // child's node is opened, its own children are written inside it, and then it is closed,
        // so the XML nesting mirrors the tree. For example, with A(id 1, parent 0, "N") and B(id
        // 2, parent 1, "Y"), calling with A writes B's open and close tags and does not recurse
        // into B.
        for (BusinessType businessType : list) {
            // Objects.equals compares the two ids by value and tolerates a null on either side.
            if (Objects.equals(businessType.getParentId(), bt.getId())) {
                sb.append("<node id=\"" + businessType.getId() + "\" label=\"" + StrUtil.encodeString(businessType.getName()) + "\" level=\""
                         +businessType.getLevels()+ "\" type=\"organization\" >\n");

                // Only types marked "N" are descended into; any other value, null included, is
                // treated as a leaf, and its children are not written.
                if ("N".equals(businessType.getLeafNode())) {
                    getAllParentLabel(businessType, list, sb);
                }
                sb.append("</node>\n");
            }
        }
    }

    /**
     * 查询临时节点
     * 
     * @param node
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "/queryWorkItem")
    @ResponseBody
    public void queryWorkItem(Long node, HttpServletResponse response) throws IOException {
        if (node == null) {
            node = 0L; // 默认是否为空,则查询全部的节点
        }
        // The whole tree is built from this single query, and the recursion works on this list in
        // memory rather than querying per level.
        List<BusinessType> list = businessTypeService.queryBusinessType(); // 查全部业务分类
        List<BusinessType> temp = new ArrayList<BusinessType>();
        // 查顶层节点
        for (BusinessType businessType : list) { // 在所有节点中查询父节点
            // Top-level types are those whose parent id is 0; every other type is reached through
            // recursion from one of these.
            if (businessType.getParentId() == 0) {
                temp.add(businessType); // 找到顶层父节点
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (int i = 0; i < temp.size(); i++) {
            // Roots are written in the same node format as the children in getAllParentLabel, so
            // the client parses every level alike.
            sb.append("<node id=\"" + temp.get(i).getId() + "\" label=\"" + StrUtil.encodeString(temp.get(i).getName()) + "\" level=\"" 
                        + temp.get(i).getLevels()+ "\" type=\"organization\" >\n");
            if ("N".equals(temp.get(i).getLeafNode())) {
                getAllParentLabel(temp.get(i), list, sb); // 递归查子节点
            }
            sb.append("</node>\n");
        }
        // The content type with its charset is set before getWriter, because the servlet writer
        // picks its encoding at that point.
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * 查询主流程和子流程
     * 
     * @param bP
     * @param offset
     * @param limit
     * @param dir
     * @param response
     */
    @RequestMapping(value = "/queryWorkFlow")
    @ResponseBody
    public Pagination<BusinessProcess> queryWorkFlow(BusinessProcess bP, @RequestParam("start") int offset, @RequestParam("limit") int limit, @RequestParam(required = false)
                                       String dir, HttpServletResponse response) throws IOException {

        // Converts the row offset sent by the grid into a 1-based page number. With start=40 and
        // limit=20 the page is 3; with start=45 the integer division still gives 2, so the request
        // falls on page 3, the page holding that row.
        Pageable paginationRequest = new Pageable(offset / limit + 1, limit);
        List<Filter> filterList = new ArrayList<Filter>();
        // hasText skips null, empty and whitespace-only values, so when every field is blank all
        // processes are paged.
        if (StringUtils.hasText(bP.getFlowName())) {
            // Wrapping the value in % turns the like filter into a contains match; the level
            // filter below adds no wildcards and matches only what the caller sends.
            filterList.add(Filter.like("flowName", '%' + bP.getFlowName() + '%'));
        }
        if (StringUtils.hasText(bP.getDesignName())) {
            filterList.add(Filter.like("designName", '%' + bP.getDesignName() + '%'));
        }
        if (StringUtils.hasText(bP.getType())) {
            filterList.add(Filter.eq("type", bP.getType()));
        }
        if (StringUtils.hasText(bP.getLevel())) {
            filterList.add(Filter.like("level", bP.getLevel()));
        }

        paginationRequest.setFilters(filterList);
        Pagination<BusinessProcess> pgn = businessProcessService.findPage(paginationRequest);
        // Sets a display name only for the two known types; any other type keeps whatever typeName
        // it already had.
        for (BusinessProcess bp : pgn.getResult()) {
            if ("flow".equals(bp.getType())) {
                bp.setTypeName("主流程");
            } else if ("subflow".equals(bp.getType())) {
                bp.setTypeName("子流程");
            }
        }
        return pgn;

    }

    /**
     * 按设计名称查询流程
     * 
     * @param bP
     * @param dir
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "/querySingleWorkFlow")
    @ResponseBody
    public void querySingleWorkFlow(BusinessProcess bP, @RequestParam(required = false) String dir, HttpServletResponse response) throws IOException {
        List<Filter> filterList = new ArrayList<Filter>();
        filterList.add(Filter.eq("designName", bP.getDesignName()));
        // No ordering is passed, so the rows come back in whatever order findList yields.
        List<BusinessProcess> list = businessProcessService.findList(null, filterList, null);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (BusinessProcess businessProcess : list) {
            // A null memo becomes an empty string before encoding, so the attribute is written as
            // empty rather than as the text null.
            String memo = businessProcess.getMemo() == null ? "" : businessProcess.getMemo();
            // defName is built as type + "." + id, the same form saveWorkItem stores as the design
            // name; for example, type "flow" and id 12 give "flow.12".
            sb.append("<node id=\"" + businessProcess.getId() + "\" name=\"" + StrUtil.encodeString(businessProcess.getFlowName()) + "\" memo=\""
                      + StrUtil.encodeString(memo) + "\" busiId=\"" + businessProcess.getBusinessTypeId() + "\" busiName=\""
                      + StrUtil.encodeString(businessProcess.getBusinessTypeName()) + "\" type=\"" + businessProcess.getType() + "\" defName=\""
                      + businessProcess.getType() + "." + businessProcess.getId() + "\" dgSelected=\"false\" " + " >\n");
            sb.append("</node>");
        }
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * States 0 and 1 map to the unpublished label and every other value maps to the published one.
     * For example, 2 and 3 both show as published.
     */
    private String getName(int state) {
        String temp = "";
        if (state == 0 || state == 1) {
            temp = "未发布";
        } else {
            temp = "已发布";
        }
        return temp;
    }

    /**
     * 查询版本
     * 
     * @param pD
     * @param offset
     * @param limit
     * @param dir
     * @param response
     */
    @RequestMapping(value = "/queryWorkFlowVersion")
    @ResponseBody
    public Pagination<WfProcessDefine> queryWorkFlowVersion(WfProcessDefine pD, @RequestParam("start") int offset, @RequestParam("limit") int limit,
                                        @RequestParam(required = false) String dir, HttpServletResponse response) throws IOException {

        // Uses the same offset-to-page conversion as queryWorkFlow.
        Pageable paginationRequest = new Pageable(offset / limit + 1, limit);
        List<Filter> filterList = new ArrayList<Filter>();
        filterList.add(Filter.eq("processDefName", pD.getProcessDefName()));
        List<Order> orderList = new ArrayList<Order>();
        // Versions of one definition name are listed in ascending order of their version sign.
        orderList.add(Order.asc("versionsign"));

        paginationRequest.setFilters(filterList);
        paginationRequest.setOrders(orderList);

        Pagination<WfProcessDefine> pgn = processDefineService.findPage(paginationRequest);
        // Each row's state number is turned into display text by getName.
        for (int i = 0; i < pgn.getResult().size(); i++) {
            int state = pgn.getResult().get(i).getCurrentstate();
            pgn.getResult().get(i).setCurrentstateText(getName(state));
        }
        return pgn;
    }

    @RequestMapping(value = "/delWorkFlow")
    @ResponseBody
    public Long delWorkFlow(BusinessProcess businessProcess) {
        // Returns 1 when the process was deleted and 0 when findCountVersion still reports
        // versions, in which case nothing is removed; versions must be deleted first.
        long result = 0;
        long count = businessProcessService.findCountVersion(businessProcess);
        if (count == 0) {
            result = 1;
            businessProcessService.delete(businessProcess.getId());
        }

        return result;
    }

    /**
     * 无流程实例时删除流程版本
     */
    @RequestMapping(value = "/delWorkFlowVersion")
    @ResponseBody
    public Long delWorkFlowVersion(WfProcessDefine wProcessDefine) {
        long result = 0;
        // Returns 1 and deletes the definition through the engine only when no instances exist;
        // otherwise it returns 0 and leaves the definition in place.
        long count = processDefineService.findCountInst(wProcessDefine);
        if (count == 0) {
            result = 1;
            Long processDefId = wProcessDefine.getProcessDefId();
            IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
            iProcessDefineService.deleteProcessDefine(processDefId);
        }
        return result;
    }

    /**
     * 加载工作分配
     * 
     * @param activityinstid
     * @param response
     * @throws IOException
     */

    @RequestMapping(value = "/queryWorkItemW")
    @ResponseBody
    public void queryWorkItemW(Long activityinstid, HttpServletResponse response) throws IOException {

        // Unlike queryWorkItem, these nodes sit inside one enclosing root node element.
        List<WorkItem> temp = workItemService.queryWorkItem(activityinstid);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<node>");
        for (int i = 0; i < temp.size(); i++) {
            // Start and end times are appended by string concatenation, so Date.toString
            // formatting is used and a missing time is written as null; istimeout comes from
            // getTimeOut.
            sb.append("<node workitemid=\"" + temp.get(i).getWorkitemid() + "\" workitemname=\"" + StrUtil.encodeString(temp.get(i).getWorkitemname()) + "\" currentstate=\""
                      + temp.get(i).getCurrentstate() + "\" participant=\"" + StrUtil.encodeString(temp.get(i).getParticipant()) + "\" starttime=\""
                      + temp.get(i).getStarttime() + "\" endtime=\"" + temp.get(i).getEndtime() + "\" istimeout=\""
                      + getTimeOut(temp.get(i).getStarttime(), temp.get(i).getEndtime(), temp.get(i).getLimittime()) + "\">\n");
            sb.append("</node>\n");
        }
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * 超时
     */
    private String getTimeOut(Date starttime, Date endtime, Long limittime) {
        // Returns "1" when the work item ran longer than its limit and "0" otherwise. A limit of 0
        // or a missing start time counts as no timeout.
        String result = "";
        if (limittime.longValue() == 0L) {
            result = "0";
        } else if (starttime == null) {
            result = "0";
        } else {
            // A work item that has not ended is measured against the current time, so it can
            // become timed out while still open.
            Date lasttime = new Date();
            if (endtime != null) {
                lasttime = endtime;
            }
            // The limit is in minutes and is converted to milliseconds. With a limit of 30 the
            // bound is 1,800,000 ms; a start at 10:00 and an end at 10:45 span 2,700,000 ms, which
            // gives "1". A duration exactly equal to the limit is not a timeout.
            if ((lasttime.getTime() - starttime.getTime()) > (limittime * 1000 * 60)) {
                result = "1";
            } else {
                result = "0";
            }
        }
        return result;
    }

    /**
     * 创建工作流
     */
    @RequestMapping(value = "/saveWorkItem")
    @ResponseBody
    public Long saveWorkItem(BusinessProcess businessProcess) {
        // The return value is 0 on success; any failure is printed and rethrown, so the request
        // fails rather than reporting a result.
        long result = 0;
        try {
            if (businessProcess.getId() == null) {
                // A new record is saved first so that it has an id, because the design name is
                // derived from that id. For example, type "subflow" with a new id 7 gives
                // "subflow.7". The second update then stores the derived name.
                businessProcessService.save(businessProcess);
                businessProcess.setDesignName(businessProcess.getType() + "." + businessProcess.getId());
                businessProcessService.update(businessProcess);
            } else {
                // An existing record is updated as sent, and its design name is not recomputed
                // even if its type changed.
                businessProcessService.update(businessProcess);
            }
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            throw t;
        }
        return result;
    }

    /**
     * 保存业务流程缺省显示的菜单
     * 
     * @param bp
     * @return
     */
    @RequestMapping(value = "/saveFlowMenu")
    @ResponseBody
    public Long saveFlowMenu(BusinessProcess bp) {
        long result = 0;
        try {
            // Updates the default menu of the process and returns 0; any failure is printed and
            // rethrown.
            businessProcessService.updateBusinessProcessMenu(bp);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            throw t;
        }
        return result;
    }

    @RequestMapping(value = "/publishWorkFlow")
    @ResponseBody
    public Long publishWorkFlow(WfProcessDefine wProcessDefine) {
        long result = 0;
        String processDefName = wProcessDefine.getProcessDefName();
        Long processDefId = wProcessDefine.getProcessDefId();

        // Publishing is delegated to the engine with both the definition name and the version id,
        // and the endpoint returns 0.
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        iProcessDefineService.publishProcessDefine(processDefName, processDefId);

        return result;
    }

    @RequestMapping(value = "/cancelWorkFlow")
    @ResponseBody
    public Long cancelWorkFlow(WfProcessDefine wProcessDefine) {
        long result = 0;

        return result;
    }

    /**
     * 查询业务分类对应的流程
     * 
     * @param node
     * @param leafNode
     * @param type
     * @return
     */
    @RequestMapping(value = "/queryFlows")
    @ResponseBody
    public List queryFlows(Long node, @RequestParam(required = false) String leafNode, @RequestParam(required = false) String type) {
        if (node == null) {
            node = 0L; // 默认是否为空,则查询全部的节点
        }
        // Three cases: a leaf type lists its business processes, a flow or subflow node lists its
        // engine versions, and anything else lists the child business types of node.
        if (StringUtils.hasText(leafNode) && "Y".equals(leafNode)) { // 如果查询的是最底层节点，查询节点下面的流程
            List<Filter> filterList = new ArrayList<Filter>();
            // Here node is a business type id, and the processes are returned in ascending id
            // order.
            filterList.add(Filter.eq("businessTypeId", node));
            List<Order> orderList = new ArrayList<Order>();
            orderList.add(Order.asc("id"));
            List<BusinessProcess> list = businessProcessService.findList(null, filterList, orderList);

            for (BusinessProcess busiProcess : list) {
                if ("subflow".equals(busiProcess.getType())) {
                    // Only sub-flows get a distinct icon; main flows keep the client's default.
                    busiProcess.setIconCls("subflow");
                }
            }
            return list;

        } else if ("flow".equals(type) || "subflow".equals(type)) { // 如果查询的是流程，查询流程的版本
            // Versions come from the engine service, not from the local processDefineService used
            // by queryWorkFlowVersion.
            IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
            // Versions are looked up by the name "flow." plus the node id, so the node passed
            // here must be the business process id that the designer uses in that name.
            List<ProcessDefine> list = iProcessDefineService.findProcessDefines(PROCESSDEFNAME_PREFIX + node);
            List<Map<String, Object>> processDefines = new ArrayList<Map<String, Object>>();

            for (ProcessDefine define : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", define.getProcessDefId());
                // State 3 is the only one that gets the marker. For example, version "1.0" in
                // state 3 shows as "1.0*", while versionSign itself stays unmarked.
                if (define.getCurrentState() == 3) {
                    // 当启用状态为“3发布”，则在version后面加“*”
                    map.put("text", define.getVersionSign() + "*");
                } else {
                    map.put("text", define.getVersionSign());
                }
                map.put("processDefName", define.getProcessDefName());
                map.put("versionSign", define.getVersionSign());
                // Versions are tree leaves, so the client never asks to expand them.
                map.put("leaf", true);
                map.put("iconCls", "version");
                map.put("type", "version");
                processDefines.add(map);
            }
            return processDefines;
        } else { // 否则查询业务分类
            List<Filter> filterList = new ArrayList<Filter>();
            List<Order> orderList = new ArrayList<Order>();
            filterList.add(Filter.eq("parentId", node));
            orderList.add(Order.asc("orderIndex"));
            List<BusinessType> list = businessTypeService.findList(null, filterList, orderList);
            for (BusinessType businessType : list) {
                // Every business type is sent as expandable, leaf types included, because
                // expanding a leaf type lists its processes through the first branch.
                businessType.setLeaf(false);
                if ("Y".equals(businessType.getLeafNode())) {
                    businessType.setIconCls("leaf");
                }
            }
            return list;
        }
    }

    /**
     * 查询版本号对应的版本
     * 
     * @param id
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "/queryFlowContent")
    @ResponseBody
    public void queryFlowContent(Long id, HttpServletResponse response) throws IOException {
        // id is a processDefId, as sent in the id field of the version nodes from queryFlows; the
        // stored definition content is written out as the response body.
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        ProcessDefine processDefine = iProcessDefineService.findProcessDefine(id);

        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(processDefine.getProcessDefContent());
    }

    @RequestMapping(value = "/queryParticipant4Org")
    @ResponseBody
    public void queryParticipant4Org(Long id, HttpServletResponse response) throws IOException {
        // A missing id becomes 0, which selects the top-level organizations and any users whose
        // orgId is 0.
        if (id == null) {
            id = 0L; // 默认是否为空,则查询全部的节点
        }
        List<Filter> filterList = new ArrayList<Filter>();
        filterList.add(Filter.eq("parentId", id));
        List<FwOrg> orgs = organizationService.findList(null, filterList, null);

        List<Filter> userfilterList = new ArrayList<Filter>();
        userfilterList.add(Filter.eq("orgId", id));
        List<FwUser> users = userService.findList(null, userfilterList, null);

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        // Organizations are written before users, as flat child nodes under one root; the client
        // expands an organization by calling again with its id.
        for (FwOrg org : orgs) {
            sb.append("<node id=\"" + org.getId() + "\" name=\"" + StrUtil.encodeString(org.getOrgName()) + "\" type=\"organization\" />\n");
        }

        for (FwUser user : users) {
            sb.append("<node id=\"" + user.getId() + "\" name=\"" + StrUtil.encodeString(user.getUsername()) + "\" type=\"person\" />\n");
        }

        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping(value = "/queryParticipant4Role")
    @ResponseBody
    public void queryParticipant4Role(Long id, HttpServletResponse response) throws IOException {
        if (id == null) {
            id = 0L; // 默认是否为空,则查询全部的节点
        }
        // Roles come back as one flat level from findAll.
        List<FwRoles> list = roleService.findAll();

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        for (FwRoles role : list) {
            sb.append("<node id=\"" + role.getId() + "\" name=\"" + StrUtil.encodeString(role.getRoleName()) + "\" type=\"role\" />\n");
        }

        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * 查询子流程
     * 
     * @param id
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "/querySubFlow")
    @ResponseBody
    public void querySubFlow(Long id, HttpServletResponse response) throws IOException {
        List<BusinessType> busiTypes = null;
        List<BusinessProcess> busiProcesses = null;

        // An id of 0, or none, lists the top-level business types.
        if (id == null) {
            id = 0L;
        }
        // Only a positive id needs a lookup; 0 goes straight to the child type filter.
        if (id == 0) {
            List<Filter> filterList = new ArrayList<Filter>();
            filterList.add(Filter.eq("parentId", id));
            busiTypes = businessTypeService.findList(null, filterList, null);
        } else {
            // A non-leaf type lists its child types; a leaf type lists its processes instead, so
            // exactly one of the two lists is filled.
            BusinessType businessType = businessTypeService.find(id);
            if ("N".equals(businessType.getLeafNode())) {
                List<Filter> filterList = new ArrayList<Filter>();
                filterList.add(Filter.eq("parentId", id));
                busiTypes = businessTypeService.findList(null, filterList, null);
            } else {
                List<Filter> filterList = new ArrayList<Filter>();
                filterList.add(Filter.eq("businessTypeId", id));
                busiProcesses = businessProcessService.findList(null, filterList, null);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        if (busiTypes != null) {
            for (BusinessType busiType : busiTypes) {
                sb.append("<node id=\"" + busiType.getId() + "\" name=\"" + StrUtil.encodeString(busiType.getName()) + "\" type=\"busi\" />\n");
            }
        }

        if (busiProcesses != null) {
            for (BusinessProcess busiProcess : busiProcesses) {
                // Only sub-flows are offered, and each id is "flow." + the process id, which
                // matches the definition name queryFlows builds for versions; for example, process
                // 7 becomes "flow.7".
                if ("subflow".equals(busiProcess.getType())) {
                    sb.append("<node id=\"" + "flow." + busiProcess.getId() + "\" name=\"" + StrUtil.encodeString(busiProcess.getFlowName())
                              + "\" type=\"subflow\" />\n");
                }
            }
        }
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * 查询Spring Bean
     * 
     * @param type
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "/querySpringBean")
    @ResponseBody
    public void querySpringBean(String type, HttpServletResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Bean names for the requested type come from FlowSpringBeanUtil, and each is written as
        // the value attribute of its own node.
        List<String> list = FlowSpringBeanUtil.querySpringBean(type);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        for (String name : list) {
            sb.append("<node value=\"" + StrUtil.encodeString(name) + "\" />\n");
        }

        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * 查询流程实例状态
     * 
     * @param id
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "/queryTransctrls")
    @ResponseBody
    public void queryTransctrls(Long id, HttpServletResponse response) throws IOException {
        // The same id is passed to both engine queries; the response nests the transitions and
        // then the activities inside one activities root.
        IActivityInstService activityInstService = ProcessEnginerHolder.getInstance().getActivityInstService();
        StringBuilder sb = new StringBuilder();

        List<TransCtrl> transCtrls = activityInstService.findTransCtrls(id);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<activities>\n<transctrls>\n");
        for (TransCtrl tc : transCtrls) {
            // Each transition is written as a pair of activity definition ids, source and
            // destination.
            sb.append("<transctrl srcId=\"" + tc.getSrcActDefId() + "\" destId=\"" + tc.getDestActDefId() + "\" />\n");
        }
        sb.append("</transctrls>\n<noFinishActs>\n");
        List<ActivityInst> activityInsts = activityInstService.findWaitingAndTerminateAndRunningActivityInst(id);
        for (ActivityInst activityInst : activityInsts) {
            // Each activity returned by this query is written with its definition id and current
            // state number, under noFinishActs.
            sb.append("<activity id=\"" + activityInst.getActivityDefId() + "\" status=\"" + activityInst.getCurrentState() + "\" />\n");
        }
        sb.append("</noFinishActs></activities>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    /**
     * 保存流程
     * 
     * @param processDefine
     * @return
     */
    @RequestMapping(value = "/saveFlow")
    @ResponseBody
    public Long saveFlow(ProcessDefine processDefine) {
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        // The name and version sign decide between the two paths: when the pair is not unique, an
        // existing definition is loaded and only its description, time limit, content, update time
        // and updater are overwritten; otherwise a new primary key is generated and the definition
        // is inserted.
        boolean isUnique = iProcessDefineService.isUniqueProcessDefine(processDefine.getProcessDefName(), processDefine.getVersionSign());
        
        /**
         * 获得登录用户信息
         */
        Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();

        // The update path loads the definition by the processDefId in the request, so the client
        // must send the id of the existing version; its creator fields are kept.
        if (!isUnique) {
            ProcessDefine pd = iProcessDefineService.findProcessDefine(processDefine.getProcessDefId());
            pd.setDescription(processDefine.getDescription());
            pd.setLimitTime(processDefine.getLimitTime());
            pd.setProcessDefContent(processDefine.getProcessDefContent());
            pd.setUpdateTime(new Date());
            pd.setUpdator(principal.getId().toString());
            iProcessDefineService.updateProcessDefine(pd);
        } else {
            // The new key comes from PrimaryKeyUtil under the "BusinessUsiFlow" name, and the
            // creator is the logged-in principal's id.
            processDefine.setProcessDefId(PrimaryKeyUtil.getPrimaryKey("BusinessUsiFlow"));
            processDefine.setCreateTime(new Date());
            processDefine.setCreator(principal.getId().toString());
            iProcessDefineService.insertProcessDefine(processDefine);
        }
        // On update this returns the id the client sent; on insert it returns the newly generated
        // key, so the designer learns the id of the new version.
        return processDefine.getProcessDefId();
    }

    /**
     * 删除流程版本
     * 
     * @param processDefId
     * @return
     */
    @RequestMapping(value = "/deleteFlow")
    @ResponseBody
    public ResponseData deleteFlow(long processDefId) {
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        // Deletes through the engine directly, without the instance count check that
        // delWorkFlowVersion makes.
        iProcessDefineService.deleteProcessDefine(processDefId);
        return ResponseData.SUCCESS_NO_DATA;
    }

    /**
     * 发布流程
     * 
     * @param processDefId
     * @param processDefName
     * @return
     */
    @RequestMapping(value = "/publishFlow")
    @ResponseBody
    public ResponseData publishFlow(long processDefId, String processDefName) {
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        // Does the same engine publish as publishWorkFlow, but answers with a ResponseData success
        // value instead of 0.
        iProcessDefineService.publishProcessDefine(processDefName, processDefId);
        return ResponseData.SUCCESS_NO_DATA;
    }
}
