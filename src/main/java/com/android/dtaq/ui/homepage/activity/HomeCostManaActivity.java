/*
 * Shows investment statistics as a list filtered by a begin date, an end date and a unit, in one
 * of two variants chosen by the "page_id" extra. initData reads the variant and requests the unit
 * list. initView picks the header, row layout and adapter for the variant and requests the
 * statistics. Each picker choice then updates one filter field and requests the statistics again.
 * Both requests go through PubCommonServiceImpl.loadData with the shared mDataHandler, which tells
 * them apart by what code: 0 stores the unit list and 1 replaces the adapter's rows.
 */
package com.android.dtaq.ui.homepage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.CostSafeAndEnviAdapter;
import com.android.dtaq.utils.DateUtil;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页 安全成果 安全投入 投入统计
 */
@Route(path = "/statics/cost_mana")
public class HomeCostManaActivity extends BaseParentActivity {
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.rcv_cost_statis)
    RecyclerView rcvCostStatis;
    @Bind(R.id.abtn_cost_choose_year)
    AppCompatButton abtnCostChooseYear;
    @Bind(R.id.abtn_cost_choose_month)
    AppCompatButton abtnCostChooseMonth;
    @Bind(R.id.abtn_cost_choose_unit)
    AppCompatButton abtnCostChooseUnit;


    //渲染数据
    private CostSafeAndEnviAdapter mCostSafeAndEnviAdapter;
    //页面表示字符串
    private String mPageTypeStr = "0";

    //查询条件
    private String selectedBeginTime = "";
    /**
     * selectedBeginTime, selectedEndTime and selectedUnit are sent as QSTARTDATE, QENDDATE and
     * QDEPTID by every statistics request. The unit stays an empty string until a unit is picked.
     */
    private String selectedEndTime = "";
    private String selectedUnit = "";
    //数据
    private List<Map<String, Object>> mDeptList = new ArrayList<>();

    /**
     * These are the column headers for the two variants; for page type "0" or "1", initView shows
     * one and hides the other.
     */
    @Bind(R.id.cl_safe_title)
    ConstraintLayout clSafeTitle;
    @Bind(R.id.cl_envi_title)
    ConstraintLayout clEnviTitle;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_home_cost_mana;
    }

    @Override
    public void initData() {
        //接收页面传值
        Intent i = getIntent();
        // The extra is expected to be "0" or "1". It overwrites the "0" default and decides both
        // the layout in initView and the sqlKey in getListData.
        mPageTypeStr = i.getStringExtra("page_id");
        //获取部门信息
        getDeptList();
    }

    /**
     * This relies on mPageTypeStr already holding the extra from initData; with any value other
     * than "0" or "1", no adapter is created.
     */
    @Override
    public void initView() {
        //选择的时间范围
        //年
        selectedBeginTime = "2020-01-01";
        // The begin bound starts at a fixed literal, and the button text mirrors it so the label
        // shows what is queried.
        abtnCostChooseYear.setText("2020-01-01");

        //月
        selectedEndTime = DateUtil.currentDatetime().substring(0, 10);
        // The end bound defaults to the first ten characters of DateUtil's current date-time
        // string, and the month button shows the same text.
        abtnCostChooseMonth.setText(selectedEndTime);
        rcvCostStatis.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //根据页面类型设置标题和列表
        switch (mPageTypeStr) {
            case "0":
                tvCommonHeadTitle.setText("环保投入");
                clSafeTitle.setVisibility(View.GONE);
                clEnviTitle.setVisibility(View.VISIBLE);
                // Variant "0" shows the envi header and uses the envi row layout; the adapter also
                // receives the page type.
                mCostSafeAndEnviAdapter = new CostSafeAndEnviAdapter(R.layout.app_item_adapter_home_cost_envi_list, mPageTypeStr);
                rcvCostStatis.setAdapter(mCostSafeAndEnviAdapter);

                break;
            case "1":
                tvCommonHeadTitle.setText("安全投入");
                clSafeTitle.setVisibility(View.VISIBLE);
                clEnviTitle.setVisibility(View.GONE);
                mCostSafeAndEnviAdapter = new CostSafeAndEnviAdapter(R.layout.app_item_adapter_home_cost_list, mPageTypeStr);
                rcvCostStatis.setAdapter(mCostSafeAndEnviAdapter);
                break;
            default:
                break;

        }
        // The first statistics request is sent only once the adapter is installed, because the
        // handler writes the returned rows into that adapter.
        getListData();
    }

    @Override
    protected void clearData() {

    }

    @OnClick({R.id.ibtn_common_head_exit, R.id.abtn_cost_choose_year, R.id.abtn_cost_choose_unit, R.id.abtn_cost_choose_month, R.id.ll_btn_dust_static_choose_unit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                //返回页面 销毁activity
                finish();
                break;
            case R.id.abtn_cost_choose_year:
                //选择年
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectedBeginTime = DateUtil.birthdaytime(date);
                        abtnCostChooseYear.setText(selectedBeginTime);
                        LogUtils.i("selectedYear", selectedBeginTime);
                        getListData();
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("日期选择")
                        .setContentSize(18)
                        .setLabel("年", "", "", "", "", "")
                        .isCenterLabel(false)//false是将全部数据用空格断开。true是各位对齐
                        .isDialog(false)//是否显示为对话框样式
                        .build();
                // The picker opens on today's date, not on the currently selected begin bound.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.abtn_cost_choose_month:
                //按月份搜索
                TimePickerView pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectedEndTime = DateUtil.birthdaytime(date);
                        abtnCostChooseMonth.setText(selectedEndTime);
                        LogUtils.i("selectedMonth", selectedEndTime);
                        getListData();
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("日期选择")
                        .setContentSize(18)
                        .setLabel("", "月", "", "", "", "")
                        .isCenterLabel(false)//false是将全部数据用空格断开。true是各位对齐
                        .isDialog(false)//是否显示为对话框样式
                        .build();
                pvTime1.setDate(Calendar.getInstance());
                pvTime1.show();

                break;
            case R.id.abtn_cost_choose_unit:
            case R.id.ll_btn_dust_static_choose_unit:
                //选择部门
                List<String> deptList = new ArrayList<String>();
                // The names are built in the same order as mDeptList, so a picker position is also
                // an index into mDeptList. A null DEPT_NAME becomes an empty string instead of
                // being skipped, which would shift the indices. If the unit request has not
                // succeeded, the list is empty.
                for (int i = 0; i < mDeptList.size(); i++) {
                    deptList.add(mDeptList.get(i).get("DEPT_NAME") != null ? mDeptList.get(i).get("DEPT_NAME").toString() : "");
                }
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1 < 0 || options1 >= mDeptList.size()) {
                            return;
                        }
                        Object deptName = mDeptList.get(options1).get("DEPT_NAME");
                        abtnCostChooseUnit.setText(deptName != null ? deptName.toString() : "");
                        // The unit's ID, not its name, is what getListData sends as QDEPTID.
                        selectedUnit = mDeptList.get(options1).get("ID").toString();
                        getListData();
                    }
                })
                        .setTitleText("单位选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .isDialog(false)
                        .setOutSideCancelable(true)
                        .build();

                pvOptions.setPicker(deptList);
                pvOptions.show();
                break;
            default:
                break;
        }

    }

    /**
     * 网络数据处理的handle
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        // The unit list is replaced only on a successful response. Otherwise the
                        // previous list, initially empty, remains and a toast asks the user to
                        // leave and retry.
                        mDeptList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    }else{
                        ToastUtils.show(getApplicationContext(), "未获取到数据，请退出重试");
                    }
                    break;
                case 1:
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 != null && "00".equals(pubData1.getCode()) && pubData1.getData() != null) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData1.getData().get("LIST");
                        // setNewData swaps the whole row list, so each filter change shows only
                        // the latest result.
                        mCostSafeAndEnviAdapter.setNewData(tempList);
                        mCostSafeAndEnviAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.show(getApplicationContext(), "未获取到数据，请退出重试");
                    }
                    break;
            }
            // This runs after every message, so when the unit and statistics requests are both in
            // flight, the first response to arrive closes the dialog.
            dissCustomDialog();
        }
    };

    /**
     * 请求列表的数据
     */
    private void getListData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // Only "0" and "1" map to a sqlKey; any other page type sends the request without one.
        switch (mPageTypeStr) {
            case "0":
                resMap.put("sqlKey", "DTAQ_CLIENT_PKS.HBTR_TJ");
                break;
            case "1":
                resMap.put("sqlKey", "DTAQ_CLIENT_PKS.AQTR_TJ");
                break;
            default:
                break;
        }
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDEPTID", selectedUnit);
        resMap.put("QSTARTDATE", selectedBeginTime);
        resMap.put("QENDDATE", selectedEndTime);
        // What code 1 routes the reply to the statistics branch of mDataHandler.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 1);
    }

    /**
     * 获取赋权部门
     */
    private void getDeptList() {
        // This request uses sqlType "proc" and sends COM_ID, which the statistics request does
        // not; its reply arrives as message 0.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SELECT_DEPT_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("COM_ID", user.getCompId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findRequiredView throws when an id is absent, so the content view must already be set
        // when this runs after super.onCreate.
        ButterKnife.bind(this);

    }
}
