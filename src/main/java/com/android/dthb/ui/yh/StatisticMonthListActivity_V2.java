/*
 * Shows a monthly list of hazard counts and lets the user open the matching hazard records for one
 * month. onCreate reads the filters from the launching Intent, shows a progress dialog and calls
 * getData, which sends a query map to PubCommonServiceImpl.loadData with the activity's handler.
 * The handler dismisses the dialog, merges the returned "LIST" rows into the shared list and
 * refreshes MyAdapter. Each row's count area, when tapped, starts StatisticRecordListActivity_V2
 * with a second query map built from that row's date range and the same filters.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.AdapterUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计展现页面
 */

public class StatisticMonthListActivity_V2 extends Activity {
    private View mMidview;
    private TextView title_tv;
    private Button back;
    private Button upload;
    private ListView listview;
    private MyAdapter adapter;
    private TextView num_tv;
    /**
     * Query filters copied from the launching Intent in onCreate; every one except start_time and
     * end_time falls back to "" when the extra is absent.
     */
    private String start_time,end_time,dept_id,danger_type,danger_level,qYear,deptType,type;
    /**
     * Rows backing the adapter; getCount, getView and the click listeners all read from this one
     * list.
     */
    private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    private CustomProgressDialog Dialog = null;
    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity and runs handleMessage there, where touching the views is allowed.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                // Only a reply with code "00" and a non-null data map counts as success; anything
                // else, including a null message object, takes the else branch.
                if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    // Appends to rows already held rather than replacing them.
                    list.addAll(list_temp);
                }else {
                    // A failed reply empties the list, so the screen shows no rows instead of
                    // keeping old ones.
                    list.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic_month_list_v2);
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // The right-hand title button is given an icon but kept invisible, so it takes up space
        // without being shown or tapped.
        upload.setVisibility(View.INVISIBLE);
        upload.setBackgroundResource(R.drawable.icon_select);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        title_tv.setText("统计列表");
        Intent i = this.getIntent();
        start_time = i.getStringExtra("start_time");
        end_time = i.getStringExtra("end_time");
        // Calls getStringExtra twice; the second call supplies the value when the first is
        // non-null.
        dept_id = i.getStringExtra("dept_id") == null ? "" : i.getStringExtra("dept_id");
        // The query year is the first four characters of start_time, so start_time must be present
        // and at least four characters long or onCreate throws.
        qYear = start_time.substring(0,4);
        danger_type = i.getStringExtra("danger_type") == null ? "" : i.getStringExtra("danger_type");
        danger_level = i.getStringExtra("danger_level") == null ? "" : i.getStringExtra("danger_level");
        deptType = i.getStringExtra("DEPT_TYPE") == null ? "" : i.getStringExtra("DEPT_TYPE");
        type = i.getStringExtra("TYPE") == null ? "" : i.getStringExtra("TYPE");
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        num_tv = (TextView) findViewById(R.id.num_tv);
        // TYPE "1" labels the count column as found hazards and "2" as handled ones; any other
        // value leaves the layout's own text.
        if("1".equals(type)){
            num_tv.setText("发现隐患条数");
        }else if("2".equals(type)){
            num_tv.setText("已处理隐患条数");
        }
        // The dialog is shown before the request starts, and the handler dismisses it when the
        // reply arrives.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        getData();
    }

    /**
     * Builds the month-list query from the Intent filters and runs it as a stored procedure
     * through the shared service.
     */
    private void getData(){
        Map<String,Object> resMap = new HashMap<String, Object>();
        resMap.put("QYEAR", qYear);
        resMap.put("QDEPTID", dept_id);
        resMap.put("QDANGER_TYPE", danger_type);
        resMap.put("QDANGER_LEVEL", danger_level);
        resMap.put("QSTARTTIME", start_time);
        resMap.put("QENDTIME", end_time);
        resMap.put("QDEPTTYPE", deptType);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "INDEX_SC_PKSV2.DAGER_MONTH_LIST");
        PubCommonServiceImpl server = new PubCommonServiceImpl();
        // The handler only reacts to messages whose what is 0, the same value passed here.
        server.loadData(resMap, handler, 0);
    }
    /**
     * Binds each row map to a list item and wires the tap that opens the record list.
     */
    class MyAdapter extends BaseAdapter{
        /**
         * Holds whichever holder getView bound last; each call reassigns it before use.
         */
        Hodler holder = null;

        MyAdapter(){

        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers cannot fetch row data through the adapter and must read
            // list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater= LayoutInflater.from(StatisticMonthListActivity_V2.this);
            // A new item view is inflated only when no recycled one is given, and its holder is
            // stored in the tag so later calls skip the findViewById lookups.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.statistic_month_list_item_v2, null);
                holder = new Hodler();
                holder.linear_view = (LinearLayout) AdapterUtil.get(convertView, R.id.linear_view);
                holder.count_layout = (RelativeLayout) AdapterUtil.get(convertView, R.id.count_layout);
                holder.dept_name_tv = (TextView) AdapterUtil.get(convertView, R.id.month_name_tv);
                holder.record_tv = (TextView) AdapterUtil.get(convertView, R.id.record_tv);
                holder.record_iv = (ImageView) AdapterUtil.get(convertView, R.id.record_iv);
                convertView.setTag(holder);
            }else{
                holder = (Hodler) convertView.getTag();
            }
            // Odd positions get the gray background and even ones white, e.g. position 3 is gray
            // and position 4 is white; position 0 is already even.
            if(position != 0&&position%2 != 0){
                holder.linear_view.setBackgroundColor(getResources().getColor(R.color.gray_item));
            }else{
                holder.linear_view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            String fc = "";
            fc = list.get(position).get("MONTH_YEAR") != null
                    ? list.get(position).get("MONTH_YEAR").toString()
                    : "";
            // Counts may arrive as any object; they are parsed through their string form as a
            // double, and a missing value counts as 0.
            double scDou = list.get(position).get("MONTH_COUN") != null
                    ? Double.valueOf(list.get(position).get("MONTH_COUN").toString())
                    : 0;
            // Casting to int drops any fraction, so "12.0" shows as 12 and "3.7" as 3.
            String sc = ""+(int)scDou;
            double tcDou = list.get(position).get("MONTH_WC_COUN") != null
                    ? Double.valueOf(list.get(position).get("MONTH_WC_COUN").toString())
                    : 0;
            String tc = ""+(int)tcDou;
            holder.dept_name_tv.setText(fc);
            // TYPE "1" shows the found count (MONTH_COUN); every other TYPE shows the handled
            // count (MONTH_WC_COUN).
            if("1".equals(type)){
                holder.record_tv.setText(sc);
            }else{
                holder.record_tv.setText(tc);
            }

            // Copies into final locals so the anonymous click listener can capture this row's
            // counts.
            final double finalScDou = scDou;
            final double finalTcDou = tcDou;
            holder.count_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the record list only when the found count is above zero, or
                    // failing that the handled count; with both at 0 nothing happens.
                    if(finalScDou > 0){
                        Intent i = new Intent();
                        i.setClass(StatisticMonthListActivity_V2.this,StatisticRecordListActivity_V2.class);
                        Map<String,Object> resMap = new HashMap<String, Object>();
                        String start_date = list.get(position).get("START_DATE") == null ? "" : (String) list.get(position).get("START_DATE");
                        String end_date = list.get(position).get("END_DATE") == null ? "" : (String) list.get(position).get("END_DATE");
                        // Dashes are stripped from the row dates, turning a yyyy-MM-dd value into
                        // yyyyMMdd for the detail query.
                        resMap.put("QSTARTDATE", start_date.replaceAll("-",""));
                        resMap.put("QENDDATE", end_date.replaceAll("-",""));
                        resMap.put("QDANGERTYPE",type);
                        resMap.put("QSTATE","");
                        resMap.put("QTYPE",danger_type);
                        resMap.put("QGRADE", danger_level);
                        resMap.put("qdeptids", dept_id);
                        resMap.put("sqlType", "proc");
                        resMap.put("sqlKey", "INDEX_SC_PKSV2.DAGER_LIST");
                        i.putExtra("map",(Serializable)resMap);
                        startActivity(i);
                    }
                    else if(finalTcDou >0){
                        // This branch builds the same detail query as the one above; it runs only
                        // when the found count is 0 and the handled count is positive.
                        Intent i = new Intent();
                        i.setClass(StatisticMonthListActivity_V2.this,StatisticRecordListActivity_V2.class);
                        Map<String,Object> resMap = new HashMap<String, Object>();
                        resMap.put("QSTARTDATE", (list.get(position).get("START_DATE") == null ? "" : (String) list.get(position).get("START_DATE")).replaceAll("-",""));
                        resMap.put("QENDDATE", (list.get(position).get("END_DATE") == null ? "" : (String) list.get(position).get("END_DATE")).replaceAll("-",""));
                        resMap.put("QDANGERTYPE",type);
                        resMap.put("QSTATE","");
                        resMap.put("QTYPE",danger_type);
                        resMap.put("QGRADE", danger_level);
                        resMap.put("qdeptids", dept_id);
                        resMap.put("sqlType", "proc");
                        resMap.put("sqlKey", "INDEX_SC_PKSV2.DAGER_LIST");
                        i.putExtra("map",(Serializable)resMap);
                        startActivity(i);
                    }

                }
            });
            // Only TYPE "2" sets the stat_sc text color; other types keep whatever color the item
            // view already has.
            if("2".equals(type)){
                holder.record_tv.setTextColor(getResources().getColor(R.color.stat_sc));
            }
            return convertView;
        }
        private class Hodler{
            LinearLayout linear_view;
            RelativeLayout count_layout;
            TextView dept_name_tv;
            TextView record_tv;
            ImageView record_iv;
        }
    }
}
