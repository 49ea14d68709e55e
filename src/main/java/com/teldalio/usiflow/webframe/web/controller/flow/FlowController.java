/*
 * Serves the flow administration pages and the designer's data requests. The page handlers return
 * view names. queryFlows feeds a lazily loaded tree of business types, their business processes
 * and each process's definition versions. The participant, subflow, Spring bean and transition
 * handlers write small hand-built XML documents straight to the response. Process definitions are
 * read, saved, deleted and published through the engine service fetched from ProcessEnginerHolder
 * on each call, with definition names built from PROCESSDEFNAME_PREFIX plus a business process id.
 * saveFlow updates or inserts depending on whether the name and version pair already exists, and
 * stamps the current Shiro principal as updater or creator.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.dao.support.StatusEnum;
import com.teldalio.framework.dao.utils.PrimaryKeyUtil;
import com.teldalio.framework.modules.security.shiro.Principal;
import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.framework.web.entity.admin.FwOrg;
import com.teldalio.framework.web.entity.admin.FwRoles;
import com.teldalio.framework.web.entity.admin.FwUser;
import com.teldalio.framework.web.service.admin.IFwUserService;
import com.teldalio.usiflow.webframe.flow.FlowSpringBeanUtil;
import com.teldalio.usiflow.webframe.flow.ProcessEnginerHolder;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;
import com.teldalio.usiflow.webframe.web.service.admin.OrganizationService;
import com.teldalio.usiflow.webframe.web.service.admin.RoleService;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessProcessService;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessTypeService;
import com.teldalio.usiflow.webframe.web.service.flow.FlowUtilService;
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

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流程引擎的web入口，主要提供流程设计时的交互
 * @ClassName: FlowController
 */
@Controller
@RequestMapping("/flow")
public class FlowController extends BaseController {
    /**
     * Joined to a business process id to form the process definition name looked up in queryFlows;
     * querySubFlow emits subflow ids in the same "flow.<id>" form.
     */
    private static final String PROCESSDEFNAME_PREFIX = "flow.";
    @Autowired
    private BusinessTypeService businessTypeService;
    @Autowired
    private BusinessProcessService businessProcessService;
    @Autowired
    private RoleService roleService;
    @Autowired
    private OrganizationService organizationService;
    @Resource(name="FwUserServiceImpl")
    private IFwUserService userService;
    @Resource(name="FlowUtilService")
    private FlowUtilService flowUtilService;
    
    
    @RequestMapping("/index")
    public String index(){
    	return "workflow/flowAdmin";
    }
    
    
    @RequestMapping("/busiType")
    public String busiType(){
    	return "workflow/busiType";
    }
    
    
    @RequestMapping("/flowDesigner")
    public String flowDesigner(){
    	return "workflow/flowDesigner";
    }
    
	/**
	 * Resolves the definition id behind the given instance so the view receives both ids.
	 */
	@RequestMapping("/viewFlow")
    public String viewFlow(Long processInstId,HttpServletRequest request){
    	Long processDefId = flowUtilService.getProCessDefId(processInstId);
    	request.setAttribute("processInstId", processInstId);
    	request.setAttribute("processDefId", processDefId);
    	return "workflow/viewFlow";
    }
    
    @RequestMapping("/workItem")
    public String workItem(){
    	return "workflow/workItem";
    }
    
