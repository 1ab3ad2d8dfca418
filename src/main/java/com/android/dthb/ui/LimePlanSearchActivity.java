/*
 * Lets the user pick a date range and a using unit, then hands them back to the calling screen as
 * result extras. initData reads the user and company ids from the local database and asks the
 * common service for the unit list. The reply arrives on mHandler as message 0, which stores the
 * list, preselects its first entry and wires the drop-down through printPointList. Tapping a time
 * row opens a date picker that stores the chosen day, dashes removed, in time_Begin or time_End.
 * The search button checks the order of the two dates before finishing with RESULT_OK.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.LimeSupplyDepartmentIDAdapter;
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
 * @Description: 查询条件
 */

public class LimePlanSearchActivity extends CommonActivity implements View.OnClickListener {


    private RadioButton ck_all;
    private RadioButton ck_normal;
    private RadioButton ck_error;
    private RelativeLayout rv_time_begin;
    private RelativeLayout rv_time_finish;
    private RelativeLayout rv_use_unit;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_use_unit;
    private MyListViewForScorllView point_listview;
    private ImageView point_arrow_image;
    private String userId;
    private DatabaseHelper mDbHelper;
    /**
     * Replaced wholesale by the service reply in mHandler; printPointList and its item click
     * listener index into whichever list is current.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private String compId;
    private TextView title_text;
    private Button back;
    private Button search_button;
    /**
     * Picked start day with dashes removed; it stays null until the user picks one, which makes
     * CheckTimeAndSearch send its fallback value.
     */
    private String time_Begin;
    private String time_End;
    /**
     * Set to the first unit as soon as the list arrives and to the tapped unit afterwards; it
     * stays null only if the list never loaded.
     */
    private String OBJECT_DEPT_ID;//使用单位id


