/*
 * Shows a supervision work page made of a grid of menu entries, task totals with a task list, and
 * a followed-items list with its count. loadDataLazy and pull-to-refresh fire three requests
 * through PubCommonServiceImpl, each tagged with its own what code and answered on mDataHandler.
 * The handler unpacks each PubData reply into the view fields and adapters, and it swaps the lists
 * that the click listeners later read by position. Views exist only between ButterKnife.bind in
 * onCreateView and unbind in onDestroyView, which is why the handler tests view fields for null
 * before writing to them.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeWholeFuncAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.android.dtxz.ui.newhomepages.adapter.WorkCommonAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 督办工作：菜单、我的任务、我关注的
 */
public class WorkChildAdminisFragment extends BaseParentFragment {


    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Each request passes one of these codes as its message what, and handleMessage switches on
     * it, so the three values must stay distinct.
     */
    private static final int KEY_GET_MENU_LIST_FLAG = 10;
    private static final int KEY_GET_WORK_MISSION_FLAG = 11;
    private static final int KEY_GET_MY_CONCERN_FLAG = 12;
    @Bind(R.id.rcv_work_child_menu_list)
    RecyclerView rcvWorkChildMenuList;
    @Bind(R.id.ll_work_child_adminis)
    LinearLayout llWorkChildAdminis;
    @Bind(R.id.rcv_work_child_admins_mission_list)
    RecyclerView rcvWorkChildAdminsMissionList;
    @Bind(R.id.tv_main_work_admins_concern_num)
    TextView tvMainWorkAdminsConcernNum;
    @Bind(R.id.rcv_work_child_admins_concerned_list)
    RecyclerView rcvWorkChildAdminsConcernedList;
    @Bind(R.id.tv_work_child_classify_adminis)
    TextView tvWorkChildClassifyAdminis;
    @Bind(R.id.tv_work_child_adminis_work_mission_num)
    TextView tvWorkChildAdminisWorkMissionNum;
    @Bind(R.id.tv_work_child_adminis_work_finished_num)
    TextView tvWorkChildAdminisWorkFinishedNum;
    @Bind(R.id.tv_work_child_adminis_work_done_rates)
    TextView tvWorkChildAdminisWorkDoneRates;
    @Bind(R.id.tv_work_child_adminis_my_mission_num)
    TextView tvWorkChildAdminisMyMissionNum;
    @Bind(R.id.tv_work_child_adminis_my_mission_num_finished)
    TextView tvWorkChildAdminisMyMissionNumFinished;
    @Bind(R.id.srl_work_child_admins)
    SmartRefreshLayout srlWorkChildAdmins;
    private String mParam1;
    private String mParam2;
    /**
     * These lists are replaced, not mutated, when a reply arrives, and the replacement is handed
     * to the matching adapter.
     */
    private List<Map<String, Object>> mMissionlist = new ArrayList<>();
    private List<Map<String, Object>> mConcernlist = new ArrayList<>();
    /**
     * The menu click listener reads this list by adapter position, so it must be the same list the
     * adapter shows, which the handler keeps by assigning and passing one reference.
     */
    private List<Map<String, Object>> mDubanMenuList = new ArrayList<>(); //菜单列表
    private HomeWholeFuncAdapter mHomeWholeFuncAdapter; //菜单adapter
    /**
     * Both adapters are built at field initialisation with a row layout and a mode string, and
     * they are attached to their RecyclerViews in initData.
     */
    private WorkCommonAdapter mMissionAdapter = new WorkCommonAdapter(R.layout.app_dtxz_item_adapter_work_admini_my_mission, "mission");//任务adapter
    private WorkCommonAdapter mConcernAdapter = new WorkCommonAdapter(R.layout.app_dtxz_item_adapter_work_admini_my_concern, "concern");//关注adapter

