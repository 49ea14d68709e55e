/*
 * Connects the workflow engine to business tables. It starts processes, moves a user's pending
 * work item forward, and sends pending-message notices. excuteFlow is the main path: it finds the
 * user's open item with getWorkItemId, parses an optional condition string into engine relevant
 * data, and checks with isAllWorkItemIsDoneWhenPass whether other items stay open. It then
 * finishes the item, writes an audit status into the business table and hands off to
 * sysMsgdealNew. getLineCondition lists the outgoing transitions whose expressions hold,
 * evaluating them with a script engine over variables from the caller, business-table columns or
 * the expression's own literals. All state is shared through FlowUtilDao native SQL and the engine
 * singleton from ProcessEnginerHolder.
 */
package com.teldalio.usiflow.webframe.web.service.flow;

import com.teldalio.framework.modules.exception.ServiceException;
import com.teldalio.framework.web.entity.admin.FwPendingDetails;
import com.teldalio.framework.web.entity.admin.FwPendingMessage;
import com.teldalio.framework.web.entity.admin.FwUser;
import com.teldalio.framework.web.service.admin.IFwPendingMessageService;
import com.teldalio.framework.web.service.admin.IFwUserService;
import com.teldalio.usiflow.webframe.core.util.WFConstant;
import com.teldalio.usiflow.webframe.flow.AuditEnum;
import com.teldalio.usiflow.webframe.flow.ProcessEnginerHolder;
import com.teldalio.usiflow.webframe.flow.WorkItemEnum;
import com.teldalio.usiflow.webframe.web.dao.flow.FlowUtilDao;
import com.teldalio.usiflow.webframe.web.model.flow.LineCondition;
import com.teldalio.usiflow.webframe.web.model.flow.Processinst;
import com.teldalio.usiflow.webframe.web.model.flow.WfProcessDefine;
import com.ustcsoft.usiflow.core.util.PrimaryKeyUtil;
import com.ustcsoft.usiflow.engine.core.RelaDataManagerBuilder;
import com.ustcsoft.usiflow.engine.core.data.RelaDataManager;
import com.ustcsoft.usiflow.engine.model.Participant;
import com.ustcsoft.usiflow.engine.model.ProcessInstance;
import com.ustcsoft.usiflow.engine.model.WorkItem;
import com.ustcsoft.usiflow.engine.model.elements.ActivityElement;
import com.ustcsoft.usiflow.engine.repository.IWorkItemRepository;
import com.ustcsoft.usiflow.engine.service.IProcessDefineService;
import com.ustcsoft.usiflow.engine.service.IProcessInstanceService;
import com.ustcsoft.usiflow.engine.service.IWorkItemService;
import com.ustcsoft.usiflow.engine.xml.Dom4jProcDefParser;
import com.ustcsoft.usiflow.service.spi.IParticipantService;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Every public method runs inside a Spring-managed transaction by default, so the several native
 * SQL statements issued by one call share it.
 */
@Component("FlowUtilService")
@Transactional
public class FlowUtilService {
	Logger logger = Logger.getLogger(FlowUtilService.class);
	@Autowired
	private FlowUtilDao flowUtilDao;
	@Autowired
	private ProcessinstService pinstservice;
	@Autowired
	private ProcessDefineService pdefservice;
	@Autowired
	private BusinessProcessService bpservice;
	@Resource(name = "FwPendingMessageServiceImpl")
	private IFwPendingMessageService fwPendingMessageService;
	@Resource(name = "FwUserServiceImpl")
	private IFwUserService fwUserService;

	
	/**
	 * @Description: 业务表单创建并启动流程
	 */
	public Long createAndStartProcess(String name, Long userId)
			throws Exception {
		// A name starting with "flow." is used as the flow name as is. Anything else is treated as
		// a business table name and resolved through getFlowName, for example "T_LEAVE" matched
		// case-insensitively against STF_BUSINESS_PROCESS.business_table.
		IProcessInstanceService procInstService = ProcessEnginerHolder
				.getInstance().getProcessInstanceService();
		String flowName="";
		if(name.startsWith("flow.")){
			flowName=name;
		}else{
			flowName = getFlowName(name);
		}
		
		// getFlowName returns null when no row matches, and StringUtils.isEmpty(null) is true, so
		// an unmapped table ends in the ServiceException below.
		if(!StringUtils.isEmpty(flowName))
		{
			// The engine receives the starter as a string id; the returned instance id is what
			// callers store on the business row.
			ProcessInstance processinst = procInstService.createAndStartProcess(
					flowName, userId.toString());

			return processinst.getProcessInstId();
		}
		else
		{
			logger.error("流程创建失败,没有找到对应流程!");
			throw new ServiceException("流程创建失败,没有找到对应流程!");
		}
	}

