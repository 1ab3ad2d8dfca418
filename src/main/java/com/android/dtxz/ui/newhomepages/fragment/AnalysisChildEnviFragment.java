package com.android.dtxz.ui.newhomepages.fragment;

import android.content.Intent;
import android.os.Handler;

import com.android.dtaq.bean.CommonMenuBtnBean;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ToastUtils;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计-环保管理：环保统计报表入口（服务器下发的统计菜单 GET_CLIENT_STATIC_MENU，另加环保投入）和本年环保投入; the
 * safety statistics page's screen with the environment system's investment and menu.
 */
public class AnalysisChildEnviFragment extends AnalyisisChildSafeFragment {

    /** After the safety page's what code (10 投入). */
    private static final int KEY_GET_STATIC_MENU_FLAG = 11;
    private static final int KEY_ADD_MENU_RECORD_FLAG = 12;

    /**
     * The server's statistics menu rows: tile i is row i, and the last tile is 环保投入.
     */
    private List<Map<String, Object>> mStaticMenuList = new ArrayList<>();

    public AnalysisChildEnviFragment() {
        // Required empty public constructor
    }

    public static AnalysisChildEnviFragment newInstance(String param1, String param2) {
        return withArgs(new AnalysisChildEnviFragment(), param1, param2);
    }

    @Override
    protected String costKey() {
        return "DTAQ_CLIENT_PKS.HBTR_TJ";
    }

    @Override
    protected String figuresTitle() {
        return "本年环保投入";
    }

    @Override
    protected void loadData() {
        getStaticMenuData();
        super.loadData();
    }

    /**
     * The server's statistics entries first, then the fixed 环保投入 tile.
     */
    @Override
    protected void buildMenuBtnList() {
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

    @Override
    protected void onMenuClick(int position) {
        if (position < mStaticMenuList.size()) {
            openStaticMenu(mStaticMenuList.get(position));
        } else if ("环保投入".equals(mMenuBtnList.get(position).getBtnTitle())) {
            // page_id "0" is the environment page of the investment statistics.
            PathRouter.route2CostMana("0");
        }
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
        // The click record needs no answer.
        new PubCommonServiceImpl().loadData(resMap, new Handler(), KEY_ADD_MENU_RECORD_FLAG);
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

    @Override
    protected String failText(int what) {
        return what == KEY_GET_STATIC_MENU_FLAG ? "网络异常，获取菜单失败！" : super.failText(what);
    }

    @Override
    protected void showData(int what, Map<String, Object> data) {
        if (what != KEY_GET_STATIC_MENU_FLAG) {
            super.showData(what, data);
            return;
        }
        Object menuList = data.get("LIST");
        mStaticMenuList = menuList != null ? (List<Map<String, Object>>) menuList : new ArrayList<Map<String, Object>>();
        buildMenuBtnList();
        mMenuAdapter.setNewData(mMenuBtnList);
    }
}
