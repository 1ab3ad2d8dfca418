/*
 * Central table of the route path strings used with ARouter. Each public path joins a private
 * group prefix to a sub-path, and because ARouter takes the first path segment as the route group,
 * every destination is filed under its feature's group. The private prefixes only serve to build
 * these constants, while PathRouter passes the public ones to ARouter.getInstance().build(). Each
 * constant has to match, character for character, the path declared on its destination page, or
 * navigation finds no route.
 */
package com.android.dtaq.router;

/**
 * 页面跳转Path标识符
 */

public class PathConsts {
    /**
     * Each group prefix starts with '/' and holds one segment; ARouter needs at least two
     * segments, so a prefix is only used joined to a sub-path.
     */
    private static final String PATH_GROUP_SPECIAL_INSPECT = "/special_inspect";//特种设备
    private static final String PATH_GROUP_JOB_RSPSB = "/job_rspsb";//岗位责任制
    private static final String PATH_GROUP_THREE_SIMUL = "/three_simul";//三同时
    private static final String PATH_GROUP_FIRE_CONTROL = "/fire_control";//防灭火
    /**
     * Home paths live under '/statics': for example, PATH_HOME_ANNUAL_GOAL is '/statics' +
     * '/goals', which gives '/statics/goals'.
     */
    private static final String PATH_GROUP_HOME = "/statics";//首页
    private static final String PATH_GROUP_REGULATION = "/regulation";//规章制度
    private static final String PATH_GROUP_TROUBLE = "/trouble";//问题查改
    private static final String PATH_GROUP_FAULT = "/trouble";//问题隐患巡检三违管理

    private static final String PATH_GROUP_DCDB = "/dcdb";//督查督办

    /**
     * The common group holds the home list, menu list and news pages, for example
     * '/common/list_and_search_page'.
     */
    private static final String PATH_GROUP_COMMON = "/common";//共用

    /**
     * 首页列表查看及查询页面
     */
    public static final String PATH_COMMON_LIST_SEARCH = PATH_GROUP_COMMON + "/list_and_search_page";

    /**
     * 首页公告类查看及查询
     */
    public static final String PATH_HOME_MENU_LIST_SEARCH = PATH_GROUP_COMMON + "/menu_list";

    /**
     * 首页新闻查看
     */
    public static final String PATH_HOME_NEWS_WEBVIEW = PATH_GROUP_COMMON + "/news_webview";

    /**
     * 特种设备巡检详细信息页
     */
    public static final String PATH_SPECIAL_INSPECT = PATH_GROUP_SPECIAL_INSPECT + "/detail";

    /**
     * 特种设备—编辑页
     */
    public static final String PATH_SPECIAL_INSPECT_UPLOAD = PATH_GROUP_SPECIAL_INSPECT + "/upload";

    /*****************
     * 岗位责任制
     * **********
     */
    public static final String PATH_JOB_RSPSB_LIST = PATH_GROUP_JOB_RSPSB + "/list";
    /**
     * ARouter loads a group's routes on first use, so this detail route and the list route above
     * are registered together under '/job_rspsb'.
     */
    public static final String PATH_JOB_RSPSB_DETAIL = PATH_GROUP_JOB_RSPSB + "/detail";


    /***************
     * 三同时
     * ********
     */
    public static final String PATH_THREE_SIMUL_DETAIL = PATH_GROUP_THREE_SIMUL + "/detail";

    /**********
     * 防灭火
     * **********
     */

    /**
     * 防灭火案例/参数/调度指令和消防协议
     */
    public static final String PATH_FIRE_PLAN = PATH_GROUP_FIRE_CONTROL + "/plan";

    /**
     * 防灭火演练
     */
    public static final String PATH_FIRE_DRILL = PATH_GROUP_FIRE_CONTROL + "/drill";

    /**
     * 消防物资查询
     */
    public static final String PATH_FIRE_DRILL_GOODS_INQUIRE = PATH_GROUP_FIRE_CONTROL + "/goods";

    /*
    重大灾害处置预案互助查询
     */
    public static final String PATH_FATAL_HELP_UNIT_DETAIL = PATH_GROUP_FIRE_CONTROL + "/help_unit";

    /**************
     * 首页
     * *********
     */

    /**
     * 年度目标
     */
    public static final String PATH_HOME_ANNUAL_GOAL = PATH_GROUP_HOME + "/goals";

    /**
     * 成本管理
     */
    public static final String PATH_HOME_COST_MANA = PATH_GROUP_HOME + "/cost_mana";

