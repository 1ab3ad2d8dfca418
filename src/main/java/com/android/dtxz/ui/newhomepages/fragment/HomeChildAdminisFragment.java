/*
 * Shows two sections for the logged-in user: this year's supervision tasks (three counts plus a
 * list of task cards) and the supervision work the user follows. loadData fires two independent
 * stored-procedure requests through mDataHandler, and showData tells the replies apart by their
 * what codes, 11 for tasks and 12 for followed work, so either may arrive first. getMissionData
 * and showMissionCounts are static and package-visible so AnalysisChildAdminisFragment can send
 * the same task request and fill its own count views from the same reply.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtxz.ui.newhomepages.adapter.WorkCommonAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的任务-行政管理：本年督办任务（总数、完成数、完成率及各类待办）和我关注的督办工作
 */
public class HomeChildAdminisFragment extends MainNewChildFragment {

    /**
     * Package-visible because the same task request sent for AnalysisChildAdminisFragment carries
     * it too; it must differ from KEY_GET_MY_CONCERN_FLAG so showData can route the two replies.
     */
    static final int KEY_GET_WORK_MISSION_FLAG = 11;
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

    /**
     * Each list is replaced by its reply's LIST rather than appended to, and is the same list
     * object given to its adapter, so click positions index into it directly.
     */
    private List<Map<String, Object>> mMissionlist = new ArrayList<>();
    private List<Map<String, Object>> mConcernlist = new ArrayList<>();
    private WorkCommonAdapter mMissionAdapter = new WorkCommonAdapter(R.layout.app_dtxz_item_adapter_work_admini_my_mission, "mission");//任务adapter
    private WorkCommonAdapter mConcernAdapter = new WorkCommonAdapter(R.layout.app_dtxz_item_adapter_work_admini_my_concern, "concern");//关注adapter

    public HomeChildAdminisFragment() {
        // Required empty public constructor
    }

    public static HomeChildAdminisFragment newInstance(String param1, String param2) {
        return withArgs(new HomeChildAdminisFragment(), param1, param2);
    }

    @Override
    protected void loadData() {
        // Both requests are in flight at once; neither waits for the other, and each reply updates
        // only its own section.
        getMissionData(getContext(), mDataHandler);
        getConcernData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_home_child_adminis;
    }

    @Override
    protected void initData() {
        setUpRefresh(srlHomeChildAdminis);
        // 我的任务：each card's button opens its own list (WorkCommonAdapter).
        rcvMissionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvMissionList.setAdapter(mMissionAdapter);
        //我关注的
        rcvConcernList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvConcernList.setAdapter(mConcernAdapter);
        mConcernAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mConcernlist, the list last given to the adapter; a row
                // without ID routes with an empty id, and the other three arguments are fixed.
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
     * 请求本年我的督办任务; the administration statistics page (AnalysisChildAdminisFragment) sends it too.
     */
    static void getMissionData(Context context, Handler handler) {
        // The user is read from the local database; its user and department ids plus the device's
        // current year, as a string from Calendar, select the tasks.
        DatabaseHelper sqlutil = new DatabaseHelper(context);
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DCDB_KHD_GZ.WORK_TASK_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        // The handler is the caller's, so the reply goes to whichever fragment asked, always
        // tagged with KEY_GET_WORK_MISSION_FLAG.
        new PubCommonServiceImpl().loadData(resMap, handler, KEY_GET_WORK_MISSION_FLAG);
    }

    /**
     * 请求本年我关注的督办工作
     */
    private void getConcernData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // Same parameters as getMissionData; only the sqlKey and the what code differ, so the
        // reply lands in the followed-work branch of showData.
        resMap.put("sqlKey", "DCDB_KHD_GZ.MY_SIGN_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QYEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_MY_CONCERN_FLAG);
    }

    /**
     * Shows the first COUNTLIST row of a WORK_TASK_LIST reply, if any: RWZS and WCRW are Doubles shown
     * without the fraction (0 when missing); WCL as it comes.
     */
    static void showMissionCounts(Map<String, Object> data, TextView missionNum, TextView finishedNum, TextView doneRates) {
        // Only the first COUNTLIST row is read; an empty or missing list leaves the three views
        // showing their previous text.
        List<Map<String, Object>> countList = (List<Map<String, Object>>) data.get("COUNTLIST");
        if (countList != null && countList.size() > 0) {
            // A server count such as 12.0 shows as 12; a missing one shows 0.
            missionNum.setText(countList.get(0).get("RWZS") == null ? "0" : ((Double) countList.get(0).get("RWZS")).intValue() + "");
            finishedNum.setText(countList.get(0).get("WCRW") == null ? "0" : ((Double) countList.get(0).get("WCRW")).intValue() + "");
            // The rate is shown as the server sent it, empty when missing, with no formatting
            // here.
            doneRates.setText(countList.get(0).get("WCL") == null ? "" : countList.get(0).get("WCL").toString());
        }
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        switch (what) {
            case KEY_GET_WORK_MISSION_FLAG://任务
                showMissionCounts(data, tvMissionNum, tvFinishedNum, tvDoneRates);
                Object list = data.get("LIST");
                // A missing LIST becomes an empty list, so the adapter is cleared and the empty
                // hint shown.
                mMissionlist = list != null ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>();
                mMissionAdapter.setNewData(mMissionlist);
                tvMissionEmpty.setVisibility(mMissionlist.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            case KEY_GET_MY_CONCERN_FLAG://关注
                Object list2 = data.get("LIST");
                mConcernlist = list2 != null ? (List<Map<String, Object>>) list2 : new ArrayList<Map<String, Object>>();
                Object signCount = data.get("SIGN_COUNT");
                // The followed count prefers the server's SIGN_COUNT in its string form and falls
                // back to the number of rows received.
                tvConcernNum.setText(signCount == null ? mConcernlist.size() + "" : String.valueOf(signCount));
                mConcernAdapter.setNewData(mConcernlist);
                tvConcernEmpty.setVisibility(mConcernlist.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                // Replies with any other what code are ignored.
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The view fields stay null until these lookups run on the root the parent returns;
        // initData and showData use them.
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