	/**
	 * @Description: 流程执行
	 * @param processInstId
	 *            业务表流程Id
	 * @param userId
	 *            当前用户Id
	 * @param deptId
	 *            当前部门Id
	 * @param msgTitle
	 *            当前消息名称
	 * @param condition
	 *            当前节点选择条件
	 * @param toActId
	 *            工作项下一节点的id
	 * @param TH
	 *            是否驳回
	 * @param advice
	 *            审核意见
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> excuteFlow(Long processInstId, Long userId,
			Long deptId, String msgTitle, String condition, String toActId,
			String TH, String advice) throws Exception {
		// Returns a map with "businessId" (id of the business row) and "isAllWorkDoned" (whether
		// no other item of the instance was still pending).
		Map<String, Object> result = new HashMap<String, Object>();
		IWorkItemService workItemService = ProcessEnginerHolder.getInstance()
				.getWorkItemService();
		// Precondition: the user must hold an item in state 4 or 10 in this instance, directly,
		// through a role or as organization. workItem is dereferenced below without a null check.
		Long workitemid = getWorkItemId(processInstId, userId.toString());
		IWorkItemRepository workItemRep = ProcessEnginerHolder
				.getInstance().getApplicationContext()
				.getBean(IWorkItemRepository.class);
		WorkItem workItem = workItemRep.findWorkItem(workitemid);

		// Parses the chosen condition, usually the string built by isConform. Example:
		// "##amount==150.0&&##type=='A'" splits on && or || into two clauses. Every '#' is removed
		// from the name side, giving amount=150.0f and type="A". A quoted right side becomes a
		// string, anything else goes through Float.valueOf. The operator itself is dropped; only
		// the value is stored.
		if (condition != null && !"".equals(condition)) {
			Map<String, Object> conditions = new HashMap<String, Object>();
			Pattern pattern = Pattern.compile("&&|\\|\\|");
			// "==", ">=" and "<=" are listed before ">" and "<", so ">=" is consumed whole rather
			// than leaving "=100" as the value. A clause with none of these operators, such as one
			// using "!=", leaves con with one element and con[1] throws.
			Pattern pattern2 = Pattern.compile("==|>=|<=|>|<");
			String[] acons = pattern.split(condition);
			for (String acon : acons) {
				String[] con = pattern2.split(acon);
				con[0] = con[0].replaceAll("#", "");
				String value = con[1].trim();
				if (value.contains("'")) {
					value = value.replaceAll("'", "");
					conditions.put(con[0].trim(), value);
				} else {
					conditions.put(con[0].trim(), Float.valueOf(value));
				}
			}

			// Earlier rows named transitionExpressCondition for this instance and activity are
			// deleted first. The relevant-data manager then stores only the freshly parsed map.
			this.cleanRelvant_data(processInstId, workItem.getActivityDefId());
			RelaDataManager relaDataManager = RelaDataManagerBuilder
					.buildRelaDataManager();
			relaDataManager.setExpressConditions(processInstId,
					workItem.getActivityDefId(), conditions);

		}

		// Evaluated before finishWorkItem and excluding the current item, so it reports whether
		// any parallel item is still open in state 4 or 10.
		boolean isAllWorkDoned = this.isAllWorkItemIsDoneWhenPass(
				processInstId, workitemid);
		int status;
		// Status choice: a back action closes the other pending items and gives nopassed.
		// Otherwise, moving to the finish node with nothing else open gives passed, and every
		// other case gives pending. The enum ordinal is what gets stored, so reordering AuditEnum
		// changes the meaning of saved rows.
		if (WFConstant.PROCESS_ACTION_BACK.equals(TH)) {
			endWorkItemWhenTh(userId, processInstId, workitemid);
			status = AuditEnum.nopassed.ordinal();
		} else {
			if (WFConstant.PROCESS_ACTION_FINISH.equals(toActId)) {
				if (isAllWorkDoned) {
					status = AuditEnum.passed.ordinal();
				} else {
					status = AuditEnum.pending.ordinal();
				}
			} else {
				status = AuditEnum.pending.ordinal();
			}
		}

		// The engine gets TH only for a back action and "NTH" otherwise, along with an empty
		// variable map.
		workItemService.finishWorkItem(workitemid, userId.toString(),
				advice, WFConstant.PROCESS_ACTION_BACK.equals(TH) ? TH : "NTH",
				new HashMap<String, Object>());

		// Runs after the engine has finished the item. It throws ServiceException when the
		// instance has no mapped business table or no row in it.
		Long businessId = updateBusinessStatus(processInstId,
				status);

		// Notices are built for toActId, the chosen next node, and the current user's existing
		// notices are updated first.
		sysMsgdealNew(businessId, userId, deptId, processInstId,
				toActId, workItem.getActivityDefId(), TH, isAllWorkDoned,
				msgTitle);

		result.put("businessId", businessId);
		result.put("isAllWorkDoned", isAllWorkDoned);

		return result;
	}

	/**
	 * 执行表达式相关sql。
	 * 
	 * @param processInstId
	 * @param table
	 * @param field
	 * @return
	 */
	private String excuteCondtionSql(Long processInstId, String table,
			String field) {
		// Table and column names come from the expression text and are concatenated into the
		// statement; only the instance id is bound. Returns the single value as a string, or null
		// when there is no row or the value is null.
		String sql = "select " + field + " from " + table
				+ " t where t.processinstid=?0";
		Object ob = flowUtilDao.getSingal(sql, new Object[] { processInstId });
		if (ob != null) {
			return String.valueOf(ob);
		}
		return null;
	}

	/**
	 * 是否为字段。
	 * 
	 * @param condtion
	 * @return
	 */
	private boolean isFieldCondtion(String condtion) {
		// Accepts exactly "word$word", such as "t_order$amount". It rejects "amount", "a$b$c" and
		// anything containing spaces.
		Pattern pattern = Pattern.compile("^[\\w]+\\$[\\w]+$");
		Matcher matcher = pattern.matcher(condtion);
		return matcher.matches();
	}

	public static void main(String[] args) {
	}

	/**
	 * Loads the instance, then its stored definition XML, then the transitions leaving the item's
	 * activity. Returns null when the instance row is missing. A transition is kept only if every
	 * complexExpressionValue child passes isConform. A transition with no expression children is
	 * kept with no condition set.
	 */
	public List<LineCondition> getLineCondition(WorkItem workItem, Long userId,
			Map<String, Object> condtion) {
		Processinst processinst = pinstservice.find(workItem
				.getProcessInstId());
		if (processinst == null)
			return null;

		WfProcessDefine wfprocessDefine = pdefservice.find(processinst
				.getProcessdefid());

		String processDefContent = wfprocessDefine.getProcessdefcontent();

		List<Element> list = Dom4jProcDefParser.parserTransitionInfo(
				processDefContent, workItem.getActivityDefId());

		List<LineCondition> condtions = new ArrayList<LineCondition>(list.size());
		Element el;
		// 条件不满足的流程线不加入结果
		lines:
		for (Iterator<Element> it = list.iterator(); it.hasNext();) {

			el = it.next();
			LineCondition cond = new LineCondition();

			// With several expression children each must pass. The condition string kept is the
			// one from the last child, and one failing child skips the whole line through the
			// labelled continue.
			for (Iterator<Element> iterator = el
					.elementIterator("complexExpressionValue"); iterator
					.hasNext();) {

				Element childel = iterator.next();
				String exp = this.isConform(workItem.getProcessInstId(),
						childel.getData().toString(), condtion);
				if (exp != null)
					cond.setCondition(exp);
				else
					continue lines;

			}
			cond.setLineName(el.attributeValue("name"));
			cond.setToActId(el.attributeValue("to"));
			// If several description elements exist, the last one read wins.
			for (Iterator<Element> iterator = el.elementIterator("description"); iterator
					.hasNext();) {

				Element childel = iterator.next();
				cond.setDescription(childel.getData().toString());
			}
			condtions.add(cond);
		}

		return condtions;
	}

