/*
 * Lists danger types with their counts and opens the department breakdown for a tapped type.
 * onCreate wires the title bar and list, reads the filter from the intent, shows a progress dialog
 * and starts getData. The reply lands on handler, which dismisses the dialog, refills type_list
 * and refreshes TypeAdapter. type_list is the single store read by both the adapter and the click
 * listener, so list positions match between them.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 隐患类别: every danger type with its count for the department and period of the statistics
 * page, opened from "更多" on Fragment_Statistics_First with dept_id, start_time and end_time. The
 * counts are the TYPE_LIST of the same summary request; a row opens StatisticDeptListActivity_V2
 * for that type, as a row of the statistics page does.
 */
public class DangerType_List_Activity_YH extends Activity {
    private View mMidview;
    private Button back, upload;
    private TextView title_tv;
    private ListView listview;
    private String dept_id, start_time, end_time;
    /**
     * Backing list shared by TypeAdapter and the click listener. Each reply clears and refills it
     * in place and never replaces it, so the adapter keeps a valid reference.
     */
    private List<Map<String, Object>> type_list = new ArrayList<Map<String, Object>>();
    private TypeAdapter adapter;
    /**
     * Shown in onCreate and dismissed by the handler on the what 0 reply, whatever that reply
     * holds.
     */
    private CustomProgressDialog Dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dangertype_list_yh);
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // INVISIBLE hides the next button but keeps its space, so the title bar layout does not
        // shift.
        upload.setVisibility(View.INVISIBLE);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_tv.setText("隐患类别");
        Intent i = getIntent();
        // Only dept_id falls back to an empty string. start_time and end_time stay null when
        // absent and are sent and forwarded as they are.
        dept_id = i.getStringExtra("dept_id") == null ? "" : i.getStringExtra("dept_id");
        start_time = i.getStringExtra("start_time");
        end_time = i.getStringExtra("end_time");
        listview = (ListView) findViewById(R.id.listview);
        adapter = new TypeAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // QVALUE is passed on as danger_type, and a missing value sends an empty string. A
                // value that is not a String throws ClassCastException here.
                String danger_type = type_list.get(position).get("QVALUE") == null ? ""
                        : (String) type_list.get(position).get("QVALUE");
                Intent intent = new Intent();
                intent.setClass(DangerType_List_Activity_YH.this, StatisticDeptListActivity_V2.class);
                intent.putExtra("dept_id", dept_id);
                intent.putExtra("start_time", start_time);
                intent.putExtra("end_time", end_time);
                intent.putExtra("danger_type", danger_type);
                startActivity(intent);
            }
        });
        // The dialog is shown before the request starts, so it covers the whole load.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        getData();
    }

    /**
     * The same request as the statistics page; the reply comes back on handler with what 0.
     */
    private void getData() {
        // The filter is sent as SEARCH_DEPTID, QSTARTTIME and QENDTIME. The same three values are
        // forwarded by the row click, so both screens use one filter.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("SEARCH_DEPTID", dept_id);
        resMap.put("QSTARTTIME", start_time);
        resMap.put("QENDTIME", end_time);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "ANDROID_CLIENT_V3_PKS.HIDDEN_RECTIFICATION");
        // The reply comes back on handler as what 0, the only message it handles.
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * The Handler is built on the main thread while the activity is constructed, so the
     * no-argument Handler runs handleMessage there and it may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                // The list is cleared first, so a failed or empty reply leaves no rows from an
                // earlier load.
                type_list.clear();
                // Success needs code "00" and a non-null TYPE_LIST. Anything else falls through to
                // the empty-list toast.
                if (data != null && "00".equals(data.getCode()) && data.getData() != null
                        && data.getData().get("TYPE_LIST") != null) {
                    // This is an unchecked cast. An element that is not a Map fails only later,
                    // when getView reads it.
                    type_list.addAll((List<Map<String, Object>>) data.getData().get("TYPE_LIST"));
                }
                if (type_list.size() == 0) {
                    Toast.makeText(DangerType_List_Activity_YH.this, "未获取到数据", Toast.LENGTH_SHORT).show();
                }
                // notifyDataSetChanged runs on every reply, failures included, so a cleared list
                // also clears the rows on screen.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * One row per danger type: icon, name and count, laid out like the statistics page's list.
     */
    class TypeAdapter extends BaseAdapter {
        /**
         * One Holder field is reused across getView calls. It carries the current row's views only
         * between lookup and binding.
         */
        Holder holder = null;

        @Override
        public int getCount() {
            return type_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so rows must be read straight from type_list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position. onItemClick receives it but does not use it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DangerType_List_Activity_YH.this)
                        .inflate(R.layout.fragment_statistics_first_type, null);
                holder = new Holder();
                holder.type_image = (ImageView) convertView.findViewById(R.id.type_image);
                holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
                holder.type_count_text = (TextView) convertView.findViewById(R.id.type_count_text);
                convertView.setTag(holder);
            } else {
                // A recycled row still shows an earlier position, so every view below is set on
                // each call.
                holder = (Holder) convertView.getTag();
            }
            Map<String, Object> row = type_list.get(position);
            String type_name = row.get("QNAME") == null ? "" : (String) row.get("QNAME");
            // QCOUNT arrives as a Double; a missing count shows 0.
            String type_count = row.get("QCOUNT") == null ? "0"
                    : "" + ((Double) row.get("QCOUNT")).intValue();
            String type_image_name = row.get("QIMAGE") == null ? "" : (String) row.get("QIMAGE");
            holder.type_name.setText(type_name);
            // intValue truncates toward zero, so 12.0 shows "12" and 3.9 shows "3".
            holder.type_count_text.setText(type_count);
            // QIMAGE names a drawable; an empty or unknown name shows the default type icon.
            int iconid = "".equals(type_image_name) ? 0
                    : Config.getContextId(DangerType_List_Activity_YH.this, type_image_name, "drawable");
            // setImageResource runs on every bind, so a recycled row never keeps an earlier row's
            // icon.
            holder.type_image.setImageResource(iconid == 0 ? R.drawable.icon_danger_type16 : iconid);
            return convertView;
        }

        /**
         * Stored as the row's tag, so the findViewById lookups run once per inflated row.
         */
        private class Holder {
            ImageView type_image;
            TextView type_name;
            TextView type_count_text;
        }
    }
}
