/*
 * Shows a paged list of rainfall report records and lets the user filter them, load further pages
 * and open one record's details. refreshdata resets the shared list and page counters, and GetData
 * sends the current filters and page number to PubCommonServiceImpl. The reply comes back to the
 * handler field, which appends rows, reads the page count and switches pull-to-load-more on or
 * off. A search screen returns new filters through onActivityResult, which reloads from page one.
 * MyAdapter draws the shared list and shows year and day headers only where they change from the
 * row above.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 降雨量填报记录（List界面)
 */

public class RainfallReportListActivity extends Activity implements XListView.IXListViewListener{

    /**
     * Pull-to-load-more list; its id is registered with the listener so onLoadMore can check which
     * list fired.
     */
    private XListView listview;
    /**
     * Reads the outer list field directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private MyAdapter adapter;

    //加载框
    private CustomProgressDialog Dialog = null;

    private TextView title_tv;
    private Button back;
    private View mMidview;
    private ImageButton search_btn;
    /**
     * Rows fetched so far, one map per record, with later pages appended in order; the adapter,
     * the click listener and the result handler all share it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
    /**
     * Used only to delay load-more work; network replies arrive on the separate handler field.
     */
    private Handler mHandler;

    //当前页
    private int current = 1;
    //总页数
    private int total = 1;

