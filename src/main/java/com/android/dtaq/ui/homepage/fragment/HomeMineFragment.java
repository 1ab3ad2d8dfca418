/*
 * Builds a personal home page from server queries. onCreateView inflates the layout, starts a
 * user-data query (reply code 0) and a message-count query (reply code 1), and binds the views.
 * Replies come back to mDataHandler. Code 0 rebuilds the shortcut grid, the three-item statistics
 * row, the history list and the feedback contact list from one payload; code 1 shows or hides the
 * unread badge. A pull-to-refresh re-runs both queries, onResume re-runs only the count query, and
 * onDestroyView unbinds the views, after which the handler ignores replies.
 */
package com.android.dtaq.ui.homepage.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeCommonMenuListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeMineFeedServerAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeMineHistoryListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeMineUserDataAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.RecordQueryActivity;
import com.android.dthb.ui.yh.RecordQueryActivity_YH;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link HomeMineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeMineFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * These fields are set by the generated binder inside ButterKnife.bind. They are null before
     * that call and again after onDestroyView.
     */
    @Bind(R.id.tv_home_user_latest_login)
    TextView tvHomeUserLatestLogin;
    @Bind(R.id.textView11)
    TextView textView11;
    @Bind(R.id.ll_history_list_empty)
    LinearLayout llHistoryListEmpty;
    @Bind(R.id.rcv_mine_history_list)
    RecyclerView rcvHistoryList;
    @Bind(R.id.refreshlayout_home_personnel)
    SmartRefreshLayout refreshlayoutHomePersonnel;
    @Bind(R.id.rcv_home_mine_server)
    RecyclerView rcvHomeMineServer;
    @Bind(R.id.home_pers_iv_btn_sign_out)
    ImageView ivBtnSignOut;
    @Bind(R.id.home_tv_messages_num)
    TextView tvMessagesNum;
    /**
     * mParam1 is read back from the arguments Bundle in onCreate.
     */
    private String mParam1;
    private RecyclerView rcvMenuList1;
    private RecyclerView rcvMenuList2;
    private int mMsgNum = 0;

    @Bind(R.id.QMUIRadiusImageView)
    QMUIRadiusImageView QMUIRadiusImageView;
    /**
     * Each list is replaced by the parsed response in mDataHandler and then read by the matching
     * setter, both when it is drawn and later by click handlers.
     */
    private List<Map<String, Object>> mMenuList = new ArrayList<>();
    private List<Map<String, Object>> mUserDataList = new ArrayList<>();
    private List<Map<String, Object>> mHistoryWorkList = new ArrayList<>();
    private List<Map<String, Object>> mSerFeedbackList = new ArrayList<>();
    /**
     * The history adapter is kept for the fragment's lifetime, so every refresh just swaps its
     * data.
     */
    private HomeMineHistoryListAdapter mHistoryListAdapter = new HomeMineHistoryListAdapter();

    public HomeMineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment HomeMineFragment.
     */
    public static HomeMineFragment newInstance(String param1) {
        // Keeping param1 in the arguments Bundle means it survives the fragment being recreated by
        // the system; onCreate reads it back.
        HomeMineFragment fragment = new HomeMineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the unread count each time the fragment returns to the foreground. On
        // first display onCreateView has already requested it, so it is requested twice then.
        getHomeMsNumData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        // Both queries start before ButterKnife.bind at 217. If a reply is handled before the
        // fields are bound, the null check in mDataHandler drops it.
        getHttpData();
        getHomeMsNumData();
        rcvMenuList1 = (RecyclerView) view.findViewById(R.id.rcv_menu_list_mine);
        rcvMenuList2 = (RecyclerView) view.findViewById(R.id.rcv_menu_list_mine2);
        // mMenuList is still empty here, so the grid shows only the trailing "all functions" tile
        // until the reply to query 0 rebuilds it.
        initMenuList2();
        ButterKnife.bind(this, view);
        // This needs refreshlayoutHomePersonnel, so it must run after ButterKnife.bind.
        initRefreshLayout();

        return view;
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is used. The listener re-runs both queries, and case 0 of
        // mDataHandler ends the spinner.
        refreshlayoutHomePersonnel.setEnableLoadmore(false);
        refreshlayoutHomePersonnel.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHttpData();
                getHomeMsNumData();
            }
        });
    }

    private void initMenuList2() {
        final List<CommonMenuBtnBean> menuBtnList2 = new ArrayList<>();

        // Each server row gives one tile. A missing ACTNAME, MENUNAME or ICON_PATH becomes an
        // empty string, and a present ICON_PATH gets the portal prefix to form a full image URL.
        for (int i = 0; i <= mMenuList.size() - 1; i++) {
            CommonMenuBtnBean flagBean = new CommonMenuBtnBean();
            flagBean.setActName(mMenuList.get(i).get("ACTNAME") != null ? mMenuList.get(i).get("ACTNAME").toString() : "");
            flagBean.setBtnTitle(mMenuList.get(i).get("MENUNAME") != null ? mMenuList.get(i).get("MENUNAME").toString() : "");
            flagBean.setImgHttpSourse(mMenuList.get(i).get("ICON_PATH") != null ? "https://portal.example/"
                    + mMenuList.get(i).get("ICON_PATH").toString() : "");
            menuBtnList2.add(flagBean);
        }

        // The fixed tile is added last, so it always takes the final grid cell after the server
        // tiles.
        CommonMenuBtnBean commonMenuBtnBean10 = new CommonMenuBtnBean();
        commonMenuBtnBean10.setBtnTitle("全部功能");
        commonMenuBtnBean10.setImgSource(R.drawable.qbgn);
        menuBtnList2.add(commonMenuBtnBean10);

        // The grid, adapter and click listener are rebuilt on each call, so a refresh replaces the
        // old tiles completely.
        rcvMenuList2.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        HomeCommonMenuListAdapter homeCommonMenuListAdapter = new HomeCommonMenuListAdapter("home");
        rcvMenuList2.setAdapter(homeCommonMenuListAdapter);
        homeCommonMenuListAdapter.setNewData(menuBtnList2);
        homeCommonMenuListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The fixed tile is detected by its title, so a server menu named the same would
                // route to the full menu list too.
                if ("全部功能".equals(menuBtnList2.get(i).getBtnTitle())) {
                    PathRouter.route2HomeMenuList();
                } else {
                    String activityPathName = menuBtnList2.get(i).getActName();
                    try {
                        Intent intent = new Intent();
                        // ACTNAME is used as a fully qualified activity class name inside this
                        // app's package. An empty or unknown name makes startActivity throw, and
                        // the catch below turns that into a "not yet available" toast.
                        intent.setClassName(
                                getActivity().getPackageName(),
                                activityPathName);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(getActivity(), "功能尚未开放");
                    }
                }
            }
        });

    }

    private void getHttpData() {
        // Reads the logged-in user from the local database and sends the company, user, department
        // and role ids to the MY_DATA procedure with QTYPE 3.
        DatabaseHelper sqlutil = new DatabaseHelper(getActivity());
        UserInfo user = sqlutil.getUserInfo();// 用户的信息
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_DATA");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        resMap.put("QTYPE", "3");
        // The final argument 0 is the code that case 0 of mDataHandler handles.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    private void getHomeMsNumData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getActivity());
        UserInfo user = sqlutil.getUserInfo();// 用户的信息
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MESSAGE_NUM");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        // Uses code 1, handled by case 1 of mDataHandler. Only USER_ID is sent.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 1);
    }

    private void setUserData() {
        // Needs at least one row in mUserDataList; only row 0 is read, and a missing value shows
        // as empty text.
        tvHomeUserLatestLogin.setText(mUserDataList.get(0).get("LASTLOGINDATE") != null ?
                mUserDataList.get(0).get("LASTLOGINDATE").toString() : "");
        textView11.setText(mUserDataList.get(0).get("USER_NAME") != null ?
                mUserDataList.get(0).get("USER_NAME").toString() : "");
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fields are null before bind and after onDestroyView, so this check drops replies
            // that have no views to update.
            if (refreshlayoutHomePersonnel == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    // Only code "00" with a non-null data map counts as success. Any other reply
                    // leaves the lists and views as they were but still ends the refresh spinner
                    // below.
                    if (pubData != null && "00".equals(pubData.getCode())
                            && pubData.getData() != null) {
                        // The rebuild order matters: setUserData and initMenuList1 both read
                        // mUserDataList, so LIST must be assigned before either of them runs.
                        mMenuList = (List<Map<String, Object>>) pubData.getData().get("MENU_LIST");
                        initMenuList2();

                        mUserDataList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        setUserData();
                        initMenuList1();

                        mHistoryWorkList = (List<Map<String, Object>>) pubData.getData().get("LSGZ_LIST");
                        setHistoryList();

                        mSerFeedbackList = (List<Map<String, Object>>) pubData.getData().get("XTFWFK_LIST");
                        setServerList();
                    }
                    // This runs for every code-0 message that reaches the switch, so a
                    // pull-to-refresh ends even when the query fails.
                    refreshlayoutHomePersonnel.finishRefresh();
                    break;
                case 1:
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 != null && "00".equals(pubData1.getCode())
                            && pubData1.getData() != null) {
                        // MESSAGE_NUM's string form must be a plain integer. For example, "3"
                        // shows a badge reading 3, and "0" hides the badge.
                        mMsgNum = Integer.parseInt(pubData1.getData().get("MESSAGE_NUM").toString());
                        if (mMsgNum > 0) {
                            tvMessagesNum.setText("" + mMsgNum);
                            tvMessagesNum.setVisibility(View.VISIBLE);
                        } else {
                            tvMessagesNum.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    private void initMenuList1() {
        final List<CommonAnalysisDateBean> menuBtnList1 = new ArrayList<>();

        CommonAnalysisDateBean commonAnalysisDateBean1 = new CommonAnalysisDateBean();
        commonAnalysisDateBean1.setTitle("完成工作");
        int flag = 0;
        // Each count is expected as a Double that is cut to an int, so 12.0 shows as "12". A
        // missing key shows "0".
        if (mUserDataList.get(0).get("WCGZ_NUM") != null) {
            flag = (int) ((double) mUserDataList.get(0).get("WCGZ_NUM"));
        }
        commonAnalysisDateBean1.setAnalysisPersent("" + flag);

        menuBtnList1.add(commonAnalysisDateBean1);

        CommonAnalysisDateBean commonAnalysisDateBean2 = new CommonAnalysisDateBean();
        commonAnalysisDateBean2.setTitle("任务");

        flag = 0;
        if (mUserDataList.get(0).get("TASK_NUM") != null) {
            flag = (int) ((double) mUserDataList.get(0).get("TASK_NUM"));
        }
        commonAnalysisDateBean2.setAnalysisPersent("" + flag);
        menuBtnList1.add(commonAnalysisDateBean2);

        CommonAnalysisDateBean commonAnalysisDateBean3 = new CommonAnalysisDateBean();
        commonAnalysisDateBean3.setTitle("登录");
        flag = 0;
        if (mUserDataList.get(0).get("LOGIN_NUM") != null) {
            flag = (int) ((double) mUserDataList.get(0).get("LOGIN_NUM"));
        }
        commonAnalysisDateBean3.setAnalysisPersent("" + flag);
        menuBtnList1.add(commonAnalysisDateBean3);

        // The three tiles fill one row of a 3-column grid. The adapter is recreated on every
        // successful load.
        rcvMenuList1.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        HomeMineUserDataAdapter homemmonMenuListAdapter = new HomeMineUserDataAdapter();
        rcvMenuList1.setAdapter(homemmonMenuListAdapter);
        homemmonMenuListAdapter.setNewData(menuBtnList1);

    }

    private void setHistoryList() {
        // With an empty list the placeholder is shown and the adapter is given the empty list.
        if (mHistoryWorkList.size() == 0) {
            llHistoryListEmpty.setVisibility(View.VISIBLE);
            mHistoryListAdapter.setNewData(mHistoryWorkList);
        } else {
            llHistoryListEmpty.setVisibility(View.GONE);
            // The layout manager and adapter are attached only when there are rows. A refresh that
            // brings rows again re-attaches them and replaces the click listener.
            rcvHistoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rcvHistoryList.setAdapter(mHistoryListAdapter);
            mHistoryListAdapter.setNewData(mHistoryWorkList);

            // The listener reads mHistoryWorkList when clicked, not when attached, so it always
            // sees the latest loaded list.
            mHistoryListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    String s = mHistoryWorkList.get(i).get("TASK_NAME") != null ? mHistoryWorkList.get(i).get("TASK_NAME").toString() : "";
                    // Routing is chosen by the exact TASK_NAME text; a name not listed here does
                    // nothing. The first four cases open a record query screen, differing only in
                    // the target class and inspect_type, while all share the same task_type and
                    // QMY_FLAG.
                    switch (s) {
                        case "环保巡检上报":
                            Intent i1 = new Intent();
                            i1.setClass(getActivity(),
                                    RecordQueryActivity.class);
                            i1.putExtra("task_type", "000,100,200,400,500,700,600,900");
                            i1.putExtra("QMY_FLAG", "1");
                            i1.putExtra("inspect_type", "00");
                            startActivity(i1);
                            break;
                        case "季度巡检上报":
                            Intent i4 = new Intent();
                            i4.setClass(getActivity(),
                                    RecordQueryActivity_YH.class);
                            i4.putExtra("task_type", "000,100,200,400,500,700,600,900");
                            i4.putExtra("QMY_FLAG", "1");
                            i4.putExtra("inspect_type", "40");
                            startActivity(i4);
                            break;
                        case "专项检查上报":
                            Intent i2 = new Intent();
                            i2.setClass(getActivity(),
                                    RecordQueryActivity_YH.class);
                            i2.putExtra("task_type", "000,100,200,400,500,700,600,900");
                            i2.putExtra("QMY_FLAG", "1");
                            i2.putExtra("inspect_type", "50");
                            startActivity(i2);
                            break;
                        case "安全巡检上报":
                            Intent i3 = new Intent();
                            i3.setClass(getActivity(),
                                    RecordQueryActivity_YH.class);
                            i3.putExtra("task_type", "000,100,200,400,500,700,600,900");
                            i3.putExtra("QMY_FLAG", "1");
                            i3.putExtra("inspect_type", "00,10,20,30");
                            startActivity(i3);
                            break;
                        // Accident reports go through the router with the "SGKB" key instead of an
                        // explicit Intent.
                        case "事故快报上报":
                            PathRouter.route2CommonListSearch("SGKB");
                            break;
                    }
                }
            });
        }


    }

    private void setServerList() {
        // A new adapter and listener are created on every successful load, and the listener reads
        // mSerFeedbackList when clicked.
        rcvHomeMineServer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        HomeMineFeedServerAdapter mHomeMineFeedServerAdapter = new HomeMineFeedServerAdapter();
        rcvHomeMineServer.setAdapter(mHomeMineFeedServerAdapter);
        mHomeMineFeedServerAdapter.setNewData(mSerFeedbackList);

        mHomeMineFeedServerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                String name = mSerFeedbackList.get(i).get("USERNAME") != null ? mSerFeedbackList.get(i).get("USERNAME").toString() : "";
                final String s = mSerFeedbackList.get(i).get("TEL") != null ? mSerFeedbackList.get(i).get("TEL").toString() : "";

                // The dialog shows "name:phone", for example "Li:123". A missing USERNAME or TEL
                // gives an empty part. The number is dialled only after the positive button is
                // pressed.
                showAlertDialog("确定拨打下方号码？", name + ":" + s, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callPhone(s);
                    }
                });
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is what makes mDataHandler ignore late
        // replies.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.home_pers_iv_btn_sign_out, R.id.home_pers_iv_btn_setting, R.id.home_pers_iv_btn_messages,
            R.id.QMUIRadiusImageView, R.id.iv_btn_history_list})
    public void onViewClicked(View view) {
        // Only the messages and history ids are routed. Clicks on the other three bound ids reach
        // this switch but match no case.
        switch (view.getId()) {
            case R.id.home_pers_iv_btn_messages:
                PathRouter.route2MyMessageList();
                break;
            case R.id.iv_btn_history_list:
                PathRouter.route2MyHistory();
                break;
        }
    }

    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener positiveListener) {
        // The dialog can be cancelled by Back or an outside tap; only the positive button runs the
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)

                .setPositiveButton("确定", positiveListener)
                .create();
        builder.show();
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. An empty phoneNum gives the URI "tel:".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

}
