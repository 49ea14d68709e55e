/*
 * createAndStartProcess accepts either a business table name or a process name. The instance runs
 * at once to its first manual activity, with the starting user as a person participant, and an
 * unknown name throws ServiceException.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.teldalio.framework.modules.exception.ServiceException;
import com.teldalio.usiflow.webframe.WebTestBase;

/** A business module starts a process by its business table or design name. */
public class FlowUtilServiceTest extends WebTestBase {

	@Autowired
	private FlowUtilService flowUtilService;

	@Test
	public void startRunsTheInstanceToItsFirstManualActivity() throws Exception {
		// oa_leave maps to definition 2, named flow.1. The instance is in state 10 with creator 2,
		// and act_draft has one work item for person 2.
		Long id = flowUtilService.createAndStartProcess("oa_leave", 2L);
		assertEquals("flow.1 2 10 2", query("select concat_ws(' ', PROCESSINSTNAME, PROCESSDEFID, CURRENTSTATE, CREATOR)"
				+ " from wf_processinst where PROCESSINSTID=?", String.class, id));
		assertEquals("act_draft 10 person 2", query("select concat_ws(' ', w.ACTIVITYDEFID, w.CURRENTSTATE, p.PARTICTYPE,"
				+ " p.PARTICIPANT) from wf_workitem w join wf_participant p on p.WORKITEMID=w.WORKITEMID"
				+ " where w.PROCESSINSTID=?", String.class, id));
		// A process name is accepted as well: flow.3 starts definition 3.
		id = flowUtilService.createAndStartProcess("flow.3", 4L);
		assertEquals("3 act_draft", query("select concat_ws(' ', i.PROCESSDEFID, w.ACTIVITYDEFID) from wf_processinst i"
				+ " join wf_workitem w on w.PROCESSINSTID=i.PROCESSINSTID where i.PROCESSINSTID=?", String.class, id));
		try {
			flowUtilService.createAndStartProcess("oa_nothing", 2L);
			fail();
		} catch (ServiceException e) {
			// The message is fixed text, so the failure can be told apart from other service
			// errors.
			assertEquals("流程创建失败,没有找到对应流程!", e.getMessage());
		}
	}
}
