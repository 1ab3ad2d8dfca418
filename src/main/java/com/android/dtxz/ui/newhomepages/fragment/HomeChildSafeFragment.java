/*
 * Fills the safety home page with two lists: pending tasks, and the hazards and accidents the user
 * follows. loadData sends the MY_TASK and MY_GZ requests under what codes 10 and 11.
 * MainNewChildFragment's mDataHandler checks each reply and calls showData, which keeps only rows
 * whose SYS_FLAG matches systemFlag(). showData then builds a new backing list, hands it to the
 * adapter, and sets the count and the empty label. Taps go through openMission and openConcern,
 * which pick the screen from a row's OTYPE or DATA_TYPE. Subclasses override systemFlag, the task
 * screens, the layout and findViews, and can extend loadData and showData with their own what
 * codes.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeWorkConcernListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeWorkMissionWarningAdapter;
import com.android.dthb.ui.WeiboActivity;
import com.android.dthb.ui.yh.DangerInfoDetailActivity_YH;
import com.android.dthb.ui.yh.MessageListActivity_YH;
import com.android.dthb.ui.yh.StayRectificationActivity_YH;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的任务-安全管理：安全系统（SYS_FLAG 1）的待办任务和我关注的隐患、事故
 */
public class HomeChildSafeFragment extends MainNewChildFragment {

    /**
     * What codes of the two requests. HomeChildEnviFragment adds 12 for its warnings, so all three
     * replies stay apart in showData.
     */
    private static final int KEY_GET_MISSION_FLAG = 10;
    private static final int KEY_GET_CONCERN_FLAG = 11;

    /**
     * Set by findViews, which a subclass overrides with its own layout's ids.
     */
    SmartRefreshLayout srlHomeChild;
    TextView tvMissionNum;
    TextView tvMissionMore;
    TextView tvMissionEmpty;
    RecyclerView rcvMissionList;
    TextView tvConcernNum;
    TextView tvConcernMore;
    TextView tvConcernEmpty;
    RecyclerView rcvConcernList;

    /**
     * The click handlers index these lists, so they are always the lists handed to the adapters.
     */
    private List<Map<String, Object>> mMissionList = new ArrayList<>();
    private List<Map<String, Object>> mConcernList = new ArrayList<>();
    private HomeWorkMissionWarningAdapter mMissionAdapter = new HomeWorkMissionWarningAdapter(R.layout.app_item_adapter_home_work_mission_list, HomeWorkMissionWarningAdapter.KEY_TYPE_MISSION);//任务adapter
    private HomeWorkConcernListAdapter mConcernAdapter = new HomeWorkConcernListAdapter();//关注adapter

    public HomeChildSafeFragment() {
        // Required empty public constructor
    }

    public static HomeChildSafeFragment newInstance(String param1, String param2) {
        return withArgs(new HomeChildSafeFragment(), param1, param2);
    }

    /** The system whose rows this page keeps (SYS_FLAG). */
    protected String systemFlag() {
        // Compared with each row's SYS_FLAG in isOwnSystem.
        return "1";
    }

    /** The screens of this system's tasks: OTYPE 100 to 700 待整改, 000 消息. */
    protected Class<?> rectificationScreen() {
        return StayRectificationActivity_YH.class;
    }

    protected Class<?> messageScreen() {
        return MessageListActivity_YH.class;
    }

    @Override
    protected void loadData() {
        // Called on first show and on pull to refresh. A failed reply only shows a toast and never
        // reaches showData, so that list keeps its previous rows while the other list can still
        // update.
        getMissionData();
        getConcernData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_home_child_safe;
    }

