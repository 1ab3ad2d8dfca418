/*
 * Collects up to three filters, a unit, a begin day and an end day, and returns them to the caller
 * as a result intent. On start it loads the unit list for the current user and company, and the
 * handler fills a drop-down list; choosing a row stores its ID and collapses the list. The date
 * rows open a year-month-day picker, whose choice is kept twice: as digits for the query and as
 * shown text for the label. The search button checks the order of the days before the result is
 * set and the screen closes.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
 * 石灰实到记录查询条件界面
 * Started for a result by LimeGetHistoryActivity, which reads DEPT_ID, QSTART_TIME and QEND_TIME
 * from the reply and reloads its list from page 1.
 */
public class LimeGetSearchActivity extends CommonActivity implements View.OnClickListener {

    private Button back;
    private TextView title_text;
    private Button search_button;
    //使用单位列表
    private MyListViewForScorllView listview_unit;
    private RelativeLayout rv_use_unit, rv_time_begin, rv_time_finish;
    private ImageView point_arrow_image;
    private TextView tv_use_unit, tv_start_time, tv_end_time;
    private DatabaseHelper dbHelper;
    /**
     * Kept in a field because the custom layout's buttons, created during build, refer to the
     * picker after it is built.
     */
    private TimePickerView timePicker = null;
    private String mUserId, mCompId;
    //开始时间,结束时间,使用单位ID
    private String time_Begin, time_End, mPoint_id;
    /**
     * Arrival points (QNAME, ID), the same list the arrival report offers.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_spend_search;
    }

    @Override
    protected void initView() {
        title_text = bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        back = bindViewId(R.id.btn_back);
        listview_unit = bindViewId(R.id.listview_unit);
        search_button = bindViewId(com.qmuiteam.qmui.R.id.search_button);
        point_arrow_image = bindViewId(R.id.point_arrow_image);
        rv_time_begin = bindViewId(R.id.rv_time_begin);
        rv_time_finish = bindViewId(R.id.rv_time_finish);
        rv_use_unit = bindViewId(R.id.rv_use_unit);
        tv_start_time = bindViewId(R.id.tv_start_time);
        tv_use_unit = bindViewId(R.id.tv_use_unit);
        tv_end_time = bindViewId(R.id.tv_end_time);

        rv_use_unit.setOnClickListener(this);
        back.setOnClickListener(this);
        search_button.setOnClickListener(this);
        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dbHelper = new DatabaseHelper(this);
        // Both ids are read before getData runs, which sends them as QUSER_ID and QCOM_ID.
        mUserId = dbHelper.getUserInfo().getUserId();
        mCompId = dbHelper.getUserInfo().getCompId();
        getData();
    }

    /**
     * 查询石灰实到的使用单位列表
     */
    private void getData() {
        // The dialog opened here is closed in mHandler on any reply tagged 0.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QUSER_ID", mUserId);
        map.put("QCOM_ID", mCompId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_LIME_ARRIVAL_PKS.GET_LIME_ARRIVAL_POINT_LIST");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                    // The reply's LIST replaces mMapList, so drop-down positions index directly
                    // into it.
                    mMapList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    if (mMapList == null || mMapList.size() == 0) {
                        // A missing or empty list becomes an empty one and no adapter is set, so
                        // the drop-down stays empty.
                        mMapList = new ArrayList<Map<String, Object>>();
                        showToast("使用单位信息为空!");
                    } else {
                        printTolList_Location();
                    }
                } else {
                    showToast("网络异常，获取单位信息失败");
                }
            }
        }
    };

    @Override
    protected void clearData() {
    }

    /**
     * 设置使用单位下拉列表
     */
    private void printTolList_Location() {
        // QNAME is the column shown for each row.
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mMapList, "0", "QNAME");
        listview_unit.setAdapter(adapterCode);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_use_unit.setText((String) mMapList.get(position).get("QNAME"));
                // The chosen row's ID becomes the DEPT_ID sent back on search; it stays null until
                // a row is picked.
                mPoint_id = (String) mMapList.get(position).get("ID");
                // Choosing a row leaves the same collapsed state, with the down arrow, that the
                // unit row's toggle produces when it closes the list.
                listview_unit.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable row and button is routed here by id; the search button's id comes from
        // the QMUI library's resources, matching how it was bound in initView.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rv_time_begin://开始日期
                showTimePicker("1");
                break;
            case R.id.rv_time_finish://结束日期
                showTimePicker("2");
                break;
            case R.id.rv_use_unit://使用单位列表展开或收起
                // The unit row toggles the list and flips the arrow to match: up when open, down
                // when closed.
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case com.qmuiteam.qmui.R.id.search_button://查询
                checkTimeInfoAndSearch();
                break;
        }
    }

    /**
     * 检查时间后将查询条件返回石灰实到记录界面
     */
    private void checkTimeInfoAndSearch() {
        // Dates are compact yyyyMMdd digits, so comparing them as numbers follows date order.
        if (!TextUtils.isEmpty(time_Begin) && !TextUtils.isEmpty(time_End)) {
            // The days are compared only when both were picked; a positive difference means the
            // begin is later, and the search is refused with no result set.
            if (Integer.parseInt(time_Begin) - Integer.parseInt(time_End) > 0) {
                showToast("开始时间不能大于结束时间!");
                return;
            }
        }
        Intent intent = new Intent();
        // An unpicked unit is sent as an empty id.
        intent.putExtra("DEPT_ID", mPoint_id != null ? mPoint_id : "");
        //未选择时间时使用默认值
        intent.putExtra("QSTART_TIME", time_Begin != null ? time_Begin : "20160101");
        intent.putExtra("QEND_TIME", time_End != null ? time_End : DateStr.yyyymmddStr());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showTimePicker(final String time_type) {
        // A fresh picker is built on every tap, starting at the current day and limited to the
        // range below. Calendar months count from zero, so each month argument is one less than
        // the calendar month.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // time_type 1 fills the begin day and 2 the end day; each stores the picked text
                // with any dashes removed for the query and keeps the original text for the label.
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    time_Begin = time_begin.isEmpty() ? "" : time_begin.replaceAll("-", "");
                    tv_start_time.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    time_End = time_end.isEmpty() ? "" : time_end.replaceAll("-", "");
                    tv_end_time.setText(time_end);
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel's current date to onTimeSelect
                                // above; dismiss alone, as the cancel button does, discards it.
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
                }).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult)).build();
        timePicker.show();
    }
}
