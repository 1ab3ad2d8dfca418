package com.android.dtxz.ui.newhomepages.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeWorkConcernListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeWorkMissionWarningAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.WeiboActivity;
import com.android.dthb.ui.yh.DangerInfoDetailActivity_YH;
import com.android.dthb.ui.yh.MessageListActivity_YH;
import com.android.dthb.ui.yh.StayRectificationActivity_YH;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的任务-安全管理：安全系统（SYS_FLAG 1）的待办任务和我关注的隐患、事故
 */
public class HomeChildSafeFragment extends BaseParentFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int KEY_GET_MISSION_FLAG = 10;
    private static final int KEY_GET_CONCERN_FLAG = 11;

    SmartRefreshLayout srlHomeChildSafe;
    TextView tvMissionNum;
    TextView tvMissionMore;
    TextView tvMissionEmpty;
    RecyclerView rcvMissionList;
    TextView tvConcernNum;
    TextView tvConcernMore;
    TextView tvConcernEmpty;
    RecyclerView rcvConcernList;

    private String mParam1;
    private String mParam2;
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
        HomeChildSafeFragment fragment = new HomeChildSafeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void loadDataLazy() {
        getMissionData();
        getConcernData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_home_child_safe;
    }

    @Override
    protected void initData() {
        srlHomeChildSafe.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlHomeChildSafe.setEnableLoadmore(false);
        srlHomeChildSafe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMissionData();
                getConcernData();
                srlHomeChildSafe.finishRefresh(1000);
            }
        });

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
                Map<String, Object> item = mConcernList.get(position);
                String objectId = item.get("OBJECT_ID") != null ? item.get("OBJECT_ID").toString() : "";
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
     * Same targets as the safety rows of MissionListActivity: OTYPE picks the screen.
     */
    private void openMission(Map<String, Object> item) {
        String otype = item.get("OTYPE") != null ? item.get("OTYPE").toString() : "";
        Intent intent = new Intent();
        switch (otype) {
            case "100":
            case "200":
            case "400":
            case "500":
            case "700":
                intent.putExtra("task_type", otype);
                intent.setClass(getActivity(), StayRectificationActivity_YH.class);
                break;
            case "000":
                intent.setClass(getActivity(), MessageListActivity_YH.class);
                break;
            case "900":
            case "901":
                intent.setClass(getActivity(), WeiboActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * 请求我的任务（全部系统），只留下安全系统的行
     */
    private void getMissionData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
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
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_CONCERN_FLAG);
    }

    /**
     * SYS_FLAG may come as a String or as a Double, so "1" and "1.0" are both the safety system.
     */
    private static boolean isSafe(Map<String, Object> item) {
        String sysFlag = item.get("SYS_FLAG") != null ? item.get("SYS_FLAG").toString() : "";
        return "1".equals(sysFlag) || "1.0".equals(sysFlag);
    }

    /**
     * Copies the safety rows of one list into target, each marked with its DATA_TYPE (01 隐患, 02 事故).
     */
    private static void addSafeConcerns(Object rows, String dataType, List<Map<String, Object>> target) {
        if (rows == null) {
            return;
        }
        for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
            if (isSafe(row)) {
                Map<String, Object> item = new HashMap<>(row);
                item.put("DATA_TYPE", dataType);
                target.add(item);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The views are gone once the fragment's view is destroyed.
            if (getView() == null) {
                return;
            }
            PubData pubData = (PubData) msg.obj;
            if (pubData == null || !"00".equals(pubData.getCode()) || pubData.getData() == null) {
                ToastUtils.show(getActivity(), "数据加载失败！");
                return;
            }
            switch (msg.what) {
                case KEY_GET_MISSION_FLAG://任务
                    List<Map<String, Object>> missionList = new ArrayList<>();
                    int missionCount = 0;
                    Object taskList = pubData.getData().get("TASK_LIST");
                    if (taskList != null) {
                        for (Map<String, Object> row : (List<Map<String, Object>>) taskList) {
                            if (isSafe(row)) {
                                missionList.add(row);
                                missionCount += row.get("OCOUNT") != null ? ((Double) row.get("OCOUNT")).intValue() : 0;
                            }
                        }
                    }
                    mMissionList = missionList;
                    mMissionAdapter.setNewData(mMissionList);
                    tvMissionNum.setText(missionCount + "条");
                    tvMissionEmpty.setVisibility(mMissionList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case KEY_GET_CONCERN_FLAG://关注
                    List<Map<String, Object>> concernList = new ArrayList<>();
                    addSafeConcerns(pubData.getData().get("YH_LIST"), "01", concernList);
                    addSafeConcerns(pubData.getData().get("SG_LIST"), "02", concernList);
                    mConcernList = concernList;
                    mConcernAdapter.setNewData(mConcernList);
                    tvConcernNum.setText(mConcernList.size() + "");
                    tvConcernEmpty.setVisibility(mConcernList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        srlHomeChildSafe = (SmartRefreshLayout) rootView.findViewById(R.id.srl_home_child_safe);
        tvMissionNum = (TextView) rootView.findViewById(R.id.tv_home_child_safe_mission_num);
        tvMissionMore = (TextView) rootView.findViewById(R.id.tv_home_child_safe_mission_more);
        tvMissionEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_safe_mission_empty);
        rcvMissionList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_safe_mission_list);
        tvConcernNum = (TextView) rootView.findViewById(R.id.tv_home_child_safe_concern_num);
        tvConcernMore = (TextView) rootView.findViewById(R.id.tv_home_child_safe_concern_more);
        tvConcernEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_safe_concern_empty);
        rcvConcernList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_safe_concern_list);
        return rootView;
    }
}