    /**
     * 查询业务流程分类、业务流程或者可复用的子流程
     * @Title: queryFlows 
     * @param node
     * @param leafNode
     * @param type
     * @return List
     */
    @RequestMapping("/queryFlows")
    @ResponseBody
    public List queryFlows(Long node,@RequestParam(required=false)String leafNode,@RequestParam(required=false)String type){
    	// A missing node means the tree root, whose children are the business types with parentId
    	// 0.
    	if(node == null)
    		node = 0L;
    	// The tree has three node kinds. A leaf business type (leafNode "Y") lists its business
    	// processes. A process node (type "flow" or "subflow") lists its definition versions. Any
    	// other node lists its child business types.
    	if(StringUtils.hasText(leafNode) && "Y".equals(leafNode)){
    		List<Filter> filterList = new ArrayList<Filter>();
    		filterList.add(Filter.eq("businessTypeId", node));
    		List<Order> orderList = new ArrayList<Order>();
    		orderList.add(Order.asc("id"));
    		List<BusinessProcess> list = businessProcessService.findList(null, filterList, orderList);
    		for(BusinessProcess busiProcess : list){
    			// Reusable subflows get their own icon so the tree can tell them apart from
    			// ordinary processes.
    			if("subflow".equals(busiProcess.getType())){//如果是可复用的子流程
    				busiProcess.setIconCls("subflow");
    			}
    		}    		
    		return list;
    	}else{
    		//如果是子流程或者流程则查询版本
    		if("flow".equals(type) || "subflow".equals(type)){
    			IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
    			// Example: node 42 with type "flow" looks up all definitions named "flow.42".
    			List<ProcessDefine> list = iProcessDefineService.findProcessDefines(PROCESSDEFNAME_PREFIX+node);
    			List<Map<String,Object>> processDefines = new ArrayList<Map<String,Object>>();
    			for(ProcessDefine define : list){
    				Map<String,Object> map = new HashMap<String,Object>();
    				map.put("id", define.getProcessDefId());
    				//状态为3的版本以*标记
    				if(define.getCurrentState() == 3)
    					map.put("text", define.getVersionSign() + "*");
    				else
    					map.put("text", define.getVersionSign());
    				map.put("processDefName",define.getProcessDefName());
    				map.put("versionSign",define.getVersionSign());
    				// Versions are always leaves of type "version", so the tree cannot expand
    				// below them.
    				map.put("leaf", true);
    				map.put("iconCls", "version");
    				map.put("type", "version");
    				processDefines.add(map);
    			}
    			return processDefines;
    		}else{
    			List<Filter> filterList = new ArrayList<Filter>();
    			filterList.add(Filter.eq("parentId", node));
    			List<Order> orderList = new ArrayList<Order>();
    			orderList.add(Order.asc("orderIndex"));
    			List<BusinessType> list = businessTypeService.findList(null, filterList, orderList);
    			//业务分类节点一律不作为叶子节点，叶子分类仅以图标区分
    			for(BusinessType businessType : list){
    				businessType.setLeaf(false);
    				if("Y".equals(businessType.getLeafNode())){
    					businessType.setIconCls("leaf");
    				}
    			}
    			return list;
    		}
    	}
    }
    
    
    
