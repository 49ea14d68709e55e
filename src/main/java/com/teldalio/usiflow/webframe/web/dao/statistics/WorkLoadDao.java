/*
 * Counts work items from wf_workitem per organisation or per period, linking items to
 * organisations through st_user.USER_CODE equal to PARTICIPANT. Each query builds two aggregates
 * over the same organisation-user rows: t_create counts all matching items, t_finish counts only
 * those with CURRENTSTATE '12'. t_finish is then left-joined onto t_create by organisation or by
 * period. Two methods list the children of a parent organisation with an optional STARTTIME year
 * filter; the other two break one organisation's counts down by year or by month.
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
 * 工作量统计
 * */
@Repository
public class WorkLoadDao extends BaseDaoImpl<Processinst, Long> {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * 查询第一级组织机构工作量统计
	 * */
	public List<Map<String, Object>> queryWorkLoad(Long orgid,String yearPre,String yearNext){
		
		String orgidStr = "";
		if(orgid == null){
			// A null orgid becomes 0, so organisations with parentId 0 are listed; orgid goes into
			// the SQL text directly and needs no entry in params.
			orgid=0l;
		}
		orgidStr = " where org.parentId="+orgid+"";
		
		//年份之间切换(仅限一年)
		if((yearNext == null || yearNext.equals("")) && (yearPre != null && !yearPre.equals(""))){
			yearNext = yearPre;
		}
		if((yearPre == null || yearPre.equals("")) && (yearNext != null && !yearNext.equals(""))){
			yearPre = yearNext;
		}
		
		
		//查询已创建工作项
		String timeStr1 = "";
		//查询已完成
		String timeStr2 = "";
		List<Object> params = new ArrayList<Object>();
		if(yearPre != null && !yearPre.equals("") && yearNext != null && !yearNext.equals("")){
			timeStr1 = timeStr1+" and year(w.starttime) between ? and ?";
			timeStr2 = timeStr2+" and year(w.starttime) between ? and ?";
			// timeStr1 precedes timeStr2 in the statement
			params.add(yearPre);
			params.add(yearNext);
			params.add(yearPre);
			params.add(yearNext);
		}
		
		String sql = "select t_create.RES_ID as orgid,t_create.name as orgname,t_finish.finishValue,t_create.createValue from";
		// count(w.WORKITEMID) skips the nulls the left joins produce for organisations without
		// users or items, so such organisations count 0.
		sql = sql + "(select t1.RES_ID,t1.name,count(w.WORKITEMID) as createValue from";
		sql = sql + "(select org.RES_ID,org.name,u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID"+orgidStr+") t1";
		sql = sql + " left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE "+timeStr1+" group by t1.RES_ID";
		sql = sql + "";
		sql = sql + ") t_create left join (";
		sql = sql + "";
		sql = sql + "select t1.RES_ID,t1.name,count(w.WORKITEMID) as finishValue from(";
		sql = sql + "select org.RES_ID,org.name,u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID"+orgidStr+"";
		// Because CURRENTSTATE is tested in WHERE, organisations with no finished item drop out of
		// t_finish, and the outer left join then gives them a null finishValue instead of 0.
		sql = sql + ") t1 left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE where w.CURRENTSTATE='12' "+timeStr2+" group by t1.RES_ID";
		sql = sql + "";
		sql = sql + ") t_finish on t_finish.RES_ID=t_create.RES_ID";
		
		return jdbcTemplate.queryForList(sql, params.toArray());
	}
	
