/*
 * Checks the XML of the workload endpoints with XPath. These give counts of created and finished
 * work items at the top org level, for the children of an org, per year and per month of an org.
 * The tests also cover how the year parameters narrow the counts and how missing years, months or
 * orgs are filled with zero nodes. The last test inserts its own work item through jdbc.
 */
package com.teldalio.usiflow.webframe.web.controller.statistics;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.teldalio.usiflow.webframe.WebTestBase;

/** Work items created and finished by the users of each org (user 1 in org 1, 2 and 3 in org 2, 4 in 3, 5 in 4). */
public class WorkLoadControllerTest extends WebTestBase {

	@Autowired
	private JdbcTemplate jdbc;

	private static String org(int id, String attr) {
		return "/node/node[@orgid='" + id + "']/@" + attr;
	}

	@Test
	public void figuresPerOrgYearAndFilledMonth() throws Exception {
		// The top level lists two orgs, 1 and 4.
		mvc.perform(admin("/workVolume/queryWorkLoad")).andExpect(status().isOk())
				.andExpect(xpath("count(/node/node)").number(2d))
				.andExpect(xpath(org(1, "createValue")).string("2")).andExpect(xpath(org(4, "createValue")).string("2"))
				.andExpect(xpath(org(4, "finishValue")).string("1"));
		// Org 1 lists its three children 2, 3 and 5; org 5 shows createValue 0 instead of being
		// left out.
		mvc.perform(admin("/workVolume/queryWorkLoadSub").param("orgid", "1"))
				.andExpect(xpath("count(/node/node)").number(3d))
				.andExpect(xpath(org(2, "createValue")).string("8")).andExpect(xpath(org(3, "finishValue")).string("3"))
				.andExpect(xpath(org(5, "createValue")).string("0"));
		// One node per year with work items; org 2 created 4 items in 2024 of its 8 in all.
		mvc.perform(admin("/workVolume/queryWorkLoadYear").param("orgid", "2"))
				.andExpect(xpath("count(/node/node)").number(2d))
				.andExpect(xpath("/node/node[@yearvalue='2024']/@createValue").string("4"))
				.andExpect(xpath("/node/node[@yearvalue='2025']/@finishValue").string("3"));
		// every month of 2024 and 2025, zeros where the org had no work item
		mvc.perform(admin("/workVolume/queryWorkLoadMonth").param("orgid", "3"))
				.andExpect(xpath("count(/node/node)").number(24d))
				.andExpect(xpath("/node/node[1]/@monthvalue").string("01"))
				.andExpect(xpath("/node/node[1]/@createValue").string("0"))
				.andExpect(xpath("/node/node[5]/@createValue").string("2"))
				.andExpect(xpath("/node/node[18]/@finishValue").string("1"));
	}

	@Test
	public void oneYearStandsForBothBounds() throws Exception {
		// yearPre alone narrows to 2025: org 2 created 8 items in all and 4 in 2024, which leaves
		// 4.
		mvc.perform(admin("/workVolume/queryWorkLoad").param("orgid", "1").param("yearPre", "2025"))
				.andExpect(xpath(org(2, "createValue")).string("4")).andExpect(xpath(org(3, "createValue")).string("1"));
		// yearNext alone narrows to 2024 only.
		mvc.perform(admin("/workVolume/queryWorkLoad").param("orgid", "1").param("yearNext", "2024"))
				.andExpect(xpath(org(2, "finishValue")).string("4")).andExpect(xpath(org(3, "finishValue")).string("2"));
		// Both bounds give org 2's full 8, the same as no bound.
		mvc.perform(admin("/workVolume/queryWorkLoad").param("orgid", "1").param("yearPre", "2024")
				.param("yearNext", "2025")).andExpect(xpath(org(2, "createValue")).string("8"));
	}

	@Test
	public void orgsWithoutWorkItemsInTheYearsShowZero() throws Exception {
		for (String url : new String[] { "/workVolume/queryWorkLoad", "/workVolume/queryWorkLoadSub" }) {
			// With no work item in 2026, both URLs still list the three children of org 1, each
			// with zeros.
			mvc.perform(admin(url).param("orgid", "1").param("yearPre", "2026").param("yearNext", "2026"))
					.andExpect(xpath("count(/node/node)").number(3d)).andExpect(xpath(org(3, "createValue")).string("0"));
		}
	}

	@Test
	public void missingYearsComeWithZeros() throws Exception {
		// A finished item (state 12) dated 2022 for user 5, who is in org 4, moves org 4's first
		// year back to 2022.
		jdbc.update("insert into wf_workitem (WORKITEMID, CURRENTSTATE, PARTICIPANT, PROCESSINSTID, STARTTIME)"
				+ " values (990, 12, '5', 103, '2022-04-01 09:00:00')");
		// The years run without gaps from 2022 to 2025: 2023 appears with zero, and node 3 is
		// 2024.
		mvc.perform(admin("/workVolume/queryWorkLoadYear").param("orgid", "4"))
				.andExpect(xpath("count(/node/node)").number(4d))
				.andExpect(xpath("/node/node[1]/@yearvalue").string("2022"))
				.andExpect(xpath("/node/node[2]/@yearvalue").string("2023"))
				.andExpect(xpath("/node/node[2]/@createValue").string("0"))
				.andExpect(xpath("/node/node[3]/@createValue").string("1"));
	}
}
