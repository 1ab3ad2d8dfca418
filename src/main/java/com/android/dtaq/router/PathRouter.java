/*
 * Static helpers that open app pages through ARouter. Each method builds a Postcard for one
 * PathConsts path, attaches any arguments as string extras under KEY_PAGE_ID, KEY_PAGE_TYPE or a
 * literal key, and calls navigation() with no context, so ARouter uses the context it was
 * initialised with and nothing is returned to the caller. The ATTR_PAGE_TYPE_ tags are plain
 * strings that none of these methods reads. No method checks its arguments or keeps state, and a
 * null argument is put into the extras as null.
 */
package com.android.dtaq.router;

import com.alibaba.android.arouter.launcher.ARouter;

public class PathRouter {
    /**
     * Every id-like argument travels under this key, whatever its parameter name (pageId, checkId,
     * orderNo, orderNum, taskId, userId or strValue); for example, route2JobRspsbDetail("42")
     * sends page_id="42".
     */
    public static final String KEY_PAGE_ID = "page_id";
    /**
     * This key carries the pageType or type argument; for example, route2CommonListSearch("xfya")
     * opens '/common/list_and_search_page' with page_type="xfya".
     */
    public static final String KEY_PAGE_TYPE = "page_type";

    /*****传递通告列表消息************/
    public static final String ATTR_PAGE_TYPE_XFYA = "xfya";//消防预案
    /**
     * The tag values are lower case except ATTR_PAGE_TYPE_SGKB, which is upper case, so any exact
     * string comparison against a tag has to use the same case.
     */
    public static final String ATTR_PAGE_TYPE_WXZYSHTZZ = "wxzy";//外协单位安全协议培训通知
    public static final String ATTR_PAGE_TYPE_JDJC = "jdjc";//集团安全生产检查通知
    public static final String ATTR_PAGE_TYPE_AQSGFX = "aqsgfx";//安全事故分析
    public static final String ATTR_PAGE_TYPE_YJYL = "yjyl";//应急演练
    public static final String ATTR_PAGE_TYPE_XFYL = "xfyl";//消防演练
    public static final String ATTR_PAGE_TYPE_YHPCBZ = "yhpcbz";// 隐患排查表彰记录
    public static final String ATTR_PAGE_TYPE_CQTXZ = "cqtxz";//重大灾害处置预案互助查询
    public static final String ATTR_PAGE_TYPE_ZXJC = "zxjc";//职业安全健康理化检测(粉尘)
    public static final String ATTR_PAGE_TYPE_YJJYDW = "yjjydw";//应急救援队和应急救援队伍
    public static final String ATTR_PAGE_TYPE_STS = "sts";//三同时
    public static final String ATTR_PAGE_TYPE_SGKB = "SGKB";//事故快报
    public static final String ATTR_PAGE_TYPE_YJYA = "yjya";//应急预案模块参数配置


    /***************首页菜单类别跳转***********************/
    public static void route2HomeMenuList() {
        // Every method here uses this build-then-navigate chain: build() looks up the path, any
        // extras are added, and navigation() is the step that actually opens the page, so without
        // that call nothing would be shown.
        ARouter.getInstance().build(PathConsts.PATH_HOME_MENU_LIST_SEARCH)
                .navigation();
    }


    /******************
     * 通用操作列表及查询页面跳转
     **********************/
    public static void route2CommonListSearch(String pageType) {
        // pageType reaches the shared list page under page_type; for example, a pageType of "xfya"
        // arrives as page_type="xfya".
        ARouter.getInstance().build(PathConsts.PATH_COMMON_LIST_SEARCH)
                .withString(KEY_PAGE_TYPE, pageType)
                .navigation();
    }

    /**
     * 特种设备巡检
     */

    public static void route2CommonDetailPage(String pageId, String pageType) {
        // This method always targets '/special_inspect/detail' and sends both the id and the type
        // extras.
        ARouter.getInstance().build(PathConsts.PATH_SPECIAL_INSPECT)
                .withString(KEY_PAGE_ID, pageId)
                .withString(KEY_PAGE_TYPE, pageType)
                .navigation();
    }

    /**
     * 特种设备分析录入
     *
     * @param checkId
     * @param pageType
     */
    public static void route2SpecialInspectUpload(String checkId, String pageType) {
        // checkId is sent under KEY_PAGE_ID, the same key that route2CommonDetailPage uses for
        // pageId.
        ARouter.getInstance().build(PathConsts.PATH_SPECIAL_INSPECT_UPLOAD)
                .withString(KEY_PAGE_ID, checkId)
                .withString(KEY_PAGE_TYPE, pageType)
                .navigation();
    }


    /******************
     * 岗位责任制
     * **************************
     */
    public static void route2JobRspsbList() {
        // The list opens with no extras; only the detail route below sends an id.
        ARouter.getInstance().build(PathConsts.PATH_JOB_RSPSB_LIST).navigation();
    }