	/**
	 * Builds the variable map for one expression, keyed by the name after '#'. The first
	 * occurrence of a name decides its value; later ones are ignored.
	 */
	private Map<String, Object> getConditions(Long processInstId,
			String expression, Map<String, Object> condition) {

		Map<String, Object> conditions = new HashMap<String, Object>();
		// Strips all whitespace and line breaks first, so "#a >= 1" becomes "#a>=1" before
		// matching.
		expression = expression.replaceAll("\\s*|\t|\r|\n", "");
		// The operator part is a character class, so it matches any one or two of '=', '|', '>',
		// '<', '!'. For "#type=='A'", group 1 is "type" and group 2 is "'A'". Group 1 may contain
		// '$', so "t_order$amount" is captured whole.
		String regStr = "#([A-Za-z0-9_$]+)[==|>=|<=|>|<|!=]{1,2}([A-Za-z0-9''\\.]+)";
		Pattern pattern = Pattern.compile(regStr);
		Matcher matcher = pattern.matcher(expression);
		while (matcher.find()) {
			String leftValue = matcher.group(1);
			String rightValue = matcher.group(2);
			if (!conditions.containsKey(leftValue)) {
				// A table$field name is read from the business row of this instance. With an
				// unquoted right side the value becomes a Float, or null when empty. With a quoted
				// right side it stays a string. A non-numeric column compared to a number makes
				// Float.valueOf throw.
				if (isFieldCondtion(leftValue)) {
					String[] fieldsCon = leftValue.split("\\$");
					String fieldVal = excuteCondtionSql(processInstId,
							fieldsCon[0].replaceAll("\\s*|\t|\r|\n", ""),
							fieldsCon[1].replaceAll("\\s*|\t|\r|\n", ""));
					if (rightValue.indexOf("'") == -1) {
						conditions.put(leftValue, StringUtils.isEmpty(fieldVal) ? null : Float.valueOf(fieldVal));
					} else {
						conditions.put(leftValue, fieldVal);
					}
				} else {
					// A value supplied by the caller takes precedence. Without one, the variable
					// takes the literal from its own comparison, so "#a==5" evaluates true and
					// "#a>5" false.
					if (condition != null && condition.containsKey(leftValue)) {
						conditions.put(leftValue, condition.get(leftValue));
					} else {
						if (rightValue.indexOf("'") == -1) {
							conditions.put(leftValue, Float
									.valueOf(rightValue));
						} else {
							// Drops the first and last character, turning "'A'" into "A".
							conditions.put(leftValue, rightValue.substring(1,
									rightValue.length() - 1));
						}
					}
				}
			}
		}

		// Second pass over every "#table$field" reference, including ones the first pattern did
		// not capture because no comparison followed. The value is numeric only when isNumber
		// accepts it, otherwise it stays a string or null.
		String regTableStr = "#([A-Za-z0-9_]+)[\\$]{1}([A-Za-z0-9_]+)";
		Pattern tablePattern = Pattern.compile(regTableStr);
		Matcher tableMatcher = tablePattern.matcher(expression);
		while (tableMatcher.find()) {
			String leftValue = tableMatcher.group(1);
			String rightValue = tableMatcher.group(2);
			String condKey = leftValue + "$" + rightValue;

			if (!conditions.containsKey(condKey)) {
				String fieldVal = excuteCondtionSql(processInstId, leftValue,
						rightValue);
				if (isNumber(fieldVal)) {
					conditions.put(condKey, Float.valueOf(fieldVal));
				} else {
					conditions.put(condKey, fieldVal);
				}
			}
		}
		return conditions;
	}

	/**
	 * Returns null when the expression is false, yields a non-Boolean or fails to parse. When it
	 * is true, returns a rendering of all bindings. A blank expression counts as satisfied and
	 * comes back trimmed, which getLineCondition treats as a pass.
	 */
	private String isConform(Long processInstId, String expression,
			Map<String, Object> condition) {
		if (com.teldalio.framework.modules.utils.StringUtils.isBlank(expression)) {
			return expression.trim();
		}
		// ScriptEngineManager.getEngineByName returns null when no engine is registered under
		// "SpringExpression", so such an engine must be on the classpath.
		ScriptEngine engine = new ScriptEngineManager()
				.getEngineByName("SpringExpression");
		Bindings variables = engine.createBindings();
		// Caller values go in first and derived values second, so a derived entry with the same
		// key replaces the caller's.
		variables.putAll(condition);
		variables.putAll(getConditions(processInstId, expression, condition));
		expression = expression.replaceAll("&&", "and");
		expression = expression.replaceAll("\\|\\|", "or");
		try {
			Object result = engine.eval(expression, variables);
			if (result instanceof Boolean) {
				if ((Boolean) result) {
					// Renders every binding as "##name==value" joined by "&&", quoting strings.
					// For example {amount=150.0, type="A"} gives "##amount==150.0&&##type=='A'" in
					// the bindings' own iteration order. The final two characters, the trailing
					// "&&", are deleted. excuteFlow can parse this string back.
					StringBuffer expBuf = new StringBuffer();
					for (Map.Entry<String, Object> entry : variables
							.entrySet()) {
						expBuf.append("##");
						expBuf.append(entry.getKey());
						expBuf.append("==");
						if (entry.getValue() instanceof java.lang.String) {
							expBuf.append("'" + entry.getValue() + "'");
						} else {
							expBuf.append(entry.getValue());
						}
						expBuf.append("&&");
					}
					int expBufLen = expBuf.length();
					if (expBufLen > 0) {
						expBuf.delete(expBufLen - 2, expBufLen);
					}
					return expBuf.toString();
				} else {
					return null;
				}
			}

		} catch (ScriptException e) {
			logger.error("解析表达式失败：" + expression, e);
		}
		return null;
	}

