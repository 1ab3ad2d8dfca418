/*
 * Builds a home screen from local user data and two backend calls: a fixed four-tile shortcut
 * grid, a server-driven menu grid, a scrolling notice line, goal and cost blocks that depend on
 * the user's role flag, and a news header with a news list. onCreateView reads the user from
 * DatabaseHelper, sets up the views and sends both requests. Both replies return through
 * mDataHandler, with what 0 carrying the page data and what 1 the unread message count. The same
 * pair of requests is sent from loadDataLazy, initData, onResume and pull-to-refresh. The handler
 * therefore takes repeated replies, and drops those that arrive while the views are unbound.
 */
package com.android.dtaq.ui.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeCommonMenuListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeGoalsAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeNewsListModeAdapter;
import com.android.dtaq.ui.homepage.adapter.HomePersonnelFuncMenuAdapter;
import com.android.dtaq.utils.ImageLoaderManager;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dtaq.utils.VerticalTextview;
import com.android.dthb.ui.ContactActivity_New;
import com.android.dthb.ui.WeiboActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：基层人员
 */
public class HomePersonnelFragment extends BaseParentFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private RecyclerView rcvMenuList1;
    private RecyclerView rcvMenuList2;

    /***** 滚动通知 *****/
    @Bind(R.id.tv_home_tips_latest_news) VerticalTextview tvHomeTipsLatestNews;
    @Bind(R.id.home_pers_iv_btn_messages) ImageView ivBtnMessage;

    /***** 填报入口 *****/
    @Bind(R.id.home_tv_messages_num) TextView tvMessagesNum;   //消息数目
    @Bind(R.id.textView5) ConstraintLayout textView5;
    @Bind(R.id.rcv_menu_list_work_submit) RecyclerView rcvMenuListWorkSubmit;
    @Bind(R.id.tv_btn_home_goals_title) TextView tvBtnHomeGoalsTitle; //切换标题样式：系统管理员-年度目标，基层人员-工作目标
    @Bind(R.id.tv_btn_more_year_goal) TextView tvBtnHomeGoalsMore;//工作目标基层人员该按钮不显示
    @Bind(R.id.ll_cost_control) LinearLayout llCostControl; // 安全环保费用投入管控

    /***** 刷新 *****/
    @Bind(R.id.refreshlayout_home_personnel) SmartRefreshLayout refreshlayoutHomePersonnel;

    /***** 公告 *****/
    @Bind(R.id.constraintLayout) ConstraintLayout consLayJobRsp;    //公告

    /***** 列表 *****/
    private List<Map<String, Object>> mMenuList = new ArrayList<>();
    /**
     * Holds the CB_LIST rows from the last page reply; only role 1 reads it, and only its first
     * row.
     */
    private List<Map<String, Object>> mCostList = new ArrayList<>();
    private List<Map<String, Object>> mMsgList = new ArrayList<>();
    /**
     * Replaced on each page reply rather than appended to: NDBM_LIST for role 1, GZHB_LIST for
     * role 2.
     */
    private List<Map<String, Object>> mAnnualGoalList = new ArrayList<>();
    /**
     * After a non-empty news load this is the same list given to mNewsListAdapter, with its first
     * item already removed, so an adapter position indexes it directly.
     */
    private List<Map<String, Object>> mNewsList = new ArrayList<>();
    private HomeGoalsAdapter mHomeGoalsAdapter;
    private HomeNewsListModeAdapter mNewsListAdapter;

    /***** 列表 end*****/

    /***** 动态 *****/
    @Bind(R.id.tv_home_first_news_title) TextView tvHomeFirstNewsTitle;
    @Bind(R.id.tv_home_first_news_locate_and_num) TextView tvHomeFirstNewsLocateAndNum;
    @Bind(R.id.tv_home_first_news_date) TextView tvHomeFirstNewsDate;
    @Bind(R.id.rcv_dt_news) RecyclerView rcvDtNews;
    @Bind(R.id.iv_home_first_news_photo) ImageView ivHomeFirstNewsPhoto;
    Map<String,Object> mFirstNewData; //首条新闻map

    /***** 动态 end*****/

    /***** 自定义控制数据 *****/
    @Bind(R.id.tv_home_cost_safe_num) TextView tvHomeCostSafeNum;   //安全费用输入
    @Bind(R.id.tv_home_cost_envi_num) TextView tvHomeCostEnviNum;   //环保费用输入

    /***** 自定义控制数据 end*****/

    /***** 发消息 *****/
    @Bind(R.id.iv_home_msg_post_logo) TextView ivHomeMsgPostLogo;

    /***** 发消息 end*****/
    private DatabaseHelper mDataHelper;
    /**
     * Loaded in onCreateView. Both request builders and every role check read it, so none of them
     * may run before onCreateView.
     */
    private UserInfo mUserInfo;

    /**
     * Last unread count parsed from a what-1 reply.
     */
    private int mMsgNum = 0;
    private static final String FILE_PATH = "/sdcard/syscamera.jpg";

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Views are unbound once onDestroyView has run, so replies arriving after it are dropped.
            if (refreshlayoutHomePersonnel == null) {
                return;
            }
            // what 0 is the page reply from getHttpData and what 1 the count reply from
            // getHomeMsNumData; any other code is ignored.
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null) {
                        // Only code "00" with a non-null data map updates the screen; any other
                        // page reply skips straight to finishRefresh.
                        if ("00".equals(pubData.getCode())) {
                            if (pubData.getData() != null) {
                                mMenuList = (List<Map<String, Object>>) pubData.getData().get("MENU_LIST");//加载列表
                                // Rebuilds the menu grid, with a new adapter, from the MENU_LIST
                                // just stored; this happens on every successful page reply.
                                initMenuList2();    //初始化VIEW-工作私单

                                mMsgList = (List<Map<String, Object>>) pubData.getData().get("MSG_LIST");
                                ArrayList<String> mTitleList = new ArrayList<>();
                                if (mMsgList.size() > 0) {
                                    for (int i = 0; i < mMsgList.size(); i++) {
                                        // Each notice has the two-character sequence backslash
                                        // followed by n replaced with a space, so text stored as
                                        // line1, backslash n, line2 scrolls as "line1 line2". A
                                        // missing QCONTENT becomes an empty line, so the ticker
                                        // list stays the same length as MSG_LIST.
                                        mTitleList.add(mMsgList.get(i).get("QCONTENT") != null ? mMsgList.get(i).get("QCONTENT").toString().replace("\\n", " ") : "");
                                    }
                                    tvHomeTipsLatestNews.setTextList(mTitleList);
                                } else {
                                    // With no notices the ticker still gets one placeholder line,
                                    // so startAutoScroll always has text to show.
                                    mTitleList.add("暂无消息");
                                    tvHomeTipsLatestNews.setTextList(mTitleList);
                                }
                                tvHomeTipsLatestNews.startAutoScroll();

                                //工作目标
                                mAnnualGoalList.clear();

                                // Only flags "1" and "2" update the goals. For any other flag
                                // neither branch runs, matching onCreateView, where only these two
                                // flags create mHomeGoalsAdapter.
                                if (mUserInfo.getRoleFlag().equals("1")) {
                                    //系统管理员 年度目标=1
                                    mCostList = (List<Map<String, Object>>) pubData.getData().get("CB_LIST");
                                    // Only the first CB_LIST row is read. AQTR fills the safety
                                    // figure and HBTR the environmental one, each shown as its
                                    // string form or left blank when the key is absent.
                                    tvHomeCostSafeNum.setText(mCostList.get(0).get("AQTR") != null ? mCostList.get(0).get("AQTR").toString() : "");   //安全费用投入
                                    tvHomeCostEnviNum.setText(mCostList.get(0).get("HBTR") != null ? mCostList.get(0).get("HBTR").toString() : "");   //环保费用投入
                                    mAnnualGoalList = (List<Map<String, Object>>) pubData.getData().get("NDBM_LIST");   //工作目标-年度目标
                                    mHomeGoalsAdapter.setNewData(mAnnualGoalList);
                                    mHomeGoalsAdapter.notifyDataSetChanged();
                                } else if (mUserInfo.getRoleFlag().equals("2")) {
                                    //基层人员 工作目标=2
                                    mAnnualGoalList = (List<Map<String, Object>>) pubData.getData().get("GZHB_LIST");   //工作目标-工作目标
                                    mHomeGoalsAdapter.setNewData(mAnnualGoalList);
                                    mHomeGoalsAdapter.notifyDataSetChanged();
                                }

                                //news
                                List<Map<String, Object>> newsList = (List<Map<String, Object>>) pubData.getData().get("XW_LIST");
                                // The first item fills the header block and the rest go to
                                // rcvDtNews. With no items, the header and the list keep whatever
                                // the previous load put there.
                                if (newsList != null && newsList.size() > 0) {
                                    mNewsList = newsList;
                                    //图片的加载，控件
                                    ImageLoaderManager.LoadImage(getContext(), mNewsList.get(0).get("FILEPATH") != null ? "https://dtaq.example/" + mNewsList.get(0).get("FILEPATH").toString() : "", ivHomeFirstNewsPhoto);
                                    tvHomeFirstNewsTitle.setText(mNewsList.get(0).get("TITLE") != null ? mNewsList.get(0).get("TITLE").toString() : "");
                                    int flag = 0;
                                    if (mNewsList.get(0).get("BROWSE_TIMES") != null) {
                                        // The count is cast from Double and truncated, so a
                                        // BROWSE_TIMES of 12.0 gives 12 and the line reads as the
                                        // department name, then " · 12次阅读". A missing count shows
                                        // 0.
                                        flag = ((Double) mNewsList.get(0).get("BROWSE_TIMES")).intValue();
                                    }
                                    tvHomeFirstNewsLocateAndNum.setText((mNewsList.get(0).get("DEPTNAME") != null ? mNewsList.get(0).get("DEPTNAME").toString() : "") + " · " + flag + "次阅读");
                                    tvHomeFirstNewsDate.setText(mNewsList.get(0).get("CREATE_DATE") != null ? mNewsList.get(0).get("CREATE_DATE").toString() : "");

                                    // Saved before the removal below so the header photo can still
                                    // open this first item.
                                    mFirstNewData = mNewsList.get(0);

                                    // Removing index 0 shifts the rest down. With three items, the
                                    // first fills the header and the adapter shows the other two
                                    // at positions 0 and 1, which is why the list click can index
                                    // mNewsList directly.
                                    mNewsList.remove(0);//删除首条数据
                                    mNewsListAdapter.setNewData(mNewsList);
                                    mNewsListAdapter.notifyDataSetChanged();
                                }
                                LogUtils.i("handleMessage","已执行");
                            }
                        }
                    }
                    // Runs for every what-0 reply, including null or failed ones, so the
                    // pull-to-refresh indicator stops whatever the outcome.
                    refreshlayoutHomePersonnel.finishRefresh();
                    break;
                case 1:
                    PubData pubData2 = (PubData)msg.obj;
                    if (pubData2 != null) {
                        if ("00".equals(pubData2.getCode())) {
                            if (pubData2.getData() != null) {
                                // The value is parsed from its string form: "3" shows the badge
                                // with 3, while 0 or less hides the badge.
                                mMsgNum = Integer.parseInt(pubData2.getData().get("MESSAGE_NUM").toString());
                                if(mMsgNum > 0){
                                    tvMessagesNum.setText(""+mMsgNum);
                                    tvMessagesNum.setVisibility(View.VISIBLE);
                                }else{
                                    tvMessagesNum.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // The count reply never touches the refresh layout, so the end of a refresh
                    // depends on the page reply alone.
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomePersonnelFragment.
     */
    public static HomePersonnelFragment newInstance() {
        // The arguments are an empty Bundle, and nothing in this class reads them.
        HomePersonnelFragment fragment = new HomePersonnelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomePersonnelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideContentViewId() {
        // Returns 0; the layout is inflated directly in onCreateView instead.
        return 0;
    }

    @Override
    protected void loadDataLazy() {
        // Sends the same pair of requests as onCreateView, initData, onResume and the refresh
        // listener; each reply overwrites the views from its own data.
        getHomeMsNumData();
        getHttpData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_home_personnel, container, false);

        mDataHelper = new DatabaseHelper(getActivity());
        // The user record must be read before getHttpData and getHomeMsNumData, which take their
        // ids from it.
        mUserInfo = mDataHelper.getUserInfo();


        rcvMenuList1 = (RecyclerView) parentView.findViewById(R.id.rcv_menu_list_1);
        rcvMenuList2 = (RecyclerView) parentView.findViewById(R.id.rcv_menu_list_2);

        // The requests are sent before ButterKnife.bind. If a reply is handled while
        // refreshlayoutHomePersonnel is still null, the handler drops it.
        getHttpData();
        getHomeMsNumData(); //获取首页消息条数
        // Uses only rcvMenuList1 from findViewById, so it can run before bind.
        initMenuList1();    //初始化VIEW-固定的4个
        // From here on every @Bind field is set, and everything below relies on that.
        ButterKnife.bind(this, parentView);

        // Role 1 shows annual goals with the full item layout and keeps the cost section. Role 2
        // uses the basic item layout and hides the more button, the cost heading and the cost
        // block. Any other flag gets no goals adapter.
        if (mUserInfo.getRoleFlag().equals("1")) {
            tvBtnHomeGoalsTitle.setText("年度目标进展");
            rcvMenuListWorkSubmit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mHomeGoalsAdapter = new HomeGoalsAdapter(R.layout.app_item_adapter_home_goals_list, mUserInfo.getRoleFlag());
            rcvMenuListWorkSubmit.setAdapter(mHomeGoalsAdapter);
        } else if (mUserInfo.getRoleFlag().equals("2")) {
            tvBtnHomeGoalsTitle.setText("工作目标");
            tvBtnHomeGoalsMore.setVisibility(View.GONE);
            //安全环保费用投入管控-隐藏
            textView5.setVisibility(View.GONE);
            llCostControl.setVisibility(View.GONE);

            rcvMenuListWorkSubmit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mHomeGoalsAdapter = new HomeGoalsAdapter(R.layout.app_item_adapter_home_goals_list_basic, mUserInfo.getRoleFlag());
            rcvMenuListWorkSubmit.setAdapter(mHomeGoalsAdapter);

        }

        initRefreshLayout();

        initScrollText();    //滚动消息

        rcvDtNews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mNewsListAdapter = new HomeNewsListModeAdapter();
        rcvDtNews.setAdapter(mNewsListAdapter);
        // Positions refer to mNewsList after its first item was removed, matching the data given
        // to the adapter. An item without an ID opens the web view with an empty string.
        mNewsListAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                PathRouter.route2NewsWebview(mNewsList.get(position).get("ID") != null ? mNewsList.get(position).get("ID").toString() : "");
            }
        });

        ivHomeFirstNewsPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFirstNewData stays null until a load fills the header. The null check keeps
                // taps made before any load from reaching it.
                if (mFirstNewData != null) {
                    PathRouter.route2NewsWebview(mFirstNewData.get("ID") != null ? mFirstNewData.get("ID").toString() : "");
                }
            }
        });
        return parentView;
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is enabled. It sends both requests, and the page reply's
        // finishRefresh ends the indicator.
        refreshlayoutHomePersonnel.setEnableLoadmore(false);//禁止局部刷新上拉加载
        refreshlayoutHomePersonnel.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHttpData();
                getHomeMsNumData(); //获取首页消息条数
            }
        });
    }

    @Override
    protected void initData() {

        getHttpData();
        getHomeMsNumData(); //获取首页消息条数
    }


    /**
     * 固定4个元素-init
     * 包括,
     * 扫一扫、分享、相机、通讯录
     */
    private void initMenuList1() {
        CommonMenuBtnBean commonMenuBtnBean1 = new CommonMenuBtnBean();
        commonMenuBtnBean1.setBtnTitle("扫一扫");
        commonMenuBtnBean1.setImgSource(R.drawable.app_ic_main_home_func_scan);

        CommonMenuBtnBean commonMenuBtnBean2 = new CommonMenuBtnBean();
        commonMenuBtnBean2.setBtnTitle("分享");
        commonMenuBtnBean2.setImgSource(R.drawable.app_ic_main_home_func_share);

        CommonMenuBtnBean commonMenuBtnBean3 = new CommonMenuBtnBean();
        commonMenuBtnBean3.setBtnTitle("相机");
        commonMenuBtnBean3.setImgSource(R.drawable.app_ic_main_home_func_camera);

        CommonMenuBtnBean commonMenuBtnBean4 = new CommonMenuBtnBean();
        commonMenuBtnBean4.setBtnTitle("通讯录");
        commonMenuBtnBean4.setImgSource(R.drawable.app_ic_main_home_func_address);

        List<CommonMenuBtnBean> menuBtnList = new ArrayList<>();
        menuBtnList.add(commonMenuBtnBean1);
        menuBtnList.add(commonMenuBtnBean2);
        menuBtnList.add(commonMenuBtnBean3);
        menuBtnList.add(commonMenuBtnBean4);

        // Four columns put the four fixed tiles in one row.
        rcvMenuList1.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        HomePersonnelFuncMenuAdapter menuList1Adapter = new HomePersonnelFuncMenuAdapter();
        rcvMenuList1.setAdapter(menuList1Adapter);
        menuList1Adapter.setNewData(menuBtnList);
        menuList1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Positions follow the order in which the beans were added: 0 and 2 only show a
                // toast, while 1 and 3 start an activity.
                switch (position) {
                    //扫一扫
                    case 0:
                        ToastUtils.show(getActivity(), "功能暂未开放");
                        break;
                    //分享
                    case 1:
                        intent = new Intent();
                        intent.setClass(getActivity(), WeiboActivity.class);
                        startActivity(intent);
                        break;
                    //相机
                    case 2:
                        ToastUtils.show(getActivity(), "功能暂未开放");
                        break;
                    //通讯录
                    case 3:
                        intent = new Intent();
                        intent.setClass(getActivity(), ContactActivity_New.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void initMenuList2() {
        //增加自定义功能列表
        final List<CommonMenuBtnBean> menuBtnList2 = new ArrayList<>();
        for (int i = 0; i < mMenuList.size(); i++) {
            CommonMenuBtnBean flagBean = new CommonMenuBtnBean();
            flagBean.setActName(mMenuList.get(i).get("ACTNAME") != null ? mMenuList.get(i).get("ACTNAME").toString() : "");
            flagBean.setBtnTitle(mMenuList.get(i).get("MENUNAME") != null ? mMenuList.get(i).get("MENUNAME").toString() : "");
            flagBean.setImgHttpSourse(mMenuList.get(i).get("ICON_PATH") != null ? "https://dtaq.example/" + mMenuList.get(i).get("ICON_PATH").toString() : "");
            menuBtnList2.add(flagBean);
        }

        CommonMenuBtnBean commonMenuBtnBean10 = new CommonMenuBtnBean();
        commonMenuBtnBean10.setBtnTitle("全部功能");
        commonMenuBtnBean10.setImgSource(R.drawable.qbgn);
        // The "全部功能" tile is always appended last; with four server items the five-column grid
        // shows exactly one full row.
        menuBtnList2.add(commonMenuBtnBean10);

        rcvMenuList2.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        HomeCommonMenuListAdapter homeCommonMenuListAdapter = new HomeCommonMenuListAdapter("home");
        rcvMenuList2.setAdapter(homeCommonMenuListAdapter);
        homeCommonMenuListAdapter.setNewData(menuBtnList2);
        homeCommonMenuListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The title is checked before the action-name switch because this tile never gets
                // an action name. A server tile with the same title also opens the full menu.
                if (menuBtnList2.get(position).getBtnTitle() != null && menuBtnList2.get(position).getBtnTitle().equals("全部功能")) {
                    PathRouter.route2HomeMenuList();
                } else {
                    final String activityPathName = menuBtnList2.get(position).getActName();
                    LogUtils.i("MenuSingleGroupListAdapter:item_click:" + activityPathName);
                    // Known action names map to router calls with a list key; the two analysis
                    // entries both open the regulation list with aqsgfx.
                    switch (activityPathName) {
                        case "com.android.dtaq.ui.YhpcbzActivity":
                            PathRouter.route2CommonListSearch("yhpcbz");
                            break;
                        case "com.android.dtaq.ui.AqzxjcActivity":
                            PathRouter.route2CommonListSearch("zxjc");
                            break;
                        case "com.android.dtaq.ui.AqjdjcActivity":
                            PathRouter.route2CommonListSearch("jdjc");
                            break;
                        case "com.android.dtaq.ui.InstitutionReaderActivity":
                            PathRouter.route2RegulationList("");
                            break;
                        case "com.android.dtaq.ui.SgkbActivity":
                            PathRouter.route2CommonListSearch("SGKB");
                            break;
                        case "com.android.dtaq.ui.YjylActivity":
                            PathRouter.route2CommonListSearch("yjyl");
                            break;
                        case "com.android.dtaq.ui.ThreeSimuListActivity_AQ":
                            PathRouter.route2CommonListSearch("sts");
                            break;
                        case "com.android.dtaq.ui.YjyaActivity":
                            PathRouter.route2CommonListSearch("yjya");
                            break;
                        case "com.android.dtaq.ui.YjzzActivity":
                            PathRouter.route2CommonListSearch("yjjydw");
                            break;
                        case "com.android.dtaq.ui.XfylActivity":
                            PathRouter.route2CommonListSearch("xfyl");
                            break;
                        case "com.android.dtaq.ui.XfyaActivity":
                            PathRouter.route2CommonListSearch("xfya");
                            break;
                        case "com.android.dthb.ui.yh.YhzlfxActivity":
                            PathRouter.route2RegulationList("aqsgfx");
                            break;
                        case "com.android.dthb.ui.AccidentInfoActivity":    //事故信息分析
                            PathRouter.route2RegulationList("aqsgfx");
                            break;
                        case "com.android.dtaq.ui.CqtxzActivity"://存气通信站
                            PathRouter.route2CommonListSearch("cqtxz");
                            break;
                        case "com.android.dtaq.ui.WxzysptzActivity":
                            PathRouter.route2CommonListSearch("wxzy");//危险作业审批通知
                            break;
                        default:
                            // An unknown name is started as an activity class inside this app's
                            // package. An empty or unresolvable name makes startActivity throw,
                            // the catch only prints the trace, and the tap then does nothing.
                            try {
                                //按类名跳转
                                Intent intent = new Intent();
                                intent.setClassName(getActivity().getPackageName(), activityPathName);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every field that the ViewBinder set. mDataHandler reads those fields, so
        // queued replies are removed here and later ones are dropped by the handler.
        mDataHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    /**
     * Shared by all seven ids the ViewBinder wires. Two of them fall through to the same cost
     * page.
     */
    @OnClick({R.id.home_pers_iv_btn_messages, R.id.constraintLayout, R.id.tv_btn_more_year_goal,
            R.id.ll_btn_home_msg_post, R.id.ll_btn_safe_input, R.id.ll_btn_envir_input, R.id.tv_btn_more_cost_mana})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //我的消息
            case R.id.home_pers_iv_btn_messages:
                PathRouter.route2MyMessageList();
                break;
            //工作提醒
            case R.id.constraintLayout:
                PathRouter.route2JobRspsbList();
                break;
            //年度目标-更多
            case R.id.tv_btn_more_year_goal:
                PathRouter.route2AnnualGoal();
                break;
            //事件上报
            case R.id.ll_btn_home_msg_post:
                PathRouter.route2MyDailyMsg();
                break;
            //费用管控-更多、安全费用录入
            case R.id.tv_btn_more_cost_mana:
            case R.id.ll_btn_safe_input:
                // The cost page gets "1" from both the more button and the safety entry, while the
                // environmental entry below passes "0".
                PathRouter.route2CostMana("1");
                break;
            //环保费用录入
            case R.id.ll_btn_envir_input:
                PathRouter.route2CostMana("0");
                break;
            default:
                break;
        }
    }


    /**
     * 本地服务调用
     */
    private void getHttpData() {
        // Every parameter except the two fixed keys comes from mUserInfo, so it must already be
        // loaded. The reply reaches mDataHandler with what 0.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.HOME_PAGE");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", mUserInfo.getCompId());
        resMap.put("USER_ID", mUserInfo.getUserId());
        resMap.put("DEPT_ID", mUserInfo.getDeptId());
        resMap.put("USER_ROLE", mUserInfo.getRoletype());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 获取消息数
     */
    private void getHomeMsNumData() {
        // Only the user id is sent, and the reply reaches mDataHandler with what 1.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MESSAGE_NUM");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", mUserInfo.getUserId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 1);
    }

    /**************
     * 滚动消息
     **************/
    private void initScrollText() {
        // View.setOnScrollChangeListener exists only from API 23, hence the version check; the
        // listener itself does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvHomeTipsLatestNews.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }
        tvHomeTipsLatestNews.setText(12, 5, Color.parseColor("#666666"));//设置属性
        tvHomeTipsLatestNews.setTextStillTime(5000);//设置停留时长间隔
        tvHomeTipsLatestNews.setAnimTime(300);//设置进入和退出的时间间隔
        tvHomeTipsLatestNews.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //不做处理
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count and the page are both reloaded every time the fragment resumes, so the badge
        // and the lists are refetched on each return.
        getHomeMsNumData();
        getHttpData();
    }
}
