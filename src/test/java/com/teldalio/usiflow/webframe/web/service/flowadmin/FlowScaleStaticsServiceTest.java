/*
 * Checks the counts of running, stopped and finished process instances from
 * FlowScaleStaticsService per process, per version of flow.1, per year and per month. A bound left
 * null turns its filter off. The year bounds apply only when both are given, in either order and
 * with spaces trimmed.
 */
package com.teldalio.usiflow.webframe.web.service.flowadmin;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.teldalio.usiflow.webframe.WebTestBase;
import com.teldalio.usiflow.webframe.web.model.flowadmin.FlowScaleStatics;

/** Running/stopped/finished instances (states 10 or 2 / 7 / 12) per process, version, month. */
public class FlowScaleStaticsServiceTest extends WebTestBase {

	@Autowired
	private FlowScaleStaticsService service;

	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * A null yearPre, yearNext or name leaves that filter out of the query.
	 */
	private static FlowScaleStatics bp(String level, String yearPre, String yearNext, String name) {
		FlowScaleStatics bp = new FlowScaleStatics();
		bp.setLevel(level);
		bp.setYearPre(yearPre);
		bp.setYearNext(yearNext);
		bp.setProcessDefName(name);
		return bp;
	}

	/** "running/stopped/finished" of the row at index i. */
	private static String counts(List<Map<String, Object>> rows, int i) {
		Map<String, Object> row = rows.get(i);
		return row.get("RUNCOUNT") + "/" + row.get("STOPCOUNT") + "/" + row.get("FINISHCOUNT");
	}

	/** The counts of one version of flow.1 (the rows are ordered by an instance id of the group). */
	private String version(String yearPre, String yearNext, String versionSign) {
		// The two version rows come in instance-id order, not by version sign. Any sign not found
		// in row 0 picks row 1.
		List<Map<String, Object>> rows = service.queryBusinessProcessSecnew(bp(null, yearPre, yearNext, "flow.1"));
		assertEquals(2, rows.size());
		return counts(rows, versionSign.equals(rows.get(0).get("VERSIONSIGN")) ? 0 : 1);
	}

	@Test
	public void countsPerProcessAndVersionAndYearsWithInstances() {
		List<Map<String, Object>> rows = service.queryBusinessProcessnew(bp("1.", null, null, null));
		assertEquals(5, rows.size()); // flow.4 is of type 4.5., outside level 1.
		// flow.1 has 1 running, 1 stopped and 3 finished.
		assertEquals("flow.1 1/1/3", rows.get(0).get("DESIGN_NAME") + " " + counts(rows, 0));
		assertEquals("0/0/0", counts(rows, 1));
		assertEquals("flow.3 1/0/2", rows.get(2).get("DESIGN_NAME") + " " + counts(rows, 2));
		assertEquals("0/0/1", version(null, null, "1.0"));
		// The two versions add up to the process: 0/0/1 plus 1/1/2 is 1/1/3.
		assertEquals("1/1/2", version(null, null, "2.0"));
		// Only the years that have instances are listed, ascending.
		assertEquals("[{YEARINFO=2024}, {YEARINFO=2025}]", service.queryYearInfo(bp(null, null, null, "2")).toString());
	}

	@Test
	public void yearBoundsApplyOnlyWhenBothAreGivenInEitherOrder() {
		jdbc.update("insert into wf_processinst (PROCESSINSTID, PROCESSDEFID, PROCESSINSTNAME, CURRENTSTATE, STARTTIME)"
				+ " values (990, 1, 'flow.1', 12, '2023-05-05 09:00:00')");
		// The inserted 2023 instance makes flow.1's finished count 4.
		assertEquals("1/1/4", counts(service.queryBusinessProcessnew(bp(null, null, null, null)), 0));
		// yearPre alone is ignored, so the counts match the unfiltered 1/1/4.
		assertEquals("1/1/4", counts(service.queryBusinessProcessnew(bp(null, "2024", null, null)), 0));
		assertEquals("0/1/2", counts(service.queryBusinessProcessnew(bp(null, "2024", "2024", null)), 0));
		// Reversed bounds still mean 2024 to 2025, which leaves out the 2023 instance: 1/1/3.
		assertEquals("1/1/3", counts(service.queryBusinessProcessnew(bp(null, "2025", "2024", null)), 0));
		// 2023 to 2025 adds the inserted instance to version 1.0's one finished instance, giving
		// 2.
		assertEquals("0/0/2", version("2025", "2023", "1.0"));
		assertEquals("1/0/1", version("2025", "2025", "2.0"));
		// Spaces around the years are trimmed, so these repeat the 2024 and 2025 results above.
		assertEquals("0/1/2", counts(service.queryBusinessProcessnew(bp(null, " 2024", "2024 ", null)), 0));
		assertEquals("1/0/1", version("2025 ", " 2025", "2.0"));
	}

	@Test
	public void monthsOfOneDefinitionOrOfAll() {
		// 24 rows cover January 2024 to December 2025. Row i is 2024 month i+1 for i under 12,
		// else 2025 month i-11, so row 6 is 2024-07.
		List<Map<String, Object>> rows = service.queryBusinessProcessThreenew(bp(null, null, null, "2"));
		assertEquals(24, rows.size());
		assertEquals("2024-07 0/0/1", rows.get(6).get("YEARINFO") + "-" + rows.get(6).get("MONTHINFO") + " " + counts(rows, 6));
		assertEquals("0/1/0", counts(rows, 10)); // 2024-11
		assertEquals("1/0/0", counts(rows, 17)); // 2025-06
		assertEquals("0/0/0", counts(rows, 23));
		// An empty name counts all definitions together, so 2025-06 adds up instances of more than
		// one definition.
		rows = service.queryBusinessProcessThreenew(bp(null, null, null, ""));
		assertEquals(24, rows.size());
		assertEquals("0/0/1", counts(rows, 2)); // 2024-03, instance 101 of definition 1
		assertEquals("2025-06 2/0/2", rows.get(17).get("YEARINFO") + "-" + rows.get(17).get("MONTHINFO") + " " + counts(rows, 17));
		assertEquals("1/0/0", counts(rows, 20)); // 2025-09
	}
}
