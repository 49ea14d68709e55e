/*
 * Calls the query and update methods that business modules use on the flow services and compares
 * their results with known rows. Updates are checked by reading the table back with SQL, which
 * also shows that fields left unset on the passed object keep their stored values.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

import com.teldalio.usiflow.webframe.WebTestBase;
import com.teldalio.usiflow.webframe.flow.WorkItemEnum;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessProcess;
import com.teldalio.usiflow.webframe.web.model.flow.BusinessType;
import com.teldalio.usiflow.webframe.web.model.flow.FlowOperation;
import com.teldalio.usiflow.webframe.web.model.flow.PageTemplate;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;

/** The service calls that business modules make (FlowUtilService and the services of web.service.flow). */
public class FlowServicesTest extends WebTestBase {

	@Resource(name = "FlowUtilService")
	private FlowUtilService flowUtil;
	@Resource
	private ProcessinstService processinsts;
	@Resource
	private ActivityinstService activityinsts;
	@Resource
	private BusinessProcessService processes;
	@Resource
	private BusinessTypeService types;
	@Resource(name = "operationServiceImplFlow")
	private FlowOperationService operations;
	@Resource
	private PageTemplateService templates;

	/**
	 * Sorts a copy, so the comparison does not depend on the order the service returns.
	 */
	private static List<Long> sorted(List<Long> ids) {
		List<Long> copy = new ArrayList<Long>(ids);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void eachReturnsWhatItsNameSays() throws Exception {
		// User 3 has dealt with 105 and 109 in one WorkItemEnum sense and only 109 in another.
		assertEquals(Arrays.asList(105L, 109L), sorted(flowUtil.queryDealedProcess(3L, WorkItemEnum.nopassed)));
		assertEquals(Arrays.asList(109L), flowUtil.queryDealedProcess(3L, WorkItemEnum.passed));
		// When nothing is found, the result is a list holding -1, not an empty list.
		assertEquals(Arrays.asList(-1L), flowUtil.queryDealedProcess(6L, WorkItemEnum.reported));
		assertEquals(Long.valueOf(13), flowUtil.getAcntIdByProcessInstId(105L));
		assertEquals(Long.valueOf(3), flowUtil.getProCessDefId(108L));

		// With these arguments, the first three rows come back ordered by instance id: 105, 108,
		// 109.
		List<Processinst> running = processinsts.queryProcessinst("", "", "", "", "", "10", "1");
		assertEquals(Arrays.asList(105L, 108L, 109L), Arrays.asList(running.get(0).getProcessinstid(),
				running.get(1).getProcessinstid(), running.get(2).getProcessinstid()));
		assertEquals(2, processinsts.queryProcessinst("", "", "会签", "", "", "-100", "2").size());
		assertEquals(2, activityinsts.queryActivityinst(102L).size());

		BusinessProcess bp = new BusinessProcess();
		bp.setLevel("1.");
		// Level "1." gives five processes, the same five the scale statistics count for that
		// level.
		assertEquals(5, processes.queryBusinessProcess(bp).size());
		bp.setType("subflow");
		List<Map<String, Object>> rows = processes.queryBusinessProcessnew(bp);
		assertEquals("部门会签/请假管理/人事备案", rows.get(0).get("FLOW_NAME") + "/" + rows.get(0).get("BUSINESS_TYPE_NAME") + "/"
				+ rows.get(1).get("FLOW_NAME"));
		BusinessType bt = new BusinessType();
		bt.setParentId(1L);
		Map<String, Object> max = types.queryBusinessProcessnew(bt).get(0);
		// For parent type 1, the largest res id, level and order index of its children come back
		// in one row: 3, 1.3. and 2.
		assertEquals("3 1.3. 2", max.get("MAXRESID") + " " + max.get("MAXLEVELS") + " " + max.get("MAXORDERINDEX"));

		FlowOperation op = new FlowOperation();
		op.setBusinessTypeId(2L);
		assertEquals(2, operations.queryBusinessProcessnew(op).size());
		op.setId(2L);
		op.setName("报送");
		// Only id and name are set, yet ACTION keeps /leave/submit, so unset fields are not
		// written as null.
		operations.updateBusinessProcessMenu(op);
		assertEquals("报送 /leave/submit", query("select concat(NAME, ' ', ACTION) from stf_flow_operation where RES_ID=2", String.class));
		PageTemplate pt = new PageTemplate();
		pt.setBusinessTypeId(2L);
		assertEquals("请假审核页", templates.queryBusinessProcessnew(pt).get(1).get("NAME"));
		pt.setId(1L);
		pt.setUrl("/leave/form");
		// Likewise only URL changes, and NAME keeps 请假填报页.
		templates.updateBusinessProcessMenu(pt);
		assertEquals("请假填报页 /leave/form", query("select concat(NAME, ' ', URL) from stf_page_template where RES_ID=1", String.class));
	}
}
