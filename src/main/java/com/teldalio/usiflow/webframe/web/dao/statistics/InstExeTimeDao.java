/*
 * Computes duration statistics (minimum, maximum, average) for process instances in
 * wf_processinst, at three levels. These are across the process designs of a business-type level,
 * across all versions sharing one definition's name, and per month for one definition. Each method
 * builds a SQL string with an ordered parameter list and returns JdbcTemplate rows as column-name
 * maps. Durations are ENDTIME minus STARTTIME, divided by 60000 and rounded up with ceil, so a
 * difference of 90000 yields 2.
 */
package com.teldalio.usiflow.webframe.web.dao.statistics;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 流程类型 统计-统计
 * */
@Repository
public class InstExeTimeDao extends BaseDaoImpl<Processinst, Long> {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * 根据流程分类查询所有流程处理时间统计
	 * */
	public List<Map<String, Object>> queryInstExeTime(String level,String yearPre,String yearNext){
		// An empty level defaults to "1.", and the LIKE below appends "%", so every business type
		// whose levels starts with "1." matches.
		if(level == null || level.equals("")){
			level="1.";
		}
		// A single given bound is copied to the missing one, so yearPre=X alone becomes the range
		// X to X; with neither given, no year filter is added.
		if((yearNext == null || yearNext.equals("")) && (yearPre != null && !yearPre.equals(""))){
			yearNext = yearPre;
		}
		if((yearPre == null || yearPre.equals("")) && (yearNext != null && !yearNext.equals(""))){
			yearPre = yearNext;
		}
		List<Object> params = new ArrayList<Object>();
		// maxvalue is backquoted because MAXVALUE is reserved in MySQL; the left join keeps every
		// matching design, and designs without instances get null statistics.
		String sql = "select t2.processdefid as processdefid, t1.flow_name as processchname,t2.minvalue as minvalue,t2.maxvalue as `maxvalue`,t2.avgvalue as avgvalue from ( ";
		sql = sql + "select stf.res_id,stf.design_name as design_name,stf.flow_name from stf_business_process stf join stf_business_type type on stf.BUSINESS_TYPE_ID=type.res_id where type.levels like ?";
		// Added before the years because its placeholder comes first in the statement.
		params.add(level+"%");
		sql = sql + " ) t1";
		sql = sql + " left join (";
		sql = sql + " select w.PROCESSDEFID as processdefid,w.PROCESSINSTNAME as PROCESSINSTNAME,ceil(min(w.ENDTIME-w.STARTTIME)/(60*1000)) as minvalue,";
		sql = sql + " ceil(max(w.ENDTIME-w.STARTTIME)/(60*1000)) as `maxvalue`,ceil(avg(w.ENDTIME-w.STARTTIME)/(60*1000)) as avgvalue";
		sql = sql + " from wf_processinst w";
		if(yearPre != null && !yearPre.equals("") && yearNext != null && !yearNext.equals("")){
			sql = sql + " where year(w.starttime) between ? and ?";
			params.add(yearPre);
			params.add(yearNext);
		}
		sql = sql + " group by w.PROCESSDEFID,w.PROCESSINSTNAME";
		// Instances are matched to designs by instance name equal to design_name, not by
		// definition id.
		sql = sql + " ) t2 on t1.design_name=t2.PROCESSINSTNAME order by t1.res_id";
		return jdbcTemplate.queryForList(sql, params.toArray());
	}
	
	/**
	 * 根据流程定义id查询所有流程有关哪些处理时间统计
	 * */
	public List<Map<String, Object>> queryInstExeTimeSub(String processdefid){
		// Lists every definition sharing the PROCESSDEFNAME of the given id, so all its versions
		// appear; versions with no instances get null values through the left join.
		String sql = "select t2.processdefid as processdefid,t2.PROCESSCHNAME as processchname,t2.VERSIONSIGN as versionsign,t1.minvalue as minvalue,t1.maxvalue as `maxvalue`,t1.avgvalue as avgvalue";
		sql = sql + " from(";
		sql = sql+"";
		sql = sql+" select de.PROCESSDEFID,de.PROCESSCHNAME,de.VERSIONSIGN from wf_processdefine de where de.PROCESSDEFNAME in(";
		sql = sql+" select d.PROCESSDEFNAME from wf_processdefine d where d.PROCESSDEFID=?)";
		sql = sql+"";
		sql = sql+") t2  left join (";
		sql = sql+"";
		sql = sql+"select w.PROCESSDEFID as processdefid,ceil(min(w.ENDTIME-w.STARTTIME)/(60*1000)) as minvalue,ceil(max(w.ENDTIME-w.STARTTIME)/(60*1000)) as `maxvalue`,ceil(avg(w.ENDTIME-w.STARTTIME)/(60*1000)) as avgvalue ";
		sql = sql+" from wf_processinst w ";
		sql = sql+" where w.PROCESSDEFID in( ";
		sql = sql+" select de.PROCESSDEFID from wf_processdefine de where de.PROCESSDEFNAME in(";
		sql = sql+" select d.PROCESSDEFNAME from wf_processdefine d where d.PROCESSDEFID=?)";
		sql = sql+" )";
		sql = sql+" group by w.PROCESSDEFID";
		sql = sql+" ) t1 on t1.processdefid=t2.processdefid";
		// The same id fills both placeholders, one in each subquery.
		return jdbcTemplate.queryForList(sql, processdefid, processdefid);
	}

	/**
	 * 根据流程定义id查询某个流程各月处理时间统计
	 * */
	public List<Map<String, Object>> queryInstExeTimeMonth(String processdefid){
		//查有哪些月份
		String sql = "select year(w.STARTTIME) as groupYear,month(w.STARTTIME) as groupMonth,ceil(min(w.ENDTIME-w.STARTTIME)/(60*1000)) as minvalue,ceil(max(w.ENDTIME-w.STARTTIME)/(60*1000)) as `maxvalue`,ceil(avg(w.ENDTIME-w.STARTTIME)/(60*1000)) as avgvalue ";
		sql = sql + " from wf_processinst w";
		// Gives one row per year and month of STARTTIME; months with no instances produce no row.
		sql = sql + " where w.PROCESSDEFID =? GROUP BY year(w.STARTTIME),month(w.STARTTIME)";
		
		return jdbcTemplate.queryForList(sql, processdefid);
	}
}
