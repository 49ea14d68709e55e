/*
 * Holds the string keys and codes shared by the workflow layer: request or attribute names,
 * participant type identifiers, activity and process codes, and suffixes for flow opinion
 * messages. PROCESS_ACTION_BACK is compared against a line's description by ComparatorLine so that
 * back lines sort after all others.
 */
package com.teldalio.usiflow.webframe.core.util;

/**
 * 工作流常量
 */
public class WFConstant {

    /**
     * 附件pro_接口常量
     */

    public static final String PRO_BUSINESS_PROCESSINSTID = "processinstid";


    /**
     * 工作流常量
     */
    public static final String  PROCESS_ACTION_PAGE_URL   = "module_url";
    public static final String  PROCESS_ACTION_DEPT_FILTER = "isFilter";
    /**
     * 控件操作单位代码
     * 工作流发起的员工ID
     */
    public static final String  PROCESS_OPER_ID   = "OperID";

    /*
    *退回的针对部门，个人
    */
    public static final String PROCESS_ACTION_BACK = "TH";
    /**
     * 结束活动的id
     */
    public static final String PROCESS_ACTION_FINISH = "act_finish";
    /**
     * 参与者类型
     */
    public static final String PARTICIPANT_TYPE_STARTER = "process-starter";  //发起人
    public static final String PARTICIPANT_TYPE_ROLE = "org-role";  //机构角色
    public static final String PARTICIPANT_TYPE_ACT = "act-logic";//动态条件



     /**
      * Unlike the other members, these two are not final, so their value can be reassigned at
      * runtime, and every class reading them sees the change.
      */
     public static String IS_XM_MSSH ="0" ;
     public static String IS_ZHUREN_MSSH ="0" ;
     public static final String LEAVE_PROCESS_CODE  = "flow.791"; //离岗的流程CODE

     /**
      *写工作流意见，[需要您审核]
      */
     public static final String FLOW_MSG_MSD = "...需要您审核";
     /**
      *写工作流意见，[已被退回]
      */
    public static final String FLOW_MSG_MSD_TH = "...已被退回";
    /**
     *写工作流意见，[审核结束]
     */
    public static final String FLOW_MSG_MSD_END = "...审核结束";

    /** 售前流程code */
    public static final String PRESALE_FLOW_CODE  = "flow.91";

}