    public static void route2JobRspsbDetail(String pageId) {
        ARouter.getInstance().build(PathConsts.PATH_JOB_RSPSB_DETAIL)
                .withString(KEY_PAGE_ID, pageId)
                .navigation();
    }

    /********************
     * 三同时
     * ************************
     */
    public static void route2ThreeSimulDetail(String pageId) {
        ARouter.getInstance().build(PathConsts.PATH_THREE_SIMUL_DETAIL)
                .withString(KEY_PAGE_ID, pageId)
                .navigation();
    }

    /*****************
     * 防灭火
     * *********************
     */

    /**
     * 防灭火案例/系数配置/灭火调度指令和消防协议
     */
    public static void route2FirePlan(String orderNo, String pageType) {
        // orderNo goes under page_id, so the fire-plan page receives it through the shared id key
        // rather than a key of its own.
        ARouter.getInstance().build(PathConsts.PATH_FIRE_PLAN)
                .withString(KEY_PAGE_ID, orderNo)
                .withString(KEY_PAGE_TYPE, pageType)
                .navigation();
    }

    /**
     * 灭火演练
     *
     * @param orderNum
     */
    public static void route2FireDrill(String orderNum) {
        ARouter.getInstance().build(PathConsts.PATH_FIRE_DRILL)
                .withString(KEY_PAGE_ID, orderNum)
                .navigation();
    }



    /*****************
     * 规章制度
     * **********
     */

    /**
     * 规章制度上传列表
     */
    public static void route2RegulationList(String pageType) {
        // Only a type is sent here, while the detail route below sends only an id.
        ARouter.getInstance().build(PathConsts.PATH_REGULATION_LIST)
                .withString(KEY_PAGE_TYPE, pageType)
                .navigation();
    }

    /**
     * 规章制度上传详情页
     *
     * @param strValue
     */
    public static void route2RegulationDetail(String strValue) {
        ARouter.getInstance().build(PathConsts.PATH_REGULATION_DETAIL)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();

    }

    /*****************
     * 问题查改页面跳转
     * **********
     */
    /**
     * 问题查改详情
     *
     * @param strValue
     */
    public static void route2TroubleShootDetail(String strValue) {
        // The three trouble routes share '/trouble' and each sends strValue as page_id, to
        // '/trouble/detail', '/trouble/UPLOAD' and '/trouble/analysis'.
        ARouter.getInstance().build(PathConsts.PATH_TROUBLE_DETAIL)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }

    public static void route2FaultUpload(String strValue) {
        ARouter.getInstance().build(PathConsts.PATH_GROUP_FAULT_UPLOAD)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }

    public static void route2FaultAnalysis(String strValue) {
        ARouter.getInstance().build(PathConsts.PATH_Fault_Analysis_Activity)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }

    /*****************
     * 首页
     * **********
     */

    //年度目标
    public static void route2AnnualGoal() {
        ARouter.getInstance().build(PathConsts.PATH_HOME_ANNUAL_GOAL)
                .navigation();
    }

    //成本管理
    public static void route2CostMana(String userId) {
        // userId is sent under page_id, not under a user-specific key.
        ARouter.getInstance().build(PathConsts.PATH_HOME_COST_MANA)
                .withString(KEY_PAGE_ID, userId)
                .navigation();
    }


    /************************************个人中心*******************/
    public static void route2AddressBook() {
        // None of the personal-centre routes below takes an argument or sends extras.
        ARouter.getInstance().build(PathConsts.PATH_ADDRESS_BOOK)
                .navigation();
    }//通讯录

    /**
     * This targets '/statics/message', not the '/statics/message_list' path that
     * route2MyMessageList opens.
     */
    public static void route2MyDailyMsg() {
        ARouter.getInstance().build(PathConsts.PATH_MY_MESSAGE)
                .navigation();
    }

    public static void route2MyMission() {
        ARouter.getInstance().build(PathConsts.PATH_MY_MISSION)
                .navigation();
    }//我的任务


    /**
     * 我的履历
     */
    public static void route2MyHistory() {
        ARouter.getInstance().build(PathConsts.PATH_MY_HISTORY)
                .navigation();
    }

    /**
     * 我的关注
     */
    public static void route2MyConcernList() {
        ARouter.getInstance().build(PathConsts.PATH_MY_CONCERN_LIST)
                .navigation();

    }

    /**
     * 我的预警
     */
    public static void route2MyWarningList() {
        ARouter.getInstance().build(PathConsts.PATH_MY_WARNING)
                .navigation();
    }

    /*****************************我的汇总*************************/
    public static void route2MyMessageList() {
        ARouter.getInstance().build(PathConsts.PATH_MY_MESSAGE_LIST)
                .navigation();
    }

