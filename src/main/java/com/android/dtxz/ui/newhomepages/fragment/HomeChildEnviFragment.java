/*
 * Fills the environment home page. It reuses the safety page's task and concern lists, keeping
 * rows whose SYS_FLAG is 2 and opening this system's screens, and adds a third list of warnings.
 * loadData sends the parent's two requests and then MY_WARNING under what code 12. showData
 * handles code 12 itself and passes every other code to the parent. findViews binds both the
 * inherited views and the warning views from the environment layout, and the parent's onCreateView
 * calls it. Taps on a concern open environment detail screens chosen by INFO_TYPE instead of the
 * parent's hazard and accident screens.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeWorkMissionWarningAdapter;
import com.android.dthb.ui.AccidentInfoDetailActivity;
import com.android.dthb.ui.EquipmentPatroDetailActivity;
import com.android.dthb.ui.LicenseWarningAcitvity;
import com.android.dthb.ui.MessageListActivity;
import com.android.dthb.ui.OnlineDetailActivity;
import com.android.dthb.ui.PatrolDetailActivity;
import com.android.dthb.ui.PointOfflineLIstActivity;
import com.android.dthb.ui.StayRectificationActivity;
import com.android.dthb.ui.TempMonitorDetailActivity;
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
 * 我的任务-环保管理：环保系统（SYS_FLAG 2）的待办任务、我的预警和我关注的隐患、事故; the safety page's screen
 * with the environment system's flag, screens and layout, and the warnings besides.
 */
public class HomeChildEnviFragment extends HomeChildSafeFragment {

    /** After the safety page's what codes (10 任务, 11 关注). */
    private static final int KEY_GET_WARNING_FLAG = 12;

    /**
     * The warning-section views, set by this class's findViews along with the inherited task and
     * concern views.
     */
    TextView tvWarningNum;
    TextView tvWarningMore;
    TextView tvWarningEmpty;
    RecyclerView rcvWarningList;

    /**
     * Each warning reply replaces this with the same list handed to mWarningAdapter, so the tap
     * handler's position indexes the row that is shown.
     */
    private List<Map<String, Object>> mWarningList = new ArrayList<>();
    private HomeWorkMissionWarningAdapter mWarningAdapter = new HomeWorkMissionWarningAdapter(R.layout.app_item_adapter_home_work_warning_list, HomeWorkMissionWarningAdapter.KEY_TYPE_WARNING);//预警adapter

    public HomeChildEnviFragment() {
        // Required empty public constructor
    }

    public static HomeChildEnviFragment newInstance(String param1, String param2) {
        return withArgs(new HomeChildEnviFragment(), param1, param2);
    }

    /**
     * Makes the inherited SYS_FLAG filter keep rows whose flag is 2 or 2.0.
     */
    @Override
    protected String systemFlag() {
        return "2";
    }

    @Override
    protected Class<?> rectificationScreen() {
        // Used by the inherited openMission: a task with any OTYPE other than 000, 900 or 901
        // opens this screen, with the OTYPE as task_type.
        return StayRectificationActivity.class;
    }

    @Override
    protected Class<?> messageScreen() {
        // Opened by the inherited openMission for a task with OTYPE 000.
        return MessageListActivity.class;
    }

    @Override
    protected void loadData() {
        // The parent sends the task and concern requests (what codes 10 and 11), and the warning
        // request follows under 12. Pull to refresh calls this same method, so it reloads all
        // three lists.
        super.loadData();
        getWarningData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_home_child_envi;
    }

