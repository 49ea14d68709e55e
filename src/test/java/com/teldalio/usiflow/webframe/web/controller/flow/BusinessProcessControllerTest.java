/*
 * Drives the /process endpoints as admin. One test reads fixture process 1 as JSON with its type
 * name and level. The other inserts, renames and deletes a process, finding the new row by
 * FLOW_NAME and checking each step straight in stf_business_process.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Business process CRUD. */
public class BusinessProcessControllerTest extends WebTestBase {

	@Test
	public void loadGivesTextTypeNameAndLevel() throws Exception {
		mvc.perform(admin("/process/loadBusiProcess").param("id", "1")).andExpect(jsonPath("$.text").value("请假审批"))
				.andExpect(jsonPath("$.businessTypeName").value("请假管理")).andExpect(jsonPath("$.level").value("1.2."));
	}

	@Test
	public void insertUpdateDeletePersist() throws Exception {
		// The insert reply is not checked; the id is read back by name, so the name must match
		// only one row.
		mvc.perform(admin("/process/insertBusiProcess").param("flowName", "出差审批").param("businessTypeId", "3"));
		Long id = query("select RES_ID from stf_business_process where FLOW_NAME='出差审批'", Long.class);
		mvc.perform(admin("/process/updateBusiProcess").param("id", id.toString()).param("flowName", "出差报销")
				.param("businessTypeId", "3"));
		assertEquals("出差报销",
				query("select FLOW_NAME from stf_business_process where RES_ID=" + id, String.class));
		// Deleting by the same id must leave no row with that RES_ID.
		mvc.perform(admin("/process/deleteBusiProcess").param("id", id.toString()));
		assertEquals(Integer.valueOf(0),
				query("select count(*) from stf_business_process where RES_ID=" + id, Integer.class));
	}
}
