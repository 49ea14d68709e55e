/*
 * Backs the flow operation admin page. queryOperations feeds a lazily loaded tree in which
 * business types branch down to the flow operations attached to a leaf type. queryOperations4Flex
 * writes one type's operations as XML. The remaining handlers insert, update, load and delete
 * single operations through FlowOperationService. Load and delete accept ids that carry a dotted
 * prefix and strip everything up to the first dot before parsing.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;
import com.teldalio.usiflow.webframe.web.model.flow.FlowOperation;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessTypeService;
import com.teldalio.usiflow.webframe.web.service.flow.FlowOperationService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("operationControllerFlow")
@RequestMapping("/flowOperation")
public class FlowOperationController extends BaseController {
	@Autowired
    private BusinessTypeService businessTypeService;
	@Autowired
	private FlowOperationService flowOperationService;
    
    
    @RequestMapping("/index")
    public String index(){
    	return "workflow/flowOperation";
    }
    
    /**
     * 查询业务流程分类、业务流程操作项
     * @Title: queryOperations
     * @param node
     * @param leafNode
     * @return List
     */
    @RequestMapping("/queryOperations")
    @ResponseBody
    public List queryOperations(Long node,@RequestParam(required=false)String leafNode){
    	// A missing node means the tree root, whose children are the business types with parentId
    	// 0.
    	if(node == null)
    		node = 0L;
    	// A leaf type (leafNode "Y") lists its operations ordered by id; any other node lists its
    	// child types ordered by orderIndex.
    	if(StringUtils.hasText(leafNode) && "Y".equals(leafNode)){
    		List<Filter> filterList = new ArrayList<Filter>();
    		Filter filter = new Filter("businessTypeId", Filter.Operator.eq, node);
    		filterList.add(filter);
    		List<Order> orderList = new ArrayList<Order>();
    		Order order = new Order("id", Order.Direction.asc);
    		orderList.add(order);
    		List<FlowOperation> list = flowOperationService.findList(null, filterList, orderList);
    		return list;
    	}else{
    		List<Filter> filterList = new ArrayList<Filter>();
    		Filter filter = new Filter("parentId", Filter.Operator.eq, node);
    		filterList.add(filter);
    		List<Order> orderList = new ArrayList<Order>();
    		Order order = new Order("orderIndex", Order.Direction.asc);
    		orderList.add(order);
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
    
    @RequestMapping("/queryOperations4Flex")
    @ResponseBody
    public void queryOperations4Flex(Long busiId,HttpServletResponse response) throws IOException{
    	List<Filter> filterList = new ArrayList<Filter>();
		// Unlike queryOperations, a missing busiId is not defaulted to 0 and goes into the filter
		// unchanged.
		Filter filter = new Filter("businessTypeId", Filter.Operator.eq, busiId);
		filterList.add(filter);
		List<Order> orderList = new ArrayList<Order>();
		Order order = new Order("id", Order.Direction.asc);
		orderList.add(order);
		List<FlowOperation> list =  flowOperationService.findList(null, filterList, orderList);
		StringBuilder sb = new StringBuilder();
    	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node>\n");
    	for(FlowOperation template: list){
    		// Code, name and action are escaped because they land in double-quoted attributes; the
    		// id is written as is.
    		sb.append("<node id=\""+template.getId()+"\" code=\""+escapeXml(template.getCode())+"\" name=\""+escapeXml(template.getName())+"\" action=\""+escapeXml(template.getAction())+"\" />\n");
    	}
    	sb.append("</node>");
    	response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
    }
    

    
    /**
     * Only POST requests are mapped here and in updateOperation; the operation's fields are bound
     * from the request parameters.
     */
    @RequestMapping(value="/insertOperation",method=RequestMethod.POST)
    @ResponseBody
    public ResponseData insertOperation(FlowOperation operation){
		flowOperationService.save(operation);
    	return ResponseData.SUCCESS_NO_DATA;
    }
    
    @RequestMapping(value="/updateOperation",method=RequestMethod.POST)
    @ResponseBody
    public ResponseData updateOperation(FlowOperation operation){
		flowOperationService.update(operation);
    	return ResponseData.SUCCESS_NO_DATA;
    }
    
    
    @RequestMapping(value="/loadOperation",method=RequestMethod.POST)
    @ResponseBody
    public FlowOperation loadOperation(String id){
    	// Keeps the text after the first dot, so "op.15" becomes "15". With no dot, indexOf
    	// returns -1 and the whole string is kept. A non-numeric remainder makes Long.valueOf
    	// throw NumberFormatException.
    	String _id = id.substring(id.indexOf(".") + 1);
    	return flowOperationService.find(Long.valueOf(_id));
    }
    
    
    
    @RequestMapping("/deleteOperation")
    @ResponseBody
    public ResponseData deleteOperation(String id){
    	// Uses the same id form as loadOperation, but unlike insert, update and load, this handler
    	// is mapped for any HTTP method.
    	String _id = id.substring(id.indexOf(".") + 1);
    	flowOperationService.delete(Long.valueOf(_id));
    	return ResponseData.SUCCESS_NO_DATA;
    }
    
    /**
     * 转义XML属性值中的特殊字符
     */
    private static String escapeXml(String value){
    	// A null value is returned as null. "&" is replaced first so the entities produced by the
    	// later replacements are not escaped a second time.
    	if(value == null)
    		return null;
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
}