	/**
	 * Accepts an optional leading sign followed by one of three forms: an integer without a
	 * leading zero, a decimal whose integer part starts with 1-9, or a decimal whose integer part
	 * is all zeros. "12", "-3.5" and "0.5" pass, while "0", "007", "" and null do not. So a column
	 * value of "0" is kept as a string by getConditions.
	 */
	private boolean isNumber(String s) {
		String regex = "^[1-9][0-9]*\\.[0-9]+$|^[1-9][0-9]*$|^0+\\.[0-9]+$";
		Pattern pattern = Pattern.compile(regex);
		if (s == null || s.length() == 0) {
			return false;
		}
		char c = s.charAt(0);
		if (c == '+' || c == '-') {
			s = s.substring(1);
		}
		Matcher matcher = pattern.matcher(s);
		return matcher.matches();
	}

	/**
	 * 发送消息。
	 * 
	 * @param businessId
	 * @param userId
	 * @param deptId
	 * @param processInstId
	 * @param toActId
	 * @param ActivityDefId
	 * @param TH
	 * @param isAllWorkDoned
	 * @param msgTitle
	 * @throws Exception
	 */
	public void sysMsgdealNew(Long businessId, Long userId, Long deptId,
			Long processInstId, String toActId, String ActivityDefId,
			String TH, boolean isAllWorkDoned, String msgTitle)
			throws Exception {
		// Marks the sender's pending notices for this instance; the flag is true for a back action
		// or when no other item stays open. If the next node is not the finish node and the step
		// completes or goes back, notices go to the next handlers. If everything is done at the
		// finish node, one notice goes to the business row's creator. Otherwise nothing else is
		// sent.
		IProcessDefineService proservice = ProcessEnginerHolder.getInstance()
				.getProcessDefineService();
		// Looked up from the engine's definition by toActId; the returned element is dereferenced
		// only in the first branch.
		ActivityElement actEle = proservice
				.findProcessDefine(pinstservice.find(processInstId).getProcessdefid())
				.getProcessElement().getActivitys().get(toActId);
		fwPendingMessageService.updateMsgStatus(processInstId, userId,
				WFConstant.PROCESS_ACTION_BACK.equals(TH) || isAllWorkDoned);
		if (!WFConstant.PROCESS_ACTION_FINISH.equals(toActId)
				&& (WFConstant.PROCESS_ACTION_BACK.equals(TH) || isAllWorkDoned)) {
			// Process-level module_url extension node. selectSingleNode returns null when it is
			// absent, and the resulting exception is wrapped by the generic catch below.
			String queryModuleUrlPath = "/ProcessDefine/ProcessProperty/ExtendNodes/extendNode[@key=\'module_url\']/@value";
			String processDefContent = bpservice.queryFlowContent(null,
					processInstId, "");
			try {
				SAXReader reader = new SAXReader();
				Document document = reader.read(new StringReader(
						processDefContent));
				// The page URL for the notice comes from the target activity's properties, not
				// from the XML document.
				Map<String, String> properties = actEle.getProperties();
				String moduleUrl = properties.get(WFConstant.PROCESS_ACTION_PAGE_URL);
				List<Long> receiveIds = new ArrayList<Long>();

				// For a back action the single receiver is the last handler of the target
				// activity. An empty result makes Long.valueOf("") throw NumberFormatException,
				// which the catch below wraps.
				if (WFConstant.PROCESS_ACTION_BACK.equals(TH)) {
					String receive = getLastDealPerson(processInstId, toActId);
					receiveIds.add(Long.valueOf(receive));
				} else {
					// excuteFlow has already finished the current item, so this lists the items
					// still open in the instance, and their participants become the receivers.
					IWorkItemService workItemService = ProcessEnginerHolder
							.getInstance().getWorkItemService();
					List<WorkItem> workList = workItemService
							.findUnFinishedWorkItemByProcessInstId(processInstId);
					String deptFilter = properties.get(WFConstant.PROCESS_ACTION_DEPT_FILTER);
					StringBuilder role = new StringBuilder();
					for (WorkItem work : workList) {
						IWorkItemRepository workItemRep = ProcessEnginerHolder
								.getInstance().getApplicationContext()
								.getBean(IWorkItemRepository.class);
						List<Participant> partlist = workItemRep
								.findWorkItemParticipants(work.getWorkItemId());
						for (Participant p : partlist) {
							// A person is added directly, or, when the dept filter property is
							// "true", only if that user's organization id equals deptId. Roles are
							// gathered as a quoted list such as "'r1','r2',".
							if ("person".equals(p.getParticType())) {
								Long uId = Long.valueOf(p.getParticipant());
								if (deptFilter != null
										&& Boolean.valueOf(deptFilter)) {
									FwUser user = fwUserService
									.find(uId);
									if (user != null
											&& user.getOrgId().getId().equals(
													deptId)) {
										receiveIds.add(uId);
									}
								} else {
									receiveIds.add(uId);
								}
							} else if ("role".equals(p.getParticType())) {
								role.append("\'" + p.getParticipant()
										+ "\',");
							}
						}
					}
					// Removes the trailing comma, so "'r1','r2'," becomes "'r1','r2'" for the SQL
					// IN list.
					if (role.length() > 0) {
						role.deleteCharAt(role.length() - 1);
					}
					// With the dept filter on, role members are limited to deptId, and
					// redefinedParticipant replaces the participants of one pending item with
					// exactly those users. receiveIds is a list, so a user reached both directly
					// and through a role gets two details.
					if (deptFilter != null && Boolean.valueOf(deptFilter)) {
						if (role.length() > 0) {
							List<Long> ids = getNextStepPerson(deptId, role
									.toString());
							receiveIds.addAll(ids);
							this.redefinedParticipant(processInstId, ids);
						}
					} else {
						if (role.length() > 0) {
							receiveIds.addAll(getNextStepPerson(null, role
									.toString()));
						}
					}
				}

				String flowName = bpservice
						.getFlowNameByProcessInstId(processInstId);
				FwPendingMessage fwPendingMsg = new FwPendingMessage();
				// The title is "【msgTitle】" plus the flow name plus a suffix, and the suffix
				// differs for a back action.
				String smd = WFConstant.PROCESS_ACTION_BACK.equals(TH) ? WFConstant.FLOW_MSG_MSD_TH : WFConstant.FLOW_MSG_MSD;
				fwPendingMsg.setMsgTitle("【" + msgTitle + "】" + flowName + smd);
				fwPendingMsg.setMsgUrl(moduleUrl);
				fwPendingMsg.setSendId(userId);
				fwPendingMsg.setBusinessId(businessId);
				fwPendingMsg.setProcessInstId(processInstId);
				// The detail URL is the process-level module_url, while the message URL is the
				// activity's page URL.
				String queryModuleUrl = document.selectSingleNode(
						queryModuleUrlPath).getText();
				fwPendingMsg.setDetailUrl(queryModuleUrl);
				// One FwPendingDetails per receiver id, in the order collected.
				for (Long receiveId : receiveIds) {
					FwPendingDetails fwPendingDetail = new FwPendingDetails();
					fwPendingDetail.setReceiverId(receiveId);
					fwPendingMsg.addPendingDetails(fwPendingDetail);
				}
				fwPendingMessageService.save(fwPendingMsg);

			} catch (DocumentException e) {
				logger.error("发送消息时解析xml失败！");
				throw new ServiceException("流程XML文件解析失败!");
			} catch (Exception e) {
				logger.error("发送消息失败！");
				throw new ServiceException("发送消息失败!", e);
			}

		} else if (isAllWorkDoned && WFConstant.PROCESS_ACTION_FINISH.equals(toActId)) {
			String queryModuleUrlPath = "/ProcessDefine/ProcessProperty/ExtendNodes/extendNode[@key=\'module_url\']/@value";
			String processDefContent = bpservice.queryFlowContent(null,
					processInstId, "");
			try {
				SAXReader reader = new SAXReader();
				Document document = reader.read(new StringReader(
						processDefContent));
				if (document.selectNodes(queryModuleUrlPath) != null
						&& document.selectNodes(queryModuleUrlPath).size() != 0) {
					String queryModuleUrl = document.selectSingleNode(
							queryModuleUrlPath).getText();

					String tableName = this.getFlowTableName(processInstId);
					Long createBy = queryCreateBy(tableName, processInstId);
					String flowName = bpservice
							.getFlowNameByProcessInstId(processInstId);
					FwPendingMessage fwPendingMsg = new FwPendingMessage();
					fwPendingMsg.setMsgTitle("【" + msgTitle + "】" + flowName
							+ WFConstant.FLOW_MSG_MSD_END);
					fwPendingMsg.setMsgUrl(queryModuleUrl);
					fwPendingMsg.setSendId(userId);
					fwPendingMsg.setBusinessId(businessId);
					fwPendingMsg.setBusiType(FwPendingMessage.MessageType.message);
					fwPendingMsg.setProcessInstId(processInstId);
					fwPendingMsg.setDetailUrl(queryModuleUrl);
					FwPendingDetails fwPendingDetail = new FwPendingDetails();
					fwPendingDetail.setReceiverId(createBy);
					fwPendingMsg.addPendingDetails(fwPendingDetail);
					fwPendingMessageService.save(fwPendingMsg);
				}
			} catch (DocumentException e) {
				logger.error("发送消息时解析xml失败！");
				throw new ServiceException("流程XML文件解析失败!");
			} catch (Exception e) {
				logger.error("发送消息失败！");
				throw new ServiceException("发送消息失败!", e);
			}
		}
	}

