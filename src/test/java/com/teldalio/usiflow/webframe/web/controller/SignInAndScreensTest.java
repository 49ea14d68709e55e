/*
 * Checks sign-in and view resolution of the web layer through MockMvc. A request with no
 * credentials, with a Basic header that must not match any user, or from the user the fixture data
 * holds as stopped, must get 401. The signed-in user's id must reach the row a controller writes.
 * Each listed URL, requested as admin, must answer 200 and forward to the JSP named by its paired
 * view. All requests and reads go through the mvc, as and query helpers of WebTestBase, against
 * the data that base sets up.
 */
package com.teldalio.usiflow.webframe.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/** HTTP Basic sign-in against fw_user, and every screen. */
public class SignInAndScreensTest extends WebTestBase {

	@Test
	public void wrongOrMissingSignInGets401() throws Exception {
		// No Authorization header at all, so the protected URL must answer 401 rather than
		// redirect or serve the page.
		mvc.perform(get("/procDef/index")).andExpect(status().isUnauthorized());
		// A Basic header whose credentials do not match, so a wrong password gets the same 401 as
		// none.
		mvc.perform(get("/procDef/index").header("Authorization", "Basic YWRtaW46d3Jvbmc=")).andExpect(status().isUnauthorized());
		// a stopped user (status N) does not get in either
		mvc.perform(as("stopped", get("/procDef/index"))).andExpect(status().isUnauthorized());
	}

	@Test
	public void controllersSeeTheSignedInUser() throws Exception {
		// No creator parameter is sent, so the CREATOR checked below can only come from the
		// signed-in zhangsan.
		mvc.perform(as("zhangsan", get("/dicAdmin/saveContentInfo")).param("parentId", "1").param("name", "会议")
				.param("code", "HY").param("leafNode", "Y")).andExpect(status().isOk());
		// 2 is the id the fixture data gives zhangsan in fw_user.
		assertEquals("2", query("select CREATOR from stf_business_type where NAME='会议'", String.class));
	}

	@Test
	public void everyScreenOpens() throws Exception {
		// Each pair is a request path and an expected view name. The forwarded URL is built as
		// /WEB-INF/views/ + name + .jsp, so /procDef/index must forward to
		// /WEB-INF/views/workflow/procDef.jsp.
		String[][] screens = { { "/businessType/index", "workflow/businessType" },
				{ "/businessType/busiType", "businessType/busiType" }, { "/flow/index", "workflow/flowAdmin" },
				{ "/flow/busiType", "workflow/busiType" }, { "/flow/flowDesigner", "workflow/flowDesigner" },
				{ "/flow/viewFlow?processInstId=105", "workflow/viewFlow" }, { "/flow/workItem", "workflow/workItem" },
				{ "/flowOperation/index", "workflow/flowOperation" }, { "/dicAdmin/index", "workflow/dicAdmin" },
				{ "/dicAdmin/busiType", "workflow/busiType" }, { "/dicAdmin/flowDesigner", "workflow/flowDesigner" },
				{ "/dicAdmin/viewFlow", "workflow/viewFlow" }, { "/dicAdmin/workItem", "workflow/workItem" },
				{ "/procDef/index", "workflow/procDef" }, { "/procInstAdmin/index", "workflow/processinst" },
				{ "/procInstAdmin/detail", "workflow/activityinstDetail" },
				{ "/procInstAdmin/processinst", "procInstAdmin/processinst" }, { "/workItem/index", "workflow/workItem" },
				{ "/wf/flowSubmit", "/workflow/flowSubmit" }, { "/flowExecute/index", "statistics/instExeTime" },
				{ "/workVolume/index", "statistics/workLoad" } };
		// A failed expectation throws at once, so the first broken screen stops the loop and hides
		// any later ones.
		for (String[] screen : screens) {
			mvc.perform(as("admin", get(screen[0]))).andExpect(status().isOk())
					.andExpect(forwardedUrl("/WEB-INF/views/" + screen[1] + ".jsp"));
		}
	}
}
