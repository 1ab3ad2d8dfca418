/*
 * Builds a statistics page with a grid of menu tiles and a list of the current year's investment
 * figures. onCreate fills mMenuBtnList, initData hands it to a four-column grid and wires taps to
 * onMenuClick, and loadData sends one stored-procedure request whose reply comes through
 * mDataHandler into showData, which turns the LIST rows into name and amount figures. costKey,
 * figuresTitle, buildMenuBtnList and onMenuClick are the hooks a subclass overrides to reuse the
 * same screen for another system, as AnalysisChildEnviFragment does.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.router.PathConsts;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.analysis.activity.DustStaticsActivity;
import com.android.dtaq.ui.homepage.adapter.HomeAnalysisManageDateAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeCommonMenuListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计-安全管理：安全分析入口（隐患治理分析、事故分析、安全投入、呼吸性粉尘统计）和本年安全投入
 */
public class AnalyisisChildSafeFragment extends MainNewChildFragment {

    /**
     * What code passed with the cost request; this class's showData does not check it, so a
     * subclass that sends other requests must pick different codes and route their replies itself.
     */
    private static final int KEY_GET_COST_FLAG = 10;
    private static final String[] MENU_TITLES = {"隐患治理分析", "事故分析", "安全投入", "呼吸性粉尘统计"};

    SmartRefreshLayout srlAnalysisChild;
    RecyclerView rcvAnalysisChildMenuList;
    TextView tvAnalysisChildFiguresTitle;
    TextView tvAnalysisChildFiguresEmpty;
    RecyclerView rcvAnalysisChildFiguresList;

    List<CommonMenuBtnBean> mMenuBtnList = new ArrayList<>();
    /**
     * mMenuBtnList and mMenuAdapter are package-visible so a subclass can replace the tile list
     * and hand it to the adapter again.
     */
    HomeCommonMenuListAdapter mMenuAdapter = new HomeCommonMenuListAdapter(HomeCommonMenuListAdapter.TYPE_KEY_MY_FUNC);
    private HomeAnalysisManageDateAdapter mFiguresAdapter = new HomeAnalysisManageDateAdapter();

    public AnalyisisChildSafeFragment() {
        // Required empty public constructor
    }

    public static AnalyisisChildSafeFragment newInstance(String param1, String param2) {
        return withArgs(new AnalyisisChildSafeFragment(), param1, param2);
    }

    /** The year's investment of this system: its sqlKey and the title above its figures. */
    protected String costKey() {
        // Sent as the sqlKey of the cost request, so it selects which stored procedure supplies
        // the figures.
        return "DTAQ_CLIENT_PKS.AQTR_TJ";
    }

    protected String figuresTitle() {
        return "本年安全投入";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist, so the tile list is ready when initData passes it to
        // mMenuAdapter.
        buildMenuBtnList();
    }

    @Override
    protected void loadData() {
        getCostData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_analysis_child;
    }

    @Override
    protected void initData() {
        // Four tiles per row, so the four fixed titles fill exactly one row.
        rcvAnalysisChildMenuList.setLayoutManager(new GridLayoutManager(mContext, 4));
        rcvAnalysisChildMenuList.setAdapter(mMenuAdapter);
        mMenuAdapter.setNewData(mMenuBtnList);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMenuClick(position);
            }
        });
        tvAnalysisChildFiguresTitle.setText(figuresTitle());
        rcvAnalysisChildFiguresList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvAnalysisChildFiguresList.setAdapter(mFiguresAdapter);
        setUpRefresh(srlAnalysisChild);
    }

    /** The menu tiles (mMenuBtnList). */
    protected void buildMenuBtnList() {
        for (String title : MENU_TITLES) {
            CommonMenuBtnBean bean = new CommonMenuBtnBean();
            bean.setBtnTitle(title);
            bean.setImgSource(R.drawable.icon_chart_type1);
            mMenuBtnList.add(bean);
        }
    }

    /** Opens the screen of the tapped tile. */
    protected void onMenuClick(int position) {
        // The screen is chosen by the tile's title rather than its position, so reordering
        // MENU_TITLES keeps each tap on its screen; a title with no case does nothing.
        switch (mMenuBtnList.get(position).getBtnTitle()) {
            case "隐患治理分析":
                ARouter.getInstance().build(PathConsts.PATH_TROUBLE_MANAGE).navigation();
                break;
            case "事故分析":
                PathRouter.route2RegulationList(PathRouter.ATTR_PAGE_TYPE_AQSGFX);
                break;
            case "安全投入":
                // page_id "1" is the safety page of the investment statistics.
                PathRouter.route2CostMana("1");
                break;
            case "呼吸性粉尘统计":
                Intent intent = new Intent();
                intent.setClass(getActivity(), DustStaticsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 本年（1月1日至今天）全部单位的投入
     */
    private void getCostData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        // Reads the logged-in user from the local database; the request carries its user id.
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", costKey());
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDEPTID", "");
        // The range runs from the first of January of the device's current year to today, both as
        // yyyy-MM-dd strings.
        resMap.put("QSTARTDATE", new SimpleDateFormat("yyyy").format(new Date()) + "-01-01");
        resMap.put("QENDDATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_COST_FLAG);
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        // One row per investment type: its name and amount.
        List<CommonAnalysisDateBean> figures = new ArrayList<>();
        Object list = data.get("LIST");
        if (list != null) {
            // LIST is taken to be a list of row maps; a missing LIST leaves figures empty instead
            // of failing.
            for (Map<String, Object> row : (List<Map<String, Object>>) list) {
                CommonAnalysisDateBean bean = new CommonAnalysisDateBean();
                // A missing name or amount becomes an empty string; the amount is shown as the
                // server sent it, stored through the bean's percent field.
                bean.setTitle(row.get("ZJ_TYPE_NAME") != null ? row.get("ZJ_TYPE_NAME").toString() : "");
                bean.setAnalysisPersent(row.get("TZ_MONEY") != null ? row.get("TZ_MONEY").toString() : "");
                figures.add(bean);
            }
        }
        mFiguresAdapter.setNewData(figures);
        // The empty hint shows when no rows arrived, including when LIST is absent.
        tvAnalysisChildFiguresEmpty.setVisibility(figures.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields stay null until these lookups run on the root the parent returns;
        // initData and showData rely on them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        srlAnalysisChild = (SmartRefreshLayout) rootView.findViewById(R.id.srl_analysis_child);
        rcvAnalysisChildMenuList = (RecyclerView) rootView.findViewById(R.id.rcv_analysis_child_menu_list);
        tvAnalysisChildFiguresTitle = (TextView) rootView.findViewById(R.id.tv_analysis_child_figures_title);
        tvAnalysisChildFiguresEmpty = (TextView) rootView.findViewById(R.id.tv_analysis_child_figures_empty);
        rcvAnalysisChildFiguresList = (RecyclerView) rootView.findViewById(R.id.rcv_analysis_child_figures_list);
        return rootView;
    }
}
