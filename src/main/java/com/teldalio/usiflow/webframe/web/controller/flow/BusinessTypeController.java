/*
 * Serves the business type tree under /businessType. It covers a page view, lazy loading of the
 * children of one node, reordering of siblings, and create, read, update and delete of single
 * records, all handed to BusinessTypeService.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessTypeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流程模块
 */
@Controller
@RequestMapping("/businessType")
public class BusinessTypeController extends BaseController {

    @Autowired
    private BusinessTypeService businessTypeService;


    /**
     * Returns a view name for the framework's view resolver rather than a response body.
     */
    @RequestMapping("/index")
    public String index() {
        return "workflow/businessType";
    }

    @RequestMapping("/busiType")
    public void busiType() {
    }

    @RequestMapping("/queryBusiTypes")
    @ResponseBody
    public List<BusinessType> queryBusiTypes(Long  node) {
        // A missing node id is treated as 0, so the first request loads the top-level types, which
        // are those whose parentId is 0.
        if(node==null){
        	node = 0L;
        }
        List<Filter> filterList = new ArrayList<Filter>();
        Filter filter = new Filter("parentId", Filter.Operator.eq, node);
        filterList.add(filter);
        List<Order> orderList = new ArrayList<Order>();
        Order order = new Order("orderIndex", Order.Direction.asc);
        orderList.add(order);
        // Children of the node come back sorted by orderIndex in ascending order.
        List<BusinessType> list = businessTypeService.findList(null, filterList, orderList);
        for(BusinessType busiType : list){
        	// Only a leafNode value of exactly "Y" marks the node as a leaf, and any other value,
        	// including null, leaves the leaf flag as loaded.
        	if("Y".equals(busiType.getLeafNode())){
        		busiType.setLeaf(true);
        	}
        }
        return list;
    }
	
	@RequestMapping("/saveBusiTypeOrder")
    @ResponseBody
    public ResponseData saveBusiTypeOrder(Long parentId, String childIds) {
		// The parent id and child id string are passed unchanged to the service, and this handler
		// does no checks of its own.
		businessTypeService.saveBusiTypeOrder(parentId, childIds);
        return ResponseData.SUCCESS_NO_DATA;
    }

    @RequestMapping(value = "/insertBusiType",method = RequestMethod.POST)
    @ResponseBody
    public ResponseData insertBusiType(BusinessType businessType) {
        businessTypeService.save(businessType);
        return ResponseData.SUCCESS_NO_DATA;
    }


    /**
     * 修改业务类型
     *
     * @param businessType
     */
    @RequestMapping(value = "/updateBusiType", method = RequestMethod.POST)
    @ResponseBody
    public ResponseData updateBusiType(BusinessType businessType) {
        businessTypeService.update(businessType);

        return ResponseData.SUCCESS_NO_DATA;
    }

    /**
     * 加载业务类型
     */
    @RequestMapping(value = "/loadBusiType", method = RequestMethod.POST)
    @ResponseBody
    public BusinessType loadBusiType(Long id) {
        return businessTypeService.find(id);
    }

    /**
     * Like deleteBusiProcess, this accepts any HTTP method and needs an id to bind to the
     * primitive long.
     */
    @RequestMapping(value = "/deleteBusiType")
    @ResponseBody
    public ResponseData deleteBusiType(long id) {
        businessTypeService.delete(id);
        return ResponseData.SUCCESS_NO_DATA;
    }

}
