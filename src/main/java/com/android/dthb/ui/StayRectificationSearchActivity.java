/*
 * Shows a filter form for the pending-rectification list and returns the chosen department,
 * inspection type and date range to the calling activity. onCreate builds the views, then getData
 * shows a progress dialog and asks the shared service for the option lists. The handler receives
 * the reply on message code 0, and printlistview binds both lists to expandable list views. Item
 * clicks and the date pickers fill the private selection fields and labels. The search button
 * packs those fields into a result Intent with RESULT_OK and finishes, and the fields are read
 * only at that point.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 待整改查询条件界面
 */
public class StayRectificationSearchActivity extends Activity{

    private TextView title_tv;
    private Button upload;
    private Button back;
    private View mMidview;
    private RelativeLayout rv_time_begin;
    private RelativeLayout rv_time_finish;
    /**自定义控件    */
    private MyListViewForScorllView dept_listview,inspect_type_listview;
    private RelativeLayout dept_layout, inspect_layout;
    private ImageView dept_arrow_image,inspect_arrow_image;
    private TextView dept_text,inspect_text,start_time_edit,end_time_edit;
    private Button search_button;

    /**
     * Rebuilt on every showTimePicker call; it is kept as a field so the custom layout's finish
     * and cancel buttons can reach the current picker.
     */
    private TimePickerView timePicker = null;
    /**数据*/
    private List<Map<String, Object>> dept_list = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> inspect_type_list = new ArrayList<Map<String,Object>>();
    /**LoadingDialog*/
    private CustomProgressDialog Dialog = null;
    /**Handler*/
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // What 0 matches the request code that getData passes to loadData.
            if(msg.what == 0){
                // The dialog is dismissed for any reply, including a failed one, so the screen
                // does not stay blocked.
                if(Dialog != null){Dialog.dismiss();}
                PubData result = (PubData)msg.obj;
                // Only a reply whose code is "00" fills the lists; any other reply leaves both
                // dropdowns empty and shows no message.
                if(result != null && "00".equals(result.getCode())){
                    // The department list is used as returned, with no added entry.
                    dept_list = (List<Map<String, Object>>) result.getData().get("DEPT_LIST");
                    // A synthetic first inspection-type entry for all types; it holds only QNAME,
                    // so choosing it sets inspect_id to an empty string.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("QNAME", "全部");
                    List<Map<String, Object>> temp_list = new ArrayList<Map<String,Object>>();
                    temp_list = (List<Map<String, Object>>) result.getData().get("INSPECT_TYPE_LIST");
                    // The all entry is added before the server rows so it always sits at position
                    // 0.
                    inspect_type_list.add(map);
                    inspect_type_list.addAll(temp_list);
                    printlistview();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stayrectificationsearch);
        // Gives the status bar the app's blue colour and keeps the content below it.
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        // initview must run before getData, because the reply calls printlistview, which uses the
        // list views found here.
        initview();
        getData();
    }
    /**
     * 初始化界面
     */
    private void initview() {
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView)mMidview.findViewById(R.id.title_text);
        upload = (Button)mMidview.findViewById(R.id.btn_next);
        // The title bar's right button is hidden, since this screen has no upload action.
        upload.setVisibility(View.INVISIBLE);
        back = (Button)mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("查询条件");
        /**时间 */
        rv_time_begin = (RelativeLayout)findViewById(R.id.rv_time_begin);
        rv_time_finish = (RelativeLayout)findViewById(R.id.rv_time_finish);

        /**listview*/
        dept_listview = (MyListViewForScorllView)findViewById(R.id.dept_listview);
        inspect_type_listview = (MyListViewForScorllView)findViewById(R.id.inspect_listview);

        dept_arrow_image = (ImageView)findViewById(R.id.dept_arrow_image);
        inspect_arrow_image = (ImageView)findViewById(R.id.inspect_arrow_image);

        dept_text = (TextView)findViewById(R.id.dept_text);
        inspect_text = (TextView)findViewById(R.id.inspect_text);

        dept_layout = (RelativeLayout)findViewById(R.id.dept_layout);
        inspect_layout = (RelativeLayout)findViewById(R.id.inspect_layout);

        start_time_edit =(TextView)findViewById(R.id.start_time_edit);
        end_time_edit = (TextView)findViewById(R.id.end_time_edit);

        search_button =(Button)findViewById(R.id.search_button);