	/**
	 * 发送消息。
	 * 
	 * @param businessId
	 * @param userId
	 * @param deptId
	 * @param processInstId
	 * @param toActId
	 * @param ActivityDefId
	 * @param TH
	 * @param isAllWorkDoned
	 * @param msgTitle
	 * @throws Exception
	 */
	public void sysMsgdeal(Long businessId, Long userId, Long deptId,
			Long processInstId, String toActId, String ActivityDefId,
			String TH, boolean isAllWorkDoned, String msgTitle)
			throws Exception {
		// Same outcome as sysMsgdealNew, but receivers and URLs are taken from the definition XML
		// and the participant type of the target activity. The types handled are: back, the
		// instance starter, a Spring bean named by particiLogic, or the activity's static
		// participants.
		IProcessDefineService proservice = ProcessEnginerHolder.getInstance()
				.getProcessDefineService();
		ActivityElement actEle = proservice
				.findProcessDefine(pinstservice.find(processInstId).getProcessdefid())
				.getProcessElement().getActivitys().get(toActId);
		fwPendingMessageService.updateMsgStatus(processInstId, userId,
				WFConstant.PROCESS_ACTION_BACK.equals(TH) || isAllWorkDoned);
		if (!WFConstant.PROCESS_ACTION_FINISH.equals(toActId)
				&& (WFConstant.PROCESS_ACTION_BACK.equals(TH) || isAllWorkDoned)) {
			// XPath to the target activity's page-URL extension. For toActId "act2" it selects
			// Activity[@id='act2']/ExtendNodes/extendNode[@key=<page URL key>]/@value.
			String moduleUrlPath = "/ProcessDefine/Activitys/" + "Activity[@id=\'"
					+ toActId + "\']/ExtendNodes/extendNode[@key=\'"
					+ WFConstant.PROCESS_ACTION_PAGE_URL + "\']/@value";

			String filterPath = "/ProcessDefine/Activitys/" + "Activity[@id=\'"
			+ toActId + "\']/ExtendNodes/extendNode[@key=\'"
			+ WFConstant.PROCESS_ACTION_DEPT_FILTER + "\']/@value";
			// Process-level extension looked up with the same page-URL key constant, giving the
			// detail URL.
			String queryModuleUrlPath = "/ProcessDefine/ProcessProperty/ExtendNodes/extendNode[@key=\'"
					+ WFConstant.PROCESS_ACTION_PAGE_URL + "\']/@value";
			String participantType = actEle.getParticipantType();
			String processDefContent = bpservice.queryFlowContent(null,
					processInstId, "");
			try {
				SAXReader reader = new SAXReader();
				Document document = reader.read(new StringReader(
						processDefContent));
				// This node must exist; a missing one causes an exception that is wrapped in the
				// generic catch.
				String moduleUrl = document.selectSingleNode(moduleUrlPath)
						.getText();
				List<Long> receiveIds = new ArrayList<Long>();
				if (WFConstant.PROCESS_ACTION_BACK.equals(TH)) {
					String receive = getLastDealPerson(processInstId, toActId);
					receiveIds.add(Long.valueOf(receive));
				} else if (WFConstant.PARTICIPANT_TYPE_STARTER.equals(participantType)) {
					Processinst processinst = pinstservice.find(processInstId);
					receiveIds.add(Long.valueOf(processinst
							.getCreator()));

				} else if (WFConstant.PARTICIPANT_TYPE_ACT.equals(participantType)) {
					// The act type gets the bean named by the activity's particiLogic from the
					// engine's application context. That bean computes the participants for the
					// target node from the instance.
					String beanName = actEle.getParticiLogic();
					IParticipantService action = ProcessEnginerHolder
							.getInstance().getApplicationContext()
							.getBean(beanName, IParticipantService.class);
					IProcessInstanceService procInstService = ProcessEnginerHolder
							.getInstance().getProcessInstanceService();
					List<Participant> partlist = action
							.createWorkItemParticipants(
									procInstService.findProcessById(processInstId),
									toActId);
					for (Participant p : partlist) {
						receiveIds.add(Long.valueOf(p
								.getParticipant()));
					}
				} else {
					// Default case: static participants of the activity. They are filtered by dept
					// only when the filter node's text is "true", since Boolean.valueOf ignores
					// case but accepts nothing else.
					List<Participant> partlist = actEle.getParticipants();
					Node node = document.selectSingleNode(filterPath);
					StringBuilder role = new StringBuilder();
					for (Participant p : partlist) {
						if ("person".equals(p.getParticType())) {
							Long uId = Long.valueOf(p.getParticipant());
							if (node != null && Boolean.valueOf(node.getText())) {
								FwUser user = fwUserService
								.find(uId);
								if (user != null
										&& user.getOrgId().getId().equals(
												deptId)) {
									receiveIds.add(uId);
								}
							} else {
								receiveIds.add(uId);
							}
						} else if ("role".equals(p.getParticType())) {
							role.append("\'" + p.getParticipant() + "\',");
						}
					}
					if (role.length() > 0) {
						role.deleteCharAt(role.length() - 1);
					}
					if (node != null && Boolean.valueOf(node.getText())) {
						if (role.length() > 0) {
							List<Long> ids = getNextStepPerson(deptId, role
									.toString());
							receiveIds.addAll(ids);
							this.redefinedParticipant(processInstId, ids);
						}
					} else {
						if (role.length() > 0) {
							receiveIds.addAll(getNextStepPerson(null, role
									.toString()));
						}
					}
				}

				String flowName = bpservice
						.getFlowNameByProcessInstId(processInstId);
				FwPendingMessage fwPendingMsg = new FwPendingMessage();
				String smd = WFConstant.PROCESS_ACTION_BACK.equals(TH) ? WFConstant.FLOW_MSG_MSD_TH : WFConstant.FLOW_MSG_MSD;
				fwPendingMsg.setMsgTitle("【" + msgTitle + "】" + flowName + smd);
				fwPendingMsg.setMsgUrl(moduleUrl);
				fwPendingMsg.setSendId(userId);
				fwPendingMsg.setBusinessId(businessId);
				fwPendingMsg.setProcessInstId(processInstId);
				String queryModuleUrl = document.selectSingleNode(
						queryModuleUrlPath).getText();
				fwPendingMsg.setDetailUrl(queryModuleUrl);
				for (Long receiveId : receiveIds) {
					FwPendingDetails fwPendingDetail = new FwPendingDetails();
					fwPendingDetail.setReceiverId(receiveId);
					fwPendingMsg.addPendingDetails(fwPendingDetail);
				}
				fwPendingMessageService.save(fwPendingMsg);

			} catch (DocumentException e) {
				logger.error("发送消息时解析xml失败！");
				throw new ServiceException("流程XML文件解析失败!");
			} catch (Exception e) {
				logger.error("发送消息失败！");
				throw new ServiceException("发送消息失败!", e);
			}

		} else if (isAllWorkDoned && WFConstant.PROCESS_ACTION_FINISH.equals(toActId)) {
			String queryModuleUrlPath = "/ProcessDefine/ProcessProperty/ExtendNodes/extendNode[@key=\'module_url\']/@value";
			String processDefContent = bpservice.queryFlowContent(null,
					processInstId, "");
			try {
				SAXReader reader = new SAXReader();
				Document document = reader.read(new StringReader(
						processDefContent));
				if (document.selectNodes(queryModuleUrlPath) != null
						&& document.selectNodes(queryModuleUrlPath).size() != 0) {
					String queryModuleUrl = document.selectSingleNode(
							queryModuleUrlPath).getText();

					String tableName = this.getFlowTableName(processInstId);
					Long createBy = queryCreateBy(tableName, processInstId);
					String flowName = bpservice
							.getFlowNameByProcessInstId(processInstId);
					FwPendingMessage fwPendingMsg = new FwPendingMessage();
					fwPendingMsg.setMsgTitle("【" + msgTitle + "】" + flowName
							+ WFConstant.FLOW_MSG_MSD_END);
					fwPendingMsg.setMsgUrl(queryModuleUrl);
					fwPendingMsg.setSendId(userId);
					fwPendingMsg.setBusinessId(businessId);
					fwPendingMsg.setBusiType(FwPendingMessage.MessageType.message);
					fwPendingMsg.setProcessInstId(processInstId);
					fwPendingMsg.setDetailUrl(queryModuleUrl);
					FwPendingDetails fwPendingDetail = new FwPendingDetails();
					fwPendingDetail.setReceiverId(createBy);
					fwPendingMsg.addPendingDetails(fwPendingDetail);
					fwPendingMessageService.save(fwPendingMsg);
				}
			} catch (DocumentException e) {
				logger.error("发送消息时解析xml失败！");
				throw new ServiceException("流程XML文件解析失败!");
			} catch (Exception e) {
				logger.error("发送消息失败！");
				throw new ServiceException("发送消息失败!", e);
			}
		}
	}

