/*
 * Drives the workflow endpoints through the base class's mvc with process instances it starts
 * itself, then checks the database with SQL. start creates an instance through FlowUtilService and
 * writes its id into the business row; this must come first, because a condition such as
 * oa_leave$days reads that row. lines posts to the line query and flattens the lineList request
 * attribute into one string. execute posts one step and expects an info reply. state sums up open
 * work items, the business AUDIT_STATUS and unread message receivers in one string.
 */
package com.teldalio.usiflow.webframe.web.controller.flowexcute;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MvcResult;

import com.teldalio.usiflow.webframe.WebTestBase;
import com.teldalio.usiflow.webframe.web.model.flow.LineCondition;
import com.teldalio.usiflow.webframe.web.service.flow.FlowUtilService;

/** Choosing the route and executing the steps and execute steps of instances a business module started. */
public class WorkFlowControllerTest extends WebTestBase {

	@Autowired
	private FlowUtilService flowUtilService;

	@Autowired
	private JdbcTemplate jdbc;

	/** Started as a business module does, which then stores the instance id in its row. */
	private Long start(String table, long row, long userId) throws Exception {
		Long id = flowUtilService.createAndStartProcess(table, userId);
		// Links the business row to the new instance. The table name is joined into the SQL text,
		// while the id and row are bound as parameters.
		jdbc.update("update " + table + " set PROCESSINSTID=? where id=?", id, row);
		return id;
	}

	/** The lines the user sees on flowSubmit as "toActId[:condition][:TH]", or "none". */
	private String lines(String login, String url, String ids, String cond) throws Exception {
		// Any URL containing "Batch" sends processInstIds (a comma-separated list); any other URL
		// sends processInstId. cond is a JSON object of variables such as {"days":2}.
		MvcResult r = mvc.perform(as(login, post(url)).param(url.contains("Batch") ? "processInstIds" : "processInstId", ids)
				.param("cond", cond)).andReturn();
		// A flag of "0" means the user has no lines to choose here, for example lisi while the
		// instance is still at act_draft. The helper reports that as "none" so each assertion
		// compares one string.
		if ("0".equals(r.getRequest().getAttribute("flag")))
			return "none";
		List<String> out = new ArrayList<String>();
		for (Object o : (List<?>) r.getRequest().getAttribute("lineList")) {
			LineCondition l = (LineCondition) o;
			// Each part is added only when it is non-null. A line with no condition is just its
			// target, as in "act_finish", and the back line comes out as "act_draft:TH".
			out.add(l.getToActId() + (l.getCondition() == null ? "" : ":" + l.getCondition())
					+ (l.getDescription() == null ? "" : ":" + l.getDescription()));
		}
		// The parts are joined by single spaces in list order, so the assertions also check the
		// order of the lines.
		return String.join(" ", out);
	}

	private String lines(String login, Long id, String cond) throws Exception {
		return lines(login, "/wf/getLineCondition", id.toString(), cond);
	}

	/**
	 * An ids string with a comma goes to excuteBatchFlow as processInstIds; any other goes to
	 * excuteFlow. th "TH" marks a send back (see the first test of sending back), and null is used
	 * for a normal pass.
	 */
	private void execute(String login, String ids, String deptId, String toActId, String condition, String th)
			throws Exception {
		// Expecting type "info" makes the test fail at the step that went wrong, not at a later
		// state check.
		mvc.perform(as(login, post(ids.contains(",") ? "/wf/excuteBatchFlow" : "/wf/excuteFlow"))
				.param(ids.contains(",") ? "processInstIds" : "processInstId", ids).param("deptId", deptId)
				.param("msgTitle", "t").param("toActId", toActId).param("condition", condition).param("TH", th)
				.param("advice", "ok")).andExpect(jsonPath("$.type").value("info"));
	}

	private String row(String sql, Object... args) {
		return query(sql, String.class, args);
	}

