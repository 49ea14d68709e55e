/*
 * Tests process design and the process list admin. The first test saves definition flow.2 through
 * three controllers, inserting with an empty id and updating with the returned id. It then
 * publishes through six URLs, checking that one version alone stays published, and deletes, with
 * one delete refused. The second pages the process list, creates, edits and deletes a process
 * entry, and lists versions. The third checks the list filters. The helpers share one XML body and
 * count rows in wf_processdefine.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Process design; the workflow list admin (/procDef and /workItem). */
public class ProcDefControllerTest extends WebTestBase {

	/**
	 * A minimal definition body; queryFlowContent must give back exactly this text.
	 */
	private static final String XML = "<ProcessDefine name=\"flow.2\" chname=\"长假审批\"><Activitys/></ProcessDefine>";

	/**
	 * Returns the reply body as text, used where a controller answers with an id or a 0/1 flag.
	 */
	private String call(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Posted as lisi, so CREATOR is expected to be lisi's id 3. An empty id inserts and returns
	 * the new id; a given id updates that row and returns the same id.
	 */
	private String saveFlow(String controller, String id, String version, String description) throws Exception {
		return call(as("lisi", post(controller + "/saveFlow"))
				.param("processDefId", id).param("processDefName", "flow.2").param("versionSign", version)
				.param("description", description).param("limitTime", "30").param("processDefContent", XML));
	}

	/**
	 * The where text goes into the SQL as it is; callers pass fixed conditions.
	 */
	private int count(String where) {
		return query("select count(*) from wf_processdefine where " + where, Integer.class);
	}

	@Test
	public void saveInsertsThenUpdatesPublishLeavesOneAndDeleteIsRefusedWhileInstancesExist() throws Exception {
		String[] ids = new String[3];
		String[] controllers = { "/flow", "/procDef", "/workItem" };
		// Controller i saves version i.0, so the loop leaves versions 0.0, 1.0 and 2.0 of flow.2.
		for (int i = 0; i < 3; i++) {
			ids[i] = saveFlow(controllers[i], "", i + ".0", "new");
			assertEquals("3", query("select CREATOR from wf_processdefine where PROCESSDEFID=" + ids[i], String.class));
			// Saving again with the id must keep the id and change the row in place, so exactly
			// one row of that version reads changed.
			assertEquals(ids[i], saveFlow(controllers[i], ids[i], i + ".0", "changed"));
			assertEquals(1, count("PROCESSDEFNAME='flow.2' and VERSIONSIGN='" + i + ".0' and DESCRIPTION='changed'"));
			mvc.perform(admin(controllers[i] + "/queryFlowContent").param("id", ids[i])).andExpect(content().string(XML));
		}
		// Three rows in all, so the updates added none.
		assertEquals(3, count("PROCESSDEFNAME='flow.2'"));
		String[] publish = { "/flow/publishFlow", "/dicAdmin/publishFlow", "/procDef/publishFlow", "/workItem/publishFlow",
				"/procDef/publishWorkFlow", "/workItem/publishWorkFlow" };
		// Six publish URLs are paired with ids[i % 3], so each of the three versions is published
		// twice, in turn.
		for (int i = 0; i < publish.length; i++) {
			String id = ids[i % 3];
			call(admin(publish[i]).param("processDefId", id).param("processDefName", "flow.2"));
			// After each publish, exactly one flow.2 row has state 3, and it is the one just
			// published, so publishing takes the earlier version out of state 3.
			assertEquals(1, count("PROCESSDEFNAME='flow.2' and CURRENTSTATE=3"));
			assertEquals(1, count("PROCESSDEFID=" + id + " and CURRENTSTATE=3"));
		}
		// The reply 0 and the unchanged count show that deleting definition 2 was refused.
		assertEquals("0", call(admin("/procDef/delWorkFlowVersion").param("processDefId", "2")));
		assertEquals(1, count("PROCESSDEFID=2"));
		// A fresh version is removed, and the reply is 1.
		assertEquals("1", call(admin("/procDef/delWorkFlowVersion").param("processDefId", ids[0])));
		call(admin("/procDef/deleteFlow").param("processDefId", ids[1]));
		call(admin("/dicAdmin/deleteFlow").param("processDefId", ids[2]));
		// Both deleteFlow URLs removed their versions, so no flow.2 row is left.
		assertEquals(0, count("PROCESSDEFNAME='flow.2'"));
	}

	@Test
	public void listPagesCreatesAndRefusesToDeleteAProcessWithVersions() throws Exception {
		// start is a row offset: start 2 with limit 2 gives the third and fourth of six, ids 3 and
		// 4.
		mvc.perform(admin("/procDef/queryWorkFlow").param("start", "2").param("limit", "2")).andExpect(jsonPath("$.total").value(6))
				.andExpect(jsonPath("$.result[0].id").value(3)).andExpect(jsonPath("$.result[1].id").value(4));
		mvc.perform(admin("/procDef/querySingleWorkFlow").param("designName", "flow.3"))
				.andExpect(xpath("/node/@busiName").string("费用报销")).andExpect(xpath("/node/@defName").string("flow.3"));
		// saveWorkItem with no id creates a process and answers 0; its DESIGN_NAME is derived as
		// flow. plus the new RES_ID, for example flow.12.
		assertEquals("0", call(admin("/procDef/saveWorkItem").param("flowName", "出差审批").param("businessTypeId", "3").param("type", "flow")));
		Long id = query("select RES_ID from stf_business_process where FLOW_NAME='出差审批'", Long.class);
		assertEquals("flow." + id, query("select DESIGN_NAME from stf_business_process where RES_ID=" + id, String.class));
		call(admin("/procDef/saveFlowMenu").param("id", id.toString()).param("memo", "出差"));
		assertEquals("出差", query("select MEMO from stf_business_process where RES_ID=" + id, String.class));
		// Given an id, the /workItem variant renames the existing process instead of adding one.
		call(admin("/workItem/saveWorkItem").param("id", id.toString()).param("flowName", "差旅审批").param("businessTypeId", "3")
				.param("type", "flow").param("designName", "flow." + id));
		mvc.perform(admin("/workItem/queryWorkFlow").param("flowName", "差旅审批")).andExpect(xpath("/node/node/@defName").string("flow." + id));
		// Deleting process 1 is refused with 0, while the new one goes with 1.
		assertEquals("0", call(admin("/procDef/delWorkFlow").param("id", "1")));
		assertEquals("1", call(admin("/procDef/delWorkFlow").param("id", id.toString())));
		assertEquals(Integer.valueOf(0), query("select count(*) from stf_business_process where RES_ID=" + id, Integer.class));

		// start 1 with limit 1 over flow.1's two versions gives the second, 2.0, with its state as
		// text and its creator by name.
		mvc.perform(admin("/procDef/queryWorkFlowVersion").param("start", "1").param("limit", "1").param("processDefName", "flow.1"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.result[0].versionsign").value("2.0"))
				.andExpect(jsonPath("$.result[0].currentstateText").value("已发布")).andExpect(jsonPath("$.result[0].createName").value("管理员"));
		// The /workItem variant answers in XML with the raw state code instead of text.
		mvc.perform(admin("/workItem/queryWorkFlowVersion").param("processDefName", "flow.1"))
				.andExpect(xpath("/node/node[1]/@currentState").string("1")).andExpect(xpath("/node/node[2]/@versionsign").string("2.0"));
	}

	@Test
	public void queryWorkFlowFiltersOnAFormulaAndSkipsEmptyFields() throws Exception {
		// Empty strings count as no filter, so all six come back.
		mvc.perform(admin("/procDef/queryWorkFlow").param("start", "0").param("limit", "10").param("flowName", "").param("type", "").param("level", ""))
				.andExpect(jsonPath("$.total").value(6));
		// flowName matches part of a name: three processes contain 审批.
		mvc.perform(admin("/procDef/queryWorkFlow").param("start", "0").param("limit", "10").param("flowName", "审批"))
				.andExpect(jsonPath("$.total").value(3));
		// level and type combine: two sub-flows under 1.2.
		mvc.perform(admin("/procDef/queryWorkFlow").param("start", "0").param("limit", "10").param("level", "1.2.").param("type", "subflow"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.result[0].typeName").value("子流程"));
		// designName 4 within level 4.5. leaves only 招聘申请.
		mvc.perform(admin("/procDef/queryWorkFlow").param("start", "0").param("limit", "10").param("level", "4.5.").param("designName", "4"))
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].text").value("招聘申请"));
		// Without paging parameters, /workItem still filters by type.
		mvc.perform(admin("/workItem/queryWorkFlow").param("type", "subflow")).andExpect(xpath("count(/node/node)").number(2.0));
	}
}
