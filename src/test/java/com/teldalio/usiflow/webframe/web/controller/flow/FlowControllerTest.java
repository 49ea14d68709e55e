/*
 * Tests the endpoints that FlowController shares with the /dicAdmin, /procDef and /workItem
 * controllers, sending the same request to each prefix and expecting the same answer. One test
 * starts a real instance through FlowUtilService, moves it one step via /wf/excuteFlow and
 * compares the exact queryTransctrls XML. Another walks the flow tree from business types down to
 * versions. The last checks the participant, sub-flow and Spring-bean pickers, registering two
 * beans in the parent context for the bean picker and removing them in a finally block.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.teldalio.usiflow.webframe.WebTestBase;
import com.teldalio.usiflow.webframe.web.service.flow.FlowUtilService;
import com.ustcsoft.usiflow.service.spi.IParticipantService;

/** The flow trees of /flow, /dicAdmin, /procDef, /workItem; the participant and bean pickers;
 * monitoring an instance (the same queryTransctrls in FlowController and three admin controllers). */
public class FlowControllerTest extends WebTestBase {

	/**
	 * Starts a process instance directly, without a controller, so the monitoring test has a live
	 * instance to look at.
	 */
	@Autowired
	private FlowUtilService flowUtilService;

	/**
	 * Writes straight to the database to tie the fixture's business row to the new instance.
	 */
	@Autowired
	private JdbcTemplate jdbc;

	@Test
	public void queryTransctrlsShowsTheLinesTakenAndTheOpenActivities() throws Exception {
		Long id = flowUtilService.createAndStartProcess("oa_leave", 2L);
		// Links oa_leave row 1 to the instance before it is advanced.
		jdbc.update("update oa_leave set PROCESSINSTID=? where id=1", id);
		// zhangsan moves the instance on to act_audit; the reply is not checked, and the XML below
		// shows the move.
		mvc.perform(as("zhangsan", get("/wf/excuteFlow")).param("processInstId", id.toString()).param("deptId", "2")
				.param("toActId", "act_audit").param("msgTitle", "t"));
		// Expected reply: the two transitions taken so far, start to draft and draft to audit, and
		// act_audit as the only unfinished activity, with status 10. The match is exact, so
		// whitespace and attribute order count.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<activities>\n<transctrls>\n"
				+ "<transctrl srcId=\"act_start\" destId=\"act_draft\" />\n"
				+ "<transctrl srcId=\"act_draft\" destId=\"act_audit\" />\n</transctrls>\n<noFinishActs>\n"
				+ "<activity id=\"act_audit\" status=\"10\" />\n</noFinishActs></activities>";
		// Four controllers are asked about the same instance, and each must give the same XML byte
		// for byte.
		for (String c : new String[] { "/flow", "/procDef", "/workItem", "/dicAdmin" }) {
			mvc.perform(as("admin", get(c + "/queryTransctrls")).param("id", id.toString()))
					.andExpect(content().string(xml));
		}
		// viewFlow puts the instance's definition id into the request as processDefId, which must
		// be the 2 it was started with.
		mvc.perform(as("admin", get("/flow/viewFlow")).param("processInstId", id.toString()))
				.andExpect(request().attribute("processDefId", 2L));
	}

	@Test
	public void typesProcessesAndVersionsInEachTree() throws Exception {
		// Each prefix must give the same levels. No node gives top-level types, a node gives its
		// child types, leafNode=Y gives the processes of a leaf type, and type=flow with a process
		// id gives that process's versions.
		for (String c : new String[] { "/flow", "/dicAdmin", "/procDef", "/workItem" }) {
			mvc.perform(admin(c + "/queryFlows")).andExpect(jsonPath("$[1].name").value("人事管理"))
					.andExpect(jsonPath("$[0].leaf").value(false));
			// The second child of type 1 is a leaf, marked by iconCls leaf.
			mvc.perform(admin(c + "/queryFlows").param("node", "1")).andExpect(jsonPath("$[1].iconCls").value("leaf"));
			// Type 2 holds four processes; iconCls tells flows from sub-flows, so entry 0 is a
			// flow and entry 2 a sub-flow.
			mvc.perform(admin(c + "/queryFlows").param("node", "2").param("leafNode", "Y")).andExpect(jsonPath("$.length()").value(4))
					.andExpect(jsonPath("$[0].text").value("请假审批")).andExpect(jsonPath("$[0].iconCls").value("flow"))
					.andExpect(jsonPath("$[2].iconCls").value("subflow"));
			// Versions of process 1 are labelled by their sign, and only 2.0 carries the star;
			// processDefName gives the design name flow.1.
			mvc.perform(admin(c + "/queryFlows").param("node", "1").param("type", "flow")).andExpect(jsonPath("$[0].text").value("1.0"))
					.andExpect(jsonPath("$[1].text").value("2.0*")).andExpect(jsonPath("$[1].processDefName").value("flow.1"));
		}
	}

