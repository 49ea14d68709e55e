-- Sample data. Sign-ins (login code / password): admin/admin, zhangsan/123456, lisi/123456, wangwu/123456, zhaoliu/123456.
INSERT INTO fw_org (id, org_name, parent_id, status) VALUES
 (1, '总部', 0, 'Y'), (2, '人事部', 1, 'Y'), (3, '财务部', 1, 'Y'), (4, '分公司', 0, 'Y'), (5, '已撤销部门', 1, 'N');
INSERT INTO fw_user (id, username, logincode, password, org_id, status) VALUES
 (1, '管理员', 'admin', 'admin', 1, 'Y'),
 (2, '张三', 'zhangsan', '123456', 2, 'Y'),
 (3, '李四', 'lisi', '123456', 2, 'Y'),
 (4, '王五', 'wangwu', '123456', 3, 'Y'),
 (5, '赵六', 'zhaoliu', '123456', 4, 'Y'),
 (6, '停用用户', 'stopped', '123456', 2, 'N');
INSERT INTO fw_roles (id, role_name, status) VALUES (1, '系统管理员', 'Y'), (2, '部门经理', 'Y'), (3, '财务审核', 'Y');
INSERT INTO fw_user_roles (user_id, role_id) VALUES (1, 1), (3, 2), (5, 2), (4, 3);

-- business type tree: LEVELS is the chain of ids, each followed by a dot
INSERT INTO stf_business_type (RES_ID, PARENT_ID, ORDER_INDEX, LEAF_NODE, NAME, CODE, LEVELS, REMARK, CREATOR, CREATE_DATE) VALUES
 (1, 0, 1, 'N', '行政办公', 'XZBG', '1.', '行政类流程', '1', '2025-01-05 09:00:00'),
 (2, 1, 1, 'Y', '请假管理', 'QJGL', '1.2.', NULL, '1', '2025-01-05 09:00:00'),
 (3, 1, 2, 'Y', '费用报销', 'FYBX', '1.3.', NULL, '1', '2025-01-05 09:00:00'),
 (4, 0, 2, 'N', '人事管理', 'RSGL', '4.', NULL, '1', '2025-01-05 09:00:00'),
 (5, 4, 1, 'Y', '招聘', 'ZP', '4.5.', NULL, '1', '2025-01-05 09:00:00');

INSERT INTO stf_business_process (RES_ID, FLOW_NAME, BUSINESS_TYPE_ID, MEMO, TYPE, DESIGN_NAME, BUSINESS_TABLE, STATUS_COLUMN) VALUES
 (1, '请假审批', 2, '员工请假', 'flow', 'flow.1', 'oa_leave', 'AUDIT_STATUS'),
 (2, '长假审批', 2, '三天以上的假', 'flow', 'flow.2', NULL, NULL),
 (3, '费用报销审批', 3, '报销', 'flow', 'flow.3', 'oa_expense', 'AUDIT_STATUS'),
 (4, '招聘申请', 5, NULL, 'flow', 'flow.4', NULL, NULL);

INSERT INTO stf_flow_operation (RES_ID, BUSINESS_TYPE_ID, CODE, NAME, ACTION) VALUES
 (1, 2, 'save', '保存', '/leave/save'), (2, 2, 'submit', '提交', '/leave/submit'), (3, 3, 'save', '保存', '/expense/save');

INSERT INTO wf_processlib (RES_ID, model_name, model_desp, model_memo, busiid) VALUES
 (1, '两级审批模型', '起草-审核', NULL, '1'), (2, '会签模型', '多人会签', NULL, '1'), (3, '招聘模型', NULL, NULL, '4');

