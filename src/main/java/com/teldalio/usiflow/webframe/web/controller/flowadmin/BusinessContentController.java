/*
 * Serves the admin screens of a workflow designer under /dicAdmin: a tree of business-type
 * categories, the processes filed under them, and the process-definition versions held by the
 * process engine. A few handlers only return view names. queryFlows answers a lazily expanded tree
 * with entity lists or maps. The other handlers save, update, reorder and delete BusinessType
 * rows, or feed the designer's pickers, and they write hand-built XML straight to the response.
 * Nested category XML comes from two recursive helpers that walk a flat list by parentId. The only
 * shared state is the injected services, and each request builds its own buffer.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.dao.utils.PrimaryKeyUtil;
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
import com.teldalio.usiflow.webframe.web.model.flow.ProcessLib;
import com.teldalio.usiflow.webframe.web.service.admin.OrganizationService;
import com.teldalio.usiflow.webframe.web.service.admin.RoleService;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessProcessService;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessTypeService;
import com.teldalio.usiflow.webframe.web.service.flow.Keys;
import com.teldalio.usiflow.webframe.web.service.flow.ProcessLibService;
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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dicAdmin")
public class BusinessContentController extends BaseController {

    @Autowired
    private BusinessTypeService businessTypeService;
    @Autowired
    private BusinessProcessService businessProcessService;

    @Autowired
    private RoleService roleService;
    @Autowired
    private OrganizationService organizationService;
    /**
     * Injected by bean name rather than by type, so a bean registered as "FwUserServiceImpl" must
     * exist.
     */
    @Resource(name = "FwUserServiceImpl")
    private IFwUserService userService;
    @Autowired
    private ProcessLibService processLibService;

    /**
     * Each of these five handlers returns only a view name for the configured view resolver. They
     * load no data, because the pages fetch it through the data handlers below.
     */
    @RequestMapping("/index")
    public String index() {
        return "workflow/dicAdmin";
    }

    @RequestMapping("/busiType")
    public String busiType() {
        return "workflow/busiType";
    }

    @RequestMapping("/flowDesigner")
    public String flowDesigner() {
        return "workflow/flowDesigner";
    }

    @RequestMapping("/viewFlow")
    public String viewFlow() {
        return "workflow/viewFlow";
    }

    @RequestMapping("/workItem")
    public String workItem() {
        return "workflow/workItem";
    }

    /**
     * Prepended to an id to form the name under which the engine stores a process definition.
     * querySubFlow emits node ids in the same "flow." + process id form.
     */
    private static final String PROCESSDEFNAME_PREFIX = "flow.";

    /**
     * Picks one of three result shapes for the tree node being expanded. For example, node=12 with
     * leafNode=Y gives the processes of type 12 ordered by id, type=flow with node=7 gives the
     * versions of definition "flow.7", and any other request gives the child types of node ordered
     * by orderIndex. leafNode is checked first, so it wins over type.
     */
    @RequestMapping("/queryFlows")
    @ResponseBody
    public List queryFlows(Long node, @RequestParam(required = false) String leafNode,
                           @RequestParam(required = false) String type) {
        // A missing node means the root, and children of 0 are the top-level types, matching the
        // parentId == 0 roots used by the XML handlers.
        if (node == null) {
            node = 0l;
        }
        if (StringUtils.hasText(leafNode) && "Y".equals(leafNode)) {
            List<Filter> filterList = new ArrayList<Filter>();
            Filter filter = new Filter("businessTypeId", Filter.Operator.eq, node);
            filterList.add(filter);

            List<Order> orderList = new ArrayList<Order>();
            Order order = new Order("id", Order.Direction.asc);
            orderList.add(order);

            List<BusinessProcess> list = businessProcessService.findList(null, filterList, orderList);
            for (BusinessProcess busiProcess : list) {
                // Only subflows get their own icon class. Other processes keep whatever iconCls
                // the entity already carries.
                if ("subflow".equals(busiProcess.getType())) {
                    busiProcess.setIconCls("subflow");
                }
            }
            return list;
        } else if ("flow".equals(type) || "subflow".equals(type)) {
            // 读取流程的所有版本
            IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
            // Every stored version sharing this name is returned. Each one becomes a map rather
            // than an entity, so the tree gets exactly the keys it reads.
            List<ProcessDefine> list = iProcessDefineService.findProcessDefines(PROCESSDEFNAME_PREFIX + node);
            List<Map<String, Object>> processDefines = new ArrayList<Map<String, Object>>();
            for (ProcessDefine define : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", define.getProcessDefId());
                // A definition whose current state is 3 gets an asterisk after its version label,
                // so it stands out in the tree. Any other state shows the bare label.
                if (define.getCurrentState() == 3) {
                    map.put("text", define.getVersionSign() + "*");
                } else {
                    map.put("text", define.getVersionSign());
                }
                map.put("processDefName", define.getProcessDefName());
                map.put("versionSign", define.getVersionSign());
                // Versions are marked as leaves, so the tree never asks to expand them.
                map.put("leaf", true);
                map.put("iconCls", "version");
                map.put("type", "version");
                processDefines.add(map);
            }
            return processDefines;
        } else {
            List<Filter> filterList = new ArrayList<Filter>();
            Filter filter = new Filter("parentId", Filter.Operator.eq, node);
            filterList.add(filter);

            List<Order> orderList = new ArrayList<Order>();
            Order order = new Order("orderIndex", Order.Direction.asc);
            orderList.add(order);

            List<BusinessType> list = businessTypeService.findList(null, filterList, orderList);
            for (BusinessType businessType : list) {
                // Every type is sent as expandable, even one flagged "Y". That flag only changes
                // the icon, and expanding such a node reaches the first branch when the request
                // carries leafNode=Y.
                businessType.setLeaf(false);
                if ("Y".equals(businessType.getLeafNode())) {
                    businessType.setIconCls("leaf");
                }
            }
            return list;
        }
    }

    @RequestMapping("/saveContentInfo")
    @ResponseBody
    public Long saveContentInfo(BusinessType businessType) {
        String parentId = "";
        List<Filter> filterList = new ArrayList<Filter>();
        // Looks up the parent row only to read its levels path. If several rows match, the last
        // one with non-null levels wins. With no match, parentId stays "".
        Filter filter = new Filter("id", Filter.Operator.eq, businessType.getParentId());
        filterList.add(filter);

        List<BusinessType> list = businessTypeService.findList(null, filterList, null);
        // 获取连续编号
        String resid = PrimaryKeyUtil.getPrimaryKey(Keys.BUSINCONTENTSID).toString();
        // Needs a logged-in Shiro subject whose principal is this framework Principal. Otherwise
        // the cast or getId call fails before anything is saved.
        Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();
        businessType.setCreator(principal.getId().toString());
        businessType.setCreateDate(new Date());
        for (BusinessType temp : list) {
            if (temp.getLevels() != null) {
                parentId = temp.getLevels();
            }
        }
        businessType.setId(Long.valueOf(resid));
        businessType.setOrderIndex(Integer.valueOf(resid));
        String plevels = "";
        // 如果是第当前第一次添加,则把编号作为层级信息
        if (businessType.getLevels() == null) {
            if (businessType.getParentId() != null) {
                plevels = parentId + resid.trim() + ".";
            }
        } else {
            plevels = businessType.getLevels() + resid.trim() + ".";
        }
        businessType.setLevels(plevels);
        // The error is printed to standard output and rethrown unchanged, so the caller still sees
        // the original failure. On success the id set above is returned.
        long contentInfo = 0;
        try {
            businessTypeService.save(businessType);
            contentInfo = businessType.getId();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            throw t;
        }
        return contentInfo;
    }

    /**
     * Replaces the five XML-special characters so that the value fits inside a double-quoted
     * attribute. A null value becomes "". For example, a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;.
     */
    private static String escapeXml(Object value) {
        String s = value == null ? "" : String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // 递归分类
    private void getAllParentLabel(BusinessType bt, List<BusinessType> list, StringBuilder sb) {
        for (BusinessType businessType : list) {
            if (businessType.getParentId().equals(bt.getId())) {
                // Here name and remark go through StrUtil.encodeString, while the other attributes
                // use escapeXml.
                sb.append("<node id=\"" + businessType.getId() + "\" name=\"" + StrUtil.encodeString(businessType.getName()) + "\" code=\"" + escapeXml(businessType.getCode()) + "\" type=\"" + escapeXml(businessType.getLeafNode()) + "\" levels=\"" + escapeXml(businessType.getLevels()) + "\" remark=\"" + StrUtil.encodeString(businessType.getRemark()) + "\" orderIndex=\"" + businessType.getOrderIndex() + "\" parentid=\"" + businessType.getParentId() + "\" >\n");
                if (businessType.getLeafNode().equals("N")) {
                    getAllParentLabel(businessType, list, sb);
                }
                sb.append("</node>\n");
            }
        }
    }

    // 查询分类信息
    @RequestMapping("/queryContent")
    @ResponseBody
    public void queryContent(BusinessType businesstype, HttpServletResponse response) throws IOException {
        // Loads all categories once, then treats those with parentId 0 as roots and nests the rest
        // beneath them with getAllParentLabel. The output holds one top-level node element per
        // root, with no wrapping element.
        List<BusinessType> list = businessTypeService.queryBusinessType();

        List<BusinessType> temp = new ArrayList<BusinessType>();
        for (BusinessType businessType : list) {
            // Unlike the Objects.equals used in getAllParentLabelForProcessLib, this test needs a
            // non-null parentId on every row.
            if (businessType.getParentId() == 0) {
                temp.add(businessType);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (int i = 0; i < temp.size(); i++) {
            sb.append("<node id=\"" + temp.get(i).getId() + "\" name=\"" + StrUtil.encodeString(temp.get(i).getName()) + "\" code=\"" + escapeXml(temp.get(i).getCode()) + "\" type=\"" + escapeXml(temp.get(i).getLeafNode()) + "\" levels=\"" + escapeXml(temp.get(i).getLevels()) + "\" remark=\"" + StrUtil.encodeString(temp.get(i).getRemark()) + "\" orderIndex=\"" + temp.get(i).getOrderIndex() + "\" parentid=\"" + temp.get(i).getParentId() + "\" >\n");
            if (temp.get(i).getLeafNode().equals("N")) {
                getAllParentLabel(temp.get(i), list, sb);
            }
            sb.append("</node>\n");
        }
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/queryContentInfo")
    @ResponseBody
    public void queryContentInfo(BusinessType businesstype, HttpServletResponse response) throws IOException {
        List<Filter> filterList = new ArrayList<Filter>();
        Filter filter = new Filter("id", Filter.Operator.eq, businesstype.getId());
        filterList.add(filter);

        List<BusinessType> temp = businessTypeService.findList(null, filterList, null);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (int i = 0; i < temp.size(); i++) {
            sb.append("<node id=\"" + temp.get(i).getId() + "\" name=\"" + escapeXml(temp.get(i).getName()) + "\" code=\"" + escapeXml(temp.get(i).getCode()) + "\" type=\"" + escapeXml(temp.get(i).getLeafNode()) + "\" levels=\"" + escapeXml(temp.get(i).getLevels()) + "\"  remark=\"" + escapeXml(temp.get(i).getRemark()) + "\" orderIndex=\"" + temp.get(i).getOrderIndex() + "\" parentid=\"" + temp.get(i).getParentId() + "\">\n");
            if (temp.get(i).getLeafNode().equals("N")) {
                getAllParentLabel(temp.get(i), temp, sb);
            }
            sb.append("</node>\n");
        }
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/queryCodeCount")
    @ResponseBody
    public void queryCodeCount(BusinessType businesstype, HttpServletResponse response) throws IOException {
        // Expects at least one row and writes only the first one as the count attribute. An empty
        // result throws before anything is written.
        List<?> list = businessTypeService.queryContentCodeCount(businesstype);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<node count=\"" + list.get(0) + "\">\n");
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping(value = "/updateContentInfo", method = RequestMethod.POST)
    @ResponseBody
    public ResponseData updateContentInfo(BusinessType businessType) {
        Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();
        businessType.setEditor(principal.getId().toString());
        businessType.setEditDate(new Date());
        businessTypeService.save(businessType);
        return ResponseData.SUCCESS_NO_DATA;
    }

    @RequestMapping("/preContentInfo")
    @ResponseBody
    public void preContentInfo(BusinessType businessType, HttpServletResponse response) throws IOException {
        List<Filter> filterList = new ArrayList<Filter>();
        Filter filter = new Filter("parentId", Filter.Operator.eq, businessType.getParentId());
        filterList.add(filter);

        List<Order> orderList = new ArrayList<Order>();
        Order order = new Order("orderIndex", Order.Direction.asc);
        orderList.add(order);

        List<BusinessType> list = businessTypeService.findList(null, filterList, orderList);
        for (int i = 0; i < list.size(); i++) {
            // The first sibling whose orderIndex matches the request is the one moved. If it is
            // already first, or nothing matches, no rows change and no body is written.
            if (list.get(i).getOrderIndex() == businessType.getOrderIndex()) {
                if (i != 0) {
                    list.get(i).setOrderIndex(list.get(i - 1).getOrderIndex());
                    businessTypeService.update(list.get(i));
                    // The previous sibling takes the request's orderIndex, which the match above
                    // showed is equal to the moved row's old value.
                    list.get(i - 1).setOrderIndex(businessType.getOrderIndex());
                    businessTypeService.update(list.get(i - 1));
                    searchBusinessType(response);
                }
                break;
            }
        }
    }

    @RequestMapping("/nextContentInfo")
    @ResponseBody
    public void nextContentInfo(BusinessType businessType, HttpServletResponse response) throws IOException {
        List<Filter> filterList = new ArrayList<Filter>();
        Filter filter = new Filter("parentId", Filter.Operator.eq, businessType.getParentId());
        filterList.add(filter);

        List<Order> orderList = new ArrayList<Order>();
        Order order = new Order("orderIndex", Order.Direction.asc);
        orderList.add(order);

        List<BusinessType> list = businessTypeService.findList(null, filterList, orderList);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOrderIndex() == businessType.getOrderIndex()) {
                // The last sibling cannot move down. As in preContentInfo, that case and a failed
                // match change nothing and write no body.
                if (i != list.size() - 1) {
                    list.get(i).setOrderIndex(list.get(i + 1).getOrderIndex());
                    businessTypeService.update(list.get(i));
                    list.get(i + 1).setOrderIndex(businessType.getOrderIndex());
                    businessTypeService.update(list.get(i + 1));
                    searchBusinessType(response);
                }
                break;
            }
        }
    }

    // 删除分类或者分类下的模型
    @RequestMapping("/delContentInfo")
    @ResponseBody
    public void delContentInfo(BusinessType businessType, HttpServletResponse response) throws IOException {
        // The id and levels both come from the request, not from the stored row. When levels is
        // absent, only the row with this id is deleted.
        businessTypeService.delete(Long.valueOf(businessType.getId()));
        if (businessType.getLevels() != null) {
            businessTypeService.deleteContentInfo(businessType.getLevels());
        }
        // Replies with the full refreshed tree, so the client can redraw it after the change.
        searchBusinessType(response);
    }

    /**
     * Builds the same root-then-descendants XML as queryContent, for the reorder and delete
     * handlers. Here root name and remark use escapeXml, while nested rows still go through
     * getAllParentLabel's encoding.
     */
    private void searchBusinessType(HttpServletResponse response) throws IOException {
        List<BusinessType> listnew = businessTypeService.queryBusinessType();
        List<BusinessType> temp = new ArrayList<BusinessType>();
        for (BusinessType businessTypenew : listnew) {
            if (businessTypenew.getParentId() == 0) {
                temp.add(businessTypenew);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (int j = 0; j < temp.size(); j++) {
            sb.append("<node id=\"" + temp.get(j).getId() + "\" name=\"" + escapeXml(temp.get(j).getName()) + "\" code=\"" + escapeXml(temp.get(j).getCode()) + "\" type=\"" + escapeXml(temp.get(j).getLeafNode()) + "\" levels=\"" + escapeXml(temp.get(j).getLevels()) + "\" remark=\"" + escapeXml(temp.get(j).getRemark()) + "\" orderIndex=\"" + temp.get(j).getOrderIndex() + "\" parentid=\"" + temp.get(j).getParentId() + "\" >\n");
            if (temp.get(j).getLeafNode().equals("N")) {
                getAllParentLabel(temp.get(j), listnew, sb);
            }
            sb.append("</node>\n");
        }
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/queryParticipant4Org")
    @ResponseBody
    public void queryParticipant4Org(Long id, HttpServletResponse response) throws IOException {
        if (id == null) {
            id = 0l;
        }

        List<Filter> filterList = new ArrayList<Filter>();
        Filter filter = new Filter("parentId", Filter.Operator.eq, id);
        filterList.add(filter);

        List<FwOrg> orgs = organizationService.findList(null, filterList, null);

        List<Filter> userfilterList = new ArrayList<Filter>();
        Filter userfilter = new Filter("orgId", Filter.Operator.eq, id);
        userfilterList.add(userfilter);
        List<FwUser> users = userService.findList(null, userfilterList, null);

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        for (FwOrg org : orgs) {
            sb.append("<node id=\"" + org.getId() + "\" name=\"" + escapeXml(org.getOrgName()) + "\" type=\"organization\" />\n");
        }
        for (FwUser user : users) {
            sb.append("<node id=\"" + user.getId() + "\" name=\"" + escapeXml(user.getUsername()) + "\" type=\"person\" />\n");
        }
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/queryParticipant4Role")
    @ResponseBody
    public void queryParticipant4Role(Long id, HttpServletResponse response) throws IOException {
        if (id == null) {
            id = 0l;
        }

        List<FwRoles> list = roleService.findAll();

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        for (FwRoles role : list) {
            sb.append("<node id=\"" + role.getId() + "\" name=\"" + escapeXml(role.getRoleName()) + "\" type=\"role\" />\n");
        }
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/querySubFlow")
    @ResponseBody
    public void querySubFlow(Long id, HttpServletResponse response) throws IOException {
        List<BusinessType> busiTypes = null;
        List<BusinessProcess> busiProcesses = null;
        if (id == null) {
            id = 0L;
        }
        if (id == 0l) {
            List<Filter> filterList = new ArrayList<Filter>();
            Filter filter = new Filter("parentId", Filter.Operator.eq, id);
            filterList.add(filter);
            busiTypes = businessTypeService.findList(null, filterList, null);
        } else {
            BusinessType businessType = businessTypeService.find(id);
            if ("N".equals(businessType.getLeafNode())) {
                // 子分类
                List<Filter> filterList = new ArrayList<Filter>();
                Filter filter = new Filter("parentId", Filter.Operator.eq, id);
                filterList.add(filter);
                busiTypes = businessTypeService.findList(null, filterList, null);
            } else {
                List<Filter> filterList = new ArrayList<Filter>();
                Filter filter = new Filter("businessTypeId", Filter.Operator.eq, id);
                filterList.add(filter);
                busiProcesses = businessProcessService.findList(null, filterList, null);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        if (busiTypes != null) {
            for (BusinessType busiType : busiTypes) {
                sb.append("<node id=\"" + busiType.getId() + "\" name=\"" + escapeXml(busiType.getName()) + "\" type=\"busi\" />\n");
            }
        }
        if (busiProcesses != null) {
            for (BusinessProcess busiProcess : busiProcesses) {
                // Only subflow processes are listed. Their ids carry the "flow." prefix, so they
                // match the process-definition names that queryFlows looks up.
                if ("subflow".equals(busiProcess.getType())) {
                    sb.append("<node id=\"flow." + busiProcess.getId() + "\" name=\"" + escapeXml(busiProcess.getFlowName()) + "\" type=\"subflow\" />\n");
                }
            }
        }
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/querySpringBean")
    @ResponseBody
    public void querySpringBean(String type, HttpServletResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each bean name from FlowSpringBeanUtil for the requested type becomes a value attribute.
        // The names go into the XML as they are.
        List<String> list = FlowSpringBeanUtil.querySpringBean(type);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
        for (String name : list) {
            sb.append("<node value=\"" + name + "\" />\n");
        }
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/queryTransctrls")
    @ResponseBody
    public void queryTransctrls(Long id, HttpServletResponse response) throws IOException {
        IActivityInstService activityInstService = ProcessEnginerHolder.getInstance().getActivityInstService();
        StringBuilder sb = new StringBuilder();
        List<TransCtrl> transCtrls = activityInstService.findTransCtrls(id);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<activities>\n");
        sb.append("<transctrls>\n");
        for (TransCtrl tc : transCtrls) {
            sb.append("<transctrl srcId=\"" + tc.getSrcActDefId() + "\" destId=\"" + tc.getDestActDefId() + "\" />\n");
        }
        sb.append("</transctrls>\n");

        // 取等待、终止、运行中的活动ID，以便用另一种花表示
        sb.append("<noFinishActs>\n");
        List<ActivityInst> activityInsts = activityInstService.findWaitingAndTerminateAndRunningActivityInst(id);
        for (ActivityInst activityInst : activityInsts) {
            sb.append("<activity id=\"" + activityInst.getActivityDefId() + "\" status=\"" + activityInst.getCurrentState() + "\" />\n");
        }
        sb.append("</noFinishActs>");
        sb.append("</activities>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping("/deleteFlow")
    @ResponseBody
    public ResponseData deleteFlow(long processDefId) {
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        iProcessDefineService.deleteProcessDefine(processDefId);
        return ResponseData.SUCCESS_NO_DATA;
    }

    @RequestMapping("/publishFlow")
    @ResponseBody
    public ResponseData publishFlow(long processDefId, String processDefName) {
        IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
        iProcessDefineService.publishProcessDefine(processDefName, processDefId);
        return ResponseData.SUCCESS_NO_DATA;
    }

    // 递归模型分类
    private void getAllParentLabelForProcessLib(BusinessType bt, List<BusinessType> list, List<ProcessLib> libList, StringBuilder sb) {
        for (BusinessType businessType : list) {
            if (Objects.equals(businessType.getParentId(), bt.getId())) {
                sb.append("<node id=\"" + businessType.getId() + "\" name=\"" + escapeXml(businessType.getName()) + "\" code=\"" + escapeXml(businessType.getCode()) + "\" type=\"" + escapeXml(businessType.getLeafNode()) + "\" icon=\"" + "folderIcon" + "\" levels=\"" + escapeXml(businessType.getLevels()) + "\" remark=\"" + escapeXml(businessType.getRemark()) + "\" orderIndex=\"" + businessType.getOrderIndex() + "\" parentid=\"" + businessType.getParentId() + "\" >\n");
                if (businessType.getLeafNode().equals("N")) {
                    getAllParentLabelForProcessLib(businessType, list, libList, sb);
                }
                // 添加建模库模型
                for (ProcessLib processLib : libList) {
                    if (String.valueOf(businessType.getId()).equals(processLib.getBusiId())) {
                        // A model is written as a self-closed leaf with the flow icon and empty
                        // code, levels, remark, orderIndex and parentid attributes, so it never
                        // nests further.
                        sb.append("<node id=\"" + escapeXml(processLib.getId()) + "\" name=\"" + escapeXml(processLib.getModelName()) + "\" code=\"" + "\" icon=\"" + "flowIcon" + "\" type=\"" + "leaf" + "\" levels=\"" + "\" remark=\"" + "\" orderIndex=\"" + "\" parentid=\"" + "\" ></node>\n");
                    }
                }
                sb.append("</node>\n");
            }
        }
    }

    // i流程引擎左侧树
    @RequestMapping("/queryProcessLib")
    @ResponseBody
    public void queryProcessLib(BusinessType businesstype, HttpServletResponse response) throws IOException {
        // Loads all categories and all library models once and passes both down the recursion.
        // Models are attached to the roots here, and to deeper types inside
        // getAllParentLabelForProcessLib. As in queryContent, roots are the rows with parentId 0,
        // and the output has no wrapping element.
        List<BusinessType> list = businessTypeService.queryBusinessType();
        List<ProcessLib> libList = processLibService.findAll();
        List<BusinessType> temp = new ArrayList<BusinessType>();
        for (BusinessType businessType : list) {
            if (businessType.getParentId() == 0) {
                temp.add(businessType);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (int i = 0; i < temp.size(); i++) {
            sb.append("<node id=\"" + temp.get(i).getId() + "\" name=\"" + escapeXml(temp.get(i).getName()) + "\" code=\"" + escapeXml(temp.get(i).getCode()) + "\" icon=\"" + "folderIcon" + "\" type=\"" + escapeXml(temp.get(i).getLeafNode()) + "\" levels=\"" + escapeXml(temp.get(i).getLevels()) + "\" remark=\"" + escapeXml(temp.get(i).getRemark()) + "\" orderIndex=\"" + temp.get(i).getOrderIndex() + "\" parentid=\"" + temp.get(i).getParentId() + "\" >\n");
            if (temp.get(i).getLeafNode().equals("N")) {
                getAllParentLabelForProcessLib(temp.get(i), list, libList, sb);
            }
            // 添加建模库模型
            for (ProcessLib processLib : libList) {
                if (String.valueOf(temp.get(i).getId()).equals(processLib.getBusiId())) {
                    sb.append("<node id=\"" + escapeXml(processLib.getId()) + "\" name=\"" + escapeXml(processLib.getModelName()) + "\" icon=\"" + "flowIcon" + "\" code=\"" + "\" type=\"" + "leaf" + "\" levels=\"" + "\" remark=\"" + "\" orderIndex=\"" + "\" parentid=\"" + "\" ></node>\n");
                }
            }
            sb.append("</node>\n");
        }
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }
}