    /**
     * Writes the stored definition content unchanged as the body, declared as UTF-8 XML.
     */
    @RequestMapping("/queryFlowContent")
    @ResponseBody
    public void queryFlowContent(Long id,HttpServletResponse response,HttpServletRequest request) throws IOException{
    	IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
    	ProcessDefine processDefine = iProcessDefineService.findProcessDefine(id);
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(processDefine.getProcessDefContent());
    }
    
    
    
    
    /**
     * 从组织机构查找参与者
     * @Title: queryParticipant4Org 
     * @param id
     * @param response
     * @throws IOException
     */
    @RequestMapping("/queryParticipant4Org")
    @ResponseBody
    public void queryParticipant4Org(Long id,HttpServletResponse response) throws IOException{
    	// A null id starts from organizations with parentId 0, and only organizations with status
    	// Y are listed.
    	if(id == null)
    		id = 0L;
    	List<Filter> filterList = new ArrayList<Filter>();
		filterList.add(Filter.eq("parentId", id));
		filterList.add(Filter.eq("status", StatusEnum.Y));
    	List<FwOrg> orgs =  organizationService.findList(null, filterList, null);
    	StringBuilder sb = new StringBuilder();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
    	for(FwOrg org : orgs){
    		// The name is escaped because it lands inside a double-quoted attribute; the id is
    		// written as is.
    		sb.append("<node id=\""+org.getId()+"\" name=\""+escapeXml(org.getOrgName())+"\" type=\"organization\" />\n");
    	}
    	sb.append("</node>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    
    /**
     * 从组织机构查找参与者 人员
     * @Title: queryParticipant4User 
     * @param response
     * @param requestServlet
     * @throws IOException
     */
    @RequestMapping("/queryParticipant4User")
    @ResponseBody
    public void queryParticipant4User(HttpServletResponse response,HttpServletRequest requestServlet) throws IOException{
    	// A missing or empty orgId falls back to "0". A non-numeric value makes Long.parseLong
    	// throw NumberFormatException.
    	String orgId = "0";
    	if(requestServlet.getParameter("orgId") != null && (!"".equals(requestServlet.getParameter("orgId")))){
    		orgId = requestServlet.getParameter("orgId");
    	}
    	List<Filter> orgfilterList = new ArrayList<Filter>();
    	orgfilterList.add(Filter.eq("orgId", Long.parseLong(orgId)));
    	orgfilterList.add(Filter.eq("status", StatusEnum.Y));
    	List<FwUser> users =  userService.findList(null, orgfilterList, null);
    	StringBuilder sb = new StringBuilder();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
    	for(FwUser user : users){
    		sb.append("<node id=\""+user.getId() +"\" name=\""+escapeXml(user.getUsername())+"\"  type=\"person\"/>\n");
    	}
    	sb.append("</node>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    
    
    /**
     * 从角色中查找参与者
     * @Title: queryParticipant4Role 
     * @param response
     * @param requestServlet
     * @throws IOException
     */
    @RequestMapping("/queryParticipant4Role")
    @ResponseBody
    public void queryParticipant4Role(HttpServletResponse response,HttpServletRequest requestServlet) throws IOException{
    	String roleName ="";
    	try {
    		// Any failure, including a missing roleName parameter where getParameter returns null,
    		// leaves roleName empty. Because every string contains "", all roles are then listed.
    		roleName = new String(requestServlet.getParameter("roleName").getBytes("UTF-8"), "utf-8");
		} catch (Exception e) {
			roleName ="";
		}
    	// All roles are loaded and filtered in memory by a case-sensitive substring match on the
    	// role name.
    	List<FwRoles> list = roleService.findAll();
    	StringBuilder sb = new StringBuilder();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
    	for(FwRoles role : list){
    		if(role.getRoleName().contains(roleName)){
    			sb.append("<node id=\""+role.getId()+"\" name=\""+escapeXml(role.getRoleName())+"\" type=\"role\" />\n");
    		}
    	}
    	sb.append("</node>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    
    
    /**
     * 选择子流程  当id为0时查询顶级业务流程节点  之后查询业务流程分类  和  业务流程
     * @Title: querySubFlow 
     * @param id
     * @param response
     * @throws IOException
     */
    @RequestMapping("/querySubFlow")
    @ResponseBody
    public void querySubFlow(Long id,HttpServletResponse response) throws IOException{
    	List<BusinessType> busiTypes = null;
    	List<BusinessProcess> busiProcesses = null;
    	if(id == null)
    		id = 0L;
    	// Id 0 lists the top-level types. Any other id loads that type. A type whose leafNode is
    	// "N" lists its child types, and any other leafNode value lists its business processes.
    	if(id == 0){
    		List<Filter> filterList = new ArrayList<Filter>();
			filterList.add(Filter.eq("parentId", id));
			busiTypes =	businessTypeService.findList(null, filterList, null);
    	}else{
    		BusinessType businessType = businessTypeService.find(id);
    		if("N".equals(businessType.getLeafNode())){
    			List<Filter> filterList = new ArrayList<Filter>();
    			filterList.add(Filter.eq("parentId", id));
    			busiTypes =	businessTypeService.findList(null, filterList, null);
    		}else{
    			List<Filter> filterList = new ArrayList<Filter>();
    			filterList.add(Filter.eq("businessTypeId", id));
    			busiProcesses =  businessProcessService.findList(null, filterList, null);
    		}
    	}
    	StringBuilder sb = new StringBuilder();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
    	// At most one of the two lists is filled, so the response holds either types or processes,
    	// never both.
    	if(busiTypes != null){
    		for(BusinessType busiType : busiTypes){
    			sb.append("<node id=\""+busiType.getId()+"\" name=\""+escapeXml(busiType.getName())+"\" type=\"busi\" />\n");
    		}
    	}
    	if(busiProcesses != null){
    		for(BusinessProcess busiProcess : busiProcesses){
    			if("subflow".equals(busiProcess.getType())){//如果是可被复用的子流程
    				// Only subflow processes are emitted, and their ids take the same "flow.<id>"
    				// form as the definition names built from PROCESSDEFNAME_PREFIX.
    				sb.append("<node id=\"flow."+busiProcess.getId()+"\" name=\""+escapeXml(busiProcess.getFlowName())+"\" type=\"subflow\" />\n");
    			}
    		}
    	}
    	sb.append("</node>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    
    
    
    
    /**
     * 查询系统中实现指定接口的java类(spring bean id)
     * @Title: querySpringBean 
     * @param type
     * @param response
     * @throws IOException
     */
    @RequestMapping("/querySpringBean")
    @ResponseBody
    public void querySpringBean(String type,HttpServletResponse response) throws IOException{
    	StringBuilder sb = new StringBuilder();
    	// type is passed to FlowSpringBeanUtil unchanged, and each returned bean name becomes one
    	// node value.
    	List<String> list = FlowSpringBeanUtil.querySpringBean(type);
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
    	for(String	name : list){
			sb.append("<node value=\""+name+"\" />\n");
		} 
    	sb.append("</node>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    
    
    /**
     * 查询活动的转换以及尚未结束（等待、终止、运行中）的活动
     * @Title: queryTransctrls 
     * @param id
     * @param response
     * @throws IOException
     */
    @RequestMapping("/queryTransctrls")
    @ResponseBody
    public void queryTransctrls(Long id,HttpServletResponse response) throws IOException{
    	IActivityInstService activityInstService = ProcessEnginerHolder.getInstance().getActivityInstService();
    	StringBuilder sb = new StringBuilder();
    	// The first section lists the transition records of the process instance as source and
    	// destination activity definition ids. The second section lists its unfinished activity
    	// instances with their current state.
    	List<TransCtrl> transCtrls = activityInstService.findTransCtrls(id);
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<activities>\n<transctrls>\n");
    	for(TransCtrl tc : transCtrls){
    		sb.append("<transctrl srcId=\""+tc.getSrcActDefId()+"\" destId=\""+tc.getDestActDefId()+"\" />\n");
    	}
    	sb.append("</transctrls>\n<noFinishActs>\n");
    	List<ActivityInst> activityInsts = activityInstService.findWaitingAndTerminateAndRunningActivityInst(id);
    	for(ActivityInst activityInst : activityInsts){
    		sb.append("<activity id=\""+activityInst.getActivityDefId()+"\" status=\""+activityInst.getCurrentState()+"\" />\n");
    	}
    	sb.append("</noFinishActs></activities>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    
    
    
    /**
     * 保存流程
     * @Title: saveFlow 
     * @param processDefine
     * @return Long
     */
    @RequestMapping(value="/saveFlow")
    @ResponseBody
    public Long saveFlow(ProcessDefine processDefine){
    	IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
    	//判断流程的名称和版本号是否唯一
    	boolean isUnique = iProcessDefineService.isUniqueProcessDefine(processDefine.getProcessDefName(),processDefine.getVersionSign());
		// The principal must be present, because its id is stored as a string in updator or
		// creator.
		Principal principal = (Principal) SecurityUtils.getSubject().getPrincipal();
    	// Not unique means this name and version already exist, so the stored row is updated
    	// instead of inserted. That row is loaded by the submitted processDefId, not by name and
    	// version, so an update request must carry the id. Only the description, limit time and
    	// content are copied over; other stored fields keep their values.
    	if(!isUnique){
    		//更新数据
    		ProcessDefine pd = iProcessDefineService.findProcessDefine(processDefine.getProcessDefId());
    		pd.setDescription(processDefine.getDescription());
    		pd.setLimitTime(processDefine.getLimitTime());
    		pd.setProcessDefContent(processDefine.getProcessDefContent());
    		pd.setUpdateTime(new Date());
    		pd.setUpdator(principal.getId().toString());
    		iProcessDefineService.updateProcessDefine(pd);
    	}else{
    		//插入新的流程数据
    		processDefine.setProcessDefId(PrimaryKeyUtil.getPrimaryKey("BusinessUsiFlow"));
    		processDefine.setCreateTime(new Date());
    		processDefine.setCreator(principal.getId().toString());
    		iProcessDefineService.insertProcessDefine(processDefine);
    	}
    	return processDefine.getProcessDefId();
    }

    
    @RequestMapping("/deleteFlow")
    @ResponseBody
    public ResponseData deleteFlow(long processDefId){
    	IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
    	// Deletion is left entirely to the engine service; the reply is a fixed success value.
    	iProcessDefineService.deleteProcessDefine(processDefId);
    	return ResponseData.SUCCESS_NO_DATA;
    }
    
    
    @RequestMapping("/publishFlow")
    @ResponseBody
    public ResponseData publishFlow(long processDefId,String processDefName){
    	IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
    	// Unlike the Long parameters in the other handlers, processDefId is a primitive long and
    	// cannot be null here.
    	iProcessDefineService.publishProcessDefine(processDefName, processDefId);
    	return ResponseData.SUCCESS_NO_DATA;
    }
    
    /**
     * 转义XML属性值中的特殊字符
     */
    private static String escapeXml(String value){
    	// A null value is returned as null, so the string concatenation in the callers writes the
    	// text "null". "&" must be replaced first; otherwise the "&" inside entities produced by
    	// the later replacements would be escaped again. Example: a<b&"c" becomes
    	// a&lt;b&amp;&quot;c&quot;.
    	if(value == null)
    		return null;
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
}
