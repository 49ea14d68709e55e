/*
 * Tests /procInstAdmin against the fixture's instance rows. It covers paging and filtering the
 * list, the state text and timeout flag, loading one instance with its definition data, its
 * sub-instances, and the advice recorded per activity. It then creates, updates, changes the state
 * of and deletes an instance under parent 108, reading CURRENTSTATE and LIMITNUM back as one
 * string. The second test saves a definition again with an empty time limit and expects the
 * timeout flags not to change.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Process instance admin. */
public class ProcessinstControllerTest extends WebTestBase {

	/**
	 * Joins state and limit, for example 2/60 for state 2 and limit 60.
	 */
	private String state(long id) {
		return query("select concat(CURRENTSTATE, '/', LIMITNUM) from wf_processinst where PROCESSINSTID=" + id, String.class);
	}

	@Test
	public void instancesAsTheEngineWroteThem() throws Exception {
		// currentstate -100 lists all ten instances; start 3 is an offset, so instance 103 comes
		// first.
		mvc.perform(admin("/procInstAdmin/queryProcessinsts").param("start", "3").param("limit", "3").param("currentstate", "-100"))
				.andExpect(jsonPath("$.total").value(10)).andExpect(jsonPath("$.result[0].processinstid").value(103));
		// processchname is a formula over the definition; state text and timeout come from the handler
		mvc.perform(admin("/procInstAdmin/queryProcessinsts").param("start", "0").param("limit", "5").param("currentstate", "-100")
				.param("processchname", "会签")).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.result[0].currentstatetext").value("运行")).andExpect(jsonPath("$.result[0].istimeout").value("超时"))
				.andExpect(jsonPath("$.result[1].currentstatetext").value("完成")).andExpect(jsonPath("$.result[1].istimeout").value("未超时"))
				.andExpect(jsonPath("$.result[1].level").value("1.2."));
		// currentstate 10 with level 1.3. narrows the list to instance 108.
		mvc.perform(admin("/procInstAdmin/queryProcessinsts").param("start", "0").param("limit", "5").param("currentstate", "10")
				.param("level", "1.3.")).andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.result[0].processinstid").value(108));
		// Here istimeout is the raw flag 1, where the JSON list gives text.
		mvc.perform(admin("/procInstAdmin/loadProcessinst").param("id", "105")).andExpect(xpath("/node/node/@versionsign").string("2.0"))
				.andExpect(xpath("/node/node/@processchname").string("请假审批")).andExpect(xpath("/node/node/@istimeout").string("1"));
		mvc.perform(admin("/procInstAdmin/querySubProcInstId").param("parentProcinstid", "105"))
				.andExpect(xpath("/node/node/@processinstid").string("110"));
		// With actID the advice is limited to act_audit; without it, each entry's participants
		// come as a comma-separated list of ids.
		mvc.perform(admin("/procInstAdmin/queryFlowAdvice").param("processInstId", "102").param("actID", "act_audit"))
				.andExpect(xpath("/node/node/@workmemory").string("同意")).andExpect(xpath("/node/node/@actityName").string("部门审核"));
		mvc.perform(admin("/procInstAdmin/queryFlowAdvice").param("processInstId", "102"))
				.andExpect(xpath("/node/node[1]/@participantList").string("2,3"));

		mvc.perform(admin("/procInstAdmin/insertProcessinst").param("processdefid", "4").param("processinstname", "flow.5")
				.param("currentstate", "10").param("limitnum", "30").param("parentProcinstid", "108"));
		// The query expects exactly one row with parent 108, the one just inserted.
		long id = query("select PROCESSINSTID from wf_processinst where PARENTPROCINSTID=108", Long.class);
		mvc.perform(admin("/procInstAdmin/updateProcessinst").param("processinstid", "" + id).param("processdefid", "4")
				.param("processinstname", "flow.5").param("currentstate", "2").param("limitnum", "60"));
		assertEquals("2/60", state(id));
		// updateCurrentstate changes only the state, so the limit stays 60.
		mvc.perform(admin("/procInstAdmin/updateCurrentstate").param("id", "" + id).param("currentstate", "7"));
		assertEquals("7/60", state(id));
		mvc.perform(admin("/procInstAdmin/deleteProcessinst").param("id", "" + id));
		// Ten rows again, the number the listing reported before the insert.
		assertEquals(Integer.valueOf(10), query("select count(*) from wf_processinst", Integer.class));
	}

	@Test
	public void timeoutFollowsTheLimitTheInstanceStartedWith() throws Exception {
		// the definition saved again without a time limit
		mvc.perform(admin("/procDef/saveFlow").param("processDefId", "4").param("processDefName", "flow.5").param("versionSign", "1.0")
				.param("limitTime", ""));
		// The flags are the same as before the definition lost its limit, so each is judged by the
		// limit its instance started with.
		mvc.perform(admin("/procInstAdmin/queryProcessinsts").param("start", "0").param("limit", "5").param("currentstate", "-100")
				.param("processchname", "会签")).andExpect(jsonPath("$.result[0].istimeout").value("超时"))
				.andExpect(jsonPath("$.result[1].istimeout").value("未超时"));
	}
}
