/*
 * Shows a monthly list of hazard counts for one state label and lets the user open one month's
 * records. The launching Intent supplies two ready-made query maps: map1 is sent unchanged to
 * PubCommonServiceImpl.loadData to fetch the month rows, and map2 is the detail query passed to
 * StatisticRecordListActivity_V2. The handler dismisses the progress dialog, merges the returned
 * "LIST" rows into the shared list and refreshes MyAdapter. Tapping a month with a positive count
 * writes that month's date range into map2 and starts the record list with it.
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

public class StatisticMonthListStateActivity extends Activity {
    private View mMidview;
    private TextView title_tv;
    private Button back;
    private Button upload;
    private ListView listview;
    private MyAdapter adapter;
    private TextView num_tv;
    private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    private CustomProgressDialog Dialog = null;
    /**
     * Both maps are replaced in onCreate by the Intent extras "map1" (month-list query) and "map2"
     * (detail-query template).
     */
    private Map<String,Object> map1 = new HashMap<String,Object>();
    private Map<String,Object> map2 = new HashMap<String,Object>();
    /**
     * Only a reply with code "00" and a non-null data map is merged into list; its rows are
     * appended after any already held.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    list.addAll(list_temp);
                }else {
                    // Any other reply empties the list so no rows are shown.
                    list.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Label shown above the count column; it falls back to "" when the extra is missing.
     */
    private String state_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statisticmonthliststate);
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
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
        // The casts assume the caller put HashMap-compatible serializable maps under these keys.
        map1 = (Map<String, Object>) i.getSerializableExtra("map1");
        map2 = (Map<String, Object>) i.getSerializableExtra("map2");
        state_name = i.getStringExtra("state_name") == null ? "" : i.getStringExtra("state_name");
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        num_tv = (TextView) findViewById(R.id.num_tv);
        num_tv.setText(state_name);
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        getData();
    }

    /**
     * Sends map1 exactly as received, so the caller must already have filled in the query keys and
     * the procedure name.
     */
    private void getData(){
        PubCommonServiceImpl server = new PubCommonServiceImpl();
        // The handler acts only on what == 0, which is the value passed here.
        server.loadData(map1, handler, 0);
    }
    class MyAdapter extends BaseAdapter{
        /**
         * Reassigned on every getView call to the holder of the view being bound.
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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater= LayoutInflater.from(StatisticMonthListStateActivity.this);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.statistic_month_list_state_item, null);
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
            // Odd positions are gray and even ones white, e.g. position 1 gray and position 2
            // white.
            if(position != 0&&position%2 != 0){
                holder.linear_view.setBackgroundColor(getResources().getColor(R.color.gray_item));
            }else{
                holder.linear_view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            String fc = "";
            fc = list.get(position).get("MONTH_YEAR") != null
                    ? list.get(position).get("MONTH_YEAR").toString()
                    : "";
            // A missing count is taken as 0; otherwise the value's string form is parsed as a
            // double, so a non-numeric value throws here.
            final double scDou = list.get(position).get("MONTH_COUN") != null
                    ? Double.valueOf(list.get(position).get("MONTH_COUN").toString())
                    : 0;
            // The int cast drops any fraction, e.g. 5.0 shows as "5".
            String sc = "" + (int) scDou;
            holder.dept_name_tv.setText(fc);
            holder.record_tv.setText(sc);

            holder.count_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Months with a count of 0 do nothing when tapped.
                    if (scDou > 0) {
                        Intent i = new Intent();
                        i.setClass(StatisticMonthListStateActivity.this, StatisticRecordListActivity_V2.class);
                        String start_date = list.get(position).get("START_DATE") == null ? "" : (String) list.get(position).get("START_DATE");
                        String end_date = list.get(position).get("END_DATE") == null ? "" : (String) list.get(position).get("END_DATE");
                        // Writes into the shared map2, so each tap overwrites the date range set
                        // by an earlier tap while keeping the other keys from the caller; dashes
                        // are removed, e.g. yyyy-MM-dd becomes yyyyMMdd.
                        map2.put("QSTARTDATE", start_date.replaceAll("-", ""));
                        map2.put("QENDDATE", end_date.replaceAll("-", ""));
                        // The same map2 object is handed over on every tap, carrying the dates
                        // just written.
                        i.putExtra("map", (Serializable) map2);
                        startActivity(i);
                    }
                }
            });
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
