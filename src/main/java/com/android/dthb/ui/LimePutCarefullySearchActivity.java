/*
 * Collects search filters for the lime emergency history list and returns them to the calling
 * activity. initData requests the department list, and mHandler fills a drop-down list with it;
 * tapping rv_use_unit opens or closes that list, and picking a row stores its name and ID. The
 * start and end rows open a year-month-day picker whose choice is stored as digits without dashes.
 * The search button compares the two dates and, if they are in order, finishes with RESULT_OK and
 * the extras DEPT_ID, QSTART_TIME and QEND_TIME, filling any unset value with a default.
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
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 石灰应急投放查询条件界面
 */
public class LimePutCarefullySearchActivity extends CommonActivity implements View.OnClickListener {

    private Button search_button;
    private TextView title_text;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_use_unit;

    private MyListViewForScorllView listview_unit;
    private ImageView point_arrow_image;
    /**
     * Kept in a field so the finish and cancel listeners inside the picker's custom layout can
     * reach the instance being built.
     */
    private TimePickerView timePicker = null;
    private Button back;
    /**
     * Selected dates as digit-only strings; each stays null until a date is picked.
     */
    private String time_Begin;
    private String time_End;
    private RelativeLayout rv_time_begin;
    private RelativeLayout rv_time_finish;
    /**
     * Replaced by the reply's list in mHandler; the drop-down adapter and its item-click listener
     * both use that list, so their positions line up.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    private RelativeLayout rv_use_unit;
    /**
     * ID of the chosen department row; while nothing has been picked it stays null and is sent as
     * an empty string.
     */
    private String mPoint_id;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_put_carefully_search;
    }

    @Override
    protected void initView() {
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        back = (Button) bindViewId(R.id.btn_back);
        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        search_button = (Button) bindViewId(com.qmuiteam.qmui.R.id.search_button);
        point_arrow_image = (ImageView) bindViewId(R.id.point_arrow_image);
        rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
        rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
        tv_use_unit = (TextView) bindViewId(R.id.tv_use_unit);
       tv_end_time = (TextView) bindViewId(R.id.tv_end_time);

        //消费单位那一行
        rv_use_unit.setOnClickListener(this);
        //点击返回事件
        back.setOnClickListener(this);
        //搜索事件
        search_button.setOnClickListener(this);
        //开始时间选择器
        rv_time_begin.setOnClickListener(this);
        //结束时间的选择
        rv_time_finish.setOnClickListener(this);
        

    }

    @Override
    protected void initData() {
        //上传参数
        getLimeLocationInfo();
    }

    /**     
     * 获取投放地点信息
     */
    private void getLimeLocationInfo() {
        //显示提示
        showCustomDialog();
        //上传参数
        Map<String,Object> map = new HashMap<>();
        map.put("sqlType","proc");
        map.put("sqlKey","DTHB_LIME_EMERGENCY_PKS.GET_LIME_EMERGENCY_DEPT");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // The reply comes back to mHandler with what 0.
        pubCommonService.loadData(map,mHandler,0);
        
        
        
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData mPubData = (PubData) msg.obj;
                // A null reply or a code other than "00" stops here and leaves the drop-down
                // without an adapter, and an empty list below does the same.
                if (mPubData == null || !"00".equals(mPubData.getCode())) {
                    showToast("网络异常，获取投放单位信息失败");
                    return;
                }else {
                    mMapList = (List<Map<String, Object>>) mPubData.getData().get("LIST");
                    if (mMapList.size()== 0){
                        showToast("投放单位信息为空!");
                        return;
                    }
                    printTolList_Location();
                }
            }
        }
    };

    @Override
    protected void clearData() {

    }

    /**
     * 展示投放单位下拉列表
     */
    private void printTolList_Location(){
        // Rows are shown by their DEPT_NAME field.
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, mMapList, "0", "DEPT_NAME");
        listview_unit.setAdapter(adapterCode);

        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row shows its name, keeps its ID, then collapses the list and resets
                // the arrow, just as tapping rv_use_unit again would.
                tv_use_unit.setText((String) mMapList.get(position).get("DEPT_NAME"));
                //所属投放地点的ID
                mPoint_id = (String) mMapList.get(position).get("ID");
                //收起列表
                listview_unit.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);

            }
        });
        
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.rv_time_begin://开始时间
                showTimePicker("1");
                break;
            case R.id.rv_time_finish://结束时间
                showTimePicker("2");
                break;
            // The list's visibility serves as its open or closed state, and the arrow icon is
            // switched to match.
            case R.id.rv_use_unit://使用单位
                //标签  如果第一个视图可见
                if(listview_unit.getVisibility()==View.VISIBLE){
                    //关闭
                    listview_unit.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }else{
                    //显示出来
                    listview_unit.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case com.qmuiteam.qmui.R.id.search_button:
                checkTimeInfoAndSearch();
                break;
        }
    }

    /**
     * 校验时间信息并返回查询条件
     */
    private void checkTimeInfoAndSearch() {
        //判断两个时间的正确性   开始时间比结束时间更小
        if (!TextUtils.isEmpty(time_Begin) && !TextUtils.isEmpty(time_End)) {
            // Runs only when both dates are set; a single date skips the check. The dates are
            // compared as integers parsed from the dash-free strings, so with the same digit
            // layout a start later than the end gives a positive difference and shows the toast.
            if ((Integer.parseInt(time_Begin) - Integer.parseInt(time_End)) > 0) {
                showToast("开始时间不能大于结束时间!");
                return;
            }
        }
        //跳回去并携带值   在OnActivityResult()
        Intent intent = new Intent();
        //投放地点为空的情况
        intent.putExtra("DEPT_ID", mPoint_id == null ? "" : mPoint_id);
        // Unset values fall back to the same defaults the history screen starts with: the fixed
        // earliest start and today's date from DateStr.
        intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);
        intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);
        // LimePutCarefullyHistoryActivity reads these three extras in onActivityResult and reloads
        // from page 1.
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * @param time_type 开始时间或者结束时间
     */
    private void showTimePicker(String time_type) {
        // The picker opens on the current date and limits choices to a fixed range. Calendar
        // months are zero-based, so each month argument is one less than the calendar month.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2047, 4, 1);

        // A new picker is built on every tap, showing only the year, month and day wheels, so a
        // previous choice is not preselected.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // time_type says which field the chosen date fills, 1 for start and 2 for end; the
                // label shows the formatted text, while the field keeps it with the dashes
                // removed.
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    //开始时间
                    time_Begin = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    tv_start_time.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    //结束时间
                    time_End = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    tv_end_time.setText(time_end);
                }
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        //点击完成事件
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            // returnData passes the wheel's current date to onTimeSelect before
                            // the picker closes; cancel closes it without that call.
                            @Override
                            public void onClick(View v) {
                                //返回要选择的时间
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        //点击取消事件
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
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();

    }

}
