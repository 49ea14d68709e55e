/*
 * Builds and runs native SQL reports over workflow data through an injected JdbcTemplate,
 * returning each result row as a column-to-value map. Three report queries count instances by
 * state (state '10' or '2' into RUNCOUNT, '7' into STOPCOUNT, '12' into FINISHCOUNT). They count
 * per business design name, per process definition version, and per month and year. A fourth query
 * lists the distinct start years of instances. Every query starts from the same filter object,
 * adds only the conditions whose fields are set, and collects `?` parameters in the same order as
 * their placeholders. The private helper decides whether the next condition gets " where " or
 * "and".
 */
package com.teldalio.usiflow.webframe.web.dao.flowadmin;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.usiflow.webframe.web.model.flowadmin.FlowScaleStatics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean that inherits the generic JPA DAO for FlowScaleStatics with Long ids, but
 * every query shown here goes through plain JDBC.
 */
@Repository
public class FlowScaleStaticsDao extends
        BaseDaoImpl<FlowScaleStatics, Long>{
	/**
	 * Injected by Spring and used by all four queries; each call builds its own SQL and parameter
	 * list, so no query state is shared between calls.
	 */
	@Autowired
	 private JdbcTemplate jdbcTemplate;
	//流程规模排名表
	public List<Map<String, Object>> queryBusinessProcessnew(FlowScaleStatics bP){
		// Tracks whether the subquery being built already has a WHERE, so the helper knows what
		// keyword to write before the next condition.
		Boolean hasWhere = false;
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql=new StringBuilder();
		// Inner subquery t1 lists business processes joined to their business types, and the outer
		// select sums instance states per design. Each CASE yields 1 or 0 per joined instance row,
		// so the sums are counts.
		sql.append("select  t1.DESIGN_NAME, t1.FLOW_NAME, sum(case when  t2.currentstate='10' or t2.currentstate='2' then 1 else 0 end) as RUNCOUNT, sum(case when  t2.currentstate='7'   then 1 else 0 end) as STOPCOUNT, sum(case when  t2.currentstate='12'  then 1 else 0 end) as FINISHCOUNT from (select stf.res_id,stf.design_name as design_name,stf.flow_name from stf_business_process stf join stf_business_type type on stf.BUSINESS_TYPE_ID=type.res_id");
	     // The level filter is added only when a level is given; empty and null both skip it, and
	     // the subquery then covers every business type.
	     if(!"".equals(bP.getLevel())&&bP.getLevel()!=null){
		 hasWhere = appendWhereIfNeed(sql, hasWhere);
		 sql.append("  type.levels like ?");
		 // Prefix match on the type's levels column: a level of " 01 " is trimmed and bound as
		 // "01%".
		 params.add(bP.getLevel().trim()+"%");
	 }
	     // Closing t1 and opening t2, the instance subquery, which gets its own optional WHERE
	     // below.
	     sql.append(" ) t1 left join (select PROCESSINSTid,currentstate,PROCESSINSTNAME from wf_processinst wf ");
		// The year range applies only when both bounds are non-null and non-blank after trimming;
		// with only one bound set, no year filter is added at all.
		if(bP.getYearPre()!=null&&bP.getYearNext()!=null&&!"".equals(bP.getYearPre().trim())&&!"".equals(bP.getYearNext().trim())){
		// Reset because t2 is a fresh subquery: a WHERE written for t1 does not cover it, so the
		// helper must write " where " again rather than "and".
		hasWhere = false;
                 hasWhere = appendWhereIfNeed(sql, hasWhere);
                // Bounds may come in either order. Both are parsed with Long.valueOf after
                // trimming, so non-numeric text throws NumberFormatException before any SQL runs.
                // The smaller value is bound first so BETWEEN sees a low-to-high range.
                if(Long.valueOf(bP.getYearPre().trim())>Long.valueOf(bP.getYearNext().trim())){
 		    sql.append("  year(starttime) between ? and ?");
 		    // Swapped case: yearPre 5 and yearNext 3 bind 3 then 5.
 		    params.add(Long.valueOf(bP.getYearNext().trim()));
 		    params.add(Long.valueOf(bP.getYearPre().trim()));
                }else{
                    sql.append("  year(starttime) between ? and ?");
                    // Ordered case: yearPre 3 and yearNext 5 bind 3 then 5; equal bounds give a
                    // single-year range.
                    params.add(Long.valueOf(bP.getYearPre().trim()));
                    params.add(Long.valueOf(bP.getYearNext().trim()));
                }
        }
        // The left join keeps every design from t1 even with no matching instance. Such a row has
        // a null currentstate, every CASE falls to 0, and the design is reported with all three
        // counts at 0.
        sql.append(" ) t2 on t1.design_name=t2.PROCESSINSTNAME " +
                " group by t1.design_name " +
                "order by t1.res_id");
		// Placeholders are, in order, the optional level prefix and then the optional two year
		// bounds, matching the order params was filled.
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}
	//流程二级页面查询
	public List<Map<String, Object>> queryBusinessProcessSecnew(FlowScaleStatics bP){
		// Same conditional WHERE tracking as the ranking query, applied to two subqueries in turn.
		Boolean hasWhere = false;
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql=new StringBuilder();
		// t1 lists process definitions whose definition name matches a business process design
		// name, exposing PROCESSDEFNAME as DESIGN_NAME plus version and definition id. The outer
		// select counts that definition's instances by state, like the ranking query.
		sql.append("select  t1.DESIGN_NAME, t1.PROCESSCHNAME, t1.VERSIONSIGN,t1.PROCESSDEFID, sum(case when  t2.currentstate='10' or t2.currentstate='2' then 1 else 0 end) as RUNCOUNT, sum(case when  t2.currentstate='7'   then 1 else 0 end) as STOPCOUNT, sum(case when  t2.currentstate='12'  then 1 else 0 end) as FINISHCOUNT from (select stf.VERSIONSIGN,stf.PROCESSCHNAME,stf.PROCESSDEFNAME as DESIGN_NAME,stf.PROCESSDEFID from wf_processdefine stf join stf_business_process type on stf.PROCESSDEFNAME=type.DESIGN_NAME");
	     // Restricts t1 to one design by exact match on the trimmed name; empty or null leaves all
	     // matched definitions in.
	     if(!"".equals(bP.getProcessDefName())&&bP.getProcessDefName()!=null){
		 hasWhere = appendWhereIfNeed(sql, hasWhere);
		 sql.append("  type.DESIGN_NAME = ?");
		 params.add(bP.getProcessDefName().trim());
	 }
	     // t2 carries PROCESSDEFID so instances can be matched to a single definition version
	     // rather than by name.
	     sql.append(" ) t1 left join (select PROCESSINSTid,currentstate,PROCESSINSTNAME,PROCESSDEFID from wf_processinst wf ");
		// Same year-range rule as the ranking query: both bounds must be present and non-blank,
		// and they are bound low then high.
		if(bP.getYearPre()!=null&&bP.getYearNext()!=null&&!"".equals(bP.getYearPre().trim())&&!"".equals(bP.getYearNext().trim())){
		// t2 starts its own WHERE, independent of whether t1 had one.
		hasWhere = false;
                 hasWhere = appendWhereIfNeed(sql, hasWhere);
                if(Long.valueOf(bP.getYearPre().trim())>Long.valueOf(bP.getYearNext().trim())){
 		    sql.append("  year(starttime) between ? and ?");
 		    params.add(Long.valueOf(bP.getYearNext().trim()));
 		    params.add(Long.valueOf(bP.getYearPre().trim()));
                }else{
                    sql.append("  year(starttime) between ? and ?");
                    params.add(Long.valueOf(bP.getYearPre().trim()));
                    params.add(Long.valueOf(bP.getYearNext().trim()));
                }
        }
        // Joining on PROCESSDEFID splits counts per definition version; grouping by VERSIONSIGN
        // then yields one row per version sign.
        sql.append(" ) t2 on t1.PROCESSDEFID=t2.PROCESSDEFID " +
                " group by t1.VERSIONSIGN " +
                "order by t2.PROCESSINSTid");
		// Parameters are the optional design name followed by the optional year bounds.
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}
	//查询流程实例涉及的年份
	public List<Map<String, Object>> queryYearInfo(FlowScaleStatics bP){
		// Only one condition can be added here, so the helper always writes " where " when it is
		// called.
		Boolean hasWhere = false;
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql=new StringBuilder();
		// Lists the start years present in the instance table, one row per year under the YEARINFO
		// label.
		sql.append("select YEAR(t.STARTTIME) as YEARINFO from wf_processinst t ");
	     // When a name is supplied it is trimmed and compared to PROCESSDEFID; otherwise years of
	     // all instances are returned.
	     if(!"".equals(bP.getProcessDefName())&&bP.getProcessDefName()!=null){
		 hasWhere = appendWhereIfNeed(sql, hasWhere);
		 sql.append("  t.PROCESSDEFID=?");
		 params.add(bP.getProcessDefName().trim());
	 }
           // Grouping by the year removes duplicates, and ascending order gives the earliest year
           // first.
           sql.append(" GROUP BY YEAR(t.STARTTIME) ORDER BY YEAR(t.STARTTIME) asc ");
		return jdbcTemplate.queryForList(sql.toString(), params.toArray());
	}
     //流程规模排名三级页
        public List<Map<String, Object>> queryBusinessProcessThreenew(FlowScaleStatics bP){
		// Unlike the other queries, this one builds no conditions piecemeal; the chosen branch
		// appends one fixed SQL text.
		Boolean hasWhere = false;
		StringBuilder sql=new StringBuilder();
	     // Chooses between a per-definition report and a report over all instances, based on
	     // whether a non-empty name is supplied.
	     if(!"".equals(bP.getProcessDefName())&&bP.getProcessDefName()!=null){
		// Twelve UNION branches, one per calendar month. Each groups instances by start year and
		// counts only those started in its own month. MONTHINFO is a two-digit string so the outer
		// ORDER BY sorts '01' to '12' in calendar order. For example, an instance started in March
		// with state '7' adds 1 to STOPCOUNT only in the '03' row of its year. The outer labels
		// come from the first branch, and UNION drops rows that repeat exactly.
		String sqlstr="select * from ( select '01' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME) as YEARINFO," +
                        " sum(case when month(T.STARTTIME)=1 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as RUNCOUNT , " +
						"sum(case when month(T.STARTTIME)=1 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as STOPCOUNT ,  " +
						"sum(case when month(T.STARTTIME)=1 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as FINISHCOUNT  " +
						"from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '02' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=2 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
						"  sum(case when month(T.STARTTIME)=2 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						" sum(case when month(T.STARTTIME)=2 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '03' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=3 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						"  sum(case when month(T.STARTTIME)=3 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						"  sum(case when month(T.STARTTIME)=3 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount " +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '04' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=4 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						" sum(case when month(T.STARTTIME)=4 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						" sum(case when month(T.STARTTIME)=4 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '05' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=5 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						" sum(case when month(T.STARTTIME)=5 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						" sum(case when month(T.STARTTIME)=5 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '06' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=6 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						" sum(case when month(T.STARTTIME)=6 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						" sum(case when month(T.STARTTIME)=6 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '07' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=7 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						"sum(case when month(T.STARTTIME)=7 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						" sum(case when month(T.STARTTIME)=7 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '08' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						"  sum(case when month(T.STARTTIME)=8 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						" sum(case when month(T.STARTTIME)=8 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						" sum(case when month(T.STARTTIME)=8 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '09' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						"  sum(case when month(T.STARTTIME)=9 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						"  sum(case when month(T.STARTTIME)=9 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						"  sum(case when month(T.STARTTIME)=9 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '10' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						" sum(case when month(T.STARTTIME)=10 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						"  sum(case when month(T.STARTTIME)=10 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						"  sum(case when month(T.STARTTIME)=10 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '11' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						"  sum(case when month(T.STARTTIME)=11 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						"  sum(case when month(T.STARTTIME)=11 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						"  sum(case when month(T.STARTTIME)=11 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?" +
						" GROUP BY YEAR(t.STARTTIME) " +
						"UNION " +
						" select '12' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME)," +
						"  sum(case when month(T.STARTTIME)=12 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
						"  sum(case when month(T.STARTTIME)=12 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
						"  sum(case when month(T.STARTTIME)=12 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount" +
						" from  wf_processinst t where t.PROCESSDEFID=?"+
                        " GROUP BY YEAR(t.STARTTIME) ,t.PROCESSDEFID ) M " +
                        " ORDER BY M.YEARINFO,M.MONTHINFO asc ";
                 // The StringBuilder is empty at this point, so it ends up holding exactly sqlstr.
                 sql.append(sqlstr);
             // one PROCESSDEFID placeholder per month branch of the union
             Object[] params = Collections.nCopies(12, (Object) bP.getProcessDefName().trim()).toArray();
             // Returns rows ordered by year, then month, each with that month's three counts for
             // the given definition.
             return jdbcTemplate.queryForList(sql.toString(), params);
          }else {
	     // Same twelve-month union as above but with no filter, so the counts cover instances of
	     // every definition, and the query needs no parameters.
	     String sqlstr = "select * from ( select '01' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME) as YEARINFO, " +
                     "sum(case when month(T.STARTTIME)=1 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as RUNCOUNT , " +
                     "sum(case when month(T.STARTTIME)=1 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as STOPCOUNT ,  " +
                     "sum(case when month(T.STARTTIME)=1 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as FINISHCOUNT  " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION  " +
                     "select '02' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=2 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ,  " +
                     " sum(case when month(T.STARTTIME)=2 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,  " +
                     "sum(case when month(T.STARTTIME)=2 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '03' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=3 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ,  " +
                     "sum(case when month(T.STARTTIME)=3 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,   " +
                     "sum(case when month(T.STARTTIME)=3 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount  " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION  " +
                     "select '04' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=4 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     "sum(case when month(T.STARTTIME)=4 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,  " +
                     "sum(case when month(T.STARTTIME)=4 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '05' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=5 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     "sum(case when month(T.STARTTIME)=5 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,  " +
                     "sum(case when month(T.STARTTIME)=5 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '06' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=6 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     "sum(case when month(T.STARTTIME)=6 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,  " +
                     "sum(case when month(T.STARTTIME)=6 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount  " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '07' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=7 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ," +
                     "sum(case when month(T.STARTTIME)=7 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,  " +
                     "sum(case when month(T.STARTTIME)=7 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount from  wf_processinst t  " +
                     "GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '08' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME),  " +
                     "sum(case when month(T.STARTTIME)=8 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     "sum(case when month(T.STARTTIME)=8 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,  " +
                     "sum(case when month(T.STARTTIME)=8 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '09' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME),  " +
                     "sum(case when month(T.STARTTIME)=9 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount ,  " +
                     "sum(case when month(T.STARTTIME)=9 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,   " +
                     "sum(case when month(T.STARTTIME)=9 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount from  wf_processinst t " +
                     " GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '10' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME), " +
                     "sum(case when month(T.STARTTIME)=10 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     " sum(case when month(T.STARTTIME)=10 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,   " +
                     "sum(case when month(T.STARTTIME)=10 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount from  wf_processinst t " +
                     " GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '11' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME),  " +
                     "sum(case when month(T.STARTTIME)=11 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     " sum(case when month(T.STARTTIME)=11 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount ,   " +
                     "sum(case when month(T.STARTTIME)=11 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount from  wf_processinst t " +
                     " GROUP BY YEAR(t.STARTTIME) " +
                     "UNION " +
                     "select '12' as MONTHINFO,t.PROCESSDEFID,YEAR(t.STARTTIME),  " +
                     "sum(case when month(T.STARTTIME)=12 and (t.CURRENTSTATE='10' or t.CURRENTSTATE='2')  then 1 else 0 end) as runcount , " +
                     " sum(case when month(T.STARTTIME)=12 and (t.CURRENTSTATE='7' )  then 1 else 0 end) as stopcount , " +
                     "  sum(case when month(T.STARTTIME)=12 and (t.CURRENTSTATE='12' )  then 1 else 0 end)  as finishcount " +
                     "from  wf_processinst t  GROUP BY YEAR(t.STARTTIME) ) M " +
                     " ORDER BY M.YEARINFO,M.MONTHINFO asc ";
	     // As in the other branch, the builder holds only this fixed text.
	     sql.append(sqlstr);
	     // Called without parameters because this SQL contains no placeholders.
	     return jdbcTemplate.queryForList(sql.toString());
     }
	}
	 /**
	  * Appends the keyword that precedes a condition: " where " for the first condition of the
	  * current query part, "and" after that. Both branches return true. Boolean is passed by
	  * value, so callers must store the returned value for the next call to see it.
	  */
	 private Boolean appendWhereIfNeed(StringBuilder sql, Boolean hasWhere) {
         // A false flag means the current part has no WHERE yet; callers that start a new subquery
         // reset the flag so this branch runs again.
         if (!hasWhere) {
             sql.append(" where ");
             hasWhere = true;
         } else {
             sql.append("and");
             hasWhere = true;
         }
         return hasWhere;
     }
}