    /**
     * These two functional pages also use the home group, giving '/statics/mine_area' and
     * '/statics/danger_account'.
     */
    public static final String PATH_FUNC_MINE_AREA_PASSCARD = PATH_GROUP_HOME + "/mine_area";//煤区出入证信息查询
    public static final String PATH_FUNC_DANGER_CONSTRUCTION_ACCOUNT = PATH_GROUP_HOME + "/danger_account";//危险作业台账
    //个人中心
    public static final String PATH_MY_HISTORY = PATH_GROUP_HOME + "/history";//我的履历
    public static final String PATH_ADDRESS_BOOK = PATH_GROUP_HOME + "/address_book";//通讯录
    public static final String PATH_MY_MESSAGE = PATH_GROUP_HOME + "/message";//我的日常工作
    /**
     * This is a separate route from PATH_MY_MESSAGE: '/statics/message_list' versus
     * '/statics/message'.
     */
    public static final String PATH_MY_MESSAGE_LIST = PATH_GROUP_HOME + "/message_list";//我的汇总信息
    public static final String PATH_MY_MISSION = PATH_GROUP_HOME + "/mission";//我的任务
    public static final String PATH_MY_CONCERN_LIST = PATH_GROUP_HOME + "/concern_list";//我的关注
    public static final String PATH_MY_WARNING = PATH_GROUP_HOME + "/my_warning";//我的预警

    /***************
     * 规章制度相关
     * ***********
     */

    //规章制度列表
    public static final String PATH_REGULATION_LIST = PATH_GROUP_REGULATION + "/list";

    //规章制度详情页
    public static final String PATH_REGULATION_DETAIL = PATH_GROUP_REGULATION + "/detail";


    /***************
     * 问题查改相关
     * ***********
     */

    //问题查改首页

    public static final String PATH_TROUBLE_MANAGE = PATH_GROUP_TROUBLE + "/fault_manage";

    //问题分析 执行
    public static final String PATH_Fault_Analysis_Activity = PATH_GROUP_TROUBLE + "/analysis";
    //问题整改 执行
    public static final String PATH_GROUP_FAULT_UPLOAD = PATH_GROUP_TROUBLE + "/UPLOAD";


    //问题查改详情页
    public static final String PATH_TROUBLE_DETAIL = PATH_GROUP_TROUBLE + "/detail";


    /*****************
     * 督查督办
     * **********
     */
    //列表查看
    public static final String PATH_GROUP_DCDB_WORK_LIST = PATH_GROUP_DCDB + "/WORK_DETAIL";//工作反馈查看

    /**
     * All of these paths use '/dcdb' with upper-case sub-paths, and route lookup compares exact
     * strings, so a value such as '/dcdb/FEEDBACK_LIST' must match its destination's declared
     * path, case included.
     */
    public static final String PATH_GROUP_DCDB_FEEDBACK_AND_WORK_LIST = PATH_GROUP_DCDB + "/FEEDBACK_LIST";//单位反馈查看
    public static final String PATH_GROUP_DCDB_FEEDBACK_AND_WORK_SEARCH = PATH_GROUP_DCDB + "/FEEDBACK_AND_WORK_SEARCH";//督查督办反馈及工作查询
    /**
     * route2SuperviFeedbackAndWorkDetail sends four extras to this page: the page id, the page
     * type, status and approvalType.
     */
    public static final String PATH_GROUP_DCDB_FEEDBACK_AND_WORK_DETAIL = PATH_GROUP_DCDB + "/FEEDBACK_AND_WORK_DETAIL";//督查督办反馈及工作详细
    public static final String PATH_GROUP_DCDB_FEEDBACK_BASIC_DATA = PATH_GROUP_DCDB + "/FEEDBACK_BASIC_DATA";//单位反馈、工作反馈基础信息
    public static final String PATH_GROUP_DCDB_APPROVAL_LIST = PATH_GROUP_DCDB + "/APPROvAL_LIST";//审批列表
    /**
     * PathRouter sends this page and FINISH_PAGE the extras approvalTitle, approvalContent and
     * processId in addition to the shared id and type keys.
     */
    public static final String PATH_GROUP_DCDB_FILL_FEEDBACK_CONTENT = PATH_GROUP_DCDB + "/FILL_FEEDBACK_CONTENT";//填写回馈内容
    public static final String PATH_GROUP_DCDB_FINISH_PAGE = PATH_GROUP_DCDB + "/FINISH_PAGE";//任务完成
    public static final String PATH_GROUP_DCDB_APPROVAL_APPLY_BOOK = PATH_GROUP_DCDB + "/APPLY_BOOK";//请示报告
    /**
     * route2WorkAdminisMyMissionList opens this path, passing a type string under page_type.
     */
    public static final String PATH_GROUP_DCDB_WORK_FEEDBACK_LIST = PATH_GROUP_DCDB + "/WORK_FEEDBACK_LIST";//工作反馈查看


}