	/**
	 * 根据组织机构查询下级工作量统计
	 * */
	public List<Map<String, Object>> queryWorkLoadSub(Long orgid,String yearPre,String yearNext){
		
		String orgidStr = "";
		// Unlike queryWorkLoad, a null orgid adds no filter, so all organisations are listed; the
		// years are also not completed from each other, so one bound alone means no year filter.
		if(orgid != null){
			orgidStr = " where org.parentId="+orgid+"";
		}
		
		//查询已创建工作项
		String timeStr1 = "";
		//查询已完成
		String timeStr2 = "";
		List<Object> params = new ArrayList<Object>();
		if(yearPre != null && !yearPre.equals("") && yearNext != null && !yearNext.equals("")){
			// The year range is part of the join condition, so organisations without work items
			// in that range still appear with createValue 0.
			timeStr1 = timeStr1+" and year(w.starttime) between ? and ?";
			timeStr2 = timeStr2+" and year(w.starttime) between ? and ?";
			// timeStr1 precedes timeStr2 in the statement
			params.add(yearPre);
			params.add(yearNext);
			params.add(yearPre);
			params.add(yearNext);
		}
		
		String sql = "select t_create.RES_ID as orgid,t_create.name as orgname,t_finish.finishValue,t_create.createValue from";
		sql = sql + "(select t1.RES_ID,t1.name,count(w.WORKITEMID) as createValue from";
		sql = sql + "(select org.RES_ID,org.name,u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID"+orgidStr+") t1";
		sql = sql + " left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE "+timeStr1+" group by t1.RES_ID";
		sql = sql + "";
		sql = sql + ") t_create left join (";
		sql = sql + "";
		sql = sql + "select t1.RES_ID,t1.name,count(w.WORKITEMID) as finishValue from(";
		sql = sql + "select org.RES_ID,org.name,u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID"+orgidStr+"";
		sql = sql + ") t1 left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE where w.CURRENTSTATE='12' "+timeStr2+" group by t1.RES_ID";
		sql = sql + "";
		sql = sql + ") t_finish on t_finish.RES_ID=t_create.RES_ID";
		
		return jdbcTemplate.queryForList(sql, params.toArray());
	}
	
	/**
	 * 根据组织id查询按年工作量统计
	 * */
	public List<Map<String, Object>> queryWorkLoadYear(Long orgid){
		
		String sql = "select t_create.yearvalue,t_finish.finishValue,t_create.createValue from(";
		sql = sql + " select yearvalue,count(yearvalue) as createValue from(";
		sql = sql + " select  year(w.STARTTIME) as yearvalue from(";
		// Picks the users of the one organisation with RES_ID equal to orgid; a null orgid gives
		// "RES_ID=null", which matches no row.
		sql = sql + " select u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID where org.RES_ID="+orgid+" ) t1";
		sql = sql + " left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE ";
		
		// Users without work items yield a null yearvalue, which count(yearvalue) does not count
		// and which forms its own group.
		sql = sql + " ) createtable group by createtable.yearvalue";
		sql = sql + "";
		sql = sql + ") t_create left join (";
		sql = sql + "";
		sql = sql + " select yearvalue,count(yearvalue) as finishValue from(";
		sql = sql + " select  year(w.STARTTIME) as  yearvalue from(";
		sql = sql + " select u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID where org.RES_ID="+orgid+" ) t1";
		sql = sql + " left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE where w.CURRENTSTATE='12'";
		sql = sql + " ) finishtable group by finishtable.yearvalue";
		sql = sql + "";
		// The comparison with '' is never true for a null yearvalue, so that group is dropped;
		// years without finished items get a null finishValue.
		sql = sql + ") t_finish on t_finish.yearvalue=t_create.yearvalue where t_create.yearvalue!=''";
		return jdbcTemplate.queryForList(sql);
	}
	
	/**
	 * 根据组织id查询按月工作量统计
	 * */
	public List<Map<String, Object>> queryWorkLoadMonth(Long orgid){
		String sql = "select t_create.yearvalue,t_create.monthvalue,t_finish.finishValue,t_create.createValue from(";
		sql = sql + " select yearvalue,monthvalue,count(monthvalue) as createValue from(";
		sql = sql + " select year(w.STARTTIME) as yearvalue,month(w.STARTTIME) as monthvalue from(";
		sql = sql + " select u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID where org.RES_ID="+orgid+" ) t1";
		sql = sql + " left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE";
		sql = sql + " ) createtable group by createtable.yearvalue,createtable.monthvalue";
		sql = sql + "";
		sql = sql + ") t_create left join (";
		sql = sql + "";
		sql = sql + " select yearvalue,monthvalue,count(monthvalue) as finishValue from(";
		sql = sql + " select year(w.STARTTIME) as yearvalue,month(w.STARTTIME) as  monthvalue from(";
		sql = sql + " select u.USER_CODE from st_organization org left join st_user u on org.RES_ID=u.ORG_ID where org.RES_ID="+orgid+" ) t1";
		sql = sql + " left join wf_workitem w on w.PARTICIPANT=t1.USER_CODE where w.CURRENTSTATE='12'";
		sql = sql + " ) finishtable group by finishtable.yearvalue,finishtable.monthvalue";
		sql = sql + "";
		// Joining on both year and month keeps the same month of different years apart; the
		// null-month group from users without items is filtered out here.
		sql = sql + ") t_finish on t_finish.yearvalue=t_create.yearvalue and t_finish.monthvalue=t_create.monthvalue where t_create.monthvalue!=''";
		return jdbcTemplate.queryForList(sql);
	}
}
