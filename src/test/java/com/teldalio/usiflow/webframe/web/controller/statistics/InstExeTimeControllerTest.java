/*
 * Checks the XML of the execution-time statistics endpoints with XPath: figures per process, per
 * version of one process and per month, and how the yearPre and yearNext parameters narrow them.
 * Each figure is min, avg or max minutes over the instances in a node.
 */
package com.teldalio.usiflow.webframe.web.controller.statistics;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;

/**
 * Execution time. MariaDB subtracts datetimes as numbers (yyyyMMddHHmmss), so a figure is
 * ceil(difference/60000): instance 101 gives 20000 -> 1, 102 2087000 -> 35, 103 1000000 -> 17, 104 1003000 -> 17.
 */
public class InstExeTimeControllerTest extends WebTestBase {

	@Test
	public void figuresPerProcessVersionAndFilledMonth() throws Exception {
		// Six process nodes are listed. The process named 长假审批 still appears, with maxvalue 0.
		mvc.perform(admin("/flowExecute/queryInstExeTime")).andExpect(status().isOk())
				.andExpect(xpath("count(/node/node)").number(6d))
				.andExpect(xpath("/node/node[@processdefid='2']/@avgvalue").string("23"))
				.andExpect(xpath("/node/node[@processdefid='3']/@minvalue").string("17"))
				.andExpect(xpath("/node/node[@processchname='长假审批']/@maxvalue").string("0"));
		// Process 2 splits into versions 1.0 and 2.0. Version 2.0 gives the same avg 23 as the
		// whole process, and its max is 35, the figure of instance 102.
		mvc.perform(admin("/flowExecute/queryInstExeTimeSub").param("processdefid", "2"))
				.andExpect(xpath("/node/node[@versionsign='1.0']/@maxvalue").string("1"))
				.andExpect(xpath("/node/node[@versionsign='2.0']/@maxvalue").string("35"))
				.andExpect(xpath("/node/node[@versionsign='2.0']/@avgvalue").string("23"));
		// every month of 2024 and 2025, zeros where no instance started
		mvc.perform(admin("/flowExecute/queryInstExeTimeMonth").param("processdefid", "3"))
				.andExpect(xpath("count(/node/node)").number(24d))
				.andExpect(xpath("/node/node[1]/@groupMonth").string("01"))
				.andExpect(xpath("/node/node[1]/@avgvalue").string("0"))
				.andExpect(xpath("/node/node[5]/@avgvalue").string("35"))
				.andExpect(xpath("/node/node[18]/@groupYear").string("2025"))
				.andExpect(xpath("/node/node[18]/@avgvalue").string("17"));
	}

	@Test
	public void oneYearStandsForBothBounds() throws Exception {
		// yearPre alone counts only 2024, which moves the min of process 3 to 35 and the avg of
		// process 2 to 26.
		mvc.perform(admin("/flowExecute/queryInstExeTime").param("yearPre", "2024"))
				.andExpect(xpath("/node/node[@processdefid='3']/@minvalue").string("35"))
				.andExpect(xpath("/node/node[@processdefid='2']/@avgvalue").string("26"));
		// yearNext alone counts only 2025, so process 1 has no node at all and the max of process
		// 2 drops to 17.
		mvc.perform(admin("/flowExecute/queryInstExeTime").param("yearNext", "2025"))
				.andExpect(xpath("count(/node/node[@processdefid='1'])").number(0d))
				.andExpect(xpath("/node/node[@processdefid='2']/@maxvalue").string("17"));
		// Giving both bounds covers 2024 to 2025, so process 2's avg is 23 again and process 1
		// shows the 1 of instance 101.
		mvc.perform(admin("/flowExecute/queryInstExeTime").param("yearPre", "2024").param("yearNext", "2025"))
				.andExpect(xpath("/node/node[@processdefid='1']/@avgvalue").string("1"))
				.andExpect(xpath("/node/node[@processdefid='2']/@avgvalue").string("23"));
	}
}