	/** open work items "activity:participants", business status, open messages' receivers */
	private String state(Long id) {
		// ?0 stands in four subqueries and is replaced by the id text instead of being bound.
		// CURRENTSTATE 10 selects the open work items, and each participant is type plus id, e.g.
		// role2 or person3. concat_ws skips NULL parts, so a finished instance reads "3 | 2": no
		// open item, AUDIT_STATUS 3, and an unread message for receiver 2.
		return row(("select concat_ws(' | ', (select group_concat(w.ACTIVITYDEFID, ':', (select group_concat(p.PARTICTYPE,"
				+ " p.PARTICIPANT) from wf_participant p where p.WORKITEMID=w.WORKITEMID)) from wf_workitem w"
				+ " where w.PROCESSINSTID=?0 and w.CURRENTSTATE=10), (select AUDIT_STATUS from oa_leave where"
				+ " PROCESSINSTID=?0 union select AUDIT_STATUS from oa_expense where PROCESSINSTID=?0), (select"
				+ " group_concat(d.receiver_id order by d.receiver_id) from fw_pending_message m join fw_pending_details d"
				+ " on d.message_id=m.id where m.process_inst_id=?0 and d.status='N'))").replace("?0", id.toString()));
	}

	@Test
	public void theParticipantSeesTheLinesAndTheCurrentActivity() throws Exception {
		Long id = start("oa_leave", 1, 2);
		assertEquals("act_audit", lines("zhangsan", id, ""));
		assertEquals("none", lines("lisi", id, ""));
		mvc.perform(as("lisi", post("/wf/getCurActId")).param("processInstId", id.toString()))
				.andExpect(content().string("act_draft"));
		mvc.perform(as("lisi", post("/wf/getCurActId")).param("processInstId", "101")).andExpect(content().string("-1"));
		Long other = start("oa_leave", 2, 2);
		assertEquals("act_audit", lines("zhangsan", "/wf/getBatchLineCondition", id + "," + other, "{}"));
	}

	@Test
	public void linesShownAreTheOnesWhoseConditionsHoldWithTheBackLineLast() throws Exception {
		Long id = start("oa_leave", 2, 2);
		execute("zhangsan", id.toString(), "2", "act_audit", "", null);
		assertEquals("act_finish:##days==2 act_draft:TH", lines("lisi", id, "{\"days\":2}"));
		assertEquals("act_hr:##days==5 act_draft:TH", lines("zhaoliu", id, "{\"days\":5}"));
		execute("lisi", id.toString(), "2", "act_hr", "##days==5", null);
		// a table$field condition reads the business row of the instance
		assertEquals("act_finish:##oa_leave$days==5.0 act_audit:TH", lines("zhangsan", id, "{}"));
		// With days 0, and then with days null, the oa_leave$days==5.0 line drops out and only the
		// back line remains; neither value causes an error.
		jdbc.update("update oa_leave set days=0 where PROCESSINSTID=?", id);
		assertEquals("act_audit:TH", lines("zhangsan", id, "{}"));
		jdbc.update("update oa_leave set days=null where PROCESSINSTID=?", id);
		assertEquals("act_audit:TH", lines("zhangsan", id, "{}"));
	}

	@Test
	public void stepsPassSendBackAndFinishWithStatusAndMessages() throws Exception {
		Long id = start("oa_leave", 2, 2);
		execute("zhangsan", id.toString(), "2", "act_audit", "", null);
		// At act_audit the work item goes to the whole role 2, the status is 1, and messages go to
		// receivers 3 and 5.
		assertEquals("act_audit:role2 | 1 | 3,5", state(id));
		execute("lisi", id.toString(), "2", "act_hr", "##days==5", null);
		assertEquals("act_hr:person2 | 1 | 2", state(id));
		// sent back to the last person who dealt with act_audit, not to the whole role
		execute("zhangsan", id.toString(), "2", "act_audit", "", "TH");
		assertEquals("act_audit:person3 | 2 | 3", state(id));
		// The send back left only person3 on the work item, so zhaoliu, who could take act_hr from
		// act_audit before, now gets none.
		assertEquals("none", lines("zhaoliu", id, "{\"days\":5}"));
		execute("lisi", id.toString(), "2", "act_hr", "##days==5", null);
		execute("zhangsan", id.toString(), "2", "act_finish", "##oa_leave$days==5.0", null);
		assertEquals("3 | 2", state(id));
		// CURRENTSTATE 12 is the finished state. wf_transctrl, ordered by TRANSCTRLID, keeps every
		// transition including the send back, six in all.
		assertEquals("12 act_draft,act_audit,act_hr,act_audit,act_hr,act_finish", row("select concat(CURRENTSTATE, ' ',"
				+ " (select group_concat(DESTACTDEFID order by TRANSCTRLID) from wf_transctrl t where t.PROCESSINSTID=i.PROCESSINSTID))"
				+ " from wf_processinst i where PROCESSINSTID=?", id));
		// The title is built from the posted msgTitle "t" in brackets plus fixed text.
		assertEquals("【t】请假审批...审核结束", row("select msg_title from fw_pending_message where process_inst_id=? and"
				+ " status='N'", id));
	}

