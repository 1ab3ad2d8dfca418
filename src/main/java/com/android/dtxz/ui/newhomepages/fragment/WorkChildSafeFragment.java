/*
 * Shows one system's work menu as a list of grids. loadData sends a single MYWORK request with
 * QFLAG taken from systemFlag(). showData groups the returned MENU_LIST rows by FUN_TYPE, one grid
 * per group, and shows the empty label when no group is left. initData puts the page name from
 * mParam1 in the header and wires the list and pull to refresh, which sends the request again. A
 * subclass changes the system by overriding systemFlag.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeMenuSingleGroupListAdapter;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能菜单-安全管理：安全系统的工作菜单（DTAQ_CLIENT_PKS.MYWORK，QFLAG 1）
 */
public class WorkChildSafeFragment extends MainNewChildFragment {

    /**
     * The page's only what code; showData treats every good reply as the menu reply.
     */
    private static final int KEY_GET_MENU_LIST_FLAG = 10;
    /**
     * MYWORK's system flag: 1 安全, 2 环保, 3 行政 (WorkChildAdminisFragment).
     */
    private static final String QFLAG = "1";

    /** The system whose menu this page shows (MYWORK's QFLAG). */
    protected String systemFlag() {
        // Sent as QFLAG, so overriding this method is enough to show another system's menu.
        return QFLAG;
    }

    SmartRefreshLayout srlWorkChild;
    TextView tvWorkChildClassify;
    TextView tvWorkChildMenuEmpty;
    RecyclerView rcvWorkChildMenuList;

    /**
     * One entry per FUN_TYPE, in the order the server sends them; each is shown as its own grid,
     * whose taps open the entry's ACTNAME (HomeMenuSingleGroupListAdapter).
     */
    private List<List<Map<String, Object>>> mMenuGroupList = new ArrayList<>();
    private HomeMenuSingleGroupListAdapter mMenuGroupListAdapter = new HomeMenuSingleGroupListAdapter();

    public WorkChildSafeFragment() {
        // Required empty public constructor
    }

    public static WorkChildSafeFragment newInstance(String param1, String param2) {
        return withArgs(new WorkChildSafeFragment(), param1, param2);
    }

    @Override
    protected void loadData() {
        getMenuListData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_work_child_menu;
    }

    @Override
    protected void initData() {
        // The page name given by the page adapter heads the menu.
        if (mParam1 != null && !"".equals(mParam1)) {
            tvWorkChildClassify.setText(mParam1);
        }
        rcvWorkChildMenuList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvWorkChildMenuList.setAdapter(mMenuGroupListAdapter);
        // Pull to refresh calls loadData, which sends the MYWORK request again.
        setUpRefresh(srlWorkChild);
    }

    /**
     * 获取menulist
     */
    private void getMenuListData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MYWORK");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("COM_ID", user.getCompId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        resMap.put("QFLAG", systemFlag());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_MENU_LIST_FLAG);
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        Object menuList = data.get("MENU_LIST");
        // The LinkedHashMap keeps FUN_TYPE order as first seen: rows of types A, B, A give two
        // groups, A with two entries and then B with one. Rows with no FUN_TYPE share one group.
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        if (menuList != null) {
            for (Map<String, Object> menu : (List<Map<String, Object>>) menuList) {
                String funType = menu.get("FUN_TYPE") != null ? menu.get("FUN_TYPE").toString() : "";
                if (!groups.containsKey(funType)) {
                    groups.put(funType, new ArrayList<Map<String, Object>>());
                }
                groups.get(funType).add(menu);
            }
        }
        // A missing or empty MENU_LIST gives no groups, so the empty label shows.
        mMenuGroupList = new ArrayList<>(groups.values());
        mMenuGroupListAdapter.setNewData(mMenuGroupList);
        tvWorkChildMenuEmpty.setVisibility(mMenuGroupList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up this layout's views after the parent inflates it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        srlWorkChild = (SmartRefreshLayout) rootView.findViewById(R.id.srl_work_child_menu);
        tvWorkChildClassify = (TextView) rootView.findViewById(R.id.tv_work_child_classify_menu);
        tvWorkChildMenuEmpty = (TextView) rootView.findViewById(R.id.tv_work_child_menu_empty);
        rcvWorkChildMenuList = (RecyclerView) rootView.findViewById(R.id.rcv_work_child_menu_group_list);
        return rootView;
    }
}