    @Override
    protected void initData() {
        // Pull to refresh calls loadData again, which in a subclass also sends that subclass's
        // extra requests.
        setUpRefresh(srlHomeChild);

        //待办任务
        rcvMissionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvMissionList.setAdapter(mMissionAdapter);
        mMissionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMission(mMissionList.get(position));
            }
        });
        //我关注的
        rcvConcernList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvConcernList.setAdapter(mConcernAdapter);
        mConcernAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openConcern(mConcernList.get(position));
            }
        });
        tvMissionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2MyMission();
            }
        });
        tvConcernMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2MyConcernList();
            }
        });
    }

    /**
     * As the work homes' task grids (Fragment_Mine_YH, Fragment_Mine): 000 消息, 900/901 工作分享, every other
     * OTYPE (300 待指派 too) this system's to-do list with the OTYPE as task_type.
     */
    private void openMission(Map<String, Object> item) {
        // A missing OTYPE becomes empty and falls to the default case, which opens the to-do
        // screen with an empty task_type.
        String otype = item.get("OTYPE") != null ? item.get("OTYPE").toString() : "";
        Intent intent = new Intent();
        switch (otype) {
            case "000":
                intent.setClass(getActivity(), messageScreen());
                break;
            case "900":
            case "901":
                intent.setClass(getActivity(), WeiboActivity.class);
                break;
            default:
                intent.putExtra("task_type", otype);
                intent.setClass(getActivity(), rectificationScreen());
                break;
        }
        startActivity(intent);
    }

    /**
     * A hazard (DATA_TYPE 01) opens its detail, an accident its analysis.
     */
    protected void openConcern(Map<String, Object> item) {
        String objectId = item.get("OBJECT_ID") != null ? item.get("OBJECT_ID").toString() : "";
        // addOwnConcerns tags every row 01 or 02, so any row that is not 01 here came from SG_LIST
        // and is an accident.
        if ("01".equals(item.get("DATA_TYPE"))) {
            // 隐患详情
            Intent intent = new Intent();
            intent.putExtra("Qdanger_id", objectId);
            intent.setClass(getActivity(), DangerInfoDetailActivity_YH.class);
            startActivity(intent);
        } else {
            // 事故分析
            PathRouter.route2FaultAnalysis(objectId);
        }
    }

    /**
     * 请求我的任务（全部系统），只留下本系统的行
     */
    private void getMissionData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // Asks for the tasks of every system; showData drops the rows of other systems.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_TASK");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_MISSION_FLAG);
    }

    /**
     * 请求我关注的隐患和事故
     */
    private void getConcernData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_GZ");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        // Unlike the task request, this one also sends the user's department and role.
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_CONCERN_FLAG);
    }

    /**
     * SYS_FLAG may come as a String or as a Double, so "1" and "1.0" are both system 1.
     */
    private boolean isOwnSystem(Map<String, Object> item) {
        // With systemFlag "1": a String "1" passes the first test, a Double 1.0 prints as "1.0"
        // and passes the second, and a missing flag becomes empty and fails both, so that row is
        // dropped.
        String sysFlag = item.get("SYS_FLAG") != null ? item.get("SYS_FLAG").toString() : "";
        return systemFlag().equals(sysFlag) || (systemFlag() + ".0").equals(sysFlag);
    }

    /**
     * Copies this system's rows of one list into target, each marked with its DATA_TYPE (01 隐患, 02 事故).
     */
    private void addOwnConcerns(Object rows, String dataType, List<Map<String, Object>> target) {
        if (rows == null) {
            return;
        }
        for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
            if (isOwnSystem(row)) {
                // Works on a copy, so adding DATA_TYPE leaves the reply's own row unchanged.
                Map<String, Object> item = new HashMap<>(row);
                item.put("DATA_TYPE", dataType);
                target.add(item);
            }
        }
    }

    /**
     * Sum of the rows' OCOUNT (a Double when present).
     */
    static int countOf(List<Map<String, Object>> rows) {
        int count = 0;
        for (Map<String, Object> row : rows) {
            // A row without OCOUNT adds 0. Rows with OCOUNT 3.0 and 2.0 sum to 5, which is shown
            // as 5条.
            count += row.get("OCOUNT") != null ? ((Double) row.get("OCOUNT")).intValue() : 0;
        }
        return count;
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        switch (what) {
            case KEY_GET_MISSION_FLAG://任务
                // A new list for each reply, so mMissionList and the adapter's data are the same
                // object when the click handler indexes it.
                List<Map<String, Object>> missionList = new ArrayList<>();
                Object taskList = data.get("TASK_LIST");
                if (taskList != null) {
                    for (Map<String, Object> row : (List<Map<String, Object>>) taskList) {
                        if (isOwnSystem(row)) {
                            missionList.add(row);
                        }
                    }
                }
                mMissionList = missionList;
                mMissionAdapter.setNewData(mMissionList);
                tvMissionNum.setText(countOf(mMissionList) + "条");
                tvMissionEmpty.setVisibility(mMissionList.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            case KEY_GET_CONCERN_FLAG://关注
                List<Map<String, Object>> concernList = new ArrayList<>();
                // Hazards come first, then accidents. With two own hazards and one own accident,
                // the list has 3 items and the count shows 3.
                addOwnConcerns(data.get("YH_LIST"), "01", concernList);
                addOwnConcerns(data.get("SG_LIST"), "02", concernList);
                mConcernList = concernList;
                mConcernAdapter.setNewData(mConcernList);
                // Shows the number of rows, not an OCOUNT sum as the task count does.
                tvConcernNum.setText(mConcernList.size() + "");
                tvConcernEmpty.setVisibility(mConcernList.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            // Other codes are ignored here; HomeChildEnviFragment handles its code 12 before it
            // reaches this switch.
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // findViews is called virtually, so a subclass's version binds its own layout's ids into
        // these fields.
        findViews(rootView);
        return rootView;
    }

    /** Looks up the views of provideContentViewId's layout. */
    protected void findViews(View rootView) {
        srlHomeChild = (SmartRefreshLayout) rootView.findViewById(R.id.srl_home_child_safe);
        tvMissionNum = (TextView) rootView.findViewById(R.id.tv_home_child_safe_mission_num);
        tvMissionMore = (TextView) rootView.findViewById(R.id.tv_home_child_safe_mission_more);
        tvMissionEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_safe_mission_empty);
        rcvMissionList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_safe_mission_list);
        tvConcernNum = (TextView) rootView.findViewById(R.id.tv_home_child_safe_concern_num);
        tvConcernMore = (TextView) rootView.findViewById(R.id.tv_home_child_safe_concern_more);
        tvConcernEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_safe_concern_empty);
        rcvConcernList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_safe_concern_list);
    }
}