    /******************重大灾害处置预案互助查询********************/
    public static void route2fatalHelpUnit(String strValue) {
        // This route and the next three each send strValue as page_id, to pages under
        // '/fire_control', '/statics', '/common' and '/statics' in that order.
        ARouter.getInstance().build(PathConsts.PATH_FATAL_HELP_UNIT_DETAIL)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }

    /******************煤区出入证信息查询********************/
    public static void route2MineAreaPass(String strValue) {
        ARouter.getInstance().build(PathConsts.PATH_FUNC_MINE_AREA_PASSCARD)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }

    /******************新闻webview********************/
    public static void route2NewsWebview(String strValue) {
        ARouter.getInstance().build(PathConsts.PATH_HOME_NEWS_WEBVIEW)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }


    /**************************危险作业台账***************************/
    public static void route2DangerConstructionAccount(String strValue) {
        ARouter.getInstance().build(PathConsts.PATH_FUNC_DANGER_CONSTRUCTION_ACCOUNT)
                .withString(KEY_PAGE_ID, strValue)
                .navigation();
    }

    /*************督查督办跳转*************/
    //督查督办单位反馈、工作反馈查看
    public static void route2SuperviFeedbackList(String type) {
        // type goes under page_type and no id is sent, unlike the detail and basic-data routes
        // below.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_FEEDBACK_AND_WORK_LIST)
                .withString(KEY_PAGE_TYPE, type)
                .navigation();
    }

    //工作反馈
    public static void route2SuperviWorkList() {
        // This opens PATH_GROUP_DCDB_WORK_LIST, whose value is '/dcdb/WORK_DETAIL'.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_WORK_LIST).navigation();
    }

    public static void route2SuperviFeedbackAndWorkSearch(String type) {
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_FEEDBACK_AND_WORK_SEARCH)
                .withString(KEY_PAGE_TYPE, type)
                .navigation();
    }

    //督查督办反馈及工作详细
    public static void route2SuperviFeedbackAndWorkDetail(String taskId, String pageType, String status, String approvalType) {
        // Four extras are sent: taskId as page_id, pageType as page_type, and status and
        // approvalType under literal keys that the target must read by those same names.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_FEEDBACK_AND_WORK_DETAIL)
                .withString(KEY_PAGE_ID, taskId)
                .withString(KEY_PAGE_TYPE, pageType)
                .withString("status", status)
                .withString("approvalType", approvalType)
                .navigation();
    }

    //反馈工作基础信息
    public static void route2SuperviFeedWorkBasicData(String taskId, String type) {
        // Like the detail route, this sends taskId as page_id and type as page_type, but without
        // status or approvalType.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_FEEDBACK_BASIC_DATA)
                .withString(KEY_PAGE_ID, taskId)
                .withString(KEY_PAGE_TYPE, type)
                .navigation();
    }

    //审批页面
    public static void route2SuperviApproval() {
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_APPROVAL_LIST).navigation();
    }

    //填写反馈信息
    public static void route2SuperviPostData(String taskId, String type, String approvalTitle, String approvalContent, String processId) {

        // taskId and type use the shared keys, while the approval title, content and process id
        // travel under the literal keys approvalTitle, approvalContent and processId.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_FILL_FEEDBACK_CONTENT)
                .withString(KEY_PAGE_ID, taskId)
                .withString(KEY_PAGE_TYPE, type)
                .withString("approvalTitle", approvalTitle)
                .withString("processId", processId)
                .withString("approvalContent", approvalContent)
                .withString("processId", processId)
                .navigation();
    }

    //填写完成图片
    public static void route2SuperviFinishedData(String taskId, String type, String title, String content, String processId) {
        // This sends the same kinds of extras as route2SuperviPostData, with title and content
        // placed under approvalTitle and approvalContent, to '/dcdb/FINISH_PAGE'.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_FINISH_PAGE)
                .withString(KEY_PAGE_ID, taskId)
                .withString(KEY_PAGE_TYPE, type)
                .withString("approvalTitle", title)
                .withString("processId", processId)
                .withString("approvalContent", content)
                .withString(KEY_PAGE_TYPE, type)
                .navigation();
    }

    //个人工作列表
    public static void route2WorkAdminisMyMissionList(String type) {
        // Unlike route2SuperviWorkList, this sends a type and targets '/dcdb/WORK_FEEDBACK_LIST'.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_WORK_FEEDBACK_LIST)
                .withString(KEY_PAGE_TYPE, type)
                .navigation();
    }

    /*
    请示报告
     */
    public static void route2ApprovalApplyBook(String taskId) {
        // Only taskId is sent, under page_id.
        ARouter.getInstance().build(PathConsts.PATH_GROUP_DCDB_APPROVAL_APPLY_BOOK)
                .withString(KEY_PAGE_ID, taskId)
                .navigation();
    }
}