	/**
	 * Reads create_by from the business table of the instance. The value must parse as a long, and
	 * a missing value raises ServiceException.
	 */
	private Long queryCreateBy(String tableName, Long processInstId) {
		String idSql = "select t.create_by from " + tableName
				+ " t where t.PROCESSINSTID=?0";
		Object createBy = flowUtilDao.getSingal(idSql,
				new Object[] { processInstId });
		if (createBy != null) {
			return Long.parseLong(String.valueOf(createBy));
		} else {
			logger.error("流程结束时未找到发起人！");
			throw new ServiceException("流程结束时未找到发起人！");
		}
	}

	/**
	 * 获取业务id
	 * 
	 * @param processInstId
	 * @param status
	 * @return
	 */
	private Long updateBusinessStatus(Long processInstId, int status) {
		// Writes the status as a string into AUDIT_STATUS, then reads back the row id. Both
		// statements select rows by PROCESSINSTID.
		String tableName = this.getFlowTableName(processInstId);
		if (tableName != null) {
			String updateSql = "update " + tableName
					+ " t set t.AUDIT_STATUS=?0 where t.PROCESSINSTID=?1";
			flowUtilDao.exeNativeSQL(updateSql, new Object[] {
					String.valueOf(status), processInstId });
			String idSql = "select t.id from " + tableName
					+ " t where t.PROCESSINSTID=?0";
			Object oid = flowUtilDao.getSingal(idSql,
					new Object[] { processInstId });
			if (oid != null) {
				return Long.parseLong(String.valueOf(oid));
			} else {
				logger.error("更新业务状态时没有找到对应业务表！");
				throw new ServiceException("更新业务状态时没有找到对应业务表");
			}
		} else {
			logger.error("更新业务状态时没有找到对应业务表！");
			throw new ServiceException("更新业务状态时没有找到对应业务表");
		}

	}

