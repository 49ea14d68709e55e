// Part of the stand-in for the usiflow engine (no engine class of this name is used by the project): runs instances, serves their services.
package com.ustcsoft.usiflow.engine.core;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StringUtils;

import com.ustcsoft.usiflow.core.util.PrimaryKeyUtil;
import com.ustcsoft.usiflow.engine.ProcessEngine;
import com.ustcsoft.usiflow.engine.core.data.RelaDataManager;
import com.ustcsoft.usiflow.engine.filter.IProcessFilter;
import com.ustcsoft.usiflow.engine.model.ActivityInst;
import com.ustcsoft.usiflow.engine.model.Participant;
import com.ustcsoft.usiflow.engine.model.ProcessDefine;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;
import com.ustcsoft.usiflow.engine.model.TransCtrl;
import com.ustcsoft.usiflow.engine.model.WorkItem;
import com.ustcsoft.usiflow.engine.model.elements.ActivityElement;
import com.ustcsoft.usiflow.engine.model.elements.ProcessElement;
import com.ustcsoft.usiflow.engine.model.elements.TransitionElement;
import com.ustcsoft.usiflow.engine.service.IActivityInstService;
import com.ustcsoft.usiflow.engine.service.IProcessInstanceService;
import com.ustcsoft.usiflow.engine.service.IWorkItemService;
import com.ustcsoft.usiflow.service.spi.IParticipantService;

/**
 * The engine's runtime services on wf_processinst, wf_activityinst, wf_workitem, wf_participant and wf_transctrl.
 * Start, manual and finish activities. A manual activity (type manual, or any activity naming a participantType)
 * waits for its work item; start and any other type are passed through at once; finish (or id act_finish)
 * completes the instance.
 */
public class ProcessRunner implements IProcessInstanceService, IWorkItemService, IActivityInstService {
    public static final int RUNNING = 10;
    public static final int FINISHED = 12;
    public static final String FINISH_ACTIVITY_ID = "act_finish";
    private static final int MAX_HOPS = 200;
    private static final Logger logger = LoggerFactory.getLogger(ProcessRunner.class);

    private final ProcessEngine engine;

    public ProcessRunner(ProcessEngine engine) {
        this.engine = engine;
    }

    private JdbcTemplate jdbc() {
        return engine.getJdbcTemplate();
    }

    private <T> List<T> query(Class<T> type, String sql, Object... args) {
        return jdbc().query(sql, new BeanPropertyRowMapper<T>(type), args);
    }

