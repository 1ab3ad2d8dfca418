/*
 * Shows a paged list of filled-in records queried from the server, and lets the user filter it or
 * open one record. GetData builds a query map holding the point ID, start and end dates, the page
 * number and a page size of 100, and hands it to PubCommonServiceImpl.loadData together with the
 * handler field. The handler appends each returned page to the shared list, reads the total page
 * count and turns load-more on or off. MyAdapter draws that list with year and day group headers.
 * The search screen's result resets the filters and reloads from page one, while load-more
 * advances current and fetches the next page.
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
 * Implements XListView.IXListViewListener so the list view can call back onRefresh and onLoadMore.
 */
public class FlocculantReportListActivity extends Activity implements XListView.IXListViewListener {
    //标题栏
    private TextView title_tv;
    private ImageButton search_btn;
    private Button back;
    private View mMidview;
    private MyAdapter adapter;
    private CustomProgressDialog Dialog = null;
    private XListView listview;
    /**
     * Used only to delay the load-more fetch in onLoadMore.
     */
    private Handler mHandler;
    /**
     * Shared row store: the handler appends to it, the adapter draws from it and the item click
     * reads from it, so all of them must see the same instance.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * 1-based page number sent as QPAGENO; refreshdata resets it and onLoadMore increments it.
     */
    private int current = 1;
    /**
     * Page count taken from the TOTALPAGE field of the last row of the most recent non-empty page.
     */
    private int total = 1;
    private String QPOINT_ID = "";
    /**
     * Dates use yyyymmdd form; an empty start returned from the search screen falls back to
     * 20160101, not to this initial value.
     */
    private String QSTART_TIME = "20170101";
    private String QEND_TIME = DateStr.yyyymmddStr();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flocculantreportlist);
        //沉浸式
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = this.findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        search_btn = (ImageButton) mMidview.findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(FlocculantReportListActivity.this, FlocculantReportListSearchActivity.class);
                // Request code 0 is the only one onActivityResult acts on.
                startActivityForResult(i, 0);
            }
        });
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_tv.setText("絮凝剂填报记录");
        mHandler = new Handler();
        listview = (XListView) findViewById(R.id.listview);
        // Registering with the list's own id lets onLoadMore ignore callbacks carrying any other
        // id.
        listview.setXListViewListener(this, listview.getId());
        // Load-more stays off until the handler sees that more pages exist; pull-to-refresh stays
        // off because onRefresh does nothing.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        adapter = new MyAdapter(FlocculantReportListActivity.this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are one ahead of list indexes, so list.get(position - 1) is
                // the tapped record. Missing fields are passed on as empty strings, and numeric
                // fields are turned into text with String.valueOf.
                String q_point_name = list.get(position - 1).get("POINT_NAME") == null ? "" : (String) list.get(position - 1).get("POINT_NAME");
                String q_value = list.get(position - 1).get("NUM") == null ? "" : String.valueOf(list.get(position - 1).get("NUM"));
                String q_price = list.get(position - 1).get("PRICE") == null ? "" : String.valueOf(list.get(position - 1).get("PRICE"));
                String q_cost = list.get(position - 1).get("TOTAL") == null ? "" : String.valueOf(list.get(position - 1).get("TOTAL"));
                String q_month_num = list.get(position - 1).get("MONTH_NUM") == null ? "" : String.valueOf(list.get(position - 1).get("MONTH_NUM"));
                String q_year_num = list.get(position - 1).get("YEAR_NUM") == null ? "" : String.valueOf(list.get(position - 1).get("YEAR_NUM"));
                Intent i = new Intent();
                i.setClass(FlocculantReportListActivity.this, FlocculantReportDetailActivity.class);
                i.putExtra("QPOINT_NAME", q_point_name);
                i.putExtra("QVALUE", q_value);
                i.putExtra("QPRICE", q_price);
                i.putExtra("QCOST", q_cost);
                i.putExtra("QMONTH_NUM", q_month_num);
                i.putExtra("QYEAR_NUM", q_year_num);
                startActivity(i);
            }
        });
        refreshdata();
    }

    /**
     * Clears the rows and redraws before fetching, because the handler only appends; without this
     * a new filter would show the old rows above the new ones.
     */
    private void refreshdata() {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        list.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    private void GetData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QPOINT_ID", QPOINT_ID);
        resMap.put("QSTART_TIME", QSTART_TIME);
        resMap.put("QEND_TIME", QEND_TIME);
        resMap.put("QVALUE", "");
        // The page number goes in as an int, while the page size goes in as the string "100".
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.GETRECORDLIST");

        PubCommonServiceImpl CommonServeice = new PubCommonServiceImpl();
        // The reply is delivered to handler with what == 0, which is the only case handleMessage
        // processes.
        CommonServeice.loadData(resMap, handler, 0);
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and can
     * touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData cpubData = (PubData) msg.obj;
                // A reply counts as successful only with code "00" and non-null data; anything
                // else turns load-more off and leaves the list as it was.
                if (cpubData != null
                        && "00".equals(cpubData.getCode())
                        && cpubData.getData() != null) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) cpubData
                            .getData().get("LIST");
                    if (list_temp != null) {
                        list.addAll(list_temp);
                    }
                    // An empty page shows the toast, adds nothing and switches load-more off.
                    // TOTALPAGE is only read from a non-empty page, so total keeps its last value.
                    if (list_temp != null && list_temp.size() == 0) {
                        Toast.makeText(FlocculantReportListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
                        listview.setPullLoadEnable(false);
                    }
                    if (list_temp != null && list_temp.size() > 0) {
                        // TOTALPAGE arrives as a Double. For example, with current 2 and TOTALPAGE
                        // 3.0, total becomes 3 and load-more stays on; when page 3 arrives,
                        // current equals total and load-more is turned off.
                        total = Integer.valueOf(((Double) list_temp
                                .get(list_temp.size() - 1).get("TOTALPAGE"))
                                .intValue());
                        if (current == total) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    }
                } else {
                    listview.setPullLoadEnable(false);
                }
                // Runs on every reply, failed ones included, so the list always reflects what list
                // now holds.
                adapter.notifyDataSetChanged();

            }
        }
    };

    /**
     * Reads the activity's list field directly; getItem returns null, so callers index list
     * themselves, as the item click does.
     */
    class MyAdapter extends BaseAdapter {
        ViewHodler holder = null;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (null == convertView) {
                // Inflates a new row only when there is no recycled view, and caches its child
                // views in a holder kept as the tag.
                convertView = inflater.inflate(R.layout.flocculantreportlist_item, null);
                holder = new ViewHodler();
                holder.first_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
                holder.second_layout = (LinearLayout) convertView.findViewById(R.id.second_layout);
                holder.third_layout = (LinearLayout) convertView.findViewById(R.id.third_layout);
                holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
                holder.year_text = (TextView) convertView.findViewById(R.id.year_text);
                holder.first_layout_text = (TextView) convertView.findViewById(R.id.first_layout_text);
                holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
                holder.point_text = (TextView) convertView.findViewById(R.id.point_text);
                holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
                holder.cost_text = (TextView) convertView.findViewById(R.id.cost_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            // Missing year, day or point values show as empty text, and missing NUM or TOTAL
            // values show as "0".
            String qyear = list.get(position).get("QYEAR") == null ? "" : (String) list.get(position).get("QYEAR");
            String qday = list.get(position).get("QDAY") == null ? "" : (String) list.get(position).get("QDAY");
            String qpoint_name = list.get(position).get("POINT_NAME") == null ? "" : (String) list.get(position).get("POINT_NAME");
            String qvalue = list.get(position).get("NUM") == null ? "0" : String.valueOf(list.get(position).get("NUM"));
            String qcost = list.get(position).get("TOTAL") == null ? "0" : String.valueOf(list.get(position).get("TOTAL"));
            // The first row always shows the year header, the day header and the detail; the
            // separator line above the year stays hidden because nothing comes before it.
            if (position == 0) {
                holder.first_layout.setVisibility(View.VISIBLE);
                holder.first_laout_line.setVisibility(View.GONE);
                holder.year_text.setText(qyear);
                holder.second_layout.setVisibility(View.VISIBLE);
                holder.day_text.setText(qday);
                holder.third_layout.setVisibility(View.VISIBLE);
                holder.point_text.setText(qpoint_name);
                holder.value_text.setText(qvalue);
                holder.cost_text.setText(qcost);
            } else {
                // Each row is compared with the one before it. For rows (2018,05), (2018,05),
                // (2018,06), (2019,01): the second row shows only its detail, the third adds a day
                // header, and the fourth shows a year header with its separator line plus a day
                // header. Every branch resets the visibility of each layout, because recycled
                // views keep whatever the previous row set.
                if (position != 0 && list.size() > 1) {
                    String last_qyear = list.get(position - 1).get("QYEAR") == null ? "" : (String) list.get(position - 1).get("QYEAR");
                    String last_qday = list.get(position - 1).get("QDAY") == null ? "" : (String) list.get(position - 1).get("QDAY");
                    if (last_qyear.equals(qyear)) {
                        if (last_qday.equals(qday)) {
                            holder.first_layout.setVisibility(View.GONE);
                            holder.second_layout.setVisibility(View.GONE);
                            holder.third_layout.setVisibility(View.VISIBLE);
                            holder.point_text.setText(qpoint_name);
                            holder.value_text.setText(qvalue);
                            holder.cost_text.setText(qcost);
                        } else {
                            holder.first_layout.setVisibility(View.GONE);
                            holder.second_layout.setVisibility(View.VISIBLE);
                            holder.day_text.setText(qday);
                            holder.third_layout.setVisibility(View.VISIBLE);
                            holder.point_text.setText(qpoint_name);
                            holder.value_text.setText(qvalue);
                            holder.cost_text.setText(qcost);
                        }
                    } else {
                        holder.first_layout.setVisibility(View.VISIBLE);
                        holder.first_laout_line.setVisibility(View.VISIBLE);
                        holder.year_text.setText(qyear);
                        holder.second_layout.setVisibility(View.VISIBLE);
                        holder.day_text.setText(qday);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.point_text.setText(qpoint_name);
                        holder.value_text.setText(qvalue);
                        holder.cost_text.setText(qcost);
                    }
                }
            }
            return convertView;
        }

        /**
         * Caches the views found in a row so recycled rows skip findViewById.
         */
        private class ViewHodler {
            LinearLayout first_layout;
            LinearLayout second_layout;
            LinearLayout third_layout;
            View first_laout_line;
            TextView year_text;
            TextView first_layout_text;
            TextView day_text;
            TextView point_text;
            TextView value_text;
            TextView cost_text;

        }
    }

    /**
     * 跳转返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 0 applies new filters; any other result leaves the filters
        // and the list untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        // A blank start date becomes 20160101 and a blank end date becomes today's
                        // date; a missing point ID becomes an empty string.
                        String start_time = data.getStringExtra("QSTART_TIME") == null ?
                                "" : data.getStringExtra("QSTART_TIME");
                        if ("".equals(start_time)) {
                            QSTART_TIME = "20160101";
                        } else {
                            QSTART_TIME = start_time;
                        }
                        String end_time = data.getStringExtra("QEND_TIME") == null ?
                                "" : data.getStringExtra("QEND_TIME");
                        if ("".equals(end_time)) {
                            QEND_TIME = DateStr.yyyymmddStr();
                        } else {
                            QEND_TIME = end_time;
                        }
                        QPOINT_ID = data.getStringExtra("QPOINT_ID") == null ?
                                "" : data.getStringExtra("QPOINT_ID");
                        // Reloads from page one with the new filters.
                        refreshdata();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches only when given "1"; onLoadMore always passes "1", so each load-more starts a
     * GetData call for the already incremented page.
     */
    private void geneItems(String pageNo) {
        if ("1".equals(pageNo)) {
            GetData();
        }
    }

    /**
     * Stops XListView's loading indicators and sets the label to "刚刚". It is called right after
     * the request is sent, not when the reply arrives.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreate.
     */
    @Override
    public void onRefresh(int view_id) {
    }

    @Override
    public void onLoadMore(final int view_id) {
        // After a 2000 ms delay, current goes up before the fetch, so GetData sends the next page:
        // with current at 1 the request carries QPAGENO 2, and the handler appends that page below
        // the rows already shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view_id == listview.getId()) {
                    current = current + 1;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }
}
