/*
 * Builds a tabbed regulation list whose mode comes from the page_type extra. An empty type asks
 * the server for the category list and turns each row into a tab, while "aqsgfx" builds five fixed
 * status tabs locally. In both modes mRspList feeds a new RegulationPageAdapter, the pager
 * receives it, the XTabLayout mirrors the pager's pages, and the first tab is selected 200 ms
 * later. Server replies reach mDataHandler on the main thread, which also closes the loading
 * dialog.
 */
package com.android.dtaq.ui.regulations.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.regulations.adapter.RegulationPageAdapter;
import com.android.dtaq.utils.LogUtils;
import com.androidkun.xtablayout.XTabLayout;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/regulation/list")
public class RegulationListActivity extends BaseParentActivity {

    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.xtl_regulation_list)
    XTabLayout xtlRegulationList;
    @Bind(R.id.vp_regu_frag_container)
    QMUIViewPager vpReguFragContainer;

    private int mCurrent = 1;
    private int mTotal = 1;
    private RegulationPageAdapter mPageAdapter;

    /**
     * Tab source rows, each holding an ATTR_VALUE code and an ATTR_VALUE_NAME label, as the local
     * aqsgfx rows show; the page adapter receives this same list instance.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    private String mPageTypeStr = "";

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_regulation_list;
    }

    @Override
    public void initData() {
        mPageTypeStr = getIntent().getStringExtra("page_type");
        // Any page_type other than "" and "aqsgfx" matches no case, so no adapter is set and the
        // pager stays empty.
        switch (mPageTypeStr) {
            case "": // 规章制度
                tvCommonHeadTitle.setText("规章制度");
                getHttpData();
                break;
            case "aqsgfx": // 安全事故分析
                tvCommonHeadTitle.setText("事故分析");
                // The first tab has an empty ATTR_VALUE and the label 全部; the next four use codes
                // 100 to 400 for 待分析, 待处理, 待验证 and 已结束, in that order, so row 2 holds code 200.
                Map<String, Object> flag = new HashMap<>();
                flag.put("ATTR_VALUE", "");
                flag.put("ATTR_VALUE_NAME", "全部");
                Map<String, Object> flag1 = new HashMap<>();
                flag1.put("ATTR_VALUE", "100");
                flag1.put("ATTR_VALUE_NAME", "待分析");
                Map<String, Object> flag2 = new HashMap<>();
                flag2.put("ATTR_VALUE", "200");
                flag2.put("ATTR_VALUE_NAME", "待处理");
                Map<String, Object> flag3 = new HashMap<>();
                flag3.put("ATTR_VALUE", "300");
                flag3.put("ATTR_VALUE_NAME", "待验证");
                Map<String, Object> flag4 = new HashMap<>();
                flag4.put("ATTR_VALUE", "400");
                flag4.put("ATTR_VALUE_NAME", "已结束");
                mRspList.clear();
                mRspList.add(flag);
                mRspList.add(flag1);
                mRspList.add(flag2);
                mRspList.add(flag3);
                mRspList.add(flag4);
                mPageAdapter = new RegulationPageAdapter(getSupportFragmentManager(), "aqsgfx", mRspList);
                // Keeps three pages on each side of the current one alive, so with five tabs every
                // page stays created once the pager reaches the middle tab.
                vpReguFragContainer.setOffscreenPageLimit(3);
                vpReguFragContainer.setAdapter(mPageAdapter);
                xtlRegulationList.setupWithViewPager(vpReguFragContainer);
                // Five visible tabs match the five rows, so all of them fit without scrolling.
                xtlRegulationList.setxTabDisplayNum(5);
                mPageAdapter.notifyDataSetChanged();
                // The selection is posted to the tab layout with a 200 ms delay, so it runs after
                // the current layout pass instead of inside initData.
                xtlRegulationList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xtlRegulationList.getTabAt(0).select();
                    }
                }, 200);
                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked() {
        finish();
    }

    String mSgTitle = "[{\"code\":\"00\",\"data\":{\"LIST\":[{\"ATTR_VALUE\":\"1\",\"ATTR_VALUE_NAME\":\"安全生产责任制\"},{\"ATTR_VALUE\":\"2\",\"ATTR_VALUE_NAME\":\"安全生产管理制\"},{\"ATTR_VALUE\":\"3\",\"ATTR_VALUE_NAME\":\"安全操作规程\"}]},\"page\":null}]";
    /**
     * 获取数据
     */
    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // The category query carries no user fields; its reply returns with what 0.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZDLX_LIST");
        resMap.put("sqlType", "proc");
        PubCommonServiceImpl msgService = new PubCommonServiceImpl();
        msgService.loadData(resMap, mDataHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 解析接口数据
                    PubData pubData = (PubData) msg.obj;
                    // The success path needs code "00" and non-null data; LIST may still be empty,
                    // and then the pager gets an empty adapter and a toast appears instead of a
                    // tab selection.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        mRspList.clear();
                        mRspList.addAll(tempList);
                        // A fresh adapter is built for each reply with an empty type string,
                        // replacing any earlier one on the pager.
                        mPageAdapter = new RegulationPageAdapter(getSupportFragmentManager(), "", mRspList);
                        vpReguFragContainer.setOffscreenPageLimit(3);
                        vpReguFragContainer.setAdapter(mPageAdapter);
                        xtlRegulationList.setupWithViewPager(vpReguFragContainer);
                        mPageAdapter.notifyDataSetChanged();
                        if (mRspList.isEmpty()) {//  表明请求数据为空
                            showToast("暂无数据！");
                        } else {
                            xtlRegulationList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    xtlRegulationList.getTabAt(0).select();
                                }
                            }, 200);
                        }
                        LogUtils.i("handleMessage", "已执行");
                    } else if (pubData != null && "00".equals(pubData.getCode())) {
                        // This branch is reached only when the code is "00" and getData() is null,
                        // because non-null data takes the first branch; list_temp is then null and
                        // the toast always shows.
                        List<Map<String, Object>> list_temp = pubData.getData() == null ? null : (List<Map<String, Object>>) pubData.getData().get("LIST");
                        if (list_temp == null || list_temp.size() == 0) {//  表明请求数据为空
                            showToast("暂无数据！");
                        }
                    }
                    // Also runs after failed replies, refreshing whichever adapter the pager
                    // already has.
                    if (mPageAdapter != null) {
                        mPageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            // Called for every message, closing the dialog shown by getHttpData.
            dissCustomDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
