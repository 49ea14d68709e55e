/*
 * Serves workload statistics as XML. index returns the page's view name. Each query endpoint
 * passes an org id, and for some a year range, to WorkLoadService, turns every row map into a
 * child node with created and finished counts, and writes the document to the servlet response as
 * UTF-8 text/xml. The endpoints share only the injected service and need no call order; they
 * differ in the service query and in which key attributes (org, year, month) each node carries.
 */
package com.teldalio.usiflow.webframe.web.controller.statistics;

import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.core.util.StrUtil;
import com.teldalio.usiflow.webframe.web.service.statistics.WorkLoadService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @description 工作量分布分析
 * 
 */

@Controller
@RequestMapping("/workVolume")
public class WorkLoadController extends BaseController{
	/**
	 * Spring injects the service whose queries produce the row maps used by every endpoint below.
	 */
	@Autowired
	private WorkLoadService workLoadService;

	/**
	 * @description 首页
	 */
	@RequestMapping("/index")
	public String index() {  
		// Returns a view name, so the view resolver renders statistics/workLoad.
		return "statistics/workLoad";
	}
	
	/**
	 * 按机构工作量分布情况统计
	 */
	@RequestMapping("/queryWorkLoad")
	@ResponseBody
	public void queryWorkLoad(Long orgid, String yearPre, String yearNext, HttpServletResponse response) throws IOException{
		// Rows are keyed orgid, orgname, createValue and finishValue; orgid is null when the
		// request omits it and is passed on as is to the service.
		List<Map<String, Object>> list = workLoadService.queryWorkLoad(orgid, yearPre, yearNext);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			// A null count is written as 0, so a row with finishValue null still yields
			// finishValue="0" and each node has both counts.
			String createValue = "0";
			if(map.get("createValue") != null){
				createValue = map.get("createValue").toString();
			}
			String finishValue = "0";
			if(map.get("finishValue") != null){
				finishValue = map.get("finishValue").toString();
			}
			// Only orgname passes through StrUtil.encodeString; orgid prints as its string form,
			// or null if the key is absent.
			sb.append("<node orgid=\""+map.get("orgid")+"\" orgname=\""+StrUtil.encodeString(String.valueOf(map.get("orgname")))+"\" createValue=\""+createValue+"\" finishValue=\""+finishValue+"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	/**
	 * 获取子工作量统计数据
	 */
	@RequestMapping("/queryWorkLoadSub")
	@ResponseBody
	public void queryWorkLoadSub(Long orgid, String yearPre, String yearNext, HttpServletResponse response) throws IOException{
		// Same XML shape as queryWorkLoad; only the service call differs, using the service's sub
		// query with the same orgid and year range.
		List<Map<String, Object>> list = workLoadService.queryWorkLoadSub(orgid, yearPre, yearNext);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			String createValue = "0";
			if(map.get("createValue") != null){
				createValue = map.get("createValue").toString();
			}
			String finishValue = "0";
			if(map.get("finishValue") != null){
				finishValue = map.get("finishValue").toString();
			}
			sb.append("<node orgid=\""+map.get("orgid")+"\" orgname=\""+StrUtil.encodeString(String.valueOf(map.get("orgname")))+"\" createValue=\""+createValue+"\" finishValue=\""+finishValue+"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	/**
	 * 工作量统计(按年)
	 */
	@RequestMapping("/queryWorkLoadYear")
	@ResponseBody
	public void queryWorkLoadYear(Long orgid, HttpServletResponse response) throws IOException{
		// Per-year rows for one org id; each node carries yearvalue with the two counts and no org
		// attributes.
		List<Map<String, Object>> list = workLoadService.queryWorkLoadYear(orgid);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			String createValue = "0";
			if(map.get("createValue") != null){
				createValue = map.get("createValue").toString();
			}
			String finishValue = "0";
			if(map.get("finishValue") != null){
				finishValue = map.get("finishValue").toString();
			}
			sb.append("<node yearvalue=\""+map.get("yearvalue")+"\" createValue=\""+createValue+"\" finishValue=\""+finishValue+"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	
	/**
	 * 工作量统计(按月)
	 */
	@RequestMapping("/queryWorkLoadMonth")
	@ResponseBody
	public void queryWorkLoadMonth(Long orgid, HttpServletResponse response) throws IOException{
		List<Map<String, Object>> list = workLoadService.queryWorkLoadMonth(orgid);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			String createValue = "0";
			if(map.get("createValue") != null){
				createValue = map.get("createValue").toString();
			}
			String finishValue = "0";
			if(map.get("finishValue") != null){
				finishValue = map.get("finishValue").toString();
			}
			// monthvalue is padded to two digits, e.g. 4 becomes 04 and 10 stays 10; a null value
			// prints as null.
			String month = String.valueOf(map.get("monthvalue"));
			if(month.length()==1) {
				month = "0" + month;
			}
			sb.append("<node yearvalue=\""+map.get("yearvalue")+"\" monthvalue=\""+month+"\" createValue=\""+createValue+"\" finishValue=\""+finishValue+"\">\n");
			sb.append("</node>\n");
		}
		// With an empty list the body is the declaration followed by <node></node>.
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}

}
