package com.android.dtxz.ui.newhomepages.fragment;

import android.annotation.SuppressLint;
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
import com.android.dtaq.utils.ToastUtils;
import com.android.dtxz.ui.newhomepages.adapter.WorkCommonAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的任务-行政管理：本年督办任务（总数、完成数、完成率及各类待办）和我关注的督办工作
 */
public class HomeChildAdminisFragment extends BaseParentFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int KEY_GET_WORK_MISSION_FLAG = 11;
    private static final int KEY_GET_MY_CONCERN_FLAG = 12;

    SmartRefreshLayout srlHomeChildAdminis;
    TextView tvMissionNum;
    TextView tvFinishedNum;
    TextView tvDoneRates;
    TextView tvMissionEmpty;
    RecyclerView rcvMissionList;
    TextView tvConcernNum;
    TextView tvConcernMore;
    TextView tvConcernEmpty;
    RecyclerView rcvConcernList;

    private String mParam1;
    private String mParam2;
    private List<Map<String, Object>> mMissionlist = new ArrayList<>();
    private List<Map<String, Object>> mConcernlist = new ArrayList<>();
    private WorkCommonAdapter mMissionAdapter = new WorkCommonAdapter(R.layout.app_dtxz_item_adapter_work_admini_my_mission, "mission");//任务adapter
    private WorkCommonAdapter mConcernAdapter = new WorkCommonAdapter(R.layout.app_dtxz_item_adapter_work_admini_my_concern, "concern");//关注adapter

    public HomeChildAdminisFragment() {
        // Required empty public constructor
    }

    public static HomeChildAdminisFragment newInstance(String param1, String param2) {
        HomeChildAdminisFragment fragment = new HomeChildAdminisFragment();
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
        return R.layout.app_fragment_home_child_adminis;
    }

    @Override
    protected void initData() {
        srlHomeChildAdminis.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlHomeChildAdminis.setEnableLoadmore(false);
        srlHomeChildAdminis.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMissionData();
                getConcernData();
                srlHomeChildAdminis.finishRefresh(1000);
            }
        });
        // 我的任务：each card's button opens its own list (WorkCommonAdapter).
        rcvMissionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvMissionList.setAdapter(mMissionAdapter);
        //我关注的
        rcvConcernList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvConcernList.setAdapter(mConcernAdapter);
        mConcernAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PathRouter.route2SuperviFeedbackAndWorkDetail(mConcernlist.get(position).get("ID") != null ? mConcernlist.get(position).get("ID").toString() : "", "work", "", "");
            }
        });
        tvConcernMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2SuperviWorkList();
            }
        });
    }

    /**
     * 请求本年我的督办任务
     */
    private void getMissionData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DCDB_KHD_GZ.WORK_TASK_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_WORK_MISSION_FLAG);
    }

    /**
     * 请求本年我关注的督办工作
     */
    private void getConcernData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DCDB_KHD_GZ.MY_SIGN_LIST");
        resMap.put("sqlType", "sql");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_MY_CONCERN_FLAG);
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
                case KEY_GET_WORK_MISSION_FLAG://任务
                    List<Map<String, Object>> countList = (List<Map<String, Object>>) pubData.getData().get("COUNTLIST");
                    if (countList != null && countList.size() > 0) {
                        // RWZS and WCRW are Doubles shown without the fraction; WCL as it comes.
                        tvMissionNum.setText(countList.get(0).get("RWZS") == null ? "0" : ((Double) countList.get(0).get("RWZS")).intValue() + "");
                        tvFinishedNum.setText(countList.get(0).get("WCRW") == null ? "0" : ((Double) countList.get(0).get("WCRW")).intValue() + "");
                        tvDoneRates.setText(countList.get(0).get("WCL") == null ? "" : countList.get(0).get("WCL").toString());
                    }
                    Object list = pubData.getData().get("LIST");
                    mMissionlist = list != null ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>();
                    mMissionAdapter.setNewData(mMissionlist);
                    tvMissionEmpty.setVisibility(mMissionlist.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case KEY_GET_MY_CONCERN_FLAG://关注
                    Object list2 = pubData.getData().get("LIST");
                    mConcernlist = list2 != null ? (List<Map<String, Object>>) list2 : new ArrayList<Map<String, Object>>();
                    Object signCount = pubData.getData().get("SIGN_COUNT");
                    tvConcernNum.setText(signCount == null ? mConcernlist.size() + "" : String.valueOf(signCount));
                    mConcernAdapter.setNewData(mConcernlist);
                    tvConcernEmpty.setVisibility(mConcernlist.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        srlHomeChildAdminis = (SmartRefreshLayout) rootView.findViewById(R.id.srl_home_child_adminis);
        tvMissionNum = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_mission_num);
        tvFinishedNum = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_finished_num);
        tvDoneRates = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_done_rates);
        tvMissionEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_mission_empty);
        rcvMissionList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_adminis_mission_list);
        tvConcernNum = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_concern_num);
        tvConcernMore = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_concern_more);
        tvConcernEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_adminis_concern_empty);
        rcvConcernList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_adminis_concern_list);
        return rootView;
    }
}