    @Override
    protected void initData() {
        // The parent sets up refresh and the task and concern lists; only the warning list is
        // added here.
        super.initData();
        //我的预警
        rcvWarningList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvWarningList.setAdapter(mWarningAdapter);
        mWarningAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openWarning(mWarningList.get(position));
            }
        });
        tvWarningMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2MyWarningList();
            }
        });
    }

    /**
     * Same targets as WorkOutletWarnActivity: 100 排口离线, 500 待整改, 600 执照逾期预警.
     */
    private void openWarning(Map<String, Object> item) {
        // A missing OTYPE becomes empty, which falls to the default case and opens nothing.
        String otype = item.get("OTYPE") != null ? item.get("OTYPE").toString() : "";
        Intent intent = new Intent();
        switch (otype) {
            case "100":
                intent.setClass(getActivity(), PointOfflineLIstActivity.class);
                break;
            case "500":
                // Tells the to-do screen to show the rows of task type 500.
                intent.putExtra("task_type", "500");
                intent.setClass(getActivity(), StayRectificationActivity.class);
                break;
            case "600":
                intent.setClass(getActivity(), LicenseWarningAcitvity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Same targets as the environment rows of HomeMyConcernListActivity: a hazard opens the detail
     * of its INFO_TYPE (100 设施巡检, 400 临时监测, 500 在线监测, 600 巡视), an accident its detail.
     */
    @Override
    protected void openConcern(Map<String, Object> item) {
        String objectId = item.get("OBJECT_ID") != null ? item.get("OBJECT_ID").toString() : "";
        Intent intent = new Intent();
        // Accidents are checked first. Every other DATA_TYPE, including 01 hazards, goes on to the
        // INFO_TYPE switch.
        if ("02".equals(item.get("DATA_TYPE"))) {
            intent.putExtra("ACC_ID", objectId);
            intent.setClass(getActivity(), AccidentInfoDetailActivity.class);
            startActivity(intent);
            return;
        }
        String infoType = item.get("INFO_TYPE") != null ? item.get("INFO_TYPE").toString() : "";
        switch (infoType) {
            case "100":
                intent.setClass(getActivity(), EquipmentPatroDetailActivity.class);
                break;
            case "400":
                intent.setClass(getActivity(), TempMonitorDetailActivity.class);
                break;
            case "500":
                intent.setClass(getActivity(), OnlineDetailActivity.class);
                break;
            case "600":
                intent.setClass(getActivity(), PatrolDetailActivity.class);
                break;
            default:
                // An INFO_TYPE other than 100, 400, 500 or 600 opens nothing.
                return;
        }
        // The environment detail screens read the id as danger_id, while the parent's hazard
        // screen reads Qdanger_id.
        intent.putExtra("danger_id", objectId);
        startActivity(intent);
    }

    /**
     * 请求我的预警（排口预警系统）
     */
    private void getWarningData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // Sends the same company and user keys as the task request, without the department and
        // role that the concern request adds.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_WARNING");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_WARNING_FLAG);
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        // Codes 10 and 11 are left to the parent, which fills the task and concern lists.
        if (what != KEY_GET_WARNING_FLAG) {
            super.showData(what, data);
            return;
        }
        Object warningList = data.get("WARNING_LIST");
        // The warning rows are not filtered by SYS_FLAG. A missing WARNING_LIST leaves an empty
        // list, which shows 0条 and the empty label.
        mWarningList = warningList != null ? (List<Map<String, Object>>) warningList : new ArrayList<Map<String, Object>>();
        mWarningAdapter.setNewData(mWarningList);
        // The count is the sum of OCOUNT, not the number of rows: two rows with 3.0 and 1.0 show
        // 4条.
        tvWarningNum.setText(countOf(mWarningList) + "条");
        tvWarningEmpty.setVisibility(mWarningList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void findViews(View rootView) {
        // Replaces the parent's lookups because the environment layout uses its own ids.
        srlHomeChild = (SmartRefreshLayout) rootView.findViewById(R.id.srl_home_child_envi);
        tvMissionNum = (TextView) rootView.findViewById(R.id.tv_home_child_envi_mission_num);
        tvMissionMore = (TextView) rootView.findViewById(R.id.tv_home_child_envi_mission_more);
        tvMissionEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_envi_mission_empty);
        rcvMissionList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_envi_mission_list);
        tvWarningNum = (TextView) rootView.findViewById(R.id.tv_home_child_envi_warning_num);
        tvWarningMore = (TextView) rootView.findViewById(R.id.tv_home_child_envi_warning_more);
        tvWarningEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_envi_warning_empty);
        rcvWarningList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_envi_warning_list);
        tvConcernNum = (TextView) rootView.findViewById(R.id.tv_home_child_envi_concern_num);
        tvConcernMore = (TextView) rootView.findViewById(R.id.tv_home_child_envi_concern_more);
        tvConcernEmpty = (TextView) rootView.findViewById(R.id.tv_home_child_envi_concern_empty);
        rcvConcernList = (RecyclerView) rootView.findViewById(R.id.rcv_home_child_envi_concern_list);
    }
}