	@Test
	public void pickersListOrgsUsersRolesSubFlowsAndBeans() throws Exception {
		// /flow gives the active child orgs, and the active users of an org on their own
		mvc.perform(admin("/flow/queryParticipant4Org").param("id", "1")).andExpect(xpath("count(/node/node)").number(2.0))
				.andExpect(content().string(not(containsString("已撤销部门"))));
		// Users of org 2 come in order, 张三 then 李四; the bare /node/node path picks the first.
		mvc.perform(admin("/flow/queryParticipant4User").param("orgId", "2")).andExpect(xpath("/node/node/@name").string("张三"))
				.andExpect(xpath("/node/node[2]/@name").string("李四")).andExpect(xpath("count(/node/node)").number(2.0));
		// Looking up a role by name gives one node, with id 2.
		mvc.perform(admin("/flow/queryParticipant4Role").param("roleName", "经理")).andExpect(xpath("/node/node/@id").string("2"))
				.andExpect(xpath("count(/node/node)").number(1.0));
		// Unlike /flow, these three controllers put org and person nodes under one parent, told
		// apart by their type attribute.
		for (String c : new String[] { "/dicAdmin", "/procDef", "/workItem" }) {
			// child orgs and the users whose org (an association) is that org
			mvc.perform(admin(c + "/queryParticipant4Org").param("id", "1")).andExpect(xpath("count(/node/node[@type='organization'])").number(3.0))
					.andExpect(xpath("/node/node[@type='person']/@name").string("管理员"));
			// With no role name, three role nodes are listed.
			mvc.perform(admin(c + "/queryParticipant4Role")).andExpect(xpath("count(/node/node[@type='role'])").number(3.0));
		}
		// For the sub-flow picker, id 0 and no id must both give the top level, with 人事管理 second.
		for (String c : new String[] { "/flow", "/dicAdmin", "/procDef", "/workItem" }) {
			mvc.perform(admin(c + "/querySubFlow").param("id", "0")).andExpect(xpath("/node/node[2]/@name").string("人事管理"));
			mvc.perform(admin(c + "/querySubFlow")).andExpect(xpath("/node/node[2]/@name").string("人事管理"));
			// Under type 2 the sub-flows are listed by design name, flow.5 then flow.6.
			mvc.perform(admin(c + "/querySubFlow").param("id", "2")).andExpect(xpath("/node/node[1]/@id").string("flow.5"))
					.andExpect(xpath("/node/node[2]/@id").string("flow.6")).andExpect(xpath("count(/node/node)").number(2.0));
		}
		// The beans go into the factory of the web context's parent, which is where
		// querySpringBean finds them in this test. The casts assume that parent is a
		// ConfigurableApplicationContext backed by a DefaultListableBeanFactory.
		DefaultListableBeanFactory beans = (DefaultListableBeanFactory) ((ConfigurableApplicationContext) wac.getParent()).getBeanFactory();
		// A do-nothing IParticipantService; only its type matters to the picker.
		IParticipantService none = (instance, actDefId) -> null;
		beans.registerSingleton("leaderParticipants", none);
		beans.registerSingleton("financeParticipants", none);
		// The finally block removes both singletons even when an expectation fails, so later tests
		// that share the cached context do not see them.
		try {
			// Both bean names must appear as adjacent value nodes, in the order they were
			// registered.
			mvc.perform(admin("/procDef/querySpringBean").param("type", "IParticipantService"))
					.andExpect(content().string(containsString("<node value=\"leaderParticipants\" />\n<node value=\"financeParticipants\" />")));
			// No IToolAppAction bean was registered, so the list must be empty.
			mvc.perform(admin("/flow/querySpringBean").param("type", "IToolAppAction")).andExpect(xpath("count(/node/node)").number(0.0));
		} finally {
			beans.destroySingleton("leaderParticipants");
			beans.destroySingleton("financeParticipants");
		}
	}
}
