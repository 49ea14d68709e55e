/*
 * Tests the /workItem admin: listings of work items with participants resolved to names and a
 * timeout flag, and finishing, deleting and saving. The injected EntityManager is cleared before
 * each listing request. The last test checks that quotes, angle brackets and ampersands survive in
 * XML attributes.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Work item admin. */
public class WorkItemControllerTest extends WebTestBase {

	/**
	 * Clearing this persistence context drops the entities that earlier requests left loaded.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	@Test
	public void participantsShownByNameWithTheTimeoutFlag() throws Exception {
		// Two URLs by activity instance 216 and one by instance 109 and act_sign must list the
		// same items: the first by 李四 and on time, the second timed out.
		for (String url : new String[] { "/workItem/queryWorkItemW?activityinstid=216", "/procDef/queryWorkItemW?activityinstid=216",
				"/workItem/queryWorkItemByDefid?processinstid=109&activitydefid=act_sign" }) {
			entityManager.clear(); // the listings write names into the loaded items; each request of the app loads them anew
			mvc.perform(admin(url)).andExpect(xpath("/node/node[1]/@participant").string("李四"))
					.andExpect(xpath("/node/node[1]/@istimeout").string("0")).andExpect(xpath("/node/node[2]/@istimeout").string("1"));
		}
		entityManager.clear();
		// a finished item names its user, an open one the users of its role
		mvc.perform(admin("/workItem/queryFlowList").param("processInstId", "109")).andExpect(jsonPath("$[0].participant").value("李四"))
				.andExpect(jsonPath("$[1].participant").value("李四,赵六"));
		// An unknown instance gives an empty JSON array rather than an error.
		mvc.perform(admin("/workItem/queryFlowList").param("processInstId", "999")).andExpect(jsonPath("$.length()").value(0));

		// Finishing an item sets its CURRENTSTATE to 12.
		mvc.perform(admin("/workItem/finishWorkItem").param("workItemId", "317"));
		assertEquals(Integer.valueOf(12), query("select CURRENTSTATE from wf_workitem where WORKITEMID=317", Integer.class));
		mvc.perform(admin("/workItem/deleteWorkItem").param("workItemId", "317"));
		assertEquals(Integer.valueOf(0), query("select count(*) from wf_workitem where WORKITEMID=317", Integer.class));
	}

	@Test
	public void quotesAndAngleBracketsInAFlowStayInTheirAttributes() throws Exception {
		// Name and memo carry XML special characters. The XPath reads them back unescaped, so the
		// reply must escape them and stay well-formed.
		mvc.perform(admin("/workItem/saveWorkItem").param("flowName", "年假\"特批\"<加急>").param("memo", "a & <b>")
				.param("businessTypeId", "2").param("type", "flow"));
		mvc.perform(admin("/workItem/queryWorkFlow").param("flowName", "年假\"特批\"<加急>")).andExpect(xpath("/node/node/@name").string("年假\"特批\"<加急>"))
				.andExpect(xpath("/node/node/@memo").string("a & <b>"));
	}
}