    public WorkChildAdminisFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WorkChildAdminisFragment.
     */
    public static WorkChildAdminisFragment newInstance(String param1, String param2) {
        // Putting the values in the arguments bundle instead of fields lets them survive when the
        // system re-creates the fragment through the empty constructor.
        WorkChildAdminisFragment fragment = new WorkChildAdminisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the bare constructor, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void loadDataLazy() {
        // Each reply is handled by its own case, so the three requests do not depend on the order
        // in which they complete.
        getMenuListData();
        getMissionData();
        getConcernData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_work_child_adminis;
    }

    @Override
    protected void initData() {
        //menulist相关
        rcvWorkChildMenuList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // With the four-column grid set just above, six menu entries lay out as one row of four
        // and one row of two.
        mHomeWholeFuncAdapter = new HomeWholeFuncAdapter(R.layout.app_dtxz_item_adapter_common_menu, "admini");
        rcvWorkChildMenuList.setAdapter(mHomeWholeFuncAdapter);
        //菜单列表点击事件
        mHomeWholeFuncAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A missing MENUNAME becomes an empty string, which matches no case, so the click
                // does nothing; the cases match the exact menu text from the server.
                String menuName = mDubanMenuList.get(position).get("MENUNAME") != null ? mDubanMenuList.get(position).get("MENUNAME").toString() : "";
                switch (menuName) {
                    case "督办审批":
                        PathRouter.route2SuperviApproval();
                        break;
                    case "督办工作":
                        PathRouter.route2SuperviWorkList();
                        break;
                    case "督办反馈":
                        PathRouter.route2SuperviFeedbackList("00");
                        break;
                    default:
                        break;
                }
            }
        });
        // Header and footer are built from getActivity(), so this setup needs the fragment to be
        // attached.
        srlWorkChildAdmins.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlWorkChildAdmins.setRefreshFooter(new ClassicsFooter(getActivity()));
        srlWorkChildAdmins.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reissues the same three requests, and finishRefresh(1000) closes the
                // header after one second whether or not the replies have arrived.
                getMenuListData();
                getMissionData();
                getConcernData();
                srlWorkChildAdmins.finishRefresh(1000);
            }
        });
        // Load-more is marked finished up front, and its listener only closes the footer after one
        // second, so paging never fetches anything.
        srlWorkChildAdmins.setLoadmoreFinished(true);
        srlWorkChildAdmins.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                srlWorkChildAdmins.finishLoadmore(1000);
            }
        });

        //我的工作相关
        //我的任务
        rcvWorkChildAdminsMissionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvWorkChildAdminsMissionList.setAdapter(mMissionAdapter);
        mMissionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        //我关注的
        rcvWorkChildAdminsConcernedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvWorkChildAdminsConcernedList.setAdapter(mConcernAdapter);
        // This listener is replaced by the one installed in the concern reply handler once data
        // arrives.
        mConcernAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * 获取menulist
     */
    private void getMenuListData() {
        // The user is read from the local database on every request, so a changed login is picked
        // up on the next refresh; each call on user assumes getUserInfo returned an object.
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MYWORK");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("COM_ID", user.getCompId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        resMap.put("QFLAG", "3");
        // The reply comes back as a message on mDataHandler with what equal to
        // KEY_GET_MENU_LIST_FLAG.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_MENU_LIST_FLAG);
    }

    /**
     * 请求我任务数据
     */
    private void getMissionData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DCDB_KHD_GZ.WORK_TASK_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        // QYEAR is the current year from the device calendar, as a four-digit string.
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_WORK_MISSION_FLAG);
    }

    /**
     * 请求我关注数据
     */
    private void getConcernData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DCDB_KHD_GZ.MY_SIGN_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_MY_CONCERN_FLAG);
    }


    /**
     * The no-argument Handler is tied to the looper of the thread that builds the fragment, and as
     * an inner class it keeps a reference to the fragment; the annotation silences the lint
     * warning about that.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_GET_MENU_LIST_FLAG://菜单
                    PubData pubData = (PubData) msg.obj;
                    // Every failing reply ends in the same toast: if the code is "00", the outer
                    // test only fails because getData() is null, so list_temp is null and the
                    // inner toast fires; any other code or a null reply takes the else toast.
                    if (pubData == null || !"00".equals(pubData.getCode()) || pubData.getData() == null) {
                        if (pubData != null && "00".equals(pubData.getCode())) {
                            List<Map<String, Object>> list_temp = (List<Map<String, Object>>) pubData.getData();
                            if (list_temp == null || list_temp.size() == 0) {
                                ToastUtils.show(getActivity(), "暂无数据！");
                            }
                        } else {
                            ToastUtils.show(getActivity(), "暂无数据！");

                        }
                        break;
                    }
                    // Assigning the list to the field before setNewData keeps the click listener's
                    // positions in step with what the grid shows.
                    List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("MENU_LIST");
                    mDubanMenuList = tempList;
                    mHomeWholeFuncAdapter.setNewData(mDubanMenuList);
                    break;
                case KEY_GET_WORK_MISSION_FLAG://任务
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 == null || !"00".equals(pubData1.getCode()) || pubData1.getData() == null) {
                        break;
                    }
                    List<Map<String, Object>> countList = (List<Map<String, Object>>) pubData1.getData().get("COUNTLIST");
                    if (countList.size() == 0) {
                        ToastUtils.show(getActivity(), "暂无数据！");
                    } else if (tvWorkChildAdminisWorkMissionNum != null) {
                        String finishedRates = countList.get(0).get("WCL") == null ? "" : countList.get(0).get("WCL").toString();
                        // Counts arrive as Double and are cut to int, so RWZS 12.0 shows "12",
                        // while WCL is shown through toString, so 85.5 shows "85.5".
                        tvWorkChildAdminisWorkMissionNum.setText(countList.get(0).get("RWZS") == null ? "" : ((Double) countList.get(0).get("RWZS")).intValue() + "");
                        tvWorkChildAdminisWorkFinishedNum.setText(countList.get(0).get("WCRW") == null ? "" : ((Double) countList.get(0).get("WCRW")).intValue() + "");
                        tvWorkChildAdminisWorkDoneRates.setText(finishedRates);
                    }
                    // The field and the adapter are refreshed even when COUNTLIST is empty.
                    mMissionlist = (List<Map<String, Object>>) pubData1.getData().get("LIST");
                    // A missing LIST leaves the adapter showing the previous tasks.
                    if (mMissionlist == null) {
                        break;
                    }
                    mMissionAdapter.setNewData(mMissionlist);
                    mMissionAdapter.notifyDataSetChanged();
                    break;
                case KEY_GET_MY_CONCERN_FLAG://关注
                    PubData pubData2 = (PubData) msg.obj;
                    if (pubData2 == null || !"00".equals(pubData2.getCode()) || pubData2.getData() == null) {
                        break;
                    }
                    List<Map<String, Object>> tempList2 = (List<Map<String, Object>>) pubData2.getData().get("LIST");
                    // String.valueOf keeps a numeric count as written, so a SIGN_COUNT of 3.0
                    // shows "3.0", and a missing count shows an empty string.
                    String signCountNum = String.valueOf(pubData2.getData().get("SIGN_COUNT") == null ? "" : pubData2.getData().get("SIGN_COUNT"));
                    // An empty LIST updates the count text and clears the shown items.
                    if (tempList2 == null) {
                        break;
                    }
                    // Guards against a reply that arrives after unbind has nulled the view.
                    if (tvMainWorkAdminsConcernNum != null) {
                        tvMainWorkAdminsConcernNum.setText(signCountNum);
                    }
                    mConcernlist = tempList2;
                    mConcernAdapter.setNewData(mConcernlist);
                    mConcernAdapter.notifyDataSetChanged();
                    //我关注的item点击
                    mConcernAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            PathRouter.route2SuperviFeedbackAndWorkDetail(mConcernlist.get(position).get("ID") != null ? mConcernlist.get(position).get("ID").toString() : "", "work","","");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class has inflated the root view, and it must come before
        // initData touches any view field.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind nulls the view fields, which is why later handler replies check them before use.
        ButterKnife.unbind(this);
    }
}