	/**
	 * 查询最近处理人
	 * 
	 * @param processInstId
	 * @param toActId
	 */
	private String getLastDealPerson(Long processInstId, String toActId) {
		// Finds handlers of toActId in state 12, ordered so the highest work item id comes first.
		// Returns an empty string rather than null when there is none.
		String sql = new StringBuilder()
				.append("SELECT t.participant\n")
				.append("          FROM wf_workitem t\n")
				.append("         WHERE t.processinstid = ?0\n")
				.append("           AND t.activitydefid = ?1\n")
				.append("\t\t\tAND t.currentstate=12\n")
				.append("         ORDER BY t.workitemid DESC").toString();
		Object ob = flowUtilDao.getSingal(sql, new Object[] { processInstId,
				toActId });
		String participant = "";
		if (ob != null) {
			participant = ob.toString();
		}
		return participant;
	}

	/**
	 * roles must already be a quoted, comma-separated list, as built by the callers. deptId, when
	 * given, is appended as a numeric literal. Each row is cast to BigDecimal, so any other column
	 * type throws and is rewrapped as "下一步处理人员未找到".
	 */
	private List<Long> getNextStepPerson(Long deptId, String roles)
			throws Exception {
		List<Long> userIds = new ArrayList<Long>();
		String sql = "select distinct u.id\n"
				+ "  from fw_user u, fw_user_roles ur\n"
				+ " where u.id = ur.user_id\n" + "   and ur.role_id in ("
				+ roles + ")\n";
		if (deptId != null) {
			sql += "and u.org_id = " + deptId + "\n";
		}
		try {
			List result = flowUtilDao.findByNativeSQL(sql);
			if (result != null) {
				for (Iterator iterator = result.iterator(); iterator.hasNext();) {
					BigDecimal row = (BigDecimal) iterator.next();
					userIds.add(Long.valueOf(row.longValue()));
				}
			}
		} catch (Exception e) {
			throw new Exception("下一步处理人员未找到", e);
		}
		return userIds;
	}

	private void endWorkItemWhenTh(Long userId, Long processinstid,
			Long workItemId) {
		// Closes every other open item (state 4 or 10) of the instance by setting state 7 and
		// recording the acting user as participant. The current item is excluded because
		// excuteFlow finishes it through the engine afterwards.
		String sql = "update wf_workitem t\nset t.currentstate=7,t.participant=?0\n WHERE t.processinstid = ?1\n   AND t.workitemid <> ?2\n   AND t.currentstate IN (4, 10)";
		flowUtilDao.exeNativeSQL(sql, new Object[] { userId, processinstid,
				workItemId });
	}

	/**
	 * 除当前工作项外，流程实例中是否已没有待处理的工作项
	 * 
	 * @param processinstid
	 * @param workItemId
	 * @return
	 */
	public boolean isAllWorkItemIsDoneWhenPass(Long processinstid,
			Long workItemId) {
		// Counts open items other than the given one. Example: one parallel item still in state 10
		// gives "1" and returns false. A null count returns true.
		String sql = "select count(*) from wf_workitem t\n WHERE t.processinstid = ?0\n   AND t.workitemid <> ?1\n   AND t.currentstate IN (4, 10)";
		Object ob = flowUtilDao.getSingal(sql, new Object[] { processinstid,
				workItemId });
		if (ob != null) {
			return ob.toString().equals("0");
		}
		return true;
	}

	private String getFlowName(String tablename) {
		// Compares the table name after trimming and upper-casing both sides. Returns the design
		// name, which is used as the flow name, or null.
		String sql = "select t.design_name from STF_BUSINESS_PROCESS t where TRIM(Upper(t.business_table))=TRIM(Upper(?0))";
		Object ob = flowUtilDao.getSingal(sql, new Object[] { tablename });
		if (ob != null) {
			return ob.toString();
		}
		return null;
	}

	/**
	 * Description:根据流程实例id找到对应业务表
	 * 
	 * @param processInstId
	 * @return
	 */
	private String getFlowTableName(Long processInstId) {
		// Maps an instance to its business table by matching the instance name to
		// STF_BUSINESS_PROCESS.design_name. Returns null when no process is registered under that
		// name.
		String tsql = "SELECT p.business_table\n"
				+ "  FROM wf_processinst       t,\n"
				+ "       stf_business_process p\n"
				+ " WHERE t.processinstid = ?0\n"
				+ "   AND p.design_name = t.processinstname";
		Object ob = flowUtilDao.getSingal(tsql, new Object[] { processInstId });
		if (ob != null) {
			return ob.toString();
		}
		return null;
	}

	public Long getAcntIdByProcessInstId(Long processInstId) {
		// Reads acnt_id from the instance's business row and returns null when there is no value.
		String table = this.getFlowTableName(processInstId);
		String tsql = new StringBuilder().append(
				"SELECT t.acnt_id\n  FROM ").append(table).append("       t\n")
				.append(" WHERE t.processinstid = ?0\n").toString();
		Object ob = flowUtilDao.getSingal(tsql, new Object[] { processInstId });
		if (ob != null) {
			return Long.parseLong(ob.toString());
		}
		return null;
	}

