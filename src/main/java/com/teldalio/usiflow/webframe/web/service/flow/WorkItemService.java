/*
 * Reads work items through WorkItemDao and rewrites their participant field for display. Each
 * query method copies the DAO's list into a fresh list, which is empty when the DAO returns null,
 * and converts an all-digit participant: by default it is looked up as a user id through
 * userService and replaced with that user's username, and kept as is if no user is found.
 * queryFlowList works on copies and, for items whose state is not 12, fills the participant from a
 * SQL query over wf_participant run through FlowUtilDao.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.service.jpa.impl.BaseServiceImpl;
import com.teldalio.framework.web.entity.admin.FwUser;
import com.teldalio.framework.web.service.admin.IFwUserService;
import com.teldalio.usiflow.webframe.web.dao.flow.FlowUtilDao;
import com.teldalio.usiflow.webframe.web.dao.flow.WorkItemDao;
import com.teldalio.usiflow.webframe.web.model.flow.WorkItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkItemService extends BaseServiceImpl<WorkItem, Long> {

    @Autowired
    private WorkItemDao workItemDao;

    @Autowired
    private FlowUtilDao flowUtilDao;

    /**
     * Injected by the bean name FwUserServiceImpl; all three query methods use it to turn a
     * numeric participant into a username.
     */
    @Resource(name = "FwUserServiceImpl")
    private IFwUserService userService;

    @Autowired
    public void setBaseDao(WorkItemDao baseDao) {
        super.setBaseDao(baseDao);
    }

    /**
     * Resolves participants in place on the loaded items: "1024" becomes that user's username when
     * user 1024 exists, while "admin" or a null participant is left unchanged, because
     * StringUtils.isNumeric returns false for them.
     */
    @Transactional(readOnly = true)
    public List<WorkItem> queryWorkItem(Long activityinstid) {
        List<WorkItem> list = workItemDao.queryWorkItem(activityinstid);
        List<WorkItem> list1 = new ArrayList<WorkItem>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                WorkItem p = list.get(i);
				if (StringUtils.isNumeric(p.getParticipant())) {
					FwUser fwUser = userService.find(Long.valueOf(p.getParticipant()));
					if (fwUser != null) {
						p.setParticipant(fwUser.getUsername());
					}
				}
                list1.add(p);
            }
        }
        return list1;
    }

	@Transactional(readOnly = true)
	public List<WorkItem> queryWorkItemByDefid(Long processinstid, String activitydefid) {
		// Same participant handling as queryWorkItem, but the rows come from the DAO query by
		// process instance id and activity definition id.
		List<WorkItem> list = workItemDao.queryWorkItemByDefid(processinstid, activitydefid);
		List<WorkItem> list1 = new ArrayList<WorkItem>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				WorkItem p = list.get(i);
				// Only a non-empty, all-digit participant is parsed as a user id; others stay
				// unchanged.
				if (p.getParticipant() != null && !p.getParticipant().equals("") && StringUtils.isNumeric(p.getParticipant())) {
					FwUser fwUser = userService.find(Long.valueOf(p.getParticipant()));
					if (fwUser != null) {
						p.setParticipant(fwUser.getUsername());
					}
				}
				list1.add(p);
			}
		}
		return list1;
	}

	/**
	 * Loads the items for a process instance id given as a string and returns rewritten copies,
	 * leaving the loaded items' participants unchanged.
	 */
	public List<WorkItem> queryFlowList(String processInstId) throws IllegalAccessException, InvocationTargetException {
		List<WorkItem> list = workItemDao.queryWorkItem(processInstId);
		List<WorkItem> list1 = new ArrayList<WorkItem>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				WorkItem workitem = new WorkItem();
				WorkItem p = list.get(i);
				// BeanUtils.copyProperties takes the destination first, so this copies p's
				// properties onto the new workitem, and the participant rewrite below changes only
				// the copy.
				BeanUtils.copyProperties(workitem, p);
				if (!StringUtils.isEmpty(p.getParticipant())) {// 参与者不为空
					if (StringUtils.isNumeric(p.getParticipant())) {// 用户或角色
						// State 12 takes the participant as a single user id; any other state
						// reads names from wf_participant for this work item.
						if (p.getCurrentstate() == 12) {
							// 用户
							FwUser fwUser = userService.find(Long.valueOf(p.getParticipant()));
							if (fwUser != null) {
								workitem.setParticipant(fwUser.getUsername());
							}
						} else {
							// 角色下用户,保存在中间表
							String queryString = "select CASE\n" +
									"                    WHEN D.PARTICTYPE = 'person' THEN\n" +
									"                     (select c.username\n" +
									"                        from fw_user c\n" +
									"                       where c.id = d.participant)\n" +
									"                    else\n" +
									"                     (select wm_concat(c.username)\n" +
									"                        from fw_roles u, FW_USER_ROLES ur, fw_user c\n" +
									"                       where u.id = d.participant\n" +
									"                         and ur.user_id = c.id\n" +
									"                         and ur.role_id = u.id)\n" +
									"                  end participants\n" +
									"             from wf_participant d\n" +
									"            where d.workitemid = ?0 ";
							// Binds the work item id to ?0; for each wf_participant row a person
							// yields that user's username, and any other type yields that role's
							// usernames joined by Oracle's wm_concat. A non-null result replaces
							// the participant; null keeps the copied value.
							Object ob = flowUtilDao.getSingal(queryString, new Object[] { p.getWorkitemid() });
							if (ob != null) {
								workitem.setParticipant(ob.toString());
							}
						}

					}
				}
				// Every loaded item yields one copy in the result, whether or not its participant
				// was rewritten.
				list1.add(workitem);
			}
		}
		return list1;
	}
}
