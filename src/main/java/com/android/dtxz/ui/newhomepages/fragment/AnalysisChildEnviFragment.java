package com.android.dtxz.ui.newhomepages.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.bean.CommonAnalysisDateBean;
import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeAnalysisManageDateAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeCommonMenuListAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计-环保管理：环保统计报表入口（服务器下发的统计菜单 GET_CLIENT_STATIC_MENU，另加环保投入）和本年环保投入
 */
public class AnalysisChildEnviFragment extends BaseParentFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int KEY_GET_COST_FLAG = 10;
    private static final int KEY_GET_STATIC_MENU_FLAG = 11;
    private static final int KEY_ADD_MENU_RECORD_FLAG = 12;

    SmartRefreshLayout srlAnalysisChild;
    RecyclerView rcvAnalysisChildMenuList;
    TextView tvAnalysisChildFiguresTitle;
    TextView tvAnalysisChildFiguresEmpty;
    RecyclerView rcvAnalysisChildFiguresList;

    private String mParam1;
    private String mParam2;
    /**
     * The server's statistics menu rows: tile i is row i, and the last tile is 环保投入.
     */
    private List<Map<String, Object>> mStaticMenuList = new ArrayList<>();
    private List<CommonMenuBtnBean> mMenuBtnList = new ArrayList<>();
    private HomeCommonMenuListAdapter mMenuAdapter = new HomeCommonMenuListAdapter(HomeCommonMenuListAdapter.TYPE_KEY_MY_FUNC);
    private HomeAnalysisManageDateAdapter mFiguresAdapter = new HomeAnalysisManageDateAdapter();

    public AnalysisChildEnviFragment() {
        // Required empty public constructor
    }

    public static AnalysisChildEnviFragment newInstance(String param1, String param2) {
        AnalysisChildEnviFragment fragment = new AnalysisChildEnviFragment();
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
        buildMenuBtnList();
    }

    @Override
    protected void loadDataLazy() {
        getStaticMenuData();
        getCostData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_analysis_child;
    }

    @Override
    protected void initData() {
        rcvAnalysisChildMenuList.setLayoutManager(new GridLayoutManager(mContext, 4));
        rcvAnalysisChildMenuList.setAdapter(mMenuAdapter);
        mMenuAdapter.setNewData(mMenuBtnList);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < mStaticMenuList.size()) {
                    openStaticMenu(mStaticMenuList.get(position));
                } else if ("环保投入".equals(mMenuBtnList.get(position).getBtnTitle())) {
                    // page_id "0" is the environment page of the investment statistics.
                    PathRouter.route2CostMana("0");
                }
            }
        });
        tvAnalysisChildFiguresTitle.setText("本年环保投入");
        rcvAnalysisChildFiguresList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvAnalysisChildFiguresList.setAdapter(mFiguresAdapter);
        srlAnalysisChild.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlAnalysisChild.setEnableLoadmore(false);
        srlAnalysisChild.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getStaticMenuData();
                getCostData();
                srlAnalysisChild.finishRefresh(1000);
            }
        });
    }

    /**
     * The server's statistics entries first, then the fixed 环保投入 tile.
     */
    private void buildMenuBtnList() {
        List<CommonMenuBtnBean> menuBtnList = new ArrayList<>();
        for (Map<String, Object> menu : mStaticMenuList) {
            CommonMenuBtnBean bean = new CommonMenuBtnBean();
            bean.setBtnTitle(menu.get("MENUNAME") != null ? menu.get("MENUNAME").toString() : "");
            // ICON names a drawable of the app; an unknown or empty name shows the chart icon.
            String iconName = menu.get("ICON") != null ? menu.get("ICON").toString() : "";
            int iconId = "".equals(iconName) ? 0 : Config.getContextId(getActivity(), iconName, "drawable");
            bean.setImgSource(iconId == 0 ? R.drawable.icon_chart_type1 : iconId);
            menuBtnList.add(bean);
        }
        CommonMenuBtnBean costBean = new CommonMenuBtnBean();
        costBean.setBtnTitle("环保投入");
        costBean.setImgSource(R.drawable.icon_chart_type1);
        menuBtnList.add(costBean);
        mMenuBtnList = menuBtnList;
    }

    /**
     * As Fragment_Statistics does: the click is recorded, then ACTNAME is opened as a class of
     * this app. A row without ACTNAME does nothing.
     */
    private void openStaticMenu(Map<String, Object> menu) {
        String activityName = menu.get("ACTNAME") != null ? menu.get("ACTNAME").toString() : "";
        if ("".equals(activityName)) {
            return;
        }
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QMENU_ID", menu.get("ID") != null ? menu.get("ID").toString() : "0");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_CLIENT_PKS.ADD_MENU_RECORD");
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_ADD_MENU_RECORD_FLAG);
        try {
            Intent intent = new Intent();
            intent.setClassName(getActivity().getPackageName(), activityName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), "功能尚未开放");
        }
    }

    /**
     * 环保统计菜单
     */
    private void getStaticMenuData() {
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_CLIENT_PKS.GET_CLIENT_STATIC_MENU");
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_STATIC_MENU_FLAG);
    }

    /**
     * 本年（1月1日至今天）全部单位的环保投入
     */
    private void getCostData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.HBTR_TJ");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDEPTID", "");
        resMap.put("QSTARTDATE", new SimpleDateFormat("yyyy").format(new Date()) + "-01-01");
        resMap.put("QENDDATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, KEY_GET_COST_FLAG);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The views are gone once the fragment's view is destroyed; the click record needs no answer.
            if (getView() == null || msg.what == KEY_ADD_MENU_RECORD_FLAG) {
                return;
            }
            PubData pubData = (PubData) msg.obj;
            if (pubData == null || !"00".equals(pubData.getCode()) || pubData.getData() == null) {
                ToastUtils.show(getActivity(), msg.what == KEY_GET_STATIC_MENU_FLAG ? "网络异常，获取菜单失败！" : "数据加载失败！");
                return;
            }
            if (msg.what == KEY_GET_STATIC_MENU_FLAG) {
                Object menuList = pubData.getData().get("LIST");
                mStaticMenuList = menuList != null ? (List<Map<String, Object>>) menuList : new ArrayList<Map<String, Object>>();
                buildMenuBtnList();
                mMenuAdapter.setNewData(mMenuBtnList);
                return;
            }
            // One row per investment type: its name and amount.
            List<CommonAnalysisDateBean> figures = new ArrayList<>();
            Object list = pubData.getData().get("LIST");
            if (list != null) {
                for (Map<String, Object> row : (List<Map<String, Object>>) list) {
                    CommonAnalysisDateBean bean = new CommonAnalysisDateBean();
                    bean.setTitle(row.get("ZJ_TYPE_NAME") != null ? row.get("ZJ_TYPE_NAME").toString() : "");
                    bean.setAnalysisPersent(row.get("TZ_MONEY") != null ? row.get("TZ_MONEY").toString() : "");
                    figures.add(bean);
                }
            }
            mFiguresAdapter.setNewData(figures);
            tvAnalysisChildFiguresEmpty.setVisibility(figures.size() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        srlAnalysisChild = (SmartRefreshLayout) rootView.findViewById(R.id.srl_analysis_child);
        rcvAnalysisChildMenuList = (RecyclerView) rootView.findViewById(R.id.rcv_analysis_child_menu_list);
        tvAnalysisChildFiguresTitle = (TextView) rootView.findViewById(R.id.tv_analysis_child_figures_title);
        tvAnalysisChildFiguresEmpty = (TextView) rootView.findViewById(R.id.tv_analysis_child_figures_empty);
        rcvAnalysisChildFiguresList = (RecyclerView) rootView.findViewById(R.id.rcv_analysis_child_figures_list);
        return rootView;
    }
}
