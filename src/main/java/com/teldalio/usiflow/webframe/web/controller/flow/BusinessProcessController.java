/*
 * Exposes create, read, update and delete of business process records under /process, and hands
 * each request to BusinessProcessService. Requests bind form parameters onto a BusinessProcess or
 * an id. Write operations answer with the shared no-data success response, and load returns the
 * entity itself as the response body.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.service.flow.BusinessProcessService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/process")
public class BusinessProcessController extends BaseController {


    @Autowired
    private BusinessProcessService businessProcessService;

    @RequestMapping(value = "/insertBusiProcess",method = RequestMethod.POST)
    @ResponseBody
    public ResponseData insertBusiProcess(BusinessProcess businessProcess) {
    	// A failure while saving is printed to standard output and passed on to the framework, so
    	// the client gets no success reply.
    	try{
    		 businessProcessService.save( businessProcess);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            throw t;
        }
        return ResponseData.SUCCESS_NO_DATA;
    }


    /**
     * 修改业务流程
     *
     * @param businessProcess
     */
    @RequestMapping(value = "/updateBusiProcess", method = RequestMethod.POST)
    @ResponseBody
    public ResponseData updateBusiProcess(BusinessProcess businessProcess) {
        // As with insert, a failure here propagates to the framework.
        businessProcessService.update(businessProcess);
        return ResponseData.SUCCESS_NO_DATA;
    }

    /**
     * 加载业务流程
     */
    @RequestMapping(value = "/loadBusiProcess", method = RequestMethod.POST)
    @ResponseBody
    public BusinessProcess loadBusiProcess(Long id) {
        // Returns whatever the service finds for the id as the response body, and a null id is
        // passed through to the service unchanged.
        return businessProcessService.find(id);
    }

    /**
     * Unlike the other mappings, this one accepts any HTTP method. Its id is a primitive long, so
     * a request without an id fails during binding and never reaches the service.
     */
    @RequestMapping(value = "/deleteBusiProcess")
    @ResponseBody
    public ResponseData deleteBusiProcess(long id) {
    	
        businessProcessService.delete(id);
        return ResponseData.SUCCESS_NO_DATA;
    }

}
