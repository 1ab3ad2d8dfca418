/*
 * Shows the current year's supervision task statistics: the total, finished count and completion
 * rate at the top, then one finished-of-all line per task kind. It sends the same request as
 * HomeChildAdminisFragment through that class's static getMissionData and reuses its
 * showMissionCounts for the three top counts, so both pages read the same reply fields. Only the
 * per-kind list is built here, from the LIST rows.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeAnalysisManageDateAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计-行政管理：本年督办任务的总数、完成数、完成率，以及每类任务的完成情况
 */
public class AnalysisChildAdminisFragment extends MainNewChildFragment {

    SmartRefreshLayout srlAnalysisChildAdminis;
    TextView tvMissionNum;
    TextView tvFinishedNum;
    TextView tvDoneRates;
    TextView tvWorkListMore;
    TextView tvFiguresEmpty;
    RecyclerView rcvFiguresList;

    private HomeAnalysisManageDateAdapter mFiguresAdapter = new HomeAnalysisManageDateAdapter();

    public AnalysisChildAdminisFragment() {
        // Required empty public constructor
    }

    public static AnalysisChildAdminisFragment newInstance(String param1, String param2) {
        return withArgs(new AnalysisChildAdminisFragment(), param1, param2);
    }

    /**
     * 请求本年督办任务统计 (the request of 我的任务-行政管理)
     */
    @Override
    protected void loadData() {
        // The reply carries HomeChildAdminisFragment's what code; as this is the only request
        // here, showData handles every reply without checking what.
        HomeChildAdminisFragment.getMissionData(getContext(), mDataHandler);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_analysis_child_adminis;
    }

    @Override
    protected void initData() {
        rcvFiguresList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvFiguresList.setAdapter(mFiguresAdapter);
        // The more link opens the full supervision work list.
        tvWorkListMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2SuperviWorkList();
            }
        });
        setUpRefresh(srlAnalysisChildAdminis);
    }

    /**
     * A count is a Double when present, shown without the fraction.
     */
    private static int intOf(Object value) {
        // A missing count becomes 0, a value of any type other than Double makes the cast throw,
        // and intValue drops the fraction, e.g. 7.0 becomes 7.
        return value == null ? 0 : ((Double) value).intValue();
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        HomeChildAdminisFragment.showMissionCounts(data, tvMissionNum, tvFinishedNum, tvDoneRates);
        // One row per kind of task: finished of all, and the share finished.
        List<CommonAnalysisDateBean> figures = new ArrayList<>();
        Object list = data.get("LIST");
        if (list != null) {
            for (Map<String, Object> row : (List<Map<String, Object>>) list) {
                // ONEWCRW is read as the finished count and ONERWZS as the total for the row's
                // task kind.
                int done = intOf(row.get("ONEWCRW"));
                int all = intOf(row.get("ONERWZS"));
                CommonAnalysisDateBean bean = new CommonAnalysisDateBean();
                bean.setTitle(row.get("RWNAME") != null ? row.get("RWNAME").toString() : "");
                // Worked example: 3 done of 4 gives 3/4（75%）; integer division truncates, so 2 of
                // 3 gives 66%, and a total of 0 gives 0/0 with no percentage, which also avoids
                // dividing by zero.
                bean.setAnalysisPersent(done + "/" + all + (all > 0 ? "（" + (done * 100 / all) + "%）" : ""));
                figures.add(bean);
            }
        }
        mFiguresAdapter.setNewData(figures);
        // The empty hint shows when no rows came back or LIST is missing.
        tvFiguresEmpty.setVisibility(figures.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The view fields stay null until these lookups run on the root the parent returns;
        // initData and showData depend on them.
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
