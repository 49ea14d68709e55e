/*
 * Serves the process-instance admin pages under /procInstAdmin. Two endpoints return view names,
 * and the rest query, create, update, delete and describe process instances through
 * ProcessinstService. The paged query turns the bound Processinst fields into Filter entries and
 * orders rows by createtime. It then decorates each returned row with a timeout label and a state
 * label. The XML endpoints build their documents by hand and pass text values through escapeXml,
 * and they share getTimeOut with the query so the timeout verdict is computed the same way
 * everywhere.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Filter.Operator;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.dao.support.Pageable;
import com.teldalio.framework.dao.support.Pagination;
import com.teldalio.framework.web.common.ResponseData;
import com.teldalio.framework.web.controller.BaseController;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;
import com.teldalio.usiflow.webframe.web.service.flow.ProcessinstService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/procInstAdmin")
public class ProcessinstController extends BaseController {

    @Autowired
    private ProcessinstService processinstService;

    @RequestMapping(value = "/index")
    public String index() {
        return "workflow/processinst";
    }

    @RequestMapping(value = "/detail")
    public String detail() {
        return "workflow/activityinstDetail";
    }

    @RequestMapping(value = "/processinst")
    public void processinst() {

    }


    /**
     * 根据各个条件查询流程实例信息
     */

    @RequestMapping(value = "/queryProcessinsts")
    @ResponseBody
    public Pagination<Processinst> queryProcessinst(Processinst processinst,
                                                    @RequestParam(value = "start") int offset, @RequestParam(value = "limit") int limit,
                                                    @RequestParam(required = false) String dir, HttpServletResponse response)
            throws IOException {
        // The service pages are 1-based while the client sends a row offset, so the page number is
        // offset / limit + 1; for example start=40, limit=20 gives page 3. Integer division drops
        // any remainder, so an offset that is not a multiple of limit lands on the page containing
        // it, and limit=0 throws ArithmeticException.
        Pageable paginationRequest = new Pageable(offset / limit + 1, limit);
        List<Filter> filterList = new ArrayList<Filter>();
        // Each search field adds a filter only when it is set. The id is matched exactly, while
        // the name-like fields below are wrapped in % for a contains match. With no field set, the
        // filter list stays empty and the whole table is paged.
        if (processinst.getProcessinstid() != null) {
            Filter filter = new Filter("processinstid", Operator.eq,
                    processinst.getProcessinstid());
            filterList.add(filter);
        }
        if (StringUtils.hasText(processinst.getProcessinstname())) {
            Filter filter = new Filter("processinstname", Operator.like,
                    "%" + processinst.getProcessinstname() + "%");
            filterList.add(filter);
        }
        if (StringUtils.hasText(processinst.getProcesschname())) {
            Filter filter = new Filter("processchname", Operator.like, "%"
                    + processinst.getProcesschname() + "%");
            filterList.add(filter);
        }
        if (StringUtils.hasText(processinst.getProcessdefname())) {
            Filter filter = new Filter("processdefname", Operator.like, "%"
                    + processinst.getProcessdefname() + "%");
            filterList.add(filter);
        }
        if (StringUtils.hasText(processinst.getCreator())) {
            Filter filter = new Filter("creator", Operator.like, "%"
                    + processinst.getCreator() + "%");
            filterList.add(filter);
        }

        // -100 is the value that skips the state filter; any other currentstate becomes an
        // exact-match filter.
        if (processinst.getCurrentstate() != -100) {
            Filter filter = new Filter("currentstate", Operator.eq,
                    processinst.getCurrentstate());
            filterList.add(filter);
        }

        // Unlike the name fields, istimeout and level go to the like operator without % wildcards
        // added, so only the pattern exactly as sent is matched.
        if (StringUtils.hasText(processinst.getIstimeout())) {
            Filter filter = new Filter("istimeout", Operator.like,
                    processinst.getIstimeout());
            filterList.add(filter);
        }

        if (StringUtils.hasText(processinst.getLevel())) {
            Filter filter = new Filter("level", Operator.like,
                    processinst.getLevel());
            filterList.add(filter);
        }

        List<Order> orderList = new ArrayList<Order>();
        orderList.add(Order.asc("createtime"));
        paginationRequest.setFilters(filterList);
        paginationRequest.setOrders(orderList);
        Pagination<Processinst> pgn = processinstService
                .findPage(paginationRequest);
        List<Processinst> resultList = pgn.getResult();
        // The labels are written onto the entities of the returned page in place, so the client
        // receives display text in istimeout and currentstatetext.
        for (int i = 0; i < resultList.size(); i++) {
            Processinst pt = resultList.get(i);
            String istimeout = getTimeOut(
                    pt.getStarttime(),
                    pt.getEndtime(),
                    String.valueOf(pt.getLimitnum()));
            // getTimeOut returns only "0" or "1", so every row gets one of the two timeout labels,
            // replacing whatever istimeout value it was loaded with.
            if (istimeout.equals("0")) {
                pt.setIstimeout("未超时");
            } else if (istimeout.equals("1")) {
                pt.setIstimeout("超时");
            }
            // Only states 2, 10, 7, 12 and -1 get a label; any other state leaves currentstatetext
            // as loaded.
            if (pt.getCurrentstate() == 2) {
                pt.setCurrentstatetext("待激活");
            } else if (pt.getCurrentstate() == 10) {
                pt.setCurrentstatetext("运行");
            } else if (pt.getCurrentstate() == 7) {
                pt.setCurrentstatetext("终止");
            } else if (pt.getCurrentstate() == 12) {
                pt.setCurrentstatetext("完成");
            } else if (pt.getCurrentstate() == -1) {
                pt.setCurrentstatetext("应用发生异常");
            }
        }
        return pgn;
    }

    /**
     * 计算流程实例是否超时
     *
     * @param starttime 流程实例的开始时间
     * @param endtime   流程实例的结束时间
     * @param limittime 流程实例的时限属性
     * @return "1" 超时, "0" 未超时
     */
    private String getTimeOut(Date starttime, Date endtime, String limittime) {
        String result = "";
        // A limit of "0" means the instance is never counted as late, whatever its times.
        if (limittime.equals("0")) {// 限时属性为0，未超时
            return "0";
        }
        if (starttime == null) {
            result = "0";// 未开始，还在限定时间范围内，未超时
        } else {
            // An instance that has not ended is measured against the current time, so a
            // still-running instance can become late between two calls.
            Date lasttime = new Date();
            if (endtime != null) {// 计算的限时时间以流程的结束时间为截止
                lasttime = endtime;
            }
            // The limit is in minutes and is converted to milliseconds. Example: limit "30", start
            // 10:00, end 10:45 gives 2,700,000 ms, which exceeds 1,800,000 ms, so the result is
            // "1"; exactly 30 minutes is not greater and yields "0". Long.valueOf throws
            // NumberFormatException if limittime is not a whole number.
            if (lasttime.getTime() - starttime.getTime() > Long.valueOf(limittime) * 1000 * 60) {// 超过限时时间，超时result=1
                result = "1";
            } else {// 在限时时间范围内，未超时,result=0;
                result = "0";
            }
        }
        return result;
    }

    @RequestMapping(value = "/insertProcessinst", method = RequestMethod.POST)
    @ResponseBody
    public ResponseData insertProcessinst(Processinst processinst) {
        // The bound Processinst is handed to the service as posted; the success reply carries no
        // data.
        processinstService.save(processinst);
        return ResponseData.SUCCESS_NO_DATA;
    }

    @RequestMapping(value = "/updateProcessinst", method = RequestMethod.POST)
    @ResponseBody
    public ResponseData updateProcessinst(Processinst processinst) {
        processinstService.update(processinst);
        return ResponseData.SUCCESS_NO_DATA;
    }

    @RequestMapping(value = "/loadProcessinst")
    @ResponseBody
    public void loadProcessinst(Long id, HttpServletResponse response)
            throws IOException {
        // The method returns void, so the XML is written straight to the servlet writer instead of
        // going through a return value.
        Processinst processinst = processinstService.find(id);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<node>");
        // One inner node carries the instance as attributes. Ids, state and the two Date values go
        // in unescaped, with dates in Date.toString form. istimeout here is the raw "0"/"1" from
        // getTimeOut, not the label the list query shows.
        sb.append("<node processinstid=\"" + processinst.getProcessinstid()
                + "\" processinstname=\"" + escapeXml(processinst.getProcessinstname())
                + "\" processdefname=\"" + escapeXml(processinst.getProcessdefname())
                + "\" processchname=\"" + escapeXml(processinst.getProcesschname())
                + "\" versionsign=\"" + escapeXml(processinst.getVersionsign())
                + "\" currentstate=\"" + processinst.getCurrentstate()
                + "\" starttime=\"" + processinst.getStarttime()
                + "\" endtime=\"" + processinst.getEndtime()
                + "\" processdefid=\"" + processinst.getProcessdefid()
                + "\" istimeout=\""
                + getTimeOut(
                processinst.getStarttime(),
                processinst.getEndtime(),
                String.valueOf(processinst.getLimitnum()))
                + "\"  creator=\"" + escapeXml(processinst.getCreator()) + "\">\n");
        sb.append("</node>\n"); // 二级子结点
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping(value = "/deleteProcessinst")
    @ResponseBody
    public ResponseData deleteProcessinst(long id) {
        processinstService.delete(id);
        return ResponseData.SUCCESS_NO_DATA;
    }

    @RequestMapping(value = "/querySubProcInstId")
    @ResponseBody
    public void querySubProcInstId(String parentProcinstid,
                                   HttpServletResponse response) throws IOException {
        // Same wrapper shape as loadProcessinst, but it carries only the found instance's id and
        // its process definition id, the latter under the camel-case attribute processDefId.
        Processinst processinst = processinstService
                .querySubProcInstId(parentProcinstid);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<node>");
        sb.append("<node processinstid=\"" + processinst.getProcessinstid()
                + "\" processDefId=\"" + escapeXml(processinst.getProcessdefid()) + "\">\n");
        sb.append("</node>\n"); // 二级子结点
        sb.append("</node>");
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write(sb.toString());
    }

    @RequestMapping(value = "/updateCurrentstate")
    @ResponseBody
    public void updateCurrentstate(Long id, int currentstate) {
        // This is a read-modify-write: the stored instance is loaded, only currentstate is
        // changed, and the whole entity is saved back, so other fields keep their stored values.
        // Nothing is returned, so the client gets an empty body.
        Processinst processinst = processinstService.find(id);
        processinst.setCurrentstate(currentstate);
        processinstService.update(processinst);
    }

    @RequestMapping(value = "/queryFlowAdvice")
    @ResponseBody
    public String queryFlowAdvice(HttpServletRequest requestServlet, Long processInstId, String actID) {
        // The code makes two passes over the same rows. The first builds one comma-joined
        // participant list; the second emits one node per row that repeats that full list next to
        // the row's own participant.
        List<Map<String, Object>> list = processinstService.queryFlowAdvice(processInstId, actID);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<node>\n");
        String particiString = "";
        StringBuffer participantListString = new StringBuffer("");
        for (Map<String, Object> m : list) {
            // Null and empty participants are skipped, and each kept one is followed by a comma;
            // e.g. rows "u1", "", "u2" give "u1,u2,".
            if (m.get("PARTICIPANT") != null && !"".equals(m.get("PARTICIPANT").toString()))
                participantListString.append(m.get("PARTICIPANT") + ",");
        }
        // Dropping the last character removes the trailing comma, turning "u1,u2," into "u1,u2".
        // When no participant was kept, the list stays empty.
        if (!"".equals(participantListString.toString()))
            particiString = participantListString.substring(0, participantListString.length() - 1);
        for (Map<String, Object> m : list) {
            // Map keys are read as the service returns them, upper case except acurrentstate. A
            // missing value other than ENDTIME and WORKMEMORY is printed as the text "null",
            // because escapeXml goes through String.valueOf.
            sb.append(
                    "<node actityID=\"" + escapeXml(actID) + "\"  " +
                            " wiMode=\"multi\"  " +
                            " actityName=\"" + escapeXml(m.get("ACTIVITYINSTNAME")) + "\"  " +
                            " acurrentstate=\"" + escapeXml(m.get("acurrentstate")) + "\"  " +
                            " participantList=\"" + escapeXml(particiString) + "\" " +
                            " participant=\"" + escapeXml(m.get("PARTICIPANT")) + "\" " +
                            " endtime=\"" + escapeXml(m.get("ENDTIME") == null ? "" : m.get("ENDTIME")) + "\" " +
                            " workmemory=\"" + escapeXml(m.get("WORKMEMORY") == null ? "" : m.get("WORKMEMORY")) + "\"" +
                            " currentstate=\"" + escapeXml(m.get("CURRENTSTATE")) + "\"  " +
                            "/>\n");
        }
        sb.append("</node>\n");
        // The finished document is returned as the @ResponseBody string.
        return sb.toString();
    }

    /**
     * Replaces the five characters with special meaning in XML by their entity references, so a
     * value cannot close the double-quoted attribute early or open a tag. For example, a"b<c
     * becomes a&quot;b&lt;c. Null becomes the four letters "null" via String.valueOf.
     */
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
