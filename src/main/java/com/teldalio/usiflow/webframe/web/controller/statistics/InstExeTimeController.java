/*
 * Serves flow execution time statistics as XML. index returns the page's view name. Each query
 * endpoint passes its request parameters to InstExeTimeService, turns every returned row map into
 * a child node element with min, max and average values, and writes the document straight to the
 * servlet response. The endpoints share only the injected service and need no call order: one is
 * filtered by level and a year range, one lists sub rows for a processdefid, and one gives monthly
 * figures for a processdefid.
 */
package com.teldalio.usiflow.webframe.web.controller.statistics;

import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.core.util.StrUtil;
import com.teldalio.usiflow.webframe.web.service.statistics.InstExeTimeService;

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
 * @description 流程执行耗时
 * 
 */

@Controller
@RequestMapping("/flowExecute")
public class InstExeTimeController extends BaseController{
	/**
	 * Spring injects the service that runs the statistics queries; every endpoint below hands its
	 * parameters to it unchanged.
	 */
	@Autowired
	private InstExeTimeService instExeTimeService;

	/**
	 * @description 首页
	 */
	@RequestMapping("/index")
	public String index() {  
		// Returns a view name rather than a body, so the view resolver renders
		// statistics/instExeTime for this page.
		return "statistics/instExeTime";
	}
	
	/**
	 * 流程执行耗时统计
	 */
	@RequestMapping("/queryInstExeTime")
	@ResponseBody
	public void queryInstExeTime(String level, String yearPre, String yearNext,HttpServletResponse response) throws IOException{

		// Each map is one process row; the keys read below must match what the service returns, or
		// processdefid prints as null and the statistics fall back to 0.
		List<Map<String, Object>> list = instExeTimeService.queryInstExeTime(level, yearPre, yearNext);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			// A missing or null statistic is written as 0 so each child node carries all three
			// values; a row with avgvalue null gives avgvalue="0".
			String avgvalue = "0";
			if(map.get("avgvalue") != null){
				avgvalue = map.get("avgvalue").toString();
			}
			String minvalue = "0";
			if(map.get("minvalue") != null){
				minvalue = map.get("minvalue").toString();
			}
			String maxvalue = "0";
			if(map.get("maxvalue") != null){
				maxvalue = map.get("maxvalue").toString();
			}
			// Only processchname passes through StrUtil.encodeString; processdefid and the
			// statistics are inserted as their plain string form.
			sb.append("<node processdefid=\""+map.get("processdefid")+"\" processchname=\""+StrUtil.encodeString(String.valueOf(map.get("processchname")))+"\" minvalue=\""+minvalue+"\" maxvalue=\""+maxvalue+"\" avgvalue=\""+avgvalue+"\">\n");
			sb.append("</node>\n");
		}
		// Closes the root element; with an empty list the body is just the declaration followed by
		// <node></node>.
		sb.append("</node>");
		// The content type is set before getWriter is called so the writer uses UTF-8, matching
		// the XML declaration.
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	/**
	 * 获取子流程统计数据
	 */
	@RequestMapping("/queryInstExeTimeSub")
	@ResponseBody
	public void queryInstExeTimeSub(String processdefid, HttpServletResponse response) throws IOException{
		List<Map<String, Object>> list = instExeTimeService.queryInstExeTimeSub(processdefid);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			String avgvalue = "0";
			if(map.get("avgvalue") != null){
				avgvalue = map.get("avgvalue").toString();
			}
			String minvalue = "0";
			if(map.get("minvalue") != null){
				minvalue = map.get("minvalue").toString();
			}
			String maxvalue = "0";
			if(map.get("maxvalue") != null){
				maxvalue = map.get("maxvalue").toString();
			}
			// Same row format as the top-level query plus versionsign, so each sub row becomes its
			// own node.
			sb.append("<node processdefid=\""+map.get("processdefid")+"\" processchname=\""+StrUtil.encodeString(String.valueOf(map.get("processchname")))+"\" versionsign=\""+ map.get("versionsign") +"\" minvalue=\""+minvalue+"\" maxvalue=\""+maxvalue+"\" avgvalue=\""+avgvalue+"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
	
	/**
	 * 流程执行情况按月统计
	 */
	@RequestMapping("/queryInstExeTimeMonth")
	@ResponseBody
	public void queryInstExeTimeMonth(String processdefid,HttpServletResponse response) throws IOException{
		List<Map<String, Object>> list = instExeTimeService.queryInstExeTimeMonth(processdefid);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<node>");
		for(Map<String, Object> map : list){
			String avgvalue = "0";
			if(map.get("avgvalue") != null){
				avgvalue = map.get("avgvalue").toString();
			}
			String minvalue = "0";
			if(map.get("minvalue") != null){
				minvalue = map.get("minvalue").toString();
			}
			String maxvalue = "0";
			if(map.get("maxvalue") != null){
				maxvalue = map.get("maxvalue").toString();
			}
			String month = String.valueOf(map.get("groupMonth"));
			// Pads single-digit months to two characters, e.g. 3 becomes 03 while 11 stays 11; a
			// null month prints as null, unchanged.
			if(month.length()==1) {
				month = "0" + month;
			}
			sb.append("<node groupYear=\""+map.get("groupYear")+"\" groupMonth=\""+month+"\" minvalue=\""+minvalue+"\" maxvalue=\""+maxvalue+"\" avgvalue=\""+avgvalue+"\">\n");
			sb.append("</node>\n");
		}
		sb.append("</node>");
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(sb.toString());
	}
}
