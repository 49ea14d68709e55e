package com.teldalio.usiflow.webframe.web.controller.flow;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.teldalio.usiflow.webframe.WebTestBase;
import com.teldalio.usiflow.webframe.web.service.flow.FlowUtilService;

/** Job 15: monitor an instance (the same queryTransctrls in FlowController and three admin controllers). */
public class FlowControllerTest extends WebTestBase {

	@Autowired
	private FlowUtilService flowUtilService;

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	public void queryTransctrlsShowsTheLinesTakenAndTheOpenActivities() throws Exception {
		Long id = flowUtilService.createAndStartProcess("oa_leave", 2L);
		jdbc.update("update oa_leave set PROCESSINSTID=? where id=1", id);
		mvc.perform(as("zhangsan", get("/wf/excuteFlow")).param("processInstId", id.toString()).param("deptId", "2")
				.param("toActId", "act_audit").param("msgTitle", "t"));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<activities>\n<transctrls>\n"
				+ "<transctrl srcId=\"act_start\" destId=\"act_draft\" />\n"
				+ "<transctrl srcId=\"act_draft\" destId=\"act_audit\" />\n</transctrls>\n<noFinishActs>\n"
				+ "<activity id=\"act_audit\" status=\"10\" />\n</noFinishActs></activities>";
		for (String c : new String[] { "/flow", "/procDef", "/workItem", "/dicAdmin" }) {
			mvc.perform(as("admin", get(c + "/queryTransctrls")).param("id", id.toString()))
					.andExpect(content().string(xml));
		}
		mvc.perform(as("admin", get("/flow/viewFlow")).param("processInstId", id.toString()))
				.andExpect(request().attribute("processDefId", 2L));
	}
}
