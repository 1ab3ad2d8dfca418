/*
 * Shows a query-filter screen whose mode comes from the "FLAG" intent extra: "AA" for transport
 * units, "BB" for handling units with a status filter, and any other value for reservoirs with an
 * alarm filter. initData starts one list request per screen through PubCommonServiceImpl, and the
 * reply comes back through mHandler, which fills the dropdown. Clicking a dropdown row stores its
 * ID and name, and the picker dialogs store the start and end dates. The fields mList, mDept_id,
 * time_Begin, time_End, mType and INFO carry state from these callbacks to CheckTimeInfoAndSearch.
 * That method checks the dates, returns the filter with setResult and finishes.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.base.CommonActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酸碱液查询条件
 */
public class WaterCommonSearchActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button back;
    private Button search_button;
    private MyListViewForScorllView listview_unit;
    private RelativeLayout rv_use_unit;
    private RelativeLayout rv_time_begin;
    private RelativeLayout rv_group;
    private RelativeLayout rv_time_finish;
    private TimePickerView timePicker = null;
    private ImageView point_arrow_image;
    private RadioGroup radiogroup;
    private RadioButton ck_normal;
    private RadioButton ck_all;
    private RadioButton ck_error;
    private TextView tv_usename;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_use_unit;
    /**
     * Holds the rows of the latest list reply, each read by its "QNAME" and "ID" keys. The item
     * click listeners index into this field when the click happens, so the row a click picks is
     * taken from whatever list it holds at that moment.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * mFlag is never null once initData has run: a missing "FLAG" extra becomes an empty string,
     * which every comparison treats as the reservoir mode.
     */
    private String mUserId, mCompId, mFlag;
    private DatabaseHelper mHelper;
    //引入选择后的返回值
    private String time_Begin;
    private String time_End;
    /**
     * ID of the chosen dropdown row; it stays null when nothing is picked and is then sent as an
     * empty string.
     */
    private String mDept_id;
    private String mQname;
    /**
     * Code sent as "isError" in the "BB" mode: "" for all, "1" for abnormal and "0" for normal,
     * set only by onCheckedChanged.
     */
    private String mType;//是否异常
    /**
     * Code sent as "TYPE" in the reservoir mode: "0" all, "1" normal, "2" alarm. It starts at "0"
     * to match the all button that initView checks.
     */
    private String INFO = "0";
    private TextView title_text;
    private TextView tv_exchange;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://初始化酸运送单位
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        mList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty list returns before any adapter is set, so the dropdown stays
                        // blank, no row can be picked and mDept_id stays unset.
                        if (mList.size() == 0) {
                            showToast("无数据！");
                            return;
                        }
                        // initData only sends the code 0 request in the "AA" mode, and this check
                        // fills the dropdown only in that same mode.
                        if (mFlag.equals("AA")) {

                            printToUnit_List();
                        }

                    } else {
                        showToast("网络异常,获取数据失败!");
                    }
                    break;
                case 1://初始化处理单位
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 != null && "00".equals(pubData1.getCode())) {
                        mList = (List<Map<String, Object>>) pubData1.getData().get("LIST");
                        if (mList.size() == 0) {
                            showToast("无数据!");
                            return;
                        }
                        printToHandleUnit_List();
                    } else {
                        showToast("网络异常,获取处理单位列表失败！");
                    }

                    break;
                case 2://初始化酸碱液库
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    if (pubData2 != null && "00".equals(pubData2.getCode())) {
                        mList = (List<Map<String, Object>>) pubData2.getData().get("LIST");
                        if (mList.size() == 0) {
                            showToast("没有信息！");
                            return;
                        }
                        printToList_Location();
                    } else {
                        showToast("网络异常,获取酸性水库水位信息失败!");
                    }

                    break;
            }
        }

        ;
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_water_search;
    }

    @Override
    protected void initView() {
        ck_all = (RadioButton) bindViewId(R.id.ck_all);
        ck_normal = (RadioButton) bindViewId(R.id.ck_normal);
        ck_error = (RadioButton) bindViewId(R.id.ck_error);
        title_text = (TextView) bindViewId(R.id.title_text);
        tv_exchange = (TextView) bindViewId(R.id.tv_exchange);
        title_text.setText("查询条件");
        back = (Button) bindViewId(R.id.btn_back);
        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        search_button = (Button) bindViewId(com.qmuiteam.qmui.R.id.search_button);
        rv_group = (RelativeLayout) bindViewId(R.id.rv_group);
        point_arrow_image = (ImageView) bindViewId(R.id.point_arrow_image);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
        rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
        radiogroup = (RadioGroup) bindViewId(R.id.radiogroup);
        tv_usename = (TextView) bindViewId(R.id.tv_usename);
        tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
        tv_end_time = (TextView) bindViewId(R.id.tv_end_time);
        tv_use_unit = (TextView) bindViewId(R.id.tv_use_unit);
        // ck_all is checked before the change listener is attached, so onCheckedChanged is not
        // called here. mType and INFO keep their field values until the user picks another button.
        radiogroup.check(R.id.ck_all);
        search_button.setOnClickListener(this);
        back.setOnClickListener(this);
        search_button.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        mHelper = new DatabaseHelper(this);
        mUserId = mHelper.getUserInfo().getUserId();
        mCompId = mHelper.getUserInfo().getCompId();
        mFlag = getIntent().getStringExtra("FLAG") == null ? "" : getIntent().getStringExtra("FLAG");
        if (mFlag.equals("AA")) {
            //运送
            rv_group.setVisibility(View.GONE);
            tv_usename.setText("输送单位");
            tv_use_unit.setHint("请选择输送单位");
            getWaterTransportData(mUserId, mCompId);
        } else if (mFlag.equals("BB")) {
            //处理
            rv_group.setVisibility(View.VISIBLE);
            tv_usename.setText("处理单位");
            tv_use_unit.setHint("请选择处理单位");
            getWaterHandleUnitData();
        } else {
            // Any flag other than "AA" or "BB", an empty one included, ends up here. The error
            // button is relabeled as an alarm filter, and INFO "2" stands for it.
            tv_exchange.setText("水位情况");
            //酸碱液位库信息查询
            rv_group.setVisibility(View.VISIBLE);
            tv_usename.setText("酸性水库");
            tv_use_unit.setHint("请选择水库名称");
            ck_error.setText("告警");
            getWaterStationData();
        }
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rv_time_begin://开始时间
                showTimePicker("1");
                break;
            case R.id.rv_time_finish://结束时间
                showTimePicker("2");
                break;
            case R.id.rv_use_unit://使用单位
                // The unit row opens and closes the dropdown and swaps the arrow icon to match;
                // picking a row also closes it and resets the arrow.
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }

                break;
            case com.qmuiteam.qmui.R.id.search_button://查询
                CheckTimeInfoAndSearch();
                break;
        }
    }

    //判断时间信息是否有效并重新set值
    private void CheckTimeInfoAndSearch() {
        if (!TextUtils.isEmpty(time_Begin)) {
            // Both values are yyyyMMdd dates without dashes, so they are eight-digit numbers
            // that fit in an int and sort in calendar order. A positive difference means the
            // start comes after the end. When no end date was picked, the start is compared
            // with today, which is the end that is sent. The check is skipped unless a start
            // date was picked.
            String end = TextUtils.isEmpty(time_End) ? DateStr.yyyymmddStr() : time_End;
            int i = (Integer.parseInt(time_Begin)) - (Integer.parseInt(end));
            if (i > 0) {
                showToast("开始时间不能大于结束时间!");
                return;
            }
        }
        // All three modes send DEPT_ID, QSTART_TIME and QEND_TIME with the same fallbacks: an
        // empty ID, a fixed earliest start, and today's date as the end. "AA" adds nothing more,
        // "BB" adds isError from mType, and the last mode adds TYPE from INFO. For example, if
        // only a start date is picked, QEND_TIME is today.
        if (mFlag.equals("AA")) {
            Intent intent = new Intent();
            intent.putExtra("DEPT_ID", mDept_id == null ? "" : mDept_id);//部门id
            intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);//开始日期
            intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);//结束日期
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (mFlag.equals("BB")) {
            Intent intent = new Intent();
            intent.putExtra("DEPT_ID", mDept_id == null ? "" : mDept_id);//部门id
            intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);//开始日期
            intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);//结束日期
            intent.putExtra("isError", mType);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("DEPT_ID", mDept_id == null ? "" : mDept_id);//部门id
            intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);//开始日期
            intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);//结束日期
            intent.putExtra("TYPE", INFO);//类型
            setResult(Activity.RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.ck_all: //全部
                mType = "";
                INFO = "0";
                break;
            case R.id.ck_error://异常
                mType = "1";
                INFO = "2";
                break;
            case R.id.ck_normal://正常
                mType = "0";
                INFO = "1";
                break;
        }
    }


    //弹出时间选择对话框
    private void showTimePicker(final String time_type) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so each month argument is one below the calendar month.
        // The two fixed values bound the range the wheels can reach.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        //时间选择器 ，自定义布局
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                if (time_type.equals("1")) { //开始时间
                    String time_begin = getTime(date);
                    // The label shows getTime's text unchanged, while the stored value has its
                    // dashes removed. That gives the digits-only form that CheckTimeInfoAndSearch
                    // parses as an int.
                    time_Begin = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    tv_start_time.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    time_End = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    tv_end_time.setText(time_end);
                }
            }
        }).
                setDate(selectedDate).
                setRangDate(startDate, endDate).
                setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel's current date to the
                                // OnTimeSelectListener above before the dialog closes. The cancel
                                // icon only dismisses, so any date picked earlier stays.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }

                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult)).
                        build();
        timePicker.show();
    }


    /**
     * 获取酸碱运送单位列表请求
     *
     * @param useId 用户id
     * @param comId 企业id
     */
    private void getWaterTransportData(String useId, String comId) {
        // The progress dialog opened here is closed by mHandler when the reply arrives, whatever
        // the result.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QUSER_ID", useId);
        map.put("QCOM_ID", comId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ACIDIC_WATER_DELIVERY_PKS.GET_WATER_INFO_LIST");
        // Runs the stored procedure named by sqlKey for this user and company; the reply is
        // delivered to mHandler with code 0.
        new PubCommonServiceImpl().loadData(map, mHandler, 0);

    }

    /**
     * 获取处理单位列表
     */
    private void getWaterHandleUnitData() {
        // Same request shape as the transport list but with the handling procedure key; the reply
        // comes back as code 1.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QUSER_ID", mUserId);
        map.put("QCOM_ID", mCompId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ACIDIC_WATER_HANDLE_PKS.GET_WATER_HANDLE_POINT_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    /**
     * 获取酸碱水库列表
     *
     */
    private void getWaterStationData() {
        // Unlike the other two requests, this one sends no user or company ID, only the procedure
        // key; the reply comes back as code 2.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_ACIDIC_WATER_LEVEL_PKS.GET_ACIDIC_POTIN_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 2);
    }

    /**
     * 显示酸碱液运送单位List
     */
    private void printToUnit_List() {
        // The adapter shows each row's "QNAME". A click stores that row's name and "ID", puts the
        // name in the unit field, and closes the dropdown with the arrow pointing down.
        final CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mList, "0", "QNAME");
        listview_unit.setAdapter(adapterCode);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mQname = (String) mList.get(position).get("QNAME");
                tv_use_unit.setText(mQname);
                mDept_id = (String) mList.get(position).get("ID");
                listview_unit.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * 显示处理单位列表
     */
    private void printToHandleUnit_List() {
        // Same dropdown wiring as the transport list, fed by the code 1 reply. The chosen "ID"
        // becomes DEPT_ID in the result.
        final CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, mList, "0", "QNAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDept_id = (String) mList.get(position).get("ID");
                mQname = (String) mList.get(position).get("QNAME");
                tv_use_unit.setText(mQname);
                listview_unit.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * 酸性水库
     */
    private void printToList_Location() {
        // Same dropdown wiring, fed by the reservoir reply. The chosen reservoir's "ID" is still
        // sent under the DEPT_ID key.
        final CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, mList, "0", "QNAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mQname = (String) mList.get(position).get("QNAME");
                mDept_id = (String) mList.get(position).get("ID");
                tv_use_unit.setText(mQname);
                listview_unit.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }
}