    /**
     * Query filters sent with every request; the search screen's result replaces them.
     */
    private String QPOINT_ID = "";
    /**
     * Default start of the date range, restored whenever the search screen returns an empty start
     * time.
     */
    private String QSTART_TIME = "20160101";
    /**
     * Computed once when the activity object is created, and computed again only when the search
     * screen returns an empty end time.
     */
    private String QEND_TIME = DateStr.yyyymmddStr();
    private String QVALUE = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rainfallreportlist);

        // Colours the status bar and makes the layout fit the system windows so the title bar is
        // not drawn under it.
        ImmersionBar.with(this).fitsSystemWindows(true,R.color.dthb_blue).init();

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView)mMidview.findViewById(R.id.title_text);
        search_btn = (ImageButton)mMidview.findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        // Opens the search screen with request code 0, the only code onActivityResult acts on.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(RainfallReportListActivity.this, RainfallReportListSearchActivity.class);
                startActivityForResult(i, 0);
            }
        });
        back = (Button)mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("降雨量填报记录");

        // 初始化Handler
        mHandler = new Handler();
        listview = (XListView)findViewById(R.id.listview);
        // Passes the list's own id, which onLoadMore compares against before loading another page.
        listview.setXListViewListener(this,listview.getId());
        // Both gestures start disabled; the result handler enables load-more only when more pages
        // remain, and pull-to-refresh is never enabled.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);

        adapter = new MyAdapter(RainfallReportListActivity.this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                String point_name;
                                                // The record is read at position - 1, so click
                                                // positions are treated as one greater than list
                                                // indices, unlike the adapter, which uses position
                                                // directly. A missing name becomes "" and missing
                                                // numbers become "0".
                                                if(list.get(position - 1).get("POINT_NAME")==null){
                                                    point_name = "";
                                                }else{
                                                    point_name=(String)list.get(position - 1).get("POINT_NAME");
                                                }
                                                String value;
                                                if(list.get(position - 1).get("NUM")==null){
                                                    value = "0";
                                                }else{
                                                    // NUM, MONTH_NUM and YEAR_NUM are turned into text
                                                    // whatever type the reply holds, because the detail
                                                    // screen receives them as string extras.
                                                    value=String.valueOf(list.get(position - 1).get("NUM"));
                                                }
                                                String month_num;
                                                if(list.get(position - 1).get("MONTH_NUM")==null){
                                                    month_num = "0";
                                                }else{
                                                    month_num=String.valueOf(list.get(position - 1).get("MONTH_NUM"));
                                                }
                                                String year_num;
                                                if(list.get(position - 1).get("YEAR_NUM")==null){
                                                    year_num = "0";
                                                }else{
                                                    year_num=String.valueOf(list.get(position - 1).get("YEAR_NUM"));
                                                }

                                                // The detail screen receives only these four values,
                                                // not the whole record.
                                                Intent i = new Intent();
                                                i.setClass(RainfallReportListActivity.this, RainfallReportDetailActivity.class);
                                                i.putExtra("QPOINT_NAME", point_name);
                                                i.putExtra("QVALUE", value);
                                                i.putExtra("QMONTH_NUM", month_num);
                                                i.putExtra("QYEAR_NUM", year_num);
                                                startActivity(i);
                                            }
                                        }

        );
        // First load uses the default filters: point and value empty, dates from the default start
        // to the creation-time end.
        refreshdata();
    }

    /**
     * Restarts paging: clearing the list and notifying the adapter before the fetch removes stale
     * rows at once, and current goes back to 1 so GetData asks for the first page.
     */
    private void refreshdata() {
        Dialog = CustomProgressDialog.createDialog(RainfallReportListActivity.this);
        Dialog.show();
        list.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    /**
     * Builds the request from the filter fields and the current page, asking for 100 records per
     * page from the named stored procedure. The reply is posted to handler with what 0, the only
     * value handleMessage acts on.
     */
    private void GetData(){
        //参数设置
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QPOINT_ID", QPOINT_ID);
        resMap.put("QSTART_TIME", QSTART_TIME);
        resMap.put("QEND_TIME", QEND_TIME);
        resMap.put("QVALUE", QVALUE);
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "100");

        resMap.put("sqlType", "proc");
        resMap.put("sqlKey","DTHB_RAINFALL_PKS.GETRECORDLIST");
        //获取数据
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 0);
    }

    /**
     * The handler is created during field initialisation, so it is bound to the thread that builds
     * the activity, and the list and views are updated from there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every reply dismisses the dialog first, even a failed one, so the spinner never
            // stays up.
            if(msg.what == 0){
                if (Dialog != null){
                    Dialog.dismiss();
                }
                PubData e = (PubData)msg.obj;
                // Rows are used only when the code is "00" and data is present. On any other reply
                // load-more is turned off and the rows already shown stay.
                if(e!=null&&"00".equals(e.getCode())&&e.getData()!=null){
                    List<Map<String,Object>> list_temp = (List<Map<String,Object>>)e.getData().get("LIST");
                    if (list_temp != null) {
                        list.addAll(list_temp);
                    }
                    // An empty page ends paging from the user's point of view, but load-more is
                    // not changed here.
                    if (list_temp != null && list_temp.size() == 0){
                        //数据加载完成
                        Toast.makeText(RainfallReportListActivity.this,"没有更多数据！",Toast.LENGTH_SHORT).show();
                    }
                    if(list_temp!=null&&list_temp.size()>0){
                        // The page count is read from TOTALPAGE on the last row and must arrive as
                        // a Double, or the cast fails. For example, 3.0 becomes 3, so load-more
                        // stays on for pages 1 and 2 and turns off once current reaches 3.
                        total = ((Double)list_temp.get(list_temp.size()-1).get("TOTALPAGE")).intValue();
                        if (current == total) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    }
                }else{
                    listview.setPullLoadEnable(false);
                }
                // Notifies on every reply so the list matches the shared rows after a success or a
                // failure.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK answer to request 0 changes the filters; any other result leaves them
        // and the list as they are.
        switch (resultCode) {
            case RESULT_OK://获取返回的数据
                if (requestCode == 0) {
                    // A missing or empty start date falls back to "20160101", and a missing or
                    // empty end date falls back to the date computed at that moment.
                    String starttime = data.getStringExtra("QSTART_TIME")==null?"":data.getStringExtra("QSTART_TIME");
                    if("".equals(starttime)){
                        QSTART_TIME = "20160101";
                    }else{
                        QSTART_TIME = starttime;
                    }
                    String endtime = data.getStringExtra("QEND_TIME")==null?"":data.getStringExtra("QEND_TIME");
                    if("".equals(endtime)){
                        QEND_TIME = DateStr.yyyymmddStr();
                    }else{
                        QEND_TIME = endtime;
                    }
                    // A missing value or point id clears that filter to "", so earlier choices do
                    // not carry over.
                    QVALUE = data.getStringExtra("QVALUE")==null?"":data.getStringExtra("QVALUE");
                    QPOINT_ID = data.getStringExtra("QPOINT_ID")==null?"":data.getStringExtra("QPOINT_ID");
                    // The new filters take effect only through this reload, which starts again
                    // from page one.
                    refreshdata();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type "1" fetches a page; any other type does nothing.
     */
    private void geneItems(String type) {
        if ("1".equals(type)) {
            GetData();
        }
    }

    /**
     * Hides both the header and footer progress indicators and stamps the label "刚刚" ("just now").
     * onLoadMore calls this right after sending a request, before its reply comes back.
     */
    private void onLoad(){
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreate; new data comes only from
     * refreshdata.
     */
    @Override
    public void onRefresh(int view_id){
    }

    /**
     * Waits two seconds, then, if the event came from this list, moves to the next page and
     * requests it. The new rows are appended when the reply reaches the handler.
     */
    @Override
    public void onLoadMore(final int view_id) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view_id==listview.getId()){
                    current++;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }
    /**
     * Every row's data comes from the outer list. getItem returns null, so callers cannot read
     * records through the adapter, and holder is one shared field reassigned on each getView call.
     */
    class MyAdapter extends BaseAdapter{
        private Context context;
        ViewHodler holder = null;
        public MyAdapter(Context context){
            this.context = context;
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

        /**
         * Reuses a recycled row when one is given, taking its views from the tag rather than
         * searching for them again. It then chooses which header sections to show by comparing
         * this row with the one before it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //用LayoutInflater装载布局
            LayoutInflater inflater = LayoutInflater.from(context);
            //用converView来是更加来优Listview
            if(convertView == null){
                //装载自定义的布局
                convertView = inflater.inflate(R.layout.rainfallreportlist_item, null);
                //new一个ViewHodler来封装布局对象
                holder = new ViewHodler();
                holder.first_layout = (LinearLayout)convertView.findViewById(R.id.first_layout);
                holder.second_layout = (LinearLayout)convertView.findViewById(R.id.second_layout);
                holder.third_layout = (LinearLayout)convertView.findViewById(R.id.third_layout);
                holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
                holder.year_text = (TextView)convertView.findViewById(R.id.year_text);
                holder.first_layout_text = (TextView)convertView.findViewById(R.id.first_layout_text);
                holder.day_text = (TextView)convertView.findViewById(R.id.day_text);
                holder.point_text = (TextView)convertView.findViewById(R.id.point_text);
                holder.value_text = (TextView)convertView.findViewById(R.id.value_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHodler)convertView.getTag();
            }
            // A missing year, day or point name becomes "", and a missing NUM becomes "0", so the
            // setText calls and the equals comparisons below never receive null.
            String year;
            if(list.get(position).get("QYEAR")==null){
                year = "";
            }else{
                year=(String)list.get(position).get("QYEAR");
            }
            String day;
            if(list.get(position).get("QDAY")==null){
                day = "";
            }else{
                day=(String)list.get(position).get("QDAY");
            }
            String point_name;
            if(list.get(position).get("POINT_NAME")==null){
                point_name = "";
            }else{
                point_name=(String)list.get(position).get("POINT_NAME");
            }
            if(list.get(position).get("FLAG")!=null){
                String flag=(String)list.get(position).get("FLAG");
            }
            if(list.get(position).get("REMARK")!=null){
                String remark=(String)list.get(position).get("REMARK");
            }
            String value;
            if(list.get(position).get("NUM")==null){
                value = "0";
            }else{
                value=String.valueOf(list.get(position).get("NUM"));
            }
            //第一项
            if(position == 0){
                //所有的布局都显示
                holder.first_layout.setVisibility(View.VISIBLE);
                //隐藏
                holder.first_laout_line.setVisibility(View.GONE);
                // The first row always shows all three sections, with the year divider line hidden
                // because there is nothing above it.
                holder.year_text.setText(year);
                holder.second_layout.setVisibility(View.VISIBLE);
                holder.day_text.setText(day);
                holder.third_layout.setVisibility(View.VISIBLE);
                holder.point_text.setText(point_name);
                holder.value_text.setText(value);

            }else if(position != 0 && list.size()>1){
                // Null year and day values on the previous row are also turned into "" so they
                // compare equally with this row's defaults.
                String last_year;
                if(list.get(position-1).get("QYEAR")==null){
                    last_year = "";
                }else{
                    last_year=(String)list.get(position-1).get("QYEAR");
                }
                String last_day;
                if(list.get(position-1).get("QDAY")==null){
                    last_day = "";
                }else{
                    last_day=(String)list.get(position-1).get("QDAY");
                }
                // There are three cases. The same year and day shows only the point row. The same
                // year with a new day adds the day header. A new year adds the year header with
                // its divider line. Example: rows (2018, 0301), (2018, 0301), (2018, 0302), (2019,
                // 0101) show full, point only, day plus point, and year plus day plus point.
                if (last_year.equals(year)){
                    if (last_day.equals(day)){
                        // Every branch sets each section's visibility, because a recycled row may
                        // still have the sections shown for an earlier position.
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.GONE);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.value_text.setText(value);
                    }
                    else {
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.VISIBLE);
                        holder.day_text.setText(day);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.value_text.setText(value);
                    }
                }
                else{
                    // The divider line is shown here, unlike on the first row, to separate one
                    // year's group from the previous year.
                    holder.first_layout.setVisibility(View.VISIBLE);
                    holder.first_laout_line.setVisibility(View.VISIBLE);
                    holder.year_text.setText(year);
                    holder.second_layout.setVisibility(View.VISIBLE);
                    holder.day_text.setText(day);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.point_text.setText(point_name);
                    holder.value_text.setText(value);
                }
            }
            return convertView;
        }
        //自己定义View,也是别人优化ListView常用的手段之一
        private class ViewHodler{
            LinearLayout first_layout;
            LinearLayout second_layout;
            LinearLayout third_layout;
            View first_laout_line;
            TextView year_text;
            TextView first_layout_text;
            TextView day_text;
            TextView point_text;
            TextView value_text;
        }
    }
}
