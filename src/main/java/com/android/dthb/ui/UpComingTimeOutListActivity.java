/*
 * Shows a list of work items that are close to their deadline, grouped by type, with each group
 * row expanding to show its detail rows. onCreate builds the screen, shows a progress dialog and
 * calls getInitData, which sends a query through PubCommonServiceImpl.loadData and gets the result
 * back on handler. The handler stores the detail rows and the group rows in two fields that both
 * adapters read, and attaches MyAdapter only when there is at least one group. MyAdapter draws one
 * row per group and fills a nested ListView with a new MyNextAdapter over the detail rows whose
 * INFO_TYPE matches that group. Tapping a detail row opens PatrolAssignTaskActivity for that
 * record.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpComingTimeOutListActivity extends Activity {
    private TextView title_tv;
    private Button back;
    private ListView listview;
    private Button btn_next;
    /**
     * Detail rows from the result's "LIST" entry; MyAdapter scans all of them for every group row
     * it draws, so its size multiplies the work done per group row.
     */
    private List<Map<String, Object>> mUpcominList = new ArrayList<Map<String,Object>>();
    /**
     * Group rows from the result's "FIRST_LIST" entry; each entry becomes one outer row and
     * supplies the group name, the type key and the count.
     */
    private List<Map<String, Object>> first_list = new ArrayList<Map<String,Object>>();
    /**
     * Shown in onCreate before the request starts and dismissed by handler when the reply arrives,
     * whatever its result code.
     */
    private CustomProgressDialog Dialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upcomingtimeout_list);
        title_tv = (TextView) findViewById(R.id.title_text);
        title_tv.setText("即将超时");
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpComingTimeOutListActivity.this.finish();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        // INVISIBLE rather than GONE keeps the button's space in the title bar, so the layout
        // stays the same while the button cannot be seen.
        btn_next.setVisibility(View.INVISIBLE);
        listview = (ListView) findViewById(R.id.listview);
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        // Called after the dialog is shown so the dialog covers the whole wait for the reply.
        getInitData();
    }

    private void getInitData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        // The range runs from a fixed start date to today's date string from DateStr, so every
        // query asks for all records up to the current day.
        resMap.put("QSTART_TIME", "20160101");
        resMap.put("QEND_TIME", DateStr.yyyymmddStr());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.SOON_TIMEOUT_LIST");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // The 0 passed here is the message code that handleMessage checks, and the reply arrives
        // as a PubData in msg.obj.
        pubCommonService.loadData(resMap, handler, 0);

    }

    // Receives the result of the list query started in getInitData()
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored, and the dialog stays up for them.
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData pub = (PubData) msg.obj;
                // Only "00" is treated as success here; any other code shows the same long toast
                // as an empty result.
                if (pub.getCode().equals("00")) {
                    mUpcominList = (List<Map<String, Object>>) pub.getData().get("LIST");
                    first_list = (List<Map<String, Object>>) pub.getData().get("FIRST_LIST");
                    // The adapter is attached only when there are groups; with none, the list
                    // keeps no adapter and only the toast appears.
                    if(first_list != null && first_list.size() > 0){
                        listview.setAdapter(mListAdapter);
                    }else{
                        Toast.makeText(UpComingTimeOutListActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();;
                    }
                } else {
                    Toast.makeText(UpComingTimeOutListActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Outer adapter over first_list; each row shows the group name and count and carries its own
     * nested list of matching detail rows.
     */
    class MyAdapter extends BaseAdapter{
        public MyAdapter() {

        }

        @Override
        public int getCount() {
            // Returns 0 when the reply had no "FIRST_LIST" entry, so the list shows no rows
            // instead of failing.
            if(first_list == null){
                return 0;
            }
            return first_list.size();
        }

        @Override
        public Map<String, Object> getItem(int arg0) {
            return first_list.get(arg0);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(UpComingTimeOutListActivity.this);
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.upcomingtimeoutlist_item, null);
                vh.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.number_text = (TextView) convertView.findViewById(R.id.number_text);
                vh.detail_list = (ListView) convertView.findViewById(R.id.detail_list);
                vh.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_image);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            // Missing group fields fall back to "" for the name and type and to "0" for the count.
            String INFO_TYPE_NAME="";
            if(first_list.get(position).get("QINFO_TYPE_NAME")==null){

            }else{
                INFO_TYPE_NAME = first_list.get(position).get("QINFO_TYPE_NAME").toString();
            }

            String INFO_TYPE="";
            if(first_list.get(position).get("QINFO_TYPE")==null){

            }else{
                INFO_TYPE = first_list.get(position).get("QINFO_TYPE").toString();
            }

            String NUM="0";
            if(first_list.get(position).get("QCOUNT")==null){

            }else{
                // QCOUNT is read as a Double and cut to an int before display, so 3.0 shows as
                // "3"; a value of any other type fails this cast.
                NUM = ((int)(double)first_list.get(position).get("QCOUNT"))+"";
            }
            // Numbering starts at 1, so position 0 shows "1".
            vh.serial_text.setText((position+1)+"");
            vh.name_text.setText(INFO_TYPE_NAME);
            vh.number_text.setText(NUM);
            vh.arrow_image.setTag(position);
            final ViewHolder holder = vh;
            // The listener is set again on every bind and captures this row's holder, so the arrow
            // toggles the nested list of the view it sits in. The expanded or collapsed state
            // stays with the recycled view, not with the group position.
            vh.arrow_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(holder.detail_list.getVisibility() == View.GONE){
                        holder.detail_list.setVisibility(View.VISIBLE);
                        holder.arrow_image.setImageResource(R.drawable.icon_arrow_up);
                    }else{
                        holder.detail_list.setVisibility(View.GONE);
                        holder.arrow_image.setImageResource(R.drawable.icon_arrow_down);
                    }
                }
            });
            // Detail rows are picked by matching their INFO_TYPE against the group's QINFO_TYPE. A
            // missing INFO_TYPE counts as "", so such rows go under any group whose QINFO_TYPE is
            // missing. For example, group type "A" collects every detail row whose INFO_TYPE is
            // "A".
            List<Map<String, Object>> temp_list = new ArrayList<Map<String,Object>>();

            for(int i=0;i<mUpcominList.size();i++){
                String temp_info_type;
                if(mUpcominList.get(i).get("INFO_TYPE")==null){
                    temp_info_type="";
                }else{
                    temp_info_type = (String) mUpcominList.get(i).get("INFO_TYPE");
                }
                if(INFO_TYPE.equals(temp_info_type)){
                    temp_list.add(mUpcominList.get(i));
                }
            }

            // Each bind builds a new nested adapter over the filtered rows and replaces the one
            // left on a recycled view.
            MyNextAdapter nextAdapter = new MyNextAdapter(temp_list);
            vh.detail_list.setAdapter(nextAdapter);
            // Called after the adapter is set, so it works on this group's filtered rows.
            CommUtil.setListViewHeightBasedOnChildren(vh.detail_list);
            return convertView;
        }

        private class ViewHolder{
            TextView serial_text;
            TextView name_text;
            TextView number_text;
            ListView detail_list;
            ImageView arrow_image;
        }

    }

    /**
     * Created with the activity but attached to listview only by handler, once group data has
     * arrived.
     */
    MyAdapter mListAdapter = new MyAdapter();
    /**
     * Nested adapter that draws the detail rows of one group, using the filtered list it is given
     * when it is built.
     */
    class MyNextAdapter extends BaseAdapter {
        List<Map<String, Object>> detaillist;
        private ImageLoader imageloader;

        public MyNextAdapter(List<Map<String, Object>> detaillist) {
            this.detaillist = detaillist;
            // Each nested adapter creates its own loader that uses Config.FILEPATH and shows the
            // nopic drawable as its placeholder image.
            imageloader = new ImageLoader(UpComingTimeOutListActivity.this, Config.FILEPATH,
                    R.drawable.nopic, false, false);
        }


        public int getCount() {
            // The count comes from the list passed to the constructor, so it always matches the
            // rows MyAdapter picked for this group.
            return detaillist.size();
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHodler_SearchResult {
            TextView xjtype_text;
            TextView content_text;
            TextView type_text;
            TextView time_text;
            TextView closetime_text;
            TextView department_text;
            TextView info_type_text;
            RelativeLayout rl_btn_upcoming;
            private ImageView iv_item;
            View line1;
            View line2;
        }

        /**
         * One holder field is shared by every call and reassigned at the start of each bind; only
         * the current call's view is filled through it.
         */
        ViewHodler_SearchResult holder = null;

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(UpComingTimeOutListActivity.this);
            String task_type_name;
            String department_name;
            String time;
            String closetime;
            String content;
            String xjtype;
            String info_type_name;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.upcomingtimeoutlist_item_next, null);
                holder = new ViewHodler_SearchResult();
                holder.line1 = convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
                holder.line2 = convertView.findViewById(R.id.line2);
                holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.xjtype_text = (TextView) convertView.findViewById(R.id.xjtype_text);
                holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
                holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
                holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
                holder.closetime_text = (TextView) convertView.findViewById(R.id.closetime_text);
                holder.department_text = (TextView) convertView.findViewById(R.id.department_text);
                holder.info_type_text = (TextView) convertView.findViewById(R.id.info_type_text);
                holder.rl_btn_upcoming = (RelativeLayout) convertView.findViewById(R.id.rl_btn_upcoming);
                convertView.setTag(holder);


            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();

            }
            // A missing TASK_TYPE_NAME shows a fixed label instead of a blank, while every other
            // missing field shows "".
            if(detaillist.get(position).get("TASK_TYPE_NAME")==null){
                task_type_name="草稿";
            }else{
                task_type_name = (String) detaillist.get(position).get("TASK_TYPE_NAME");
            }
            if(detaillist.get(position).get("QDEPARTMENT_NAME")==null){
                department_name="";
            }else{
                department_name = (String) detaillist.get(position).get("QDEPARTMENT_NAME");
            }
            if(detaillist.get(position).get("UPLOAD_TIME")==null){
                time="";
            }else{
                time = (String) detaillist.get(position).get("UPLOAD_TIME");
            }
            if(detaillist.get(position).get("OCLOSE_TIME")==null){
                closetime="";
            }else{
                closetime = (String) detaillist.get(position).get("OCLOSE_TIME");
            }
            if(detaillist.get(position).get("TASK_DESC")==null){
                content="";
            }else{
                content = (String) detaillist.get(position).get("TASK_DESC");
            }
            if(detaillist.get(position).get("XJTYPE")==null){
                xjtype="";
            }else{
                xjtype = (String) detaillist.get(position).get("XJTYPE");
            }
            if(detaillist.get(position).get("INFO_TYPE_NAME")==null){
                info_type_name="";
            }else{
                info_type_name = (String) detaillist.get(position).get("INFO_TYPE_NAME");
            }
            String path;
            if(detaillist.get(position).get("FILEPATH")==null){
                path = "";
            }else{
                path = (String) detaillist.get(position).get("FILEPATH");
            }
            // The stored FILEPATH is appended to a fixed base address, and the loader fills
            // iv_item or shows its placeholder.
            imageloader.DisplayImage("https://app.example/" + path, holder.iv_item, UpComingTimeOutListActivity.this);
            holder.xjtype_text.setText(xjtype);
            holder.content_text.setText(content);
            holder.type_text.setText(task_type_name);
            holder.department_text.setText(department_name);
            holder.info_type_text.setText(info_type_name);
            // Only the first row shows line1, so the top divider appears once above the list,
            // while every row shows line2 below it.
            if(position == 0){
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            }else{
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            holder.rl_btn_upcoming.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    Intent i5 = new Intent();
                    // The extras are read when the row is tapped, using the captured position; a
                    // missing DANGER_ID or ID is sent as "".
                    i5.putExtra("danger_id", detaillist.get(position).get("DANGER_ID")!=null?detaillist.get(position).get("DANGER_ID").toString():"");
                    i5.putExtra("task_id", detaillist.get(position).get("ID")!=null?detaillist.get(position).get("ID").toString():"");
                    i5.setClass(getApplicationContext(), PatrolAssignTaskActivity.class);
                    startActivity(i5);
                }});
            // Labels are added in front of the upload time and the deadline, so a missing value
            // still shows its label followed by nothing.
            holder.time_text.setText("上报："+time);
            holder.closetime_text.setText("时限："+closetime);
            holder.closetime_text.setVisibility(View.VISIBLE);
            return convertView;
        }

    }
}
