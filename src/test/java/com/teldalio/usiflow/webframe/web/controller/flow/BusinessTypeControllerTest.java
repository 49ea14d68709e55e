/*
 * Covers the business-type tree under /businessType. One test lists the children of a node as
 * JSON, in order and with their leaf flag. The other inserts a child of node 1, renames it, moves
 * it to the front and deletes it, checking each step through the endpoints or straight in
 * stf_business_type.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/** The business-type tree. */
public class BusinessTypeControllerTest extends WebTestBase {

	@Test
	public void childrenComeInOrderWithTheirLeafFlag() throws Exception {
		// Node 1 has two children, in the order shown; 请假管理 is a leaf.
		mvc.perform(admin("/businessType/queryBusiTypes").param("node", "1")).andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$[0].name").value("请假管理")).andExpect(jsonPath("$[0].leaf").value(true))
				.andExpect(jsonPath("$[1].name").value("费用报销"));
		// With no node parameter the top level comes back; 行政办公 has children, so its leaf is
		// false.
		mvc.perform(admin("/businessType/queryBusiTypes")).andExpect(jsonPath("$[0].name").value("行政办公"))
				.andExpect(jsonPath("$[0].leaf").value(false));
	}

	@Test
	public void crudAndReorderPersist() throws Exception {
		mvc.perform(admin("/businessType/insertBusiType").param("parentId", "1").param("name", "出差")
				.param("leafNode", "Y").param("orderIndex", "3")).andExpect(status().isOk());
		Long id = query("select RES_ID from stf_business_type where NAME='出差'", Long.class);

		mvc.perform(admin("/businessType/updateBusiType").param("id", id.toString()).param("parentId", "1")
				.param("name", "出差管理").param("leafNode", "Y").param("orderIndex", "3"));
		mvc.perform(admin("/businessType/loadBusiType").param("id", id.toString()))
				.andExpect(jsonPath("$.name").value("出差管理"));

		// childIds lists the children of parent 1 in their new order; for a new id n the listing
		// becomes n, 3, 2, so n is first and 2 is third.
		mvc.perform(admin("/businessType/saveBusiTypeOrder").param("parentId", "1").param("childIds", id + ",3,2"));
		mvc.perform(admin("/businessType/queryBusiTypes").param("node", "1"))
				.andExpect(jsonPath("$[0].id").value(id.intValue())).andExpect(jsonPath("$[2].id").value(2));

		// Delete must answer 200, and the count query checks the table itself rather than the
		// reply.
		mvc.perform(admin("/businessType/deleteBusiType").param("id", id.toString())).andExpect(status().isOk());
		assertEquals(Integer.valueOf(0),
				query("select count(*) from stf_business_type where RES_ID=" + id, Integer.class));
	}
}