	@Test
	public void batchExecutesEachInstance() throws Exception {
		Long a = start("oa_leave", 1, 2), b = start("oa_leave", 2, 2);
		// One request moves both instances, and the batch line query then lists the line common to
		// both.
		execute("zhangsan", a + "," + b, "2", "act_audit", "", null);
		assertEquals("act_finish:##days==1 act_draft:TH", lines("zhaoliu", "/wf/getBatchLineCondition", a + "," + b,
				"{\"days\":1}"));
		execute("zhaoliu", a + "," + b, "4", "act_finish", "##days==1", null);
		// Both instances end finished with status 3 and an unread message for receiver 2; the two
		// state strings are joined with a comma.
		assertEquals("3 | 2,3 | 2", state(a) + "," + state(b));
	}

	@Test
	public void roleParticipantsResolveToTheirUsersFilteredByDepartmentWhenIsFilter() throws Exception {
		Long leave = start("oa_leave", 1, 2);
		execute("zhangsan", leave.toString(), "2", "act_audit", "", null);
		// The leave activity keeps the role itself (role2) as participant.
		assertEquals("act_audit:role2 | 1 | 3,5", state(leave));
		// flow.3 act_finance: role 3 (wangwu, org 3) and person 1 (admin, org 1), isFilter true, sender in org 3
		Long expense = start("oa_expense", 1, 4);
		execute("wangwu", expense.toString(), "3", "act_finance", "", null);
		// Here only person4 gets the item: role 3 was replaced by its user and admin was left out.
		// So admin sees none, and wangwu sees act_finish, which has no condition, plus the back
		// line.
		assertEquals("act_finance:person4 | 1 | 4", state(expense));
		assertEquals("none", lines("admin", expense, ""));
		assertEquals("act_finish act_draft:TH", lines("wangwu", expense, ""));
	}

	@Test
	public void anActivityMovesOnWhenItsLastWorkItemIsDone() throws Exception {
		Long id = start("oa_leave", 1, 2);
		execute("zhangsan", id.toString(), "2", "act_audit", "", null);
		// a second open work item of act_audit, for admin (isAllWorkItemIsDoneWhenPass counts open items)
		jdbc.update("insert into wf_workitem (WORKITEMID, WORKITEMNAME, CURRENTSTATE, ACTIVITYINSTID, PROCESSINSTID,"
				+ " ACTIVITYDEFID) select 990, WORKITEMNAME, 10, ACTIVITYINSTID, PROCESSINSTID, ACTIVITYDEFID from"
				+ " wf_workitem where PROCESSINSTID=? and CURRENTSTATE=10", id);
		jdbc.update("insert into wf_participant (PARTICID, WORKITEMID, PARTICTYPE, PARTICIPANT) values (990, 990, 'person', '1')");
		// lisi's item is done, but admin's item 990 is still open, so the instance stays at
		// act_audit.
		execute("lisi", id.toString(), "2", "act_finish", "##days==2", null);
		assertEquals("act_audit:person1 | 1 | 5", state(id)); // lisi's message handled, no line taken yet
		execute("admin", id.toString(), "1", "act_finish", "##days==2", null);
		// Once the last open item is done, the chosen line is taken and the instance finishes.
		assertEquals("3 | 2", state(id));
	}
}
