/*
 * Tests category content under /dicAdmin, which is stored in stf_business_type alongside business
 * types. A new category's LEVELS is its parent's path plus its own id and a dot, and deleting a
 * category also removes its descendants. The key test raises both key counters to one shared value
 * and checks that a business type and a category inserted afterwards get different ids. Moving up
 * or down swaps a category with its neighbour and does nothing at either end. The library and
 * work-item trees must nest each child inside its parent's element.
 */
package com.teldalio.usiflow.webframe.web.controller.flowadmin;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Category content admin (/dicAdmin); the category and library trees. */
public class BusinessContentControllerTest extends WebTestBase {

	/**
	 * Gives a plain JDBC connection for the counter update in the key test.
	 */
	@Autowired
	private DataSource dataSource;

	/**
	 * Posts a new category whose code equals its name, and returns the reply body, which the tests
	 * use as the new RES_ID.
	 */
	private String save(String parentId, String name) throws Exception {
		return mvc.perform(admin("/dicAdmin/saveContentInfo").param("parentId", parentId).param("name", name)
				.param("code", name).param("leafNode", "N")).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Reads a row's LEVELS path, for example 1.1001. for category 1001 under parent 1.
	 */
	private String levels(String id) {
		return query("select LEVELS from stf_business_type where RES_ID=" + id, String.class);
	}

	@Test
	public void newCategoryGetsLevelsUnderItsParentAndGoesWithItsDescendants() throws Exception {
		String id = save("1", "出差");
		String child = save(id, "国内出差");
		// For a new id n under parent 1, LEVELS must read 1.n., and a child m under it must read
		// 1.n.m.
		assertEquals("1." + id + ".", levels(id));
		assertEquals("1." + id + "." + child + ".", levels(child));
		// A new category's orderIndex equals its own id, and the child's node follows directly
		// inside the parent's element.
		mvc.perform(admin("/dicAdmin/queryContent")).andExpect(content().string(containsString(
				"levels=\"1." + id + ".\" remark=\"\" orderIndex=\"" + id + "\" parentid=\"1\" >\n<node id=\"" + child)));
		// queryCodeCount counts rows that already use the code; passing the category's own id
		// leaves that row out, so 1 drops to 0.
		mvc.perform(admin("/dicAdmin/queryCodeCount").param("code", "出差")).andExpect(content().string(containsString("count=\"1\"")));
		mvc.perform(admin("/dicAdmin/queryCodeCount").param("code", "出差").param("id", id))
				.andExpect(content().string(containsString("count=\"0\"")));
		// levels and orderIndex are sent back unchanged, so only the name and code change.
		mvc.perform(admin("/dicAdmin/updateContentInfo").param("id", id).param("parentId", "1").param("name", "差旅")
				.param("code", "CL").param("leafNode", "N").param("levels", levels(id)).param("orderIndex", id));
		mvc.perform(admin("/dicAdmin/queryContentInfo").param("id", id)).andExpect(content().string(containsString("name=\"差旅\"")));
		// EDITOR is filled from the signed-in admin, whose id is 1.
		assertEquals("1", query("select EDITOR from stf_business_type where RES_ID=" + id, String.class));

		// Delete is given the levels path and replies with the refreshed tree, which must no
		// longer contain 差旅.
		mvc.perform(admin("/dicAdmin/delContentInfo").param("id", id).param("levels", levels(id)))
				.andExpect(content().string(not(containsString("差旅"))));
		// The child is gone too, so the delete covers the whole subtree.
		assertEquals(Integer.valueOf(0), query("select count(*) from stf_business_type where RES_ID in (" + id + "," + child + ")", Integer.class));
		// Only five rows are left in the table.
		assertEquals(Integer.valueOf(5), query("select count(*) from stf_business_type", Integer.class));
	}

	@Test
	public void aCategoryAndABusinessTypeNeverShareAKey() throws Exception {
		// the table's key counters brought level on a connection of their own, as on a new database
		try (Connection con = dataSource.getConnection(); Statement st = con.createStatement()) {
			// Sets both counter names to the larger of their current values, or to 1000 if neither
			// row exists. For example, counters at 1006 and 1012 both become 1012, so separate
			// counters would hand out the same next key.
			st.executeUpdate("insert into fw_sequence(seq_name,next_val) select n, m from (select 'busincontentid' n union select 'stf_business_type') k,"
					+ " (select coalesce(max(next_val),1000) m from fw_sequence where seq_name in ('busincontentid','stf_business_type')) t"
					+ " on duplicate key update next_val=values(next_val)");
		}
		// One row inserted as a business type and one as a category, both after the counters were
		// levelled.
		mvc.perform(admin("/businessType/insertBusiType").param("parentId", "1").param("name", "差旅管理").param("leafNode", "Y").param("orderIndex", "9"));
		save("1", "会议");
		// Two distinct RES_IDs mean the two rows did not share a key.
		assertEquals(Integer.valueOf(2), query("select count(distinct RES_ID) from stf_business_type where NAME in ('差旅管理','会议')", Integer.class));
	}

	/**
	 * Child ids of parent 1 joined in ORDER_INDEX order, for example 2,3.
	 */
	private String order() {
		return query("select group_concat(RES_ID order by ORDER_INDEX) from stf_business_type where PARENT_ID=1", String.class);
	}

	@Test
	public void moveUpAndDownSwapsWithTheNeighbourButNotPastTheEnds() throws Exception {
		// Moving up the first child (orderIndex 1) or down the last (orderIndex 2) returns an
		// empty body and leaves the order as it was.
		mvc.perform(admin("/dicAdmin/preContentInfo").param("parentId", "1").param("orderIndex", "1")).andExpect(content().string(""));
		mvc.perform(admin("/dicAdmin/nextContentInfo").param("parentId", "1").param("orderIndex", "2")).andExpect(content().string(""));
		assertEquals("2,3", order());
		// Moving up the child at orderIndex 2 swaps it with the one at 1, so 2,3 becomes 3,2 and
		// the reply lists 3 first.
		mvc.perform(admin("/dicAdmin/preContentInfo").param("parentId", "1").param("orderIndex", "2"))
				.andExpect(content().string(containsString("<node id=\"3\"")));
		assertEquals("3,2", order());
		// Moving down the child now at orderIndex 1 swaps the two back to 2,3.
		mvc.perform(admin("/dicAdmin/nextContentInfo").param("parentId", "1").param("orderIndex", "1"));
		assertEquals("2,3", order());
	}

	@Test
	public void categoryAndLibraryTreesAreNested() throws Exception {
		// Each fragment shows a child node directly after its parent's opening tag, or a sibling
		// after a closing tag, so the XML must be nested and not flat.
		mvc.perform(admin("/dicAdmin/queryProcessLib")).andExpect(content().string(containsString("orderIndex=\"1\" parentid=\"1\" >\n<node id=\"4\" name=\"请假模型\"")))
				.andExpect(content().string(containsString("parentid=\"0\" >\n<node id=\"5\" name=\"招聘\"")))
				.andExpect(content().string(containsString("</node>\n<node id=\"3\" name=\"招聘模型\"")));
		// Template for the work-item tree with a slot before type. /procDef fills it with
		// level="4." and /workItem with nothing, so the two differ only in that attribute.
		String tree = "<node id=\"4\" label=\"人事管理\" %stype=\"organization\" >\n<node id=\"5\" label=\"招聘\" ";
		mvc.perform(admin("/procDef/queryWorkItem")).andExpect(content().string(containsString(String.format(tree, "level=\"4.\" "))));
		mvc.perform(admin("/workItem/queryWorkItem")).andExpect(content().string(containsString(String.format(tree, ""))));
	}
}
