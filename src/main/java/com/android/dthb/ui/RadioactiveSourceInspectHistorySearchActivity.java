/*
 * Collects filters for a radioactive-source inspection history search and hands them back to the
 * calling screen as a result Intent. The FLAG extra ("AA" or "BB") picks the status labels and
 * which status extra is returned. On start, the current user's id is sent to a server procedure,
 * and the reply arrives in mHandler. That reply fills sourceList and builds a unit dropdown with
 * one entry per department name. Picking a unit fills the location dropdown from rows with the
 * same DEPT_ID. The date pickers and status radio buttons set fields that CheckTimeInfoAndSearch
 * validates, defaults and returns.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.adapter.HazardousWasateMatchAdapter;
import com.android.dthb.base.CommonActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click and checked-change listener; initView registers it on the rows, buttons
 * and radio group.
 */
public class RadioactiveSourceInspectHistorySearchActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RelativeLayout rv_time_begin;
    private RelativeLayout rv_time_finish;
    private RelativeLayout rv_use_unit;
    private LinearLayout rv_location;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_exchange;
    private ImageView company_arrow_image;
    private MyListViewForScorllView listview_unit;
    private MyListViewForScorllView listview_location;
    private ImageView nucleus_arrow_image;
    private RadioButton ck_all;
    private RadioButton ck_normal;
    private RadioButton ck_error;
    private TextView title_text;
    private Button back;
    private Button search_button;
    private TextView nucleus_text;
    private RadioGroup radiogroup;
    private TextView company_text;
    /**
     * Each holds the picked date with every "-" removed, so CheckTimeInfoAndSearch can compare
     * them as integers; null until a date is confirmed.
     */
    private String time_Begin;
    private String time_End;
    private TimePickerView timePicker = null;
    private List<Map<String,Object>> list = new ArrayList<>();
    private DatabaseHelper mDbHelper;
    /**
     * Set to "" when the FLAG extra is absent, so the equals calls here and in
     * CheckTimeInfoAndSearch never run on null.
     */
    private String mFlag;
    private String mQDept_id;
    private String mAddr_id;
    /**
     * Both stay null until the user changes the radio selection, because the initial ck_all check
     * happens before the listener is registered; search turns null into "".
     */
    private String in_Position;
    private String is_over;
    private String userId;
    /**
     * DEPT_ID of the last picked location; a unit pick compares against it to decide whether the
     * shown location still belongs to the chosen unit.
     */
    private String ID = "";
    /**
     * Gates the location dropdown, which has no adapter until a unit has been picked.
     */
    private boolean FLAG_UNIT_PICKED = false;
    /**
     * Raw rows from the server; the code reads DEPT_ID, DEPT_NAME, ADDR_ID and ADDR_NAME from
     * each.
     */
    private List<Map<String, Object>> sourceList = new ArrayList<>();
    /**
     * One row per distinct DEPT_NAME, built from sourceList rows and appended to each time
     * printToUnit_List runs.
     */
    private List<Map<String, Object>> checkSorceList = new ArrayList<>();
    private String mAdress = "";
    private String mDept_name = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radioactive_sourceinspec_history_search;
    }

    /**
     * Created on the UI thread, so the network result is handled there; what 0 matches the last
     * argument passed to loadData in initData.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The loading dialog is dismissed before the result is checked, so it closes on
                // failure too.
                dissCustomDialog();
                PubData result = (PubData) msg.obj;
                // "00" is the only success code; a null result or any other code shows the
                // network-failure toast and leaves the dropdowns empty.
                if (result == null || !"00".equals(result.getCode())) {
                    showToast("网络异常，获取数据失败！");
                } else {
                    sourceList = (List<Map<String, Object>>) result.getData().get("source_list");
                    // An empty list returns early, so the unit dropdown gets no adapter and the
                    // location gate stays closed.
                    if (sourceList.size() == 0) {
                        showToast("没有数据！");
                        return;
                    }else{
                        printToUnit_List();
                    }
                }
            }
        }
    };

    //初始化View
    @Override
    protected void initView() {
        rv_time_begin = (RelativeLayout) bindViewId(R.id.rv_time_begin);
        rv_time_finish = (RelativeLayout) bindViewId(R.id.rv_time_finish);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_unit);
        rv_location = (LinearLayout) bindViewId(R.id.rv_location);
        tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
        tv_end_time = (TextView) bindViewId(R.id.tv_end_time);
        tv_exchange = (TextView) bindViewId(R.id.tv_exchange);
        company_arrow_image = (ImageView) bindViewId(R.id.company_arrow_image);
        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        listview_location = (MyListViewForScorllView) bindViewId(R.id.listview_location);
        nucleus_arrow_image = (ImageView) bindViewId(R.id.nucleus_arrow_image);
        ck_all = (RadioButton)bindViewId(R.id.ck_all);
        ck_normal = (RadioButton)bindViewId(R.id.ck_normal);
        ck_error = (RadioButton)bindViewId(R.id.ck_error);
        title_text = (TextView)bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        back = (Button)bindViewId(R.id.btn_back);
        // This id comes from the QMUI R class; the matching case in onClick must use the same
        // class.
        search_button = (Button)bindViewId(com.qmuiteam.qmui.R.id.search_button);
        nucleus_text = (TextView)bindViewId(R.id.nucleus_text);
        radiogroup = (RadioGroup)bindViewId(R.id.radiogroup);
        company_text = (TextView)bindViewId(R.id.company_text);

        // Checking before setOnCheckedChangeListener keeps onCheckedChanged from firing for this
        // default.
        radiogroup.check(R.id.ck_all);
        radiogroup.setOnCheckedChangeListener(this);
        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);
        rv_use_unit.setOnClickListener(this);
        rv_location.setOnClickListener(this);
        search_button.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    //初始化数据
    @Override
    protected void initData() {
        // Labels change only for "AA" or "BB"; any other value keeps the layout's own texts.
        mFlag = (getIntent().getStringExtra("FLAG") == null ? "" : getIntent().getStringExtra("FLAG"));
        if (mFlag.equals("AA")){
                tv_exchange.setText("在位情况");
                ck_all.setText("全部");
                ck_normal.setText("在位");
                ck_error.setText("不在");
            }else if (mFlag.equals("BB")){
                tv_exchange.setText("辐射强度");
                ck_all.setText("全部");
                ck_normal.setText("正常");
                ck_error.setText("超标");
        }
        mDbHelper = new DatabaseHelper(this);
        // The logged-in user's id from the local database becomes the qEmp_id parameter.
        userId = mDbHelper.getUserInfo().getUserId();
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qEmp_id", userId);
        map.put("sqlType", "proc");
        // Calls the named stored procedure; loadData posts the PubData result to mHandler with
        // what 0.
        map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.get_inspection_radioactive");
        PubCommonServiceImpl pubc = new PubCommonServiceImpl();
        pubc.loadData(map, mHandler, 0);
    }

    private void printToUnit_List(){
        //过滤单位名称将相同的单位合并List到一起，便于后面取值
        Map<String,Object> msp = new HashMap<>();
        // Walking backwards means an earlier row overwrites a later one with the same name, so
        // index order decides the survivor. Example: rows 0 {A, DEPT_ID 1} and 1 {A, DEPT_ID 2}:
        // i=1 puts row 1, then i=0 replaces it, and A keeps DEPT_ID 1.
        for(int i=sourceList.size()-1;i>=0;i--){
            Map<String, Object> map = sourceList.get(i);
            String name = (String) map.get("DEPT_NAME");
            // This mutates the shared row maps in sourceList; only the surviving rows get
            // DEPT_NAME back below. The location filter reads only DEPT_ID, so it is unaffected.
            map.remove("DEPT_NAME");
            msp.put(name,map);
        }
        // HashMap key order is unspecified, so the unit dropdown is not in server order.
        Set mspKey=msp.keySet();
        for(Object o:mspKey){
            Map newMap= (Map) msp.get(o);
            newMap.put("DEPT_NAME",o);
            checkSorceList.add(newMap);
        }

        //初始化座席Data
        final List<String> matchLocationData = new ArrayList<>();
        final List<String> matchLocationIdData = new ArrayList<>();
        final List<String> IDDATA = new ArrayList<>();
        // The adapter shows each row's DEPT_NAME value.
        final CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, checkSorceList, "0", "DEPT_NAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FLAG_UNIT_PICKED = true;
                // The unit id is the DEPT_ID of the surviving row for that name; other DEPT_IDs
                // merged under the same name are never offered.
                mQDept_id = (String) checkSorceList.get(position).get("DEPT_ID");
                String dept_name = (String) checkSorceList.get(position).get("DEPT_NAME");
                mDept_name = dept_name;
                company_text.setText(mDept_name);
                listview_unit.setVisibility(View.GONE);
                company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                matchLocationIdData.clear();
                matchLocationData.clear();
                IDDATA.clear();
                // Clears the shown location only when both texts are set and the new unit differs
                // from the location's unit. Example: location picked under DEPT_ID 5 sets ID to 5;
                // picking unit 7 clears it, while re-picking unit 5 keeps it.
                if (!TextUtils.isEmpty(company_text.getText().toString().trim()) && !TextUtils.isEmpty(nucleus_text.getText().toString().trim()) && !mQDept_id.equals(ID)){
                    nucleus_text.setText("");
                    mAddr_id = "";
                }
                // Collects every row of the chosen department in sourceList order, one location
                // entry per row.
                for (int i=0;i<sourceList.size();i++){
                    if (mQDept_id.equals(sourceList.get(i).get("DEPT_ID"))){
                        matchLocationData.add((String) sourceList.get(i).get("ADDR_NAME"));
                        matchLocationIdData.add((String) sourceList.get(i).get("ADDR_ID"));
                        IDDATA.add((String) sourceList.get(i).get("DEPT_ID"));
                    }
                }
                // A new location adapter and listener are built for each unit pick, replacing the
                // previous ones.
                printToLocation_List(matchLocationData,matchLocationIdData,IDDATA);
            }
        });
    }

    /**
     * Shows matchLocationData and, on a pick, reads the id lists at the same position, which
     * relies on all three lists being filled together.
     */
    private void printToLocation_List(final List<String> matchLocationData, final List<String> matchLocationIdData, final List<String> IDDATA) {
        Log.e("大小",matchLocationData.size()+"");
        //初始化座席Data
        HazardousWasateMatchAdapter adapterLocation = new HazardousWasateMatchAdapter(this, matchLocationData, "0");
        listview_location.setAdapter(adapterLocation);
        listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdress = matchLocationData.get(position);
                mAddr_id = matchLocationIdData.get(position);
                nucleus_text.setText(mAdress);
                listview_location.setVisibility(View.GONE);
                // All IDDATA entries equal the unit's DEPT_ID because of the filter that built
                // them; stored for the check at unit pick.
                ID = IDDATA.get(position);
                nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });

    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.rv_location://座席选择
                // Without a picked unit the location list has no adapter, so a toast is shown
                // instead of opening it.
                if (!FLAG_UNIT_PICKED){
                    showToast("请先选择所属单位!");
                    break;
                }
                ShowPrintToListviewVisiblity("LOCATION");
                break;
            case R.id.rv_time_begin://开始时间选择
                showTimePicker("1");
                break;
            case R.id.rv_time_finish://结束时间选择
                showTimePicker("2");
                break;
            case R.id.rv_unit://部门选择
                ShowPrintToListviewVisiblity("UNIT");
                break;
            case com.qmuiteam.qmui.R.id.search_button:
                CheckTimeInfoAndSearch();
                break;
            default:
                break;
        }
    }

    /**
     * time_type "1" sets the start date and "2" the end date. Calendar months are zero-based, so
     * the selectable range runs from 6 July 2016 to 1 May 2027.
     */
    private void showTimePicker(final String time_type) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {
                if (time_type.equals("1")){
                    final String time_begin = getTime(date);
                    // Removing dashes turns a value such as "2018-03-05" into "20180305"; the
                    // dashed form is only for display.
                    time_Begin = getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
                    tv_start_time.setText(time_begin);
                }else if (time_type.equals("2")){
                    final String time_end = getTime(date);
                    time_End = getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
                    tv_end_time.setText(time_end);
                }
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect with the wheel's date before the
                                // dialog closes; the cancel icon only dismisses, leaving earlier
                                // values unchanged.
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
                .setDividerColor(getResources().getColor(R.color.bule_defult)).build();
        timePicker.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both codes are set together; CheckTimeInfoAndSearch sends IN_POSITION for "AA" and
        // IS_OVER for "BB". "Error" maps to in_Position "0" with is_over "1", and "normal" to the
        // reverse.
        switch (checkedId){
            case R.id.ck_all:
                in_Position = "";
                is_over = "";
                break;
            case R.id.ck_error:
                in_Position = "0";
                is_over = "1";
                break;
            case R.id.ck_normal:
                in_Position = "1";
                is_over = "0";
                break;
        }
    }

    /**
     * 检测搜索字段是否有数据 关闭当前Activity
     */
    private void CheckTimeInfoAndSearch(){
        // Compared only when both dates are picked. Eight-digit yyyyMMdd numbers fit in an int,
        // and numeric order matches date order. Example: 20180305 - 20180101 = 204 > 0 blocks the
        // search; equal dates pass.
        if (!TextUtils.isEmpty(time_Begin) && !TextUtils.isEmpty(time_End)){
            if ((Integer.parseInt(time_Begin) - Integer.parseInt(time_End)) > 0){
                showToast("开始时间不能大于结束时间!");
                return;
            }
        }

        // An mFlag other than "AA" or "BB" returns nothing and leaves the screen open.
        if (mFlag.equals("AA")) {
            Intent intent = new Intent();// 创建Intent对象
            intent.putExtra("OBJECT_DEPT_ID", mQDept_id == null ? "" : mQDept_id);
            intent.putExtra("ADDR_ID", mAddr_id == null ? "" : mAddr_id);
            intent.putExtra("IN_POSITION", in_Position == null ? "" : in_Position);
            // An unpicked start defaults to "20160101" and an unpicked end to today's date string
            // from DateStr; other nulls become "".
            intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);
            intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);
            // The result is set before finish so the caller receives these extras with RESULT_OK.
            setResult(Activity.RESULT_OK, intent);// 设置结果数据
            finish();
        }else if (mFlag.equals("BB")){
            Intent intent = new Intent();// 创建Intent对象
            intent.putExtra("OBJECT_DEPT_ID", mQDept_id == null ? "" : mQDept_id);
            intent.putExtra("ADDR_ID", mAddr_id == null ? "" : mAddr_id);
            intent.putExtra("IS_OVER", is_over == null ? "" : is_over);
            intent.putExtra("QSTART_TIME", time_Begin == null ? "20160101" : time_Begin);
            intent.putExtra("QEND_TIME", time_End == null ? DateStr.yyyymmddStr() : time_End);
            setResult(Activity.RESULT_OK, intent);// 设置结果数据
            finish();
        }
    }

    /**
     * 控制ListView下面的下拉框显示隐藏
     * @param flag
     */
    private void ShowPrintToListviewVisiblity(String flag) {
        // Each call toggles one dropdown and flips its arrow: up when open, down when closed. The
        // other dropdown is left as it is.
        switch (flag) {
            case "UNIT":
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    company_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "LOCATION":
                if (listview_location.getVisibility() == View.VISIBLE) {
                    listview_location.setVisibility(View.GONE);
                    nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_location.setVisibility(View.VISIBLE);
                    nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
        }
    }
}