    @Override
    public ProcessInstance findProcessById(Long processInstId) {
        List<ProcessInstance> list = query(ProcessInstance.class,
                "SELECT * FROM wf_processinst WHERE PROCESSINSTID = ?", processInstId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<WorkItem> findUnFinishedWorkItemByProcessInstId(Long processInstId) {
        return query(WorkItem.class, "SELECT * FROM wf_workitem WHERE PROCESSINSTID = ? AND CURRENTSTATE IN (4, 10)"
                + " ORDER BY WORKITEMID", processInstId);
    }

    @Override
    public List<TransCtrl> findTransCtrls(Long processInstId) {
        return query(TransCtrl.class, "SELECT * FROM wf_transctrl WHERE PROCESSINSTID = ?"
                + " ORDER BY TRANSTIME, TRANSCTRLID", processInstId);
    }

    @Override
    public List<ActivityInst> findWaitingAndTerminateAndRunningActivityInst(Long processInstId) {
        return query(ActivityInst.class, "SELECT * FROM wf_activityinst WHERE PROCESSINSTID = ?"
                + " AND CURRENTSTATE IN (4, 7, 10) ORDER BY ACTIVITYINSTID", processInstId);
    }

    @Override
    public ProcessInstance createAndStartProcess(String processDefName, String creator) {
        List<ProcessDefine> published = query(ProcessDefine.class, "SELECT * FROM wf_processdefine"
                + " WHERE PROCESSDEFNAME = ? AND CURRENTSTATE = 3 ORDER BY PROCESSDEFID", processDefName);
        if (published.isEmpty()) {
            throw new IllegalStateException("no published process definition named " + processDefName);
        }
        ProcessDefine def = published.get(published.size() - 1);
        ProcessElement process = def.getProcessElement();
        ActivityElement start = process == null ? null : process.getStartActivity();
        if (start == null) {
            throw new IllegalStateException("process definition " + def.getProcessDefId() + " has no activity");
        }
        Date now = new Date();
        ProcessInstance pi = new ProcessInstance();
        pi.setProcessInstId(PrimaryKeyUtil.getPrimaryKey("wf_processinst"));
        pi.setProcessDefId(def.getProcessDefId());
        pi.setProcessInstName(def.getProcessDefName());
        pi.setCreator(creator);
        pi.setCurrentState(RUNNING);
        pi.setLimitNum(limitNum(def.getLimitTime()));
        jdbc().update("INSERT INTO wf_processinst (PROCESSINSTID, PROCESSDEFID, PROCESSINSTNAME, CREATOR, CURRENTSTATE,"
                        + " LIMITNUM, CREATETIME, STARTTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                pi.getProcessInstId(), pi.getProcessDefId(), pi.getProcessInstName(), pi.getCreator(),
                pi.getCurrentState(), pi.getLimitNum(), now, now);
        for (IProcessFilter f : engine.getFilters()) {
            f.processStarted(engine, pi);
        }
        enter(pi, process, null, start, null, 0, false);
        return pi;
    }

    @Override
    public void finishWorkItem(Long workItemId, String userId, String advice, String th,
                               Map<String, Object> relaData) {
        WorkItem wi = engine.getWorkItemRepository().findWorkItem(workItemId);
        if (wi == null || wi.getCurrentState() == null || (wi.getCurrentState() != 4 && wi.getCurrentState() != RUNNING)) {
            throw new IllegalStateException("work item " + workItemId + " is not open");
        }
        Date now = new Date();
        jdbc().update("UPDATE wf_workitem SET CURRENTSTATE = ?, PARTICIPANT = ?, WORKMEMORY = ?, ENDTIME = ?"
                + " WHERE WORKITEMID = ?", FINISHED, userId, advice, now, workItemId);
        for (IProcessFilter f : engine.getFilters()) {
            f.workItemFinished(engine, wi, userId);
        }
        Integer open = jdbc().queryForObject("SELECT COUNT(*) FROM wf_workitem WHERE ACTIVITYINSTID = ?"
                + " AND CURRENTSTATE IN (4, 10)", Integer.class, wi.getActivityInstId());
        if (open != null && open > 0) {
            return;
        }
        jdbc().update("UPDATE wf_activityinst SET CURRENTSTATE = ?, ENDTIME = ? WHERE ACTIVITYINSTID = ?",
                FINISHED, now, wi.getActivityInstId());
        ProcessInstance pi = findProcessById(wi.getProcessInstId());
        ProcessElement process = engine.getProcessDefineService().findProcessDefine(pi.getProcessDefId())
                .getProcessElement();
        ActivityElement act = process.getActivitys().get(wi.getActivityDefId());
        if (act == null) {
            throw new IllegalStateException("activity " + wi.getActivityDefId() + " is not in the definition");
        }
        leave(pi, process, act, "TH".equals(th), relaData, 0);
    }

    /** back: reached along a back line, so a manual activity goes to the last person who finished a work item of it. */
    private void enter(ProcessInstance pi, ProcessElement process, ActivityElement from, ActivityElement to,
                       Map<String, Object> relaData, int hops, boolean back) {
        if (to == null) {
            throw new IllegalStateException("a line leaving " + from.getId() + " leads to no activity");
        }
        if (from != null) {
            for (IProcessFilter f : engine.getFilters()) {
                f.transitionTaken(engine, pi, from, to);
            }
        }
        String kind = kind(to);
        if ("finish".equals(kind)) {
            insertActivityInst(pi, to, kind, FINISHED);
            Date now = new Date();
            jdbc().update("UPDATE wf_processinst SET CURRENTSTATE = ?, ENDTIME = ? WHERE PROCESSINSTID = ?",
                    FINISHED, now, pi.getProcessInstId());
            pi.setCurrentState(FINISHED);
            for (IProcessFilter f : engine.getFilters()) {
                f.processFinished(engine, pi);
            }
        } else if ("manual".equals(kind)) {
            createWorkItem(pi, to, insertActivityInst(pi, to, kind, RUNNING), back);
        } else {
            insertActivityInst(pi, to, kind, FINISHED);
            leave(pi, process, to, false, relaData, hops + 1);
        }
    }

    private void leave(ProcessInstance pi, ProcessElement process, ActivityElement act, boolean back,
                       Map<String, Object> relaData, int hops) {
        if (hops > MAX_HOPS) {
            throw new IllegalStateException("process " + pi.getProcessInstId() + " loops through automatic activities");
        }
        TransitionElement line = back ? backLine(process, act) : chooseLine(pi, process, act, relaData);
        enter(pi, process, act, process.getActivitys().get(line.getTo()), relaData, hops, back);
    }

    private TransitionElement backLine(ProcessElement process, ActivityElement act) {
        for (TransitionElement line : process.getTransitionsFrom(act.getId())) {
            if (line.isBackLine()) {
                return line;
            }
        }
        throw new IllegalStateException("activity " + act.getId() + " has no back line (description TH)");
    }

    /** The first line (not the back line) whose condition holds for the stored conditions plus relaData. */
    private TransitionElement chooseLine(ProcessInstance pi, ProcessElement process, ActivityElement act,
                                         Map<String, Object> relaData) {
        Map<String, Object> data = new HashMap<String, Object>(
                new RelaDataManager(engine).getExpressConditions(pi.getProcessInstId(), act.getId()));
        if (relaData != null) {
            data.putAll(relaData);
        }
        for (IProcessFilter f : engine.getFilters()) {
            f.beforeEvaluate(engine, pi, act.getId(), data);
        }
        try {
            for (TransitionElement line : process.getTransitionsFrom(act.getId())) {
                if (!line.isBackLine() && holds(line.getExpression(), data)) {
                    return line;
                }
            }
        } finally {
            for (IProcessFilter f : engine.getFilters()) {
                f.afterEvaluate(engine, pi, act.getId());
            }
        }
        throw new IllegalStateException("no line leaving activity " + act.getId() + " holds for " + data);
    }

    /** A line without expression holds; && and || are read as SpEL's and / or. */
    private boolean holds(String expression, Map<String, Object> data) {
        if (!StringUtils.hasText(expression)) {
            return true;
        }
        ScriptEngine script = new ScriptEngineManager().getEngineByName("SpringExpression");
        if (script == null) {
            throw new IllegalStateException("the JSR-223 engine SpringExpression is not on the classpath");
        }
        Bindings bindings = script.createBindings();
        bindings.putAll(data);
        String spel = expression.replace("&&", " and ").replace("||", " or ");
        try {
            return Boolean.TRUE.equals(script.eval(spel, bindings));
        } catch (Exception e) {
            logger.warn("cannot evaluate line condition {} with {}: {}", spel, data, e.getMessage());
            return false;
        }
    }

    /** A wf_activityinst row (ACTIVITYTYPE = kind); its id. */
    private Long insertActivityInst(ProcessInstance pi, ActivityElement act, String kind, int state) {
        Date now = new Date();
        Long id = PrimaryKeyUtil.getPrimaryKey("wf_activityinst");
        jdbc().update("INSERT INTO wf_activityinst (ACTIVITYINSTID, ACTIVITYINSTNAME, ACTIVITYTYPE, ACTIVITYDEFID,"
                        + " PROCESSINSTID, CURRENTSTATE, LIMITTIME, CREATETIME, STARTTIME, ENDTIME)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, act.getName(), kind, act.getId(),
                pi.getProcessInstId(), state, 0L, now, now, state == FINISHED ? now : null);
        return id;
    }

    private void createWorkItem(ProcessInstance pi, ActivityElement act, Long activityInstId, boolean back) {
        List<String> last = !back ? Collections.<String>emptyList() : jdbc().queryForList("SELECT PARTICIPANT FROM"
                + " wf_workitem WHERE PROCESSINSTID = ? AND ACTIVITYDEFID = ? AND CURRENTSTATE = ? AND PARTICIPANT IS NOT"
                + " NULL ORDER BY WORKITEMID DESC", String.class, pi.getProcessInstId(), act.getId(), FINISHED);
        List<Participant> participants = last.isEmpty() ? participants(pi, act)
                : Collections.singletonList(new Participant("person", last.get(0), null));
        if (participants.isEmpty()) {
            logger.warn("activity {} of process {} has no participant", act.getId(), pi.getProcessInstId());
        }
        WorkItem wi = new WorkItem();
        wi.setWorkItemId(PrimaryKeyUtil.getPrimaryKey("wf_workitem"));
        wi.setWorkItemName(act.getName());
        wi.setCurrentState(RUNNING);
        // the first participant, so that lists of open work items can show a name
        wi.setParticipant(participants.isEmpty() ? null : participants.get(0).getParticipant());
        wi.setActivityInstId(activityInstId);
        wi.setProcessInstId(pi.getProcessInstId());
        wi.setActivityDefId(act.getId());
        jdbc().update("INSERT INTO wf_workitem (WORKITEMID, WORKITEMNAME, WORKITEMTYPE, CURRENTSTATE, PARTICIPANT,"
                        + " LIMITTIME, ACTIVITYINSTID, PROCESSINSTID, STARTTIME, ACTIVITYDEFID)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                wi.getWorkItemId(), wi.getWorkItemName(), "MAN", wi.getCurrentState(), wi.getParticipant(), 0L,
                wi.getActivityInstId(), wi.getProcessInstId(), new Date(), wi.getActivityDefId());
        for (Participant p : participants) {
            // same key name as FlowUtilService.redefinedParticipant, which inserts into the same table
            jdbc().update("INSERT INTO wf_participant (PARTICID, WORKITEMID, PARTICTYPE, PARTICIPANT, PARTICIPANT2)"
                            + " VALUES (?, ?, ?, ?, ?)", PrimaryKeyUtil.getPrimaryKey("participantId"),
                    wi.getWorkItemId(), p.getParticType(), p.getParticipant(), p.getParticipant2());
        }
        for (IProcessFilter f : engine.getFilters()) {
            f.workItemCreated(engine, pi, wi);
        }
    }

    /** process-starter: the creator; act-logic: the named IParticipantService bean; otherwise (org-role) the listed ones. */
    private List<Participant> participants(ProcessInstance pi, ActivityElement act) {
        if ("process-starter".equals(act.getParticipantType())) {
            return Collections.singletonList(new Participant("person", pi.getCreator(), null));
        }
        if ("act-logic".equals(act.getParticipantType())) {
            IParticipantService service = engine.getApplicationContext()
                    .getBean(act.getParticiLogic(), IParticipantService.class);
            List<Participant> list = service.createWorkItemParticipants(pi, act.getId());
            return list == null ? Collections.<Participant>emptyList() : list;
        }
        return act.getParticipants();
    }

    private static String kind(ActivityElement act) {
        if ("finish".equals(act.getType()) || FINISH_ACTIVITY_ID.equals(act.getId())) {
            return "finish";
        }
        if ("manual".equals(act.getType()) || act.getParticipantType() != null) {
            return "manual";
        }
        return act.getType() != null ? act.getType() : "route";
    }

    private static int limitNum(String limitTime) {
        try {
            return limitTime == null ? 0 : Integer.parseInt(limitTime.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