-- process definitions: flow.1 version 1.0 (unpublished) and 2.0 (published), flow.3 version 1.0 (published)
INSERT INTO wf_processdefine (PROCESSDEFID, PROCESSDEFNAME, PROCESSCHNAME, DESCRIPTION, CURRENTSTATE, VERSIONSIGN, LIMITTIME,
  processdefcontent, CREATETIME, CREATOR) VALUES
 (1, 'flow.1', '请假审批', '第一版', 1, '1.0', '60',
 '<ProcessDefine name="flow.1" chname="请假审批">
  <ProcessProperty><ExtendNodes><extendNode key="module_url" value="/leave/view"/></ExtendNodes></ProcessProperty>
  <Activitys>
    <Activity id="act_start" name="开始" type="start"/>
    <Activity id="act_draft" name="起草" type="manual" participantType="process-starter"/>
    <Activity id="act_finish" name="结束" type="finish"/>
  </Activitys>
  <Transitions>
    <Transition name="提交" from="act_start" to="act_draft"/>
    <Transition name="完成" from="act_draft" to="act_finish"/>
  </Transitions>
</ProcessDefine>', '2025-01-06 10:00:00', '1'),
 (2, 'flow.1', '请假审批', '第二版', 3, '2.0', '60',
 '<ProcessDefine name="flow.1" chname="请假审批">
  <ProcessProperty><ExtendNodes><extendNode key="module_url" value="/leave/view"/></ExtendNodes></ProcessProperty>
  <Activitys>
    <Activity id="act_start" name="开始" type="start"/>
    <Activity id="act_draft" name="起草" type="manual" participantType="process-starter">
      <ExtendNodes><extendNode key="module_url" value="/leave/edit"/></ExtendNodes>
    </Activity>
    <Activity id="act_audit" name="部门审核" type="manual" participantType="org-role">
      <Participants><Participant particType="role" participant="2"/></Participants>
      <ExtendNodes><extendNode key="module_url" value="/leave/audit"/><extendNode key="isFilter" value="false"/></ExtendNodes>
    </Activity>
    <Activity id="act_hr" name="人事审核" type="manual" participantType="org-role">
      <Participants><Participant particType="person" participant="2"/></Participants>
      <ExtendNodes><extendNode key="module_url" value="/leave/hr"/></ExtendNodes>
    </Activity>
    <Activity id="act_finish" name="结束" type="finish"/>
  </Activitys>
  <Transitions>
    <Transition name="提交" from="act_start" to="act_draft"/>
    <Transition name="送审" from="act_draft" to="act_audit"/>
    <Transition name="同意" from="act_audit" to="act_finish"><complexExpressionValue>#days&lt;=3</complexExpressionValue></Transition>
    <Transition name="转人事" from="act_audit" to="act_hr"><complexExpressionValue>#days&gt;3</complexExpressionValue></Transition>
    <Transition name="退回" from="act_audit" to="act_draft"><description>TH</description></Transition>
    <Transition name="办结" from="act_hr" to="act_finish"><complexExpressionValue>#oa_leave$days&gt;0</complexExpressionValue></Transition>
    <Transition name="退回" from="act_hr" to="act_audit"><description>TH</description></Transition>
  </Transitions>
</ProcessDefine>', '2025-02-01 10:00:00', '1'),
 (3, 'flow.3', '费用报销审批', NULL, 3, '1.0', '120',
 '<ProcessDefine name="flow.3" chname="费用报销审批">
  <ProcessProperty><ExtendNodes><extendNode key="module_url" value="/expense/view"/></ExtendNodes></ProcessProperty>
  <Activitys>
    <Activity id="act_start" name="开始" type="start"/>
    <Activity id="act_draft" name="填报" type="manual" participantType="process-starter">
      <ExtendNodes><extendNode key="module_url" value="/expense/edit"/></ExtendNodes>
    </Activity>
    <Activity id="act_finance" name="财务审核" type="manual" participantType="org-role">
      <Participants><Participant particType="role" participant="3"/><Participant particType="person" participant="1"/></Participants>
      <ExtendNodes><extendNode key="module_url" value="/expense/audit"/><extendNode key="isFilter" value="true"/></ExtendNodes>
    </Activity>
    <Activity id="act_finish" name="结束" type="finish"/>
  </Activitys>
  <Transitions>
    <Transition name="提交" from="act_start" to="act_draft"/>
    <Transition name="报送" from="act_draft" to="act_finance"/>
    <Transition name="通过" from="act_finance" to="act_finish"/>
    <Transition name="退回" from="act_finance" to="act_draft"><description>TH</description></Transition>
  </Transitions>
</ProcessDefine>', '2025-02-01 11:00:00', '1');

-- business rows waiting for a process (business modules start it with FlowUtilService.createAndStartProcess)
INSERT INTO oa_leave (id, PROCESSINSTID, AUDIT_STATUS, create_by, acnt_id, days, reason) VALUES
 (1, NULL, '0', 2, 11, 2, '家中有事'), (2, NULL, '0', 2, 12, 5, '探亲');
INSERT INTO oa_expense (id, PROCESSINSTID, AUDIT_STATUS, create_by, acnt_id, amount) VALUES (1, NULL, '0', 4, 21, 350.00);

-- instance history over two years (statistics, admin pages); 105 and 108 are still running
INSERT INTO wf_processinst (PROCESSINSTID, PROCESSDEFID, PROCESSINSTNAME, CREATOR, CURRENTSTATE, LIMITNUM, CREATETIME, STARTTIME, ENDTIME) VALUES
 (101, 1, 'flow.1', '2', 12, 60, '2024-03-04 09:00:00', '2024-03-04 09:00:00', '2024-03-04 11:00:00'),
 (102, 2, 'flow.1', '2', 12, 60, '2024-07-10 08:30:00', '2024-07-10 08:30:00', '2024-07-12 17:00:00'),
 (103, 2, 'flow.1', '3', 7, 60, '2024-11-20 10:00:00', '2024-11-20 10:00:00', '2024-11-21 10:00:00'),
 (104, 2, 'flow.1', '5', 12, 60, '2025-02-03 09:00:00', '2025-02-03 09:00:00', '2025-02-04 09:30:00'),
 (105, 2, 'flow.1', '2', 10, 60, '2025-06-15 14:00:00', '2025-06-15 14:00:00', NULL),
 (106, 3, 'flow.3', '4', 12, 120, '2024-05-06 09:00:00', '2024-05-06 09:00:00', '2024-05-08 16:00:00'),
 (107, 3, 'flow.3', '4', 12, 120, '2025-06-02 09:00:00', '2025-06-02 09:00:00', '2025-06-03 09:00:00'),
 (108, 3, 'flow.3', '1', 10, 120, '2025-09-09 09:00:00', '2025-09-09 09:00:00', NULL);
INSERT INTO wf_activityinst (ACTIVITYINSTID, ACTIVITYINSTNAME, ACTIVITYTYPE, ACTIVITYDEFID, PROCESSINSTID, CURRENTSTATE, LIMITTIME, CREATETIME, STARTTIME, ENDTIME) VALUES
 (201, '起草', 'manual', 'act_draft', 101, 12, 0, '2024-03-04 09:00:00', '2024-03-04 09:00:00', '2024-03-04 11:00:00'),
 (202, '起草', 'manual', 'act_draft', 102, 12, 0, '2024-07-10 08:30:00', '2024-07-10 08:30:00', '2024-07-10 09:00:00'),
 (203, '部门审核', 'manual', 'act_audit', 102, 12, 0, '2024-07-10 09:00:00', '2024-07-10 09:00:00', '2024-07-12 17:00:00'),
 (204, '起草', 'manual', 'act_draft', 103, 12, 0, '2024-11-20 10:00:00', '2024-11-20 10:00:00', '2024-11-20 11:00:00'),
 (205, '部门审核', 'manual', 'act_audit', 103, 7, 0, '2024-11-20 11:00:00', '2024-11-20 11:00:00', '2024-11-21 10:00:00'),
 (206, '起草', 'manual', 'act_draft', 104, 12, 0, '2025-02-03 09:00:00', '2025-02-03 09:00:00', '2025-02-03 10:00:00'),
 (207, '部门审核', 'manual', 'act_audit', 104, 12, 0, '2025-02-03 10:00:00', '2025-02-03 10:00:00', '2025-02-04 09:30:00'),
 (208, '起草', 'manual', 'act_draft', 105, 12, 0, '2025-06-15 14:00:00', '2025-06-15 14:00:00', '2025-06-15 15:00:00'),
 (209, '部门审核', 'manual', 'act_audit', 105, 10, 0, '2025-06-15 15:00:00', '2025-06-15 15:00:00', NULL),
 (210, '填报', 'manual', 'act_draft', 106, 12, 0, '2024-05-06 09:00:00', '2024-05-06 09:00:00', '2024-05-06 10:00:00'),
 (211, '财务审核', 'manual', 'act_finance', 106, 12, 0, '2024-05-06 10:00:00', '2024-05-06 10:00:00', '2024-05-08 16:00:00'),
 (212, '填报', 'manual', 'act_draft', 107, 12, 0, '2025-06-02 09:00:00', '2025-06-02 09:00:00', '2025-06-02 10:00:00'),
 (213, '财务审核', 'manual', 'act_finance', 107, 12, 0, '2025-06-02 10:00:00', '2025-06-02 10:00:00', '2025-06-03 09:00:00'),
 (214, '填报', 'manual', 'act_draft', 108, 12, 0, '2025-09-09 09:00:00', '2025-09-09 09:00:00', '2025-09-09 10:00:00'),
 (215, '财务审核', 'manual', 'act_finance', 108, 10, 0, '2025-09-09 10:00:00', '2025-09-09 10:00:00', NULL);
INSERT INTO wf_workitem (WORKITEMID, WORKITEMNAME, WORKITEMTYPE, CURRENTSTATE, PARTICIPANT, LIMITTIME, ACTIVITYINSTID, PROCESSINSTID, STARTTIME, ENDTIME, ACTIVITYDEFID, WORKMEMORY) VALUES
 (301, '起草', 'manual', 12, '2', 0, 201, 101, '2024-03-04 09:00:00', '2024-03-04 11:00:00', 'act_draft', '提交'),
 (302, '起草', 'manual', 12, '2', 0, 202, 102, '2024-07-10 08:30:00', '2024-07-10 09:00:00', 'act_draft', '提交'),
 (303, '部门审核', 'manual', 12, '3', 0, 203, 102, '2024-07-10 09:00:00', '2024-07-12 17:00:00', 'act_audit', '同意'),
 (304, '起草', 'manual', 12, '3', 0, 204, 103, '2024-11-20 10:00:00', '2024-11-20 11:00:00', 'act_draft', '提交'),
 (305, '部门审核', 'manual', 7, '5', 0, 205, 103, '2024-11-20 11:00:00', '2024-11-21 10:00:00', 'act_audit', NULL),
 (306, '起草', 'manual', 12, '5', 0, 206, 104, '2025-02-03 09:00:00', '2025-02-03 10:00:00', 'act_draft', '提交'),
 (307, '部门审核', 'manual', 12, '3', 0, 207, 104, '2025-02-03 10:00:00', '2025-02-04 09:30:00', 'act_audit', '同意'),
 (308, '起草', 'manual', 12, '2', 0, 208, 105, '2025-06-15 14:00:00', '2025-06-15 15:00:00', 'act_draft', '提交'),
 (309, '部门审核', 'manual', 10, NULL, 0, 209, 105, '2025-06-15 15:00:00', NULL, 'act_audit', NULL),
 (310, '填报', 'manual', 12, '4', 0, 210, 106, '2024-05-06 09:00:00', '2024-05-06 10:00:00', 'act_draft', '提交'),
 (311, '财务审核', 'manual', 12, '4', 0, 211, 106, '2024-05-06 10:00:00', '2024-05-08 16:00:00', 'act_finance', '通过'),
 (312, '填报', 'manual', 12, '4', 0, 212, 107, '2025-06-02 09:00:00', '2025-06-02 10:00:00', 'act_draft', '提交'),
 (313, '财务审核', 'manual', 12, '1', 0, 213, 107, '2025-06-02 10:00:00', '2025-06-03 09:00:00', 'act_finance', '通过'),
 (314, '填报', 'manual', 12, '1', 0, 214, 108, '2025-09-09 09:00:00', '2025-09-09 10:00:00', 'act_draft', '提交'),
 (315, '财务审核', 'manual', 10, NULL, 0, 215, 108, '2025-09-09 10:00:00', NULL, 'act_finance', NULL);
INSERT INTO wf_participant (PARTICID, WORKITEMID, PARTICTYPE, PARTICIPANT, PARTICIPANT2) VALUES
 (401, 308, 'person', '2', '张三'), (402, 309, 'role', '2', '部门经理'),
 (403, 314, 'person', '1', '管理员'), (404, 315, 'role', '3', '财务审核'), (405, 315, 'person', '1', '管理员');
INSERT INTO wf_transctrl (TRANSCTRLID, PROCESSINSTID, SRCACTDEFID, SRCACTDEFNAME, DESTACTDEFID, DESTACTDEFNAME, TRANSTIME) VALUES
 (501, 105, 'act_start', '开始', 'act_draft', '起草', '2025-06-15 14:00:00'),
 (502, 105, 'act_draft', '起草', 'act_audit', '部门审核', '2025-06-15 15:00:00'),
 (503, 108, 'act_start', '开始', 'act_draft', '填报', '2025-09-09 09:00:00'),
 (504, 108, 'act_draft', '填报', 'act_finance', '财务审核', '2025-09-09 10:00:00');
INSERT INTO oa_leave (id, PROCESSINSTID, AUDIT_STATUS, create_by, acnt_id, days, reason) VALUES (3, 105, '1', 2, 13, 1, '体检');
INSERT INTO oa_expense (id, PROCESSINSTID, AUDIT_STATUS, create_by, acnt_id, amount) VALUES (2, 108, '1', 1, 22, 1200.00);

-- design and administration (issue 4): two reusable sub-flows of 请假管理, flow.5 published, two sub-process instances
-- of 105 (109 still running at a countersign open to role 2 with a 60-minute limit, 110 done within its limit),
-- page templates, and a library model under a nested category
INSERT INTO stf_business_process (RES_ID, FLOW_NAME, BUSINESS_TYPE_ID, MEMO, TYPE, DESIGN_NAME) VALUES
 (5, '部门会签', 2, '可复用', 'subflow', 'flow.5'), (6, '人事备案', 2, NULL, 'subflow', 'flow.6');
INSERT INTO wf_processdefine (PROCESSDEFID, PROCESSDEFNAME, PROCESSCHNAME, CURRENTSTATE, VERSIONSIGN, LIMITTIME, processdefcontent, CREATETIME, CREATOR) VALUES
 (4, 'flow.5', '部门会签', 3, '1.0', '30', '<ProcessDefine name="flow.5" chname="部门会签"><Activitys>
  <Activity id="act_start" name="开始" type="start"/>
  <Activity id="act_sign" name="会签" type="manual" participantType="org-role"><Participants><Participant particType="role" participant="2"/></Participants></Activity>
  <Activity id="act_finish" name="结束" type="finish"/></Activitys>
  <Transitions><Transition name="开始" from="act_start" to="act_sign"/><Transition name="完成" from="act_sign" to="act_finish"/></Transitions>
</ProcessDefine>', '2025-03-01 10:00:00', '1');
INSERT INTO wf_processinst (PROCESSINSTID, PROCESSDEFID, PROCESSINSTNAME, CREATOR, CURRENTSTATE, LIMITNUM, CREATETIME, STARTTIME, ENDTIME, MAINPROCINSTID, PARENTPROCINSTID) VALUES
 (109, 4, 'flow.5', '2', 10, 30, '2025-06-15 15:10:00', '2025-06-15 15:10:00', NULL, 105, 105),
 (110, 4, 'flow.5', '2', 12, 30, '2025-06-16 09:00:00', '2025-06-16 09:00:00', '2025-06-16 09:20:00', 105, 105);
INSERT INTO wf_activityinst (ACTIVITYINSTID, ACTIVITYINSTNAME, ACTIVITYTYPE, ACTIVITYDEFID, PROCESSINSTID, CURRENTSTATE, LIMITTIME, CREATETIME, STARTTIME) VALUES
 (216, '会签', 'manual', 'act_sign', 109, 10, 60, '2025-06-15 15:10:00', '2025-06-15 15:10:00');
INSERT INTO wf_workitem (WORKITEMID, WORKITEMNAME, WORKITEMTYPE, CURRENTSTATE, PARTICIPANT, LIMITTIME, ACTIVITYINSTID, PROCESSINSTID, STARTTIME, ENDTIME, ACTIVITYDEFID, WORKMEMORY) VALUES
 (316, '会签', 'manual', 12, '3', 60, 216, 109, '2025-06-15 15:10:00', '2025-06-15 15:40:00', 'act_sign', '同意'),
 (317, '会签', 'manual', 10, '2', 60, 216, 109, '2025-06-15 15:10:00', NULL, 'act_sign', NULL);
INSERT INTO wf_participant (PARTICID, WORKITEMID, PARTICTYPE, PARTICIPANT, PARTICIPANT2) VALUES
 (406, 316, 'person', '3', '李四'), (407, 317, 'role', '2', '部门经理');
INSERT INTO stf_page_template (RES_ID, BUSINESS_TYPE_ID, CODE, NAME, URL) VALUES
 (1, 2, 'edit', '请假填报页', '/leave/edit'), (2, 2, 'audit', '请假审核页', '/leave/audit'), (3, 3, 'edit', '报销填报页', '/expense/edit');
INSERT INTO wf_processlib (RES_ID, model_name, model_desp, model_memo, busiid) VALUES (4, '请假模型', '起草-部门审核-人事审核', NULL, '2');
