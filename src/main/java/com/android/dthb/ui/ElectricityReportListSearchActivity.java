/*
 * Lets the user choose a detection point and a date range, then hands them back to the calling
 * screen as a result. onCreate shows a progress dialog and calls GetData, which asks
 * PubCommonServiceImpl to run a stored procedure and reply to handler with message code 0. On
 * success the handler fills list and calls printPointList, which preselects the first point and
 * binds the dropdown. Date rows open showTimePicker, and the search button returns QPOINT_ID,
 * QSTART_TIME and QEND_TIME through setResult and then finishes.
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

public class ElectricityReportListSearchActivity extends AppCompatActivity implements View.OnClickListener{
    private View mMidview;
    private TextView title_tv;
    private Button back;
    private TimePickerView timePicker = null;
    private CustomProgressDialog Dialog = null;

    private Button search_button;//完成按钮
    private RelativeLayout rv_time_finish;//完成时间
    private RelativeLayout rv_time_begin;//起始时间
    private TextView start_time_edit;//起始时间
    private TextView end_time_edit;//结束时间
    /**
     * Begin and end dates are stored as yyyyMMdd, without dashes, while the TextViews show
     * yyyy-MM-dd.
     */
    private String time_Begin;//起始时间
    private String time_End;//结束时间

    /**
     * Stays null until printPointList runs, and the search button does nothing while it is null. A
     * row without an ID sets it to "", which still counts as chosen.
     */
    private String QPOINT_ID;                             //检测点ID

    private EditText point_edit;                      //检测点
    private ImageView point_arrow_image;              //检测点箭头
    private MyListViewForScorllView point_listview;       //检测点ListView

    /**
     * Rows from the service's "LIST" entry; each row is read by its "ID" and "QNAME" keys.
     */
    private List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Reacts only to what == 0, the request code GetData passes to loadData.
        public void handleMessage(Message msg) {
            if(msg.what==0){
                // The progress dialog opened in onCreate is dismissed before the reply is checked,
                // so it closes on failure too.
                if(Dialog!=null){
                    Dialog.dismiss();
                }
                PubData data=(PubData) msg.obj;
                // "00" is the success code; any other code, a null reply or an empty list shows
                // the same centered toast, and no point is ever selected.
                if(data!=null&&"00".equals(data.getCode())){
                    list=(List<Map<String, Object>>) data.getData().get("LIST");
                    if(list!=null&&list.size()>0){
                        printPointList();
                    }else{
                        Toast mToast=Toast.makeText(ElectricityReportListSearchActivity.this,"网络异常，获取投放单位信息失败！",Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER,0,0);
                        mToast.show();
                    }
                }else{
                    Toast mToast=Toast.makeText(ElectricityReportListSearchActivity.this,"网络异常，获取投放单位信息失败！",Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER,0,0);
                    mToast.show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.android.dtaq.ui.R.layout.electricityreportlistsearch);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();

        mMidview=findViewById(com.android.dtaq.ui.R.id.title_view);

        title_tv=(TextView) mMidview.findViewById(com.android.dtaq.ui.R.id.title_text);
        back = (Button) mMidview.findViewById(com.android.dtaq.ui.R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("查询条件");

        search_button=(Button) findViewById(R.id.search_button);
        rv_time_finish = (RelativeLayout) findViewById(R.id.rv_time_finish);
        rv_time_begin = (RelativeLayout) findViewById(R.id.rv_time_begin);
        start_time_edit = (TextView) findViewById(R.id.start_time_edit);
        end_time_edit = (TextView) findViewById(R.id.end_time_edit);

        point_edit=(EditText) findViewById(R.id.point_edit);
        point_arrow_image=(ImageView) findViewById(R.id.point_arrow_image);
        point_listview=(MyListViewForScorllView) findViewById(R.id.point_listview);

        rv_time_begin.setOnClickListener(this);
        rv_time_finish.setOnClickListener(this);


        point_arrow_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(point_listview.getVisibility()==View.VISIBLE){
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
            public void onClick(View v) {
                // Before the point list has loaded, a tap is ignored and the screen stays open.
                if (QPOINT_ID!=null){
                    // If no dates were picked, the range runs from 20170101 to today's date as
                    // given by DateStr.
                    if (TextUtils.isEmpty(time_Begin)){
                        time_Begin="20170101";
                    }
                    if (TextUtils.isEmpty(time_End)){
                        time_End= DateStr.yyyymmddStr();
                    }
                    // The launching intent is reused as the result, so the caller also gets back
                    // any extras it sent, next to these three.
                    Intent i=getIntent();
                    i.putExtra("QPOINT_ID",QPOINT_ID);
                    i.putExtra("QSTART_TIME",time_Begin);
                    i.putExtra("QEND_TIME",time_End);
                    setResult(RESULT_OK,i);
                    finish();
                }

            }
        });

        // The dialog is shown before the request is sent, and the handler closes it when the reply
        // arrives.
        Dialog= CustomProgressDialog.createDialog(this);
        Dialog.show();
        GetData();
    }

    private void GetData() {
        // The service reads sqlType "proc" and sqlKey as the name of the stored procedure that
        // returns the point list.
        Map<String, Object> resMap=new HashMap<String, Object>();
        resMap.put("sqlType","proc");
        resMap.put("sqlKey","DTHB_ANDROID_COST_PKS.GET_ELECTRICITY_SEARCH_LIST");
        PubCommonServiceImpl service=new PubCommonServiceImpl();
        service.loadData(resMap, handler, 0);
    }


    /**
     * Preselects the first row, so the user can search without opening the dropdown. For example,
     * a first row of ID "A1" and QNAME "North" sets QPOINT_ID to "A1" and shows "North".
     */
    private void printPointList() {
        QPOINT_ID=list.get(0).get("ID")==null?"":(String) list.get(0).get("ID");
        String name=list.get(0).get("QNAME")==null?"":(String) list.get(0).get("QNAME");
        point_edit.setText(name);
        OptionAdapter dangerlevel_adapter=new OptionAdapter(this,list,"0");
        point_listview.setAdapter(dangerlevel_adapter);
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The picked row replaces the current selection; the list then collapses and the
                // arrow points down again, as in the arrow's own toggle.
                QPOINT_ID=list.get(position).get("ID")==null?"":(String) list.get(position).get("ID");
                String name=list.get(position).get("QNAME")==null?"":(String) list.get(position).get("QNAME");
                point_edit.setText(name);
                point_listview.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * time_type "1" sets the begin date and "2" the end date; any other value shows the picker but
     * changes nothing.
     */
    private void showTimePicker(final String time_type) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so these bounds are 6 July 2016 and 1 May 2027; dates
        // outside them can't be picked.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    // Dashes are removed for the stored value, so "2024-03-05" is shown as is but
                    // kept as "20240305".
                    time_Begin = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    start_time_edit.setText(time_begin);
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    time_End = getTime(date).isEmpty() ? "" : getTime(date).replaceAll("-", "");
                    end_time_edit.setText(time_end);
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
                                // returnData sends the wheel's current date to onTimeSelect above,
                                // so the fields are updated before the picker closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the picker; the date chosen earlier is kept.
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        // A new picker is built for each tap, and it starts on today's date, not on the date
        // chosen before.
        timePicker.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two date rows registered in onCreate; other views that use this listener
        // do nothing.
        switch (v.getId()) {
            case R.id.rv_time_begin:
                showTimePicker("1");
                break;
            case R.id.rv_time_finish:
                showTimePicker("2");
                break;
        }
    }

    /**
     * Formats with dashes for display; callers strip them for the stored value. A new formatter is
     * made for each call.
     */
    protected String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