    //创建一个全局变量timePicker,用于取消显示时间选择框
    private TimePickerView timePicker = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_limesupply_search;
    }

    @Override
    protected void initView() {
        rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
        rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
        tv_end_time = (TextView) bindViewId(R.id.tv_end_time);
        tv_use_unit = (TextView) bindViewId(R.id.tv_use_unit);
        point_arrow_image = (ImageView) bindViewId(R.id.point_arrow_image);
        ck_all = (RadioButton) bindViewId(R.id.ck_all);
        point_listview = (MyListViewForScorllView) bindViewId(R.id.point_listview);
        ck_normal = (RadioButton) bindViewId(R.id.ck_normal);
        ck_error = (RadioButton) bindViewId(R.id.ck_error);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        back = (Button) bindViewId(R.id.btn_back);
        search_button = (Button) bindViewId(com.qmuiteam.qmui.R.id.search_button);
        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        search_button.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDbHelper = new DatabaseHelper(this);
        // Both ids come from the locally stored login and are sent as the QUSER_ID and QCOM_ID
        // procedure parameters.
        userId = mDbHelper.getUserInfo().getUserId();
        compId = mDbHelper.getUserInfo().getCompId();
        // The loading dialog opened here is closed in mHandler when message 0 comes back.
        this.showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QUSER_ID", userId);
        resMap.put("QCOM_ID", compId);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_PLAN_PKS.GET_LIME_PLAN_POINT_LIST");
        // The last argument, 0, comes back as msg.what of the reply, which is the only case
        // mHandler acts on.
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);

    }


    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back://返回主页面
                finish();
                break;

            case R.id.rv_time_begin://选择开始时间
                showTimePicker("1");
                break;

            case R.id.rv_time_finish://选择结束时间
                showTimePicker("2");
                break;

            case R.id.rv_use_unit:
                // Toggles the unit drop-down; the arrow icon follows its state, pointing up while
                // the list is shown and down while it is hidden.
                if (point_listview.getVisibility() == View.VISIBLE) {
                    point_listview.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    point_listview.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;

            case com.qmuiteam.qmui.R.id.search_button:
                CheckTimeAndSearch();//判断开始日期是否小于结束日期
                break;
            default:
                break;
        }


    }

    /**
     * 判断开始日期是否小于结束日期
     */
    private void CheckTimeAndSearch() {

        // The order check runs only when both ends are set; with one or neither chosen, the search
        // goes ahead at once.
        if (!TextUtils.isEmpty(time_Begin) && !TextUtils.isEmpty(time_End)) {
            // Both strings are digits once the dashes are removed, so a positive difference means
            // the start number is larger than the end number, and the search stops.
            if (Integer.parseInt(time_Begin) - Integer.parseInt(time_End) > 0) {
                showToast("开始时间不能大于结束时间!");
                return;
            }
        }
        Intent intent = new Intent();
        // A unit that was never set is sent as an empty string rather than null.
        intent.putExtra("OBJECT_DEPT_ID", OBJECT_DEPT_ID == null ? "" : OBJECT_DEPT_ID);
        // Only null triggers the fallbacks: an unset start gets a fixed earliest value and an
        // unset end gets today's string from DateStr. An empty string is passed on unchanged.
        intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);
        intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);
        intent.putExtra("TYPE", "");
        setResult(RESULT_OK, intent);
        finish();

    }


    //选择时间
    @SuppressWarnings("deprecation")
    private void showTimePicker(final String time_type) {
        //系统当前时间
        Calendar selectedDate = Calendar.getInstance();

        //最早时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so each month argument is one less than the month the
        // picker shows.
        startDate.set(2016, 6, 06);

        //最晚时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 04, 01);

        // time_type "1" routes the chosen date to the start fields and "2" to the end fields; any
        // other value is ignored.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    // The label shows getTime's text as it is, while the stored value has every
                    // dash removed for the numeric comparison and the result extras.
                    time_Begin = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    tv_start_time.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    time_End = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    tv_end_time.setText(time_end);
                }

            }

        })
                .setDate(selectedDate)//初始化时间
                .setRangDate(startDate, endDate) //时间起始
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //完成
                                timePicker.returnData();
                                // returnData passes the wheels' current date to the
                                // OnTimeSelectListener above, and only then is the dialog closed.
                                timePicker.dismiss();

                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only dismisses the dialog, so the stored times keep their
                                // earlier values.
                                timePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)//是否只在中间选中项显示单位
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();

        timePicker.show();//加载时间选择器
    }


    /**
     * 打印使用单位字段
     */

    private void printPointList() {

        // The first unit is preselected, so OBJECT_DEPT_ID is set even if the drop-down is never
        // opened; a missing ID or QNAME becomes an empty string.
        OBJECT_DEPT_ID = list.get(0).get("ID") == null ? "" : (String) list.get(0).get("ID");
        String name = list.get(0).get("QNAME") == null ? "" : (String) list.get(0).get("QNAME");
        tv_use_unit.setText(name);

        // listview展示
        LimeSupplyDepartmentIDAdapter adapter = new LimeSupplyDepartmentIDAdapter(this, list, "0");
        point_listview.setAdapter(adapter);


        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap replaces the selection with that row's ID and name, then collapses the
                // list and resets the arrow.
                OBJECT_DEPT_ID = list.get(position).get("ID") == null ? "" : (String) list.get(position).get("ID");
                String name = list.get(position).get("QNAME") == null ? "" : (String) list.get(position).get("QNAME");
                tv_use_unit.setText(name);
                point_listview.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);

            }
        });

    }

    /**
     * 更新数据
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubdata = (PubData) msg.obj;
                // Success needs code "00" and a non-empty data map; the LIST entry is then read as
                // rows that map column names to values.
                if ("00".equals(pubdata.getCode()) && pubdata.getData().size() > 0) {
                    list = (List<Map<String, Object>>) pubdata.getData().get("LIST");
                    // An empty LIST shows a toast and leaves OBJECT_DEPT_ID and the unit label as
                    // they were.
                    if (list.size() > 0) {
                        printPointList();
                    } else {
                        showToast("未查询到使用单位数据！");
                    }
                } else {
                    showToast("获取使用单位数据失败！");
                }
            }
        }
    };
}