	/**
	 * 根据用户id和processinstId查找workItemId。
	 * 
	 * @param processInstId
	 * @param userId
	 * @return
	 */
	public Long getWorkItemId(Long processInstId, String userId) {
		// The user id string is bound to ?0 three times: as a direct person participant, inside
		// the role subquery, and as an organization participant. Only items in state 4 or 10 of
		// the given instance qualify.
		String roleSql = "select t1.role_id\n"
				+ "  from FW_USER_ROLES t1,fw_user t2\n"
				+ " where t1.user_id=t2.id and t2.id = ?0";
		String sql = new StringBuilder()
				.append(
						"SELECT b.WORKITEMID FROM wf_participant a, wf_workitem b WHERE ((a.PARTICTYPE = 'person' AND a.Participant = ?0")
				.append(")")
				.append(
						" OR (a.PARTICTYPE = 'role' AND a.PARTICIPANT in (")
				.append(roleSql)
				.append("))")
				.append(
						" OR (a.PARTICTYPE = 'organization' AND a.PARTICIPANT = ?0")
				.append("))").append(
						" AND b.CURRENTSTATE IN(4,10) AND a.WORKITEMID = b.WORKITEMID")
				.append(" AND b.PROCESSINSTID = ?1").toString();
		Object[] params = new Object[] { userId, processInstId };
		Long workitemid = null;
		Object ob = flowUtilDao.getSingal(sql, params);
		if (ob != null) {
			workitemid = Long.valueOf(ob.toString());
		}
		return workitemid;
	}

	public Long getWorkItemId(Long processInstId) {
		// The instance id is written into the SQL text as a quoted literal, so no parameters are
		// passed. rownum=1 limits the result to one open item.
		String sql = "SELECT b.WORKITEMID  FROM  wf_workitem b where b.CURRENTSTATE IN(4,10)"
				+ " AND b.PROCESSINSTID = \'"
				+ processInstId
				+ "\' " + "and rownum=1";
		Long workitemid = null;
		Object ob = flowUtilDao.getSingal(sql);
		if (ob != null) {
			workitemid = Long.valueOf(ob.toString());
		}
		return workitemid;
	}

	@Transactional(readOnly = true)
	public List<Long> queryDealedProcess(Long userId, WorkItemEnum workStatus) {
		String tempsql = "";
		if (WorkItemEnum.passed.equals(workStatus)
				|| WorkItemEnum.reported.equals(workStatus)) {

			tempsql = " =12 ";
		} else {
			tempsql = " IN (4, 10) ";
		}
		String sql = new StringBuilder()
				.append(
						"SELECT DISTINCT a.processinstid \n  FROM wf_workitem a\n")
				.append("  LEFT JOIN wf_participant b\n").append(
						"    ON a.workitemid = b.workitemid\n").append(
						"  LEFT JOIN fw_user_roles r\n")
				.append("    ON r.role_id = b.participant\n").append(
						"   AND b.partictype = 'role'\n").append(
						" WHERE a.currentstate " + tempsql + "\n").append(
						"   AND (r.user_id = ?0 OR (b.participant = ?0 AND b.partictype = 'person'))")
				.toString();
		List<Long> list = new ArrayList<Long>();
		List ol = flowUtilDao.findByNativeSQL(sql, new Object[] { userId },
				new int[] {});
		if (ol != null && !ol.isEmpty()) {
			for (Object ob : ol) {
				Long processinstid = Long.parseLong(ob.toString());
				list.add(processinstid);
			}
		} else {
			list.add(Long.valueOf(-1));
		}
		return list;
	}

	public IProcessInstanceService getProcInstService() {
		return ProcessEnginerHolder.getInstance().getProcessInstanceService();
	}

	public IWorkItemService getWorkItemService() {
		return ProcessEnginerHolder.getInstance().getWorkItemService();
	}

	public Long getProCessDefId(Long processinstId) {
		// Returns the definition id of the instance, or null when the instance row is absent.
		String sql = "SELECT a.PROCESSDEFID FROM wf_processinst a WHERE a.PROCESSINSTID = ?0";
		Object ob = flowUtilDao.getSingal(sql, new Long[] { processinstId });
		Long processDefId = null;
		if (ob != null) {
			processDefId = Long.valueOf(ob.toString());
		}
		return processDefId;
	}

	private void cleanRelvant_data(Long processinstId, String activitydefId) {
		// Only rows named transitionExpressCondition are removed, so other relevant data of the
		// activity is kept.
		String delsql = "delete from wf_relevant_data where PROCESSINSTID = ?0 and ACTIVITYDEFID = ?1 and NAME = ?2";
		flowUtilDao.exeNativeSQL(delsql, new Object[] { processinstId,
				activitydefId, "transitionExpressCondition" });
	}

	/**
	 * 删除当前待办工作项的原参与者，重新将设置的人员插入参与者表
	 * 
	 * @param processinstId
	 * @param ids
	 */
	public void redefinedParticipant(Long processinstId, List<Long> ids) {
		// Targets one open item of the instance chosen by getWorkItemId(Long), and does nothing
		// when none is open. All its participants are deleted, then a person row is inserted for
		// each id that resolves to a user, with the username in PARTICIPANT2. Ids without a user
		// are skipped, so an empty or unresolved list leaves the item with no participants.
		Long workItemId = getWorkItemId(processinstId);
		if (workItemId != null) {
			String delsql = "delete from WF_PARTICIPANT where workitemid = ?0 ";
			flowUtilDao.exeNativeSQL(delsql, new Object[] { workItemId });
			String insertSql = "insert into WF_PARTICIPANT (PARTICID, WORKITEMID, PARTICTYPE, PARTICIPANT, PARTICIPANT2)\n"
					+ "values (?0, ?1, ?2, ?3, ?4)";
			for (Long id : ids) {
				FwUser user = fwUserService.find(id); 
				if (user != null) {
					flowUtilDao.exeNativeSQL(insertSql, new Object[] {
							PrimaryKeyUtil.getPrimaryKey("participantId"),
							workItemId,"person", id ,user.getUsername()});
				}
			}
		}
	}
}
