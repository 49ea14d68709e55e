/*
 * Serves the workflow admin screens under /workItem: the business type tree, business processes,
 * engine process definitions and their versions, work items, participant pickers, and saving,
 * publishing or deleting definitions. Most handlers return nothing and instead build an XML string
 * by hand, which they write to the response as text/xml in UTF-8. The other handlers return a
 * list, map list, id or ResponseData, which @ResponseBody serializes. Data comes from
 * field-injected services, and from the engine's definition and activity instance services fetched
 * on each call through the ProcessEnginerHolder singleton. The only state the handlers share is
 * these services and one constant.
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
import java.lang.reflect.InvocationTargetException;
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

@Controller
@RequestMapping("/workItem")
public class WorkItemController extends BaseController {
	
	/**
	 * The engine names a process definition by this prefix plus the business process id, so
	 * queryFlows builds the name for node 7 as "flow.7"; querySubFlow writes the same literal by
	 * hand, so the two must stay in step.
	 */
	private static final String PROCESSDEFNAME_PREFIX = "flow.";
	@Autowired
	private BusinessTypeService businessTypeService;
	@Autowired
	private BusinessProcessService businessProcessService;
	@Autowired
	private ProcessDefineService processDefineService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private OrganizationService organizationService;
	/**
	 * Injected by bean name rather than by type, so a bean registered as FwUserServiceImpl must
	 * exist.
	 */
	@Resource(name="FwUserServiceImpl")
	private IFwUserService userService;
	@Autowired
	private WorkItemService workItemService;
		
	
	/**
	 * Returns only a view name, which the view resolver turns into the work item page.
	 */
	@RequestMapping(value ="/index")
	public String index(){
		return "workflow/workItem";
	}
	
	/**
	 * Appends one nested <node> for each entry in list whose parentId equals bt's id, and descends
	 * only into children flagged "N". Each call scans the whole list, so the parent links must
	 * form a tree; a cycle among "N" entries would recurse without end.
	 */
	private void getAllParentLabel(BusinessType bt,List<BusinessType> list,StringBuilder sb){
		 for(BusinessType businessType: list){
			 // Objects.equals compares the ids by value rather than by reference, and two nulls
			 // count as equal.
			 if(Objects.equals(businessType.getParentId(), bt.getId())){
				 sb.append("<node id=\""+ businessType.getId() +"\" label=\""+businessType.getName() +"\" type=\"organization\" >\n");
				 // Only "N" means the type has child types to expand; "Y", null or any other value
				 // closes the node at once.
				 if("N".equals(businessType.getLeafNode()))
				 {
					 getAllParentLabel(businessType, list, sb);
				 }
				 sb.append("</node>\n");				 
			 }
		 }
	}
	
	/**
	 * Emits the full business type tree, with no single wrapper element: every top-level type
	 * becomes a root-level <node>, and getAllParentLabel fills in its descendants.
	 */
	@RequestMapping(value ="/queryWorkItem")
	@ResponseBody
	public void queryWorkItem(Long node,HttpServletResponse response) throws IOException{		
		if(node == null) {
			node = 0L;
		}		
		// The whole type table is loaded once and reused by every recursive call, so building the
		// tree costs no further queries.
		List<BusinessType> list = businessTypeService.queryBusinessType();		
		List<BusinessType> temp = new ArrayList<BusinessType>();
	    for(BusinessType businessType: list){
	    	// Top-level types are those whose parentId is 0; deeper levels are reached only
	    	// through the recursion below.
	    	if(businessType.getParentId() == 0){
	    		temp.add(businessType);
	    	}    	
	    }
	    StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		for(int i=0;i<temp.size();i++){
			sb.append("<node id=\""+ temp.get(i).getId() +"\" label=\""+temp.get(i).getName() +"\" type=\"organization\" >\n");
			if("N".equals(temp.get(i).getLeafNode()))
			{
				getAllParentLabel(temp.get(i), list, sb);
			}
			sb.append("</node>\n");
		}
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	@RequestMapping(value ="/queryWorkFlow")
	@ResponseBody
	public void queryWorkFlow(BusinessProcess bP,@RequestParam(required = false) String dir,HttpServletResponse response) throws IOException{		
		// A fresh Pageable carries only the filters, so the page size and number are the Pageable
		// defaults and the result is that one page.
		Pageable paginationRequest = new Pageable();
		List<Filter> filterList = new ArrayList<Filter>();
		// Filters are added only for non-blank values; with neither value set, the list stays
		// empty and every process is a candidate.
		if(StringUtils.hasText(bP.getFlowName())){
			Filter filter = new Filter("flowName", Filter.Operator.like, bP.getFlowName());
			filterList.add(filter);
		}
		if(StringUtils.hasText(bP.getType())){
			Filter filter = new Filter("type", Filter.Operator.like, bP.getType());
			filterList.add(filter);
		}
		paginationRequest.setFilters(filterList);
		Pagination<BusinessProcess> pgn = businessProcessService.findPage(paginationRequest);
		List<BusinessProcess> list = pgn.getResult();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(BusinessProcess businessProcess: list){
        	// A null memo becomes "" so that encodeString always receives text for it.
        	String memo = businessProcess.getMemo() == null?"":businessProcess.getMemo();
			// defName joins type and id with a dot, so a process of type "flow" with id 7 gets
			// "flow.7", the engine definition name that queryFlows looks up.
			sb.append("<node id=\""+businessProcess.getId()+"\" name=\""+StrUtil.encodeString(businessProcess.getFlowName())+"\" memo=\""+StrUtil.encodeString(memo)+"\" busiId=\""+businessProcess.getBusinessTypeId()+"\" type=\""+businessProcess.getType()+"\" defName=\""+businessProcess.getType() + "."+businessProcess.getId()+"\" dgSelected=\"false\" "+" >\n");
			sb.append("</node>");			 
		}
		sb.append("</node>");		
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	@RequestMapping(value ="/queryWorkFlowVersion")
	@ResponseBody
	public void queryWorkFlowVersion(WfProcessDefine pD,@RequestParam(required = false) String dir,HttpServletResponse response) throws IOException{		
		// Lists every stored version of one definition by exact name match, in whatever order
		// findList returns them, since no order is passed.
		String processDefName = pD.getProcessDefName();
		List<Filter> filterList = new ArrayList<Filter>();
		Filter filter = new Filter("processDefName", Filter.Operator.eq, processDefName);
		filterList.add(filter);
		List<WfProcessDefine> list = processDefineService.findList(null, filterList, null);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(WfProcessDefine processDefine: list){
			// Fields are concatenated as they are, so a null property prints the text "null" in
			// its attribute.
			sb.append("<node id=\""+processDefine.getProcessDefId()+"\" name=\""+processDefine.getProcesschname()+"\" defName=\""+processDefine.getProcessDefName()+"\" versionsign=\""+processDefine.getVersionsign()+"\" createName=\""+processDefine.getCreateName()+"\" createTime=\""+processDefine.getCreatetime()+"\" updateTime=\""+processDefine.getUpdatetime()+"\" limitTime=\""+processDefine.getLimittime()+"\" currentState=\""+processDefine.getCurrentstate()+"\" description=\""+processDefine.getDescription()+"\" dgSelected=\"false\" "+" >\n");
			sb.append("</node>");			 
		}
		sb.append("</node>");		
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	
	@RequestMapping(value ="/queryWorkItemW")
	@ResponseBody
	public void queryWorkItemW(Long activityinstid,HttpServletResponse response) throws IOException{		
		// Lists the work items of one activity instance; the output format is the same as
		// queryWorkItemByDefid, and the two must be changed together.
		List<WorkItem> temp = workItemService.queryWorkItem(activityinstid);
	    StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(int i=0;i<temp.size();i++){
			// The participant is emptied when it is null, empty or the literal text "null";
			// istimeout comes from getTimeOut, applied to each item's start, end and limit.
			sb.append("<node workitemid=\""+temp.get(i).getWorkitemid()+"\" workitemname=\""+temp.get(i).getWorkitemname()+"\" currentstate=\""+temp.get(i).getCurrentstate()+"\" participant=\""+(!StringUtils.isEmpty(temp.get(i).getParticipant()) && !temp.get(i).getParticipant().equals("null") ? temp.get(i).getParticipant() : "")+"\" starttime=\""+temp.get(i).getStarttime()+"\" endtime=\""+temp.get(i).getEndtime()+"\" workmemory=\""+temp.get(i).getWorkmemory()+"\" istimeout=\""+ getTimeOut(temp.get(i).getStarttime(), temp.get(i).getEndtime(), temp.get(i).getLimittime()) +"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	@RequestMapping(value ="/queryWorkItemByDefid")
	@ResponseBody
	public void queryWorkItemByDefid(Long processinstid,String activitydefid,HttpServletResponse response) throws IOException{		
		// Same XML as queryWorkItemW, but the items are selected by process instance id and
		// activity definition id.
		List<WorkItem> temp = workItemService.queryWorkItemByDefid(processinstid,activitydefid);
	    StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(int i=0;i<temp.size();i++){
			sb.append("<node workitemid=\""+temp.get(i).getWorkitemid()+"\" workitemname=\""+temp.get(i).getWorkitemname()+"\" currentstate=\""+temp.get(i).getCurrentstate()+"\" participant=\""+(!StringUtils.isEmpty(temp.get(i).getParticipant()) && !temp.get(i).getParticipant().equals("null") ? temp.get(i).getParticipant() : "")+"\" starttime=\""+temp.get(i).getStarttime()+"\" endtime=\""+temp.get(i).getEndtime()+"\" workmemory=\""+temp.get(i).getWorkmemory()+"\" istimeout=\""+ getTimeOut(temp.get(i).getStarttime(), temp.get(i).getEndtime(), temp.get(i).getLimittime()) +"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	
	/**
	 * Returns "1" when a work item has run longer than its limit in minutes, and "0" otherwise. A
	 * limit of 0 means no limit. The comparison unboxes limittime, so callers must pass a non-null
	 * value.
	 */
	private String getTimeOut(Date starttime,Date endtime,Long limittime){
		// 1,超时，0，未超时
		String result = "";
		if(limittime ==0){
			return "0";
		}
		if(starttime ==null){//未开始
			result = "0";
		}else {
			// Items that are still open are measured up to now; finished items are measured up to
			// their end time.
			Date lasttime =  new Date();
			if(endtime!=null){
				lasttime = endtime;
			}
			// The limit is converted from minutes to milliseconds in long arithmetic: start 10:00,
			// end 10:45 and limit 30 give 2,700,000 ms against 1,800,000, so the result is "1".
			// Running exactly to the limit still counts as not timed out.
			if(lasttime.getTime()-starttime.getTime() > limittime*1000*60){//超时
				result = "1";
			}else{//没超时
				result = "0";
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Updates the process when the request carries an id and inserts it otherwise. Any failure is
	 * printed to standard output and rethrown, so the framework still sees it. The value returned
	 * is 0 in both cases.
	 */
	@RequestMapping(value ="/saveWorkItem")
	@ResponseBody
	public Long saveWorkItem(BusinessProcess businessProcess){
		long result = 0L;
		try{
			if(businessProcess.getId() != null){
				businessProcessService.update(businessProcess);
			}else{
				businessProcessService.save(businessProcess);			
			}
		}catch(Throwable t){
			t.printStackTrace(System.out);
			// Rethrowing a Throwable compiles without a throws clause because the try body can
			// only throw unchecked exceptions, which the precise rethrow rule lets through.
			throw t;
		}
		return result;
	}
	
	@RequestMapping(value ="/publishWorkFlow")
	@ResponseBody
	public Long publishWorkFlow(WfProcessDefine wProcessDefine){
		long result = 0L;
		String processDefName = wProcessDefine.getProcessDefName();
		Long processDefId = wProcessDefine.getProcessDefId();
		IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
		iProcessDefineService.publishProcessDefine(processDefName, processDefId);
		return result;
	}

	@RequestMapping(value ="/cancelWorkFlow")
	@ResponseBody
	public Long cancelWorkFlow(WfProcessDefine wProcessDefine){
		long result = 0L;
		return result;
	}

	/**
	 * The response depends on the request. With leafNode "Y", it lists the processes of business
	 * type node. With type "flow" or "subflow", it lists the engine versions of that process.
	 * Otherwise it lists the child business types of node. A missing node means the top level, 0.
	 */
	@RequestMapping("/queryFlows")
	@ResponseBody
	public List queryFlows(Long node,@RequestParam(required = false) String leafNode,@RequestParam(required = false) String type) {
		if(node == null) {
			node = 0L;
		}
		
		//索引节点情况下，在TAB中显示流程列表
		if(StringUtils.hasText(leafNode) && "Y".equals(leafNode)) {
			List<Filter> filterList = new ArrayList<Filter>();
			Filter filter = new Filter("businessTypeId", Filter.Operator.eq, node);
			filterList.add(filter);
			List<Order> orderList = new ArrayList<Order>();
			// Processes are sorted by ascending id, so their order is the order in which they were
			// created, as far as ids rise.
			Order order = new Order("id", Order.Direction.asc);
			orderList.add(order);
			List<BusinessProcess> list = businessProcessService.findList(null,filterList,orderList);
			for(BusinessProcess busiProcess : list) {
				// Only subflows get an icon class here; other processes keep whatever iconCls they
				// already carry.
				if("subflow".equals(busiProcess.getType())) {
					busiProcess.setIconCls("subflow");
				}
				
			}
			
			return list;
			
		} else if("flow".equals(type) || "subflow".equals(type)){
			//流程情况下，在列表中显示版本
			IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
			// The prefix is the fixed "flow." for both flow and subflow types, so node 7 is looked
			// up as "flow.7" either way.
			List<ProcessDefine> list = iProcessDefineService.findProcessDefines(PROCESSDEFNAME_PREFIX + node);
			List<Map<String,Object>> processDefines = new ArrayList<Map<String,Object>>();
			
			for(ProcessDefine define : list) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", define.getProcessDefId());
				// A version whose current state is 3 is shown with a trailing asterisk, so "1.0"
				// reads "1.0*"; versionSign still carries the plain value.
				if(define.getCurrentState() ==3) {
					map.put("text", define.getVersionSign() + "*");
					
				} else {
					map.put("text", define.getVersionSign());
				}
				map.put("processDefName", define.getProcessDefName());
				map.put("versionSign", define.getVersionSign());
				// Each version entry is marked as a leaf of type "version", so it is never
				// expanded further.
				map.put("leaf", true);
				map.put("iconCls", "version");
				map.put("type", "version");
				processDefines.add(map);
			}
			
			return processDefines;
			
		} else {
			//分类情况下，在树形控件中显示分类
			List<Filter> filterList = new ArrayList<Filter>();
			Filter filter = new Filter("parentId", Filter.Operator.eq, node);
			filterList.add(filter);
			List<Order> orderList = new ArrayList<Order>();
			Order order = new Order("orderIndex", Order.Direction.asc);
			orderList.add(order);
			List<BusinessType> list = businessTypeService.findList(null,filterList,orderList);
			for(BusinessType businessType : list) {
				// Every type is sent as expandable, even one flagged "Y"; expanding that type with
				// leafNode=Y then takes the first branch and lists its processes.
				businessType.setLeaf(false);
				if("Y".equals(businessType.getLeafNode())) {
					businessType.setIconCls("leaf");
				}
			}
			return list;
		}
	}
	
	@RequestMapping(value ="/queryFlowContent")
	@ResponseBody
	public void queryFlowContent(Long id,HttpServletResponse response) throws IOException{
		// Writes the stored definition content unchanged as the XML body, so the id must name an
		// existing definition.
		IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
		ProcessDefine processDefine = iProcessDefineService.findProcessDefine(id);
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(processDefine.getProcessDefContent());
	}
	
	@RequestMapping(value ="/queryParticipant4Org")
	@ResponseBody
	public void queryParticipant4Org(Long id, HttpServletResponse response) throws IOException {
		if(id == null) {
			id = 0L;
		}
		
		List<Filter> filterList = new ArrayList<Filter>();
		Filter filter = new Filter("parentId", Filter.Operator.eq, id);
		filterList.add(filter);
		List<FwOrg> orgs = organizationService.findList(null,filterList,null);
		
		List<Filter> userfilterList = new ArrayList<Filter>();
		Filter userfilter = new Filter("orgId", Filter.Operator.eq, id);
		userfilterList.add(userfilter);
		List<FwUser> users = userService.findList(null,userfilterList,null);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
		for(FwOrg org : orgs) {
			sb.append("<node id=\"" + org.getId() + "\" name=\"" + org.getOrgName() + "\" type=\"organization\" />\n");
		}
		for(FwUser user : users) {
			sb.append("<node id=\"" + user.getId() + "\" name=\"" + user.getUsername() + "\" type=\"person\" />\n");
		}
		sb.append("</node>");
		
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}

	@RequestMapping(value ="/queryParticipant4Role")
	@ResponseBody
	public void queryParticipant4Role(Long id, HttpServletResponse response) throws IOException {
		if(id == null) {
			id = 0L;
		}
		
		List<FwRoles> list = roleService.findAll();
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
		for(FwRoles role : list) {
			sb.append("<node id=\"" + role.getId() + "\" name=\"" + role.getRoleName() + "\" type=\"role\" />\n");
		}
		sb.append("</node>");
		
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}

	@RequestMapping(value ="/querySubFlow")
	@ResponseBody
	public void querySubFlow(Long id, HttpServletResponse response) throws IOException {
		List<BusinessType> busiTypes = null;
		List<BusinessProcess> busiProcesses = null;
		if(id == null)
			id = 0L;
		// longValue compares the boxed id by value, so a Long 0 that the binder produced still
		// matches.
		if(id.longValue() == 0) {
			List<Filter> filterList = new ArrayList<Filter>();
			Filter filter = new Filter("parentId", Filter.Operator.eq, id);
			filterList.add(filter);
			busiTypes = businessTypeService.findList(null,filterList,null);
		} else {
			BusinessType businessType = businessTypeService.find(id);
			if("N".equals(businessType.getLeafNode())) {
				List<Filter> filterList = new ArrayList<Filter>();
				Filter filter = new Filter("parentId", Filter.Operator.eq, id);
				filterList.add(filter);
				busiTypes = businessTypeService.findList(null,filterList,null);
			} else {
				List<Filter> filterList = new ArrayList<Filter>();
				Filter filter = new Filter("businessTypeId", Filter.Operator.eq, id);
				filterList.add(filter);
				busiProcesses = businessProcessService.findList(null,filterList,null);
			}
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
		if(busiTypes != null) {
			for(BusinessType busiType : busiTypes) {
				sb.append("<node id=\"" + busiType.getId() + "\" name=\"" + busiType.getName() + "\" type=\"busi\" />\n");
			}
		}
		if(busiProcesses != null) {
			for(BusinessProcess busiProcess : busiProcesses) {
				if("subflow".equals(busiProcess.getType())) {
					// The node id gets the same "flow." prefix the engine uses, so a chosen
					// subflow is already its definition name.
					sb.append("<node id=\"flow." + busiProcess.getId() + "\" name=\"" + StrUtil.encodeString(busiProcess.getFlowName()) + "\" type=\"subflow\" />\n");
				}
			}
		}
		sb.append("</node>");
		
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	@RequestMapping(value ="/querySpringBean")
	@ResponseBody
	public void querySpringBean(String type, HttpServletResponse response) throws IOException {
		StringBuilder sb = new StringBuilder();
		List<String> list = FlowSpringBeanUtil.querySpringBean(type);
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
		for(String name : list) {
			sb.append("<node value=\"" + name + "\" />\n");
		}
		sb.append("</node>");

		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());		
	}
	
	@RequestMapping(value ="/queryTransctrls")
	@ResponseBody
	public void queryTransctrls(Long id,HttpServletResponse response) throws IOException {
		IActivityInstService activityInstService = ProcessEnginerHolder.getInstance().getActivityInstService();
		
		StringBuilder sb = new StringBuilder();
		List<TransCtrl> transCtrls = activityInstService.findTransCtrls(id);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<activities>\n<transctrls>\n");
		for(TransCtrl tc : transCtrls) {
			sb.append("<transctrl srcId=\"" + tc.getSrcActDefId() + "\" destId=\"" + tc.getDestActDefId() + "\" />\n");
		}
		sb.append("</transctrls>\n<noFinishActs>\n");
		List<ActivityInst> activityInsts = activityInstService.findWaitingAndTerminateAndRunningActivityInst(id);
		for(ActivityInst activityInst : activityInsts) {
			sb.append("<activity id=\"" + activityInst.getActivityDefId() + "\" status=\""+activityInst.getCurrentState()+"\" />\n");
		}
		sb.append("</noFinishActs></activities>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	@RequestMapping(value ="/saveFlow")
	@ResponseBody
	public Long saveFlow(ProcessDefine processDefine) {
		IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
		boolean isUnique = iProcessDefineService.isUniqueProcessDefine(processDefine.getProcessDefName(), processDefine.getVersionSign()); 
		Principal principal = (Principal)SecurityUtils.getSubject().getPrincipal();
		
		if(!isUnique) {
			// The existing record is looked up by the submitted processDefId, not by name and
			// version, so the client must send the id of that version; the record's name and
			// version sign stay as stored.
			ProcessDefine pd = iProcessDefineService.findProcessDefine(processDefine.getProcessDefId());
			pd.setDescription(processDefine.getDescription());
			pd.setLimitTime(processDefine.getLimitTime());
			pd.setProcessDefContent(processDefine.getProcessDefContent());
			pd.setUpdateTime(new Date());
			pd.setUpdator(principal.getId().toString());
			iProcessDefineService.updateProcessDefine(pd);
			
		} else {
			// The new key is set on the request object itself, so the return statement below hands
			// the generated id back to the caller.
			processDefine.setProcessDefId(PrimaryKeyUtil.getPrimaryKey("BusinessUsiFlow"));
			processDefine.setCreateTime(new Date());
			processDefine.setCreator(principal.getId().toString());
			iProcessDefineService.insertProcessDefine(processDefine);
		}
		
		return processDefine.getProcessDefId();
	}
	

	@RequestMapping(value ="/deleteFlow")
	@ResponseBody
	public ResponseData deleteFlow(long processDefId) {
		IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
		iProcessDefineService.deleteProcessDefine(processDefId);
		
		return ResponseData.SUCCESS_NO_DATA;
	}
	
	@RequestMapping(value ="/publishFlow")
	@ResponseBody
	public ResponseData publishFlow(long processDefId, String processDefName) {
		IProcessDefineService iProcessDefineService = ProcessEnginerHolder.getInstance().getProcessDefineService();
		iProcessDefineService.publishProcessDefine(processDefName, processDefId);
		return ResponseData.SUCCESS_NO_DATA;
	}

	/**
	 * 完成处理
	 */
	@RequestMapping(value ="/finishWorkItem")
	@ResponseBody
	public ResponseData finishWorkItem(Long workItemId) {
		// The work item must exist; its state is set to 12 and written back through the same
		// service.
		WorkItem workItem = workItemService.find(workItemId);
		workItem.setCurrentstate(12L);
		workItemService.update(workItem);
		
		return ResponseData.SUCCESS_NO_DATA;
	}
	

	/**
	 * 删除待办任务
	 */
	@RequestMapping(value ="/deleteWorkItem")
	@ResponseBody
	public ResponseData deleteWorkItem(Long workItemId) {
		workItemService.delete(workItemId);
		
		return ResponseData.SUCCESS_NO_DATA;
	}
	
	@RequestMapping(value ="/queryFlowList")
	@ResponseBody
	public List<WorkItem> queryFlowList(String processInstId) throws IllegalAccessException, InvocationTargetException{
		// A null or empty result becomes a new empty list, so the client always receives an array.
		List<WorkItem> list = workItemService.queryFlowList(processInstId);
		if(list == null || list.size() == 0){
			return new ArrayList<WorkItem>();
		}
		return list;
	}
}
