/*
 * Exercises /flowOperation. It checks the operation tree as JSON and the XML list for one business
 * type. It then inserts, updates, loads and deletes one operation. Insert and update send the bare
 * numeric id, while load and delete send it with an x. prefix.
 */
package com.teldalio.usiflow.webframe.web.controller.flow;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Flow operations by business type. */
public class FlowOperationControllerTest extends WebTestBase {

	@Test
	public void treeListAndCrudByPrefixedId() throws Exception {
		// Under node 1 the first child is a leaf and the second is 费用报销.
		mvc.perform(admin("/flowOperation/queryOperations").param("node", "1")).andExpect(jsonPath("$[0].iconCls").value("leaf"))
				.andExpect(jsonPath("$[1].name").value("费用报销"));
		// Leaf type 2 holds two operations; the second has the action /leave/submit.
		mvc.perform(admin("/flowOperation/queryOperations").param("node", "2").param("leafNode", "Y"))
				.andExpect(jsonPath("$.length()").value(2)).andExpect(jsonPath("$[1].action").value("/leave/submit"));
		mvc.perform(admin("/flowOperation/queryOperations4Flex").param("busiId", "2"))
				.andExpect(xpath("/node/node[1]/@name").string("保存")).andExpect(xpath("count(/node/node)").number(2.0));

		mvc.perform(admin("/flowOperation/insertOperation").param("businessTypeId", "3").param("code", "submit").param("name", "提交"));
		// The new row is found by business type and code, so that pair must match only one row.
		Long id = query("select RES_ID from stf_flow_operation where BUSINESS_TYPE_ID=3 and CODE='submit'", Long.class);
		mvc.perform(admin("/flowOperation/updateOperation").param("id", "" + id).param("businessTypeId", "3").param("code", "submit")
				.param("name", "报送").param("action", "/expense/submit"));
		// load and delete get x. plus the id, for example x.57 for row 57. The reply must match
		// the row updated by bare id, so the part after the prefix selects the row.
		mvc.perform(admin("/flowOperation/loadOperation").param("id", "x." + id)).andExpect(jsonPath("$.name").value("报送"))
				.andExpect(jsonPath("$.action").value("/expense/submit"));
		mvc.perform(admin("/flowOperation/deleteOperation").param("id", "x." + id));
		assertEquals(Integer.valueOf(0), query("select count(*) from stf_flow_operation where RES_ID=" + id, Integer.class));
	}
}
