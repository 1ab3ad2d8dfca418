/*
 * Shows a paged list of daily effluent water-quality reports fetched from a server procedure, with
 * rows grouped under year and day headings. onCreate wires the title bar, the list and the click
 * handlers, then refreshdata clears the shared list and page counters and calls GetData. The reply
 * arrives asynchronously in handler with what 0, which appends the rows and decides from TOTALPAGE
 * whether pull-to-load stays enabled. The search screen returns filters through onActivityResult,
 * which stores them in the query fields and restarts from page 1. onLoadMore advances current
 * after a delay and fetches the next page, and tapping a row opens the detail screen with that
 * row's point name, pH values and remark.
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

public class WaterQualityReportListActivity extends Activity implements XListView.IXListViewListener {

    private CustomProgressDialog Dialog = null;
    private MyAdapter adapter;
    private XListView listview;
    private Button back;
    private ImageButton search_btn;
    private TextView title_tv;
    private View mMidview;
    /**
     * Rows in the order the server returns them; handler appends to it, the adapter reads it, and
     * the item click indexes into it, so the adapter's grouping depends on that order.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Handler mHandler;

    /**
     * current is the page number sent in the next request; total comes from the server's TOTALPAGE
     * and is compared with current to stop paging.
     */
    private int current = 1; //当前页码
    private int total = 1;   //总页数

    /**
     * Default filters used until the search screen returns others; QEND_TIME is computed once,
     * when the activity object is created.
     */
    private String QSTATE = "0"; //状态
    private String QPOINT_ID = ""; //排口编码
    private String QSTART_TIME = "20160101"; //查询开始时间
    private String QEND_TIME = DateStr.yyyymmddStr(); //查询结束时间

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.waterqualityreportlist);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);

        //查询
        search_btn = (ImageButton) mMidview.findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(WaterQualityReportListActivity.this, WaterQualityReportListSearchActivity.class);
                startActivityForResult(i, 0);
            }
        });

        //返回
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("外排水质日报记录");
        mHandler = new Handler();

        listview = (XListView) this.findViewById(R.id.listview);
        // The list's own id is registered so onLoadMore can ignore callbacks carrying any other
        // view id.
        listview.setXListViewListener(this, listview.getId());
        // Both pull gestures start disabled; handler turns load-more on only when more pages
        // remain, and refresh is never enabled, which matches the empty onRefresh.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);

        //查看详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one to index list, because the list
                // view's first position is not a data row; missing fields are sent as empty
                // strings.
                String point_name = ((String) (list.get(position - 1).get("POINT_NAME")) == null) ? "" : (String) (list.get(position - 1).get("POINT_NAME"));//排口名称
                String ph = ((String) (list.get(position - 1).get("PH")) == null) ? "" : (String) (list.get(position - 1).get("PH")); //当日pH
                String yesterday_ph = ((String) (list.get(position - 1).get("YESTERDAY_PH")) == null) ? "" : (String) (list.get(position - 1).get("YESTERDAY_PH"));//昨日pH
                String remark = ((String) (list.get(position - 1).get("REMARK")) == null) ? "" : (String) (list.get(position - 1).get("REMARK"));
                Intent i = new Intent();
                i.setClass(WaterQualityReportListActivity.this, WaterQualityReportDetailActivity.class);
                i.putExtra("QPOINT_NAME", point_name);
                i.putExtra("QPH", ph);
                i.putExtra("QYESTERDAY_PH", yesterday_ph);
                i.putExtra("QREMARK", remark);
                startActivity(i);
            }
        });
        refreshdata();
    }

    /**
     * Starts a fresh query: the dialog shown here is dismissed by handler when the reply arrives,
     * and the list is cleared and redrawn first so old rows do not remain under new filters.
     */
    private void refreshdata() {
        // 加载进度框
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();

        list.clear();
        adapter.notifyDataSetChanged();

        current = 1;  //当前页码
        total = 1;   //总页数
        GetData();
    }

    /**
     * 获取服务器数据
     */
    private void GetData() {
        // Sends the current filters plus the page number; the page size is fixed at 100 rows, and
        // the service reports back through handler with what 0.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QPOINT_ID", QPOINT_ID);
        resMap.put("QSTART_TIME", QSTART_TIME);
        resMap.put("QEND_TIME", QEND_TIME);
        resMap.put("QSTATE", QSTATE);  //状态
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EFFLUX_PKS.GETRECORDLIST");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * 获取服务器返回数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only replies tagged 0, the tag GetData passes, are processed.
            if (msg.what == 0) {
                if (Dialog != null)
                    Dialog.dismiss();

                PubData result = (PubData) msg.obj;
                // A missing reply, a code other than "00" or absent data disables load-more but
                // keeps the rows already shown; the list is still redrawn below.
                if (result == null || !"00".equals(result.getCode()) || result.getData() == null) {
                    listview.setPullLoadEnable(false);
                } else {
                    Map<String, Object> resmap = result.getData();
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) resmap.get("LIST");
                    if (list_temp != null) {
                        list.addAll(list_temp);
                    }
                    if (list_temp != null && list_temp.size() > 0) {
                        // The page count is read from the last row of the page as a Double and
                        // truncated; for example with current 1 and TOTALPAGE 3.0, total becomes 3
                        // and load-more is enabled, and after two more loads current equals 3 and
                        // it is disabled. An empty page leaves the load-more setting unchanged.
                        total = ((Double) (list_temp.get(list_temp.size() - 1).get("TOTALPAGE"))).intValue();
                        //控制加载更多按钮是否显示
                        if (current == total) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 跳转返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the search screen, which was started with request code 0,
        // changes the filters.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // A blank start time falls back to the default start, and a blank end time to
                // today's date.
                String starttime = data.getStringExtra("QSTART_TIME") == null ? "" : data.getStringExtra("QSTART_TIME");
                if ("".equals(starttime))
                    QSTART_TIME = "20160101";
                else
                    QSTART_TIME = starttime;

                String endtime = data.getStringExtra("QEND_TIME") == null ? "" : data.getStringExtra("QEND_TIME");
                if ("".equals(endtime))
                    QEND_TIME = DateStr.yyyymmddStr();
                else
                    QEND_TIME = endtime;

                // A missing point id means no point filter and a missing state falls back to "0";
                // the query then restarts from page 1.
                QPOINT_ID = data.getStringExtra("QPOINT_ID") == null ? "" : data.getStringExtra("QPOINT_ID");
                QSTATE = data.getStringExtra("QSTATE") == null ? "0" : data.getStringExtra("QSTATE");
                refreshdata();
            }
        }
    }

    /**
     * 获取更多数据
     */
    private void geneItems(String str) {
        // Only the argument "1" triggers a fetch; GetData uses the current page already advanced
        // by onLoadMore.
        if ("1".equals(str)) {
            /**获取服务器数据**/
            GetData();
        }
    }

    /**
     * 停止刷新/加载
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(final int view_id) {
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(final int view_id) {
        // After a 2000 ms delay the page number is incremented before fetching, so GetData
        // requests the next page and handler appends it to the rows already loaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view_id == listview.getId()) {
                    current++;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }

    /**
     * ListView Adapter
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        /**
         * Holder kept as a field and reassigned on every getView call, either freshly built or
         * taken from the recycled view's tag.
         */
        ViewHodler holder = null;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Mirrors the shared list, so notifyDataSetChanged after each change in that list
            // keeps the row count in step.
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
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.waterqualityreportlist_item, null);
                holder = new ViewHodler();
                holder.first_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
                holder.second_layout = (LinearLayout) convertView.findViewById(R.id.second_layout);
                holder.third_layout = (LinearLayout) convertView.findViewById(R.id.third_layout);
                holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
                holder.year_text = (TextView) convertView.findViewById(R.id.year_text);
                holder.first_layout_text = (TextView) convertView.findViewById(R.id.first_layout_text);
                holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
                holder.point_text = (TextView) convertView.findViewById(R.id.point_text);
                holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
                holder.state_text = (TextView) convertView.findViewById(R.id.state_text);
                holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            String year = ((String) (list.get(position).get("QYEAR")) == null) ? "" : (String) (list.get(position).get("QYEAR"));//日报年份
            String day = ((String) (list.get(position).get("QDAY")) == null) ? "" : (String) (list.get(position).get("QDAY"));//日报日期
            String point_name = ((String) (list.get(position).get("POINT_NAME")) == null) ? "" : (String) (list.get(position).get("POINT_NAME"));//排口名称
            // A missing FLAG defaults to "1", so such a row is shown with the green normal badge;
            // any other value shows the red abnormal badge.
            String flag = ((String) (list.get(position).get("FLAG")) == null) ? "1" : (String) (list.get(position).get("FLAG"));  //排口状态，1正常，否则异常
            String ramark = ((String) (list.get(position).get("REMARK")) == null) ? "" : (String) (list.get(position).get("REMARK")); //标记信息
            String value = ((String) (list.get(position).get("PH")) == null) ? "" : (String) (list.get(position).get("PH")); //当日pH

            //适配逻辑
            if (position == 0) {
                holder.first_layout.setVisibility(View.VISIBLE);
                holder.first_laout_line.setVisibility(View.GONE);

                holder.year_text.setText(year);

                holder.second_layout.setVisibility(View.VISIBLE);
                holder.day_text.setText(day);

                holder.third_layout.setVisibility(View.VISIBLE);
                holder.point_text.setText(point_name);
                holder.remark_text.setText(ramark);
                holder.value_text.setText(value);
                if ("1".equals(flag)) {
                    holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                    holder.state_text.setText("正常");
                } else {
                    holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                    holder.state_text.setText("异常");
                }
            } else {
                if (position != 0 && list.size() > 1) {
                    String last_year = ((String) (list.get(position - 1).get("QYEAR")) == null) ? "" : (String) (list.get(position - 1).get("QYEAR"));//上一条数据日报年份
                    String last_day = ((String) (list.get(position - 1).get("QDAY")) == null) ? "" : (String) (list.get(position - 1).get("QDAY"));//上一条数据日报日期

                    // Each later row is compared with the previous one: for rows (Y,A), (Y,A),
                    // (Y,B), (Z,B) the second shows only its detail line, the third adds day
                    // heading B, and the fourth shows year Z with its divider plus day B. Every
                    // branch sets the visibility of each layout because recycled rows keep the
                    // state of their last use.
                    if (last_year.equals(year)) {
                        if (last_day.equals(day)) {
                            holder.first_layout.setVisibility(View.GONE);
                            holder.second_layout.setVisibility(View.GONE);

                            holder.third_layout.setVisibility(View.VISIBLE);
                            holder.point_text.setText(point_name);
                            holder.remark_text.setText(ramark);
                            holder.value_text.setText(value);
                            if ("1".equals(flag)) {
                                holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                                holder.state_text.setText("正常");
                            } else {
                                holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                                holder.state_text.setText("异常");
                            }
                        } else {
                            holder.first_layout.setVisibility(View.GONE);
                            holder.second_layout.setVisibility(View.VISIBLE);
                            holder.day_text.setText(day);

                            holder.third_layout.setVisibility(View.VISIBLE);
                            holder.point_text.setText(point_name);
                            holder.remark_text.setText(ramark);
                            holder.value_text.setText(value);
                            if ("1".equals(flag)) {
                                holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                                holder.state_text.setText("正常");
                            } else {
                                holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                                holder.state_text.setText("异常");
                            }
                        }
                    } else {
                        holder.first_layout.setVisibility(View.VISIBLE);
                        holder.first_laout_line.setVisibility(View.VISIBLE);
                        holder.year_text.setText(year);

                        holder.second_layout.setVisibility(View.VISIBLE);
                        holder.day_text.setText(day);

                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(point_name);
                        holder.remark_text.setText(ramark);
                        holder.value_text.setText(value);
                        if ("1".equals(flag)) {
                            holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_green);
                            holder.state_text.setText("正常");
                        } else {
                            holder.state_text.setBackgroundResource(R.drawable.shape_all_corner_red);
                            holder.state_text.setText("异常");
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Caches the child views of one row so a recycled row does not look them up again.
         */
        private class ViewHodler {
            TextView year_text, first_layout_text, day_text, point_text, remark_text, state_text, value_text;
            LinearLayout first_layout, second_layout, third_layout;
            View first_laout_line;
        }
    }
}
