/*
 * A search-criteria screen for flocculant reports. On creation it shows a progress dialog and
 * requests the list of dosing units through a stored-procedure call, whose reply comes back to the
 * handler as message 0. The handler fills a dropdown list and preselects its first unit; the arrow
 * toggles the list, and tapping an entry picks a unit. Two rows open a date picker that stores a
 * begin or end date as yyyyMMdd. The search button hands the unit ID and both dates back to the
 * caller through setResult, but only once a unit has been set by the loaded list.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener only for the two date rows; every other view gets its own anonymous
 * listener.
 */
public class FlocculantReportListSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private Button back,search_button;
    private TextView title_tv;
    private View mMidview;
    private RelativeLayout rv_time_begin,rv_time_finish;//时间选择
    private TextView start_time_edit,end_time_edit;
    private EditText point_edit;//投放单位选择
    private ImageView point_arrow_image;
    private MyListViewForScorllView point_listview;

    private TimePickerView timePicker = null;
    /**
     * Hold yyyyMMdd strings made from the picker's yyyy-MM-dd text with dashes removed; they stay
     * null until a date is picked, and search fills in defaults.
     */
    private String time_Begin;
    private String time_End;

    private CustomProgressDialog Dialog = null;//数据加载
    /**
     * Rows from the reply's "LIST" entry, each read by its "ID" and "QNAME" keys; the adapter and
     * the item-click handler both index this same list by position.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Stays null until printPointList runs, so search taps do nothing while the list is loading or
     * after a failed load.
     */
    private String QPOINT_ID;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0 :
                    // Dismissed before the result is checked so the dialog closes on success and
                    // failure alike.
                    if (Dialog!=null){
                        Dialog.dismiss();
                    }

                    PubData result = (PubData) msg.obj;
                    // Only code "00" counts as success; a null reply, another code, or an empty or
                    // missing LIST all show the same centered toast.
                    if (result!=null&&"00".equals(result.getCode())){
                        list = (List<Map<String, Object>>) result.getData().get("LIST");
                        if (list != null && list.size()>0){
                            printPointList();
                        }else {
                            Toast toast = Toast.makeText(FlocculantReportListSearchActivity.this, "网络异常，获取投放单位信息失败！",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }else {
                        Toast toast = Toast.makeText(FlocculantReportListSearchActivity.this, "网络异常，获取投放单位信息失败！",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flocculantreportlistsearch);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = mMidview.findViewById(R.id.title_text);
        back = (Button)mMidview. findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("查询条件");

        // This view id comes from the QMUI library's R class, not the app's own R.
        search_button = (Button)findViewById(com.qmuiteam.qmui.R.id.search_button);
        rv_time_finish = (RelativeLayout)findViewById(R.id.rv_time_finish);
        rv_time_begin = (RelativeLayout)findViewById(R.id.rv_time_begin);
        start_time_edit = (TextView) findViewById(R.id.start_time_edit);
        end_time_edit = (TextView) findViewById(R.id.end_time_edit);
        point_edit = (EditText)findViewById(R.id.point_edit);
        point_arrow_image = (ImageView)findViewById(R.id.point_arrow_image);
        point_listview = (MyListViewForScorllView) findViewById(R.id.point_listview);
        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);
        point_arrow_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the dropdown and swaps the arrow so it points up while the list is open.
                if (point_listview.getVisibility() == View.VISIBLE){
                    point_listview.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }else {
                    point_listview.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        });
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QPOINT_ID != null){
                    // An unpicked begin date defaults to 20170101, and an unpicked end date to the
                    // string from DateStr.yyyymmddStr().
                    if (TextUtils.isEmpty(time_Begin)){//设置默认开始时间
                        time_Begin = "20170101";
                    }
                    if (TextUtils.isEmpty(time_End)){   //设置默认结束时间
                        time_End = DateStr.yyyymmddStr();
                    }
                    // The launching intent is reused as the result, so any extras the caller sent
                    // return with the three query extras.
                    Intent intent = getIntent();
                    intent.putExtra("QPOINT_ID", QPOINT_ID);
                    intent.putExtra("QSTART_TIME", time_Begin);
                    intent.putExtra("QEND_TIME", time_End);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Shown before the request starts; only the handler's message 0 dismisses it.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();

        GetData();
    }
    /**
     * 请求数据
     */
    private void GetData() {
        // The request names a stored procedure by sqlKey; loadData posts its reply to handler with
        // what set to 0.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.GET_FLOCULANT_SEARCH_LIST");
        PubCommonServiceImpl reader = new PubCommonServiceImpl();
        reader.loadData(resMap, handler, 0);
    }

    private void printPointList() {
        // Preselects the first row; a missing ID becomes an empty string, which is still non-null
        // and so enables search.
        QPOINT_ID = list.get(0).get("ID")==null?"":(String)list.get(0).get("ID");
        String name = list.get(0).get("QNAME")==null?"":(String)list.get(0).get("QNAME");
        point_edit.setText(name);
        OptionAdapter dangerlevel_adapter = new OptionAdapter(FlocculantReportListSearchActivity.this, list, "0");
        point_listview.setAdapter(dangerlevel_adapter);
        // Picking a row replaces the selected ID and name, then closes the list and resets the
        // arrow.
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QPOINT_ID = list.get(position).get("ID")==null?"":(String)list.get(position).get("ID");
                String name = list.get(position).get("QNAME")==null?"":(String)list.get(position).get("QNAME");
                point_edit.setText(name);
                point_listview.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * 时间选择
     */
    private void showTimePicker(final String time_type) {
        // The picker opens on the current date and is bounded by startDate and endDate.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 6 means July and 4 means May: the range runs from 6
        // July 2016 to 1 May 2027.
        startDate.set(2016,6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // "1" fills the begin date and "2" the end date, matching onClick; picking 5 March
                // 2018 shows 2018-03-05 and stores 20180305.
                if (time_type.equals("1")){
                    String time_begin = getTime(date);
                    time_Begin = getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
                    start_time_edit.setText(time_begin);
                }else if(time_type.equals("2")){
                    String time_end = getTime(date);
                    time_End = getTime(date).isEmpty()?"":getTime(date).replaceAll("-","");
                    end_time_edit.setText(time_end);
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons; the picker reports a date
                        // only through these handlers.
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData must run before dismiss to fire onTimeSelect; cancel
                                // dismisses without storing anything.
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
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a fresh picker and overwrites timePicker, so the custom buttons always
        // act on the latest one.
        switch (v.getId()){
            case R.id.rv_time_begin:
                showTimePicker("1");
                break;
            case R.id.rv_time_finish:
                showTimePicker("2");
                break;
        }
    }

    /**
     * 格式化时间
     */
    protected String getTime(Date date) {
        // Uses the default locale and yields yyyy-MM-dd, such as 2018-03-05, which the picker
        // callback shows as is and stores without dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