        // Clicking the header toggles the department list between shown and gone and flips the
        // arrow to match.
        dept_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dept_listview.getVisibility() == View.GONE){
                    dept_listview.setVisibility(View.VISIBLE);
                    dept_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }else{
                    dept_listview.setVisibility(View.GONE);
                    dept_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });


        // Same toggle as the department header, for the inspection-type list and its arrow.
        inspect_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(inspect_type_listview.getVisibility() == View.GONE){
                    inspect_type_listview.setVisibility(View.VISIBLE);
                    inspect_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }else{
                    inspect_type_listview.setVisibility(View.GONE);
                    inspect_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty start field falls back to the fixed string 20160101; a picked value in
                // yyyy-MM-dd form has its dashes removed to give yyyyMMdd.
                if("".equals(start_time_edit.getText().toString().trim())){
                    start_time = "20160101";
                }else{
                    start_time = start_time_edit.getText().toString().trim().replace("-", "");
                }
                // An empty end field defaults to DateStr.yyyymmddStr(); a picked value is reduced
                // to yyyyMMdd the same way.
                if("".equals(end_time_edit.getText().toString().trim())){
                    end_time = DateStr.yyyymmddStr();
                }else{
                    end_time = end_time_edit.getText().toString().trim().replace("-", "");
                }

                // dept_id and inspect_id stay null if the user never picks from a list, and are
                // sent that way; picking the all entry sends an empty string instead.
                Intent i = new Intent();
                i.putExtra("dept_id", dept_id);
                i.putExtra("starttime", start_time);
                i.putExtra("endtime", end_time);
                i.putExtra("inspect_id", inspect_id);
                setResult(RESULT_OK,i);
                finish();
            }
        });

        rv_time_begin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type "1" makes the picker write into the start field; "2" writes into the end
                // field.
                showTimePicker("1");
            }
        });
        rv_time_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker("2");
            }
        });
    }
    /**
     * 加载查询条件数据
     */
    private void getData(){
        // The dialog is stored in a field so the handler can dismiss it when the reply arrives.
        Dialog = CustomProgressDialog.createDialog(StayRectificationSearchActivity.this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        // The request names a stored procedure, and the handler expects DEPT_LIST and
        // INSPECT_TYPE_LIST in the reply's data map.
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_SEARCH_DATA_LIST");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The result comes back later through handler with what 0.
        service.loadData(resMap, handler, 0);
    }

    /**
     * Current selections, written by item clicks and the search button and read when the result
     * Intent is built.
     */
    private String dept_id;
    private String dept_name;
    private String inspect_id;
    private String inspect_name;
    private String start_time;
    private String end_time;
    /**
     * Binds both option lists to OptionAdapter and installs their item-click handlers; it is
     * called from the handler after each successful reply.
     */
    private void printlistview(){
        OptionAdapter dept_adapter = new OptionAdapter(StayRectificationSearchActivity.this, dept_list, "0");
        dept_listview.setAdapter(dept_adapter);
        dept_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A missing ID or QNAME becomes an empty string, and the cast expects both to be
                // Strings. Choosing an item also collapses the list and resets its arrow.
                dept_id = dept_list.get(position).get("ID") == null ? "" : (String)dept_list.get(position).get("ID");
                dept_name = dept_list.get(position).get("QNAME") == null ? "" : (String)dept_list.get(position).get("QNAME");
                dept_text.setText(dept_name);
                dept_listview.setVisibility(View.GONE);
                dept_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });

        OptionAdapter inspect_adapter = new OptionAdapter(StayRectificationSearchActivity.this, inspect_type_list, "0");
        inspect_type_listview.setAdapter(inspect_adapter);
        inspect_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the all entry added in the handler, so picking it gives an empty
                // inspect_id.
                inspect_id = inspect_type_list.get(position).get("ID") == null ? "" : (String)inspect_type_list.get(position).get("ID");
                inspect_name = inspect_type_list.get(position).get("QNAME") == null ? "" : (String)inspect_type_list.get(position).get("QNAME");
                inspect_text.setText(inspect_name);
                inspect_type_listview.setVisibility(View.GONE);
                inspect_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * Builds and shows a year-month-day picker; time_type decides which field receives the chosen
     * date.
     */
    private void showTimePicker(final String time_type){
        // The picker opens on the current date.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so 6 here is the seventh month and 4 in endDate is the
        // fifth; dates outside this range cannot be picked.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                if(time_type.equals("1")){
                    String time_begin = getTime(date);
                    start_time_edit.setText(time_begin);
                }else if(time_type.equals("2")){
                    String time_end = getTime(date);
                    end_time_edit.setText(time_end);
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons, so finish must call
                        // returnData to fire onTimeSelect before dismissing, while cancel only
                        // dismisses.
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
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
    /**
     * Formats the chosen date as yyyy-MM-dd, which the search button later turns into yyyyMMdd by
     * removing the dashes.
     */
    private String getTime(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
