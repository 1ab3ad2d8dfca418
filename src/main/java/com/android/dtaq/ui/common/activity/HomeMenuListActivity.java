/*
 * Screen listing all functions: a tab strip with two pages from HomeMenuListPageAdapter above a
 * four-column grid of the user's own functions. initData builds the tabs and the grid. Each
 * onResume reloads the menu for the signed-in user through PubCommonServiceImpl, passing
 * mDataHandler and code 0. The handler then splits the rows by FUN_TYPE into mMyFuncList, which
 * feeds the grid, and mSafeList. Tapping a grid item opens a screen chosen by its position. If no
 * user is stored, the screen finishes.
 */
package com.android.dtaq.ui.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeCommonMenuListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeMenuListPageAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeWholeFuncAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.SpaceItemDecoration;
import com.android.dtaq.utils.ToastUtils;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-全部功能
 */
@Route(path = "/common/menu_list")
public class HomeMenuListActivity extends BaseParentActivity {

    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_common_head_btn)
    TextView tvCommonHeadBtn;
    @Bind(R.id.ibtn_common_head)
    ImageButton ibtnCommonHead;
    @Bind(R.id.rcv_home_menu_my_func_list)
    RecyclerView rcvHomeMenuMyFuncList;
    @Bind(R.id.xtab_home_menu_list_tab)
    XTabLayout xtabHomeMenuListTab;
    @Bind(R.id.vp_home_menu_container)
    QMUIViewPager vpHomeMenuContainer;

    /**
     * Written only by handler case 1, which replaces its contents with the returned rows.
     */
    private List<Map<String, Object>> mEnviroList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mSafeList = new ArrayList<Map<String, Object>>();
    /**
     * Holds the rows whose FUN_TYPE is 000; it is handed to mHomeWholeFuncAdapter, and the click
     * listener reads it by grid position.
     */
    private List<Map<String, Object>> mMyFuncList = new ArrayList<Map<String, Object>>();
    private String mPageTypeStr = "";
    private List<String> mTitleList = new ArrayList<>();
    private HomeCommonMenuListAdapter mBasicMenuAdapter;
    HomeWholeFuncAdapter mHomeWholeFuncAdapter;
    /**
     * Anonymous Handler bound to the thread that constructs the activity, hence the HandlerLeak
     * suppression; msg.what 0 carries the menu list and 1 carries a list for mEnviroList.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PubDataList pubData;
            switch (msg.what) {
                case 0:
                    pubData = (PubDataList) msg.obj;
                    // Only a 00 code with non-null data is accepted; any other response leaves
                    // both lists as they were.
                    if(pubData!=null&& "00".equals(pubData.getCode())&&pubData.getData()!=null){
                        List<Map<String, Object>> tempList = pubData.getData();
                        mMyFuncList.clear();
                        mSafeList.clear();
                        for (int i = 0; i < tempList.size(); i++) {
                            // Rows without FUN_TYPE are dropped. Example: types 000, 001 and null
                            // give one row in mMyFuncList, one in mSafeList, and the third row is
                            // skipped.
                            if(tempList.get(i).get("FUN_TYPE")!=null){
                                if(tempList.get(i).get("FUN_TYPE").toString().equals("000")){
                                    mMyFuncList.add(tempList.get(i));
                                }else{
                                    mSafeList.add(tempList.get(i));
                                }
                            }
                        }
                        // The grid gets its new data only after both lists are rebuilt, so its
                        // positions match mMyFuncList.
                        mHomeWholeFuncAdapter.setNewData(mMyFuncList);
                        mHomeWholeFuncAdapter.notifyDataSetChanged();
                    }
                    // A 00 response with null or empty data shows the 暂无数据 toast; a response with
                    // any other code shows nothing.
                    if (pubData!=null&&"00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list_temp = pubData.getData();
                        if (list_temp == null || list_temp.size() == 0) {
                            ToastUtils.show(getApplicationContext(), "暂无数据！");
                        }
                    }
                    mHomeWholeFuncAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    pubData = (PubDataList) msg.obj;
                    if(pubData!=null&& "00".equals(pubData.getCode())&&pubData.getData()!=null){
                        List<Map<String, Object>> tempList = pubData.getData();
                        mEnviroList.clear();
                        mEnviroList.addAll(tempList);
                        LogUtils.i("handleMessage","已执行");
                    }
                    if (pubData!=null&&"00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list_temp = pubData.getData();
                        if (list_temp.size() == 0) {
                            ToastUtils.show(getApplicationContext(), "暂无数据！");
                        }
                    }

                    break;
            }

        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_home_menu_list;
    }

    @Override
    public void initData() {
        initTabLayout();

        mBasicMenuAdapter = new HomeCommonMenuListAdapter("");
    }

    private void initTabLayout() {
        mTitleList.add("安全功能");
        mTitleList.add("环保功能");
        // The titles are added before the adapter is built, because the adapter receives this
        // list.
        mPageAdapter = new HomeMenuListPageAdapter(getSupportFragmentManager(), 0,
                mTitleList);
        // A limit of 3 exceeds the two pages, so both pages stay created while the user switches
        // tabs.
        vpHomeMenuContainer.setOffscreenPageLimit(3);
        vpHomeMenuContainer.setAdapter(mPageAdapter);
        xtabHomeMenuListTab.setupWithViewPager(vpHomeMenuContainer);
        mPageAdapter.notifyDataSetChanged();


        //我的功能列表
        rcvHomeMenuMyFuncList.setLayoutManager(new GridLayoutManager(this, 4));
        mHomeWholeFuncAdapter = new HomeWholeFuncAdapter(R.layout.app_recycler_item_btn_home_common_menu,"my");
        rcvHomeMenuMyFuncList.setAdapter(mHomeWholeFuncAdapter);
        // The decoration is given the same span count of 4 as the GridLayoutManager, with 10dp
        // spacing.
        rcvHomeMenuMyFuncList.addItemDecoration(new SpaceItemDecoration
                (4, getResources().getDimensionPixelSize(R.dimen.dp_10), false));
        mHomeWholeFuncAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The action depends on the position, not on the row's data. Position 0 routes
                // through PathRouter. Positions 1 and 2 start the activity named in that row's
                // ACTNAME. Position 3 opens MySettingActivity for a result with request code 0.
                // Other positions do nothing.
                switch (position){
                    case 0:
                        //路由跳转
                        PathRouter.route2JobRspsbList();
                        break;
                    case 1:
                    case 2:
                            // ACTNAME is used as a class name inside this app's package through
                            // setClassName; if the start fails, the exception is caught and only
                            // printed.
                            String activityPathName =mMyFuncList.get(position).get("ACTNAME").toString();
                           LogUtils.i("activityPathName",activityPathName);
                        try {
                            Intent intent=new Intent();
                            intent.setClassName(getPackageName(),activityPathName);
                            startActivity(intent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        Intent i = new Intent(HomeMenuListActivity.this, MySettingActivity.class);
                        startActivityForResult(i, 0);
                        break;
                }
            }
        });
    }

    @Override
    protected void clearData() {

    }




    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the grid after the user returns from a screen opened
        // from it.
        getSafeAndMyMenuData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("全部功能");
    }

    private HomeMenuListPageAdapter mPageAdapter;

    @OnClick(R.id.tv_common_head_btn)
    public void onViewClicked() {

    }


    @OnClick({R.id.ibtn_common_head_exit, R.id.ibtn_common_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            // A tap on the header image button is received but has no action.
            case R.id.ibtn_common_head:

                break;
        }
    }

    /**
     * 基础功能菜单数据
     */

    private void getSafeAndMyMenuData() {
        // Reads the signed-in user from the local database. None is left after 退出登录 in a screen
        // opened from here (环保工作台's 系统设置): this screen then closes too.
        DatabaseHelper sqlutil = new DatabaseHelper(
                getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        if (user == null) {
            finish();
            return;
        }
        // The sqlKey names the server query; USER_ID, the OS type and flag 1 narrow the menu.
        // Passing 0 with mDataHandler below routes the result to case 0 of handleMessage.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "sql_show_menu_dtaq");
        resMap.put("sqlType", "sql");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("in_os_type", "android");
        resMap.put("in_sys_flag", 1);
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadDataList(resMap, mDataHandler, 0);
    }

}
