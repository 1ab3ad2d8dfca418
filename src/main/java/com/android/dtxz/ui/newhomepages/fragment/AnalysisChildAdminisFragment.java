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
import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeAnalysisManageDateAdapter;
import com.android.dtaq.utils.ToastUtils;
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
 * 统计-行政管理：本年督办任务的总数、完成数、完成率，以及每类任务的完成情况
 */
public class AnalysisChildAdminisFragment extends BaseParentFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int KEY_GET_WORK_MISSION_FLAG = 11;

    SmartRefreshLayout srlAnalysisChildAdminis;
    TextView tvMissionNum;
    TextView tvFinishedNum;
    TextView tvDoneRates;
    TextView tvWorkListMore;
    TextView tvFiguresEmpty;
    RecyclerView rcvFiguresList;

    private String mParam1;
    private String mParam2;
    private HomeAnalysisManageDateAdapter mFiguresAdapter = new HomeAnalysisManageDateAdapter();

    public AnalysisChildAdminisFragment() {
        // Required empty public constructor
    }

    public static AnalysisChildAdminisFragment newInstance(String param1, String param2) {
        AnalysisChildAdminisFragment fragment = new AnalysisChildAdminisFragment();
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
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_analysis_child_adminis;
    }

    @Override
    protected void initData() {
        rcvFiguresList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvFiguresList.setAdapter(mFiguresAdapter);
        tvWorkListMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2SuperviWorkList();
            }
        });
        srlAnalysisChildAdminis.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlAnalysisChildAdminis.setEnableLoadmore(false);
        srlAnalysisChildAdminis.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMissionData();
                srlAnalysisChildAdminis.finishRefresh(1000);
            }
        });
    }

    /**
     * 请求本年督办任务统计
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
     * A count is a Double when present, shown without the fraction.
     */
    private static int intOf(Object value) {
        return value == null ? 0 : ((Double) value).intValue();
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The views are gone once the fragment's view is destroyed.
            if (getView() == null || msg.what != KEY_GET_WORK_MISSION_FLAG) {
                return;
            }
            PubData pubData = (PubData) msg.obj;
            if (pubData == null || !"00".equals(pubData.getCode()) || pubData.getData() == null) {
                ToastUtils.show(getActivity(), "数据加载失败！");
                return;
            }
            List<Map<String, Object>> countList = (List<Map<String, Object>>) pubData.getData().get("COUNTLIST");
            if (countList != null && countList.size() > 0) {
                tvMissionNum.setText(intOf(countList.get(0).get("RWZS")) + "");
                tvFinishedNum.setText(intOf(countList.get(0).get("WCRW")) + "");
                tvDoneRates.setText(countList.get(0).get("WCL") == null ? "" : countList.get(0).get("WCL").toString());
            }
            // One row per kind of task: finished of all, and the share finished.
            List<CommonAnalysisDateBean> figures = new ArrayList<>();
            Object list = pubData.getData().get("LIST");
            if (list != null) {
                for (Map<String, Object> row : (List<Map<String, Object>>) list) {
                    int done = intOf(row.get("ONEWCRW"));
                    int all = intOf(row.get("ONERWZS"));
                    CommonAnalysisDateBean bean = new CommonAnalysisDateBean();
                    bean.setTitle(row.get("RWNAME") != null ? row.get("RWNAME").toString() : "");
                    bean.setAnalysisPersent(done + "/" + all + (all > 0 ? "（" + (done * 100 / all) + "%）" : ""));
                    figures.add(bean);
                }
            }
            mFiguresAdapter.setNewData(figures);
            tvFiguresEmpty.setVisibility(figures.size() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        srlAnalysisChildAdminis = (SmartRefreshLayout) rootView.findViewById(R.id.srl_analysis_child_adminis);
        tvMissionNum = (TextView) rootView.findViewById(R.id.tv_analysis_child_adminis_mission_num);
        tvFinishedNum = (TextView) rootView.findViewById(R.id.tv_analysis_child_adminis_finished_num);
        tvDoneRates = (TextView) rootView.findViewById(R.id.tv_analysis_child_adminis_done_rates);
        tvWorkListMore = (TextView) rootView.findViewById(R.id.tv_analysis_child_adminis_more);
        tvFiguresEmpty = (TextView) rootView.findViewById(R.id.tv_analysis_child_adminis_figures_empty);
        rcvFiguresList = (RecyclerView) rootView.findViewById(R.id.rcv_analysis_child_adminis_figures_list);
        return rootView;
    }
}
