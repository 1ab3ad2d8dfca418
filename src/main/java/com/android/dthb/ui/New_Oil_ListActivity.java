/*
 * Lists new-oil requisition records fetched page by page from a stored procedure, and lets the
 * user narrow them by date range or open one record. refreshdata resets the shared list and page
 * counters and calls GetData, which sends the query through PubCommonServiceImpl. The reply
 * arrives on handler, which appends the rows, reads the total page count and turns pull-up loading
 * on or off. onLoadMore advances current and fetches the next page, so current, total and list are
 * state shared by all these paths. The search screen returns a new range through onActivityResult,
 * which restarts from page one, and MyAdapter draws the rows grouped by year and day.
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
 * 新油领用记录列表
 */


public class New_Oil_ListActivity extends Activity implements XListView.IXListViewListener {

    private TextView title_tv;
    private XListView listview;
    private View mMidview;
    private Button back;
    private ImageButton search_btn;
    private MyAdapter adapter;
    /**
     * A new progress dialog is created on each refresh, and the reply handler dismisses it.
     */
    private CustomProgressDialog Dialog = null;
    private Handler mHandler;
    /**
     * Holds the rows of every page fetched so far, appended in arrival order. Both the adapter and
     * the click handler read it directly.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Page number of the last request, starting at 1. onLoadMore increments it before fetching.
     */
    private int current = 1;
    /**
     * Total pages as reported by the last non-empty reply. It is compared with current to decide
     * whether more pages can be loaded.
     */
    private int total = 1;
    /**
     * Date bounds as yyyyMMdd strings, sent with every query. The end bound starts from
     * DateStr.yyyymmddStr().
     */
    private String QSTART_TIME = "20170101";
    private String QEND_TIME = DateStr.yyyymmddStr();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_oil_list);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = mMidview.findViewById(R.id.title_text);
        search_btn = mMidview.findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(New_Oil_ListActivity.this, New_Oil_ListSearchActivity.class);
                // Request code 0 is the only one onActivityResult handles.
                startActivityForResult(i, 0);
            }
        });
        back = mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("新油领用记录");
        mHandler = new Handler();
        listview = (XListView) findViewById(R.id.listview);
        // The list's own id is passed here and checked again in onLoadMore.
        listview.setXListViewListener(this, listview.getId());
        // Both gestures start off. The reply handler enables pull-up loading only while pages
        // remain, and pull-down refresh stays off because onRefresh does nothing.
        listview.setPullLoadEnable(false);        //上拉加载
        listview.setPullRefreshEnable(false);    //下拉刷新
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String qdate = "", count = "", heavy = "";
                // 领用日期
                if (list.get(position - 1).get("RECORD_DATE") == null) {
                    qdate = "";
                } else {
                    qdate = String.valueOf(list.get(position - 1).get("RECORD_DATE"));
                }

                // 数量
                if (list.get(position - 1).get("QCOUNT") == null) {
                    count = "";
                } else {
                    count = String.valueOf(list.get(position - 1).get("QCOUNT"));
                }
                // 重量
                if (list.get(position - 1).get("QHEAVY") == null) {
                    heavy = "";
                } else {
                    heavy = String.valueOf(list.get(position - 1).get("QHEAVY"));
                }

                Intent i = new Intent();
                i.setClass(New_Oil_ListActivity.this, New_Oil_Detail_Activity.class);
                i.putExtra("QDATE", qdate);
                i.putExtra("QCOUNT", count);
                i.putExtra("QHEAVY", heavy);
                startActivity(i);

            }
        });

        refreshdata();

    }

    //刷新数据
    private void refreshdata() {
        // The dialog stays up until the first page's reply reaches handler.
        Dialog = CustomProgressDialog.createDialog(New_Oil_ListActivity.this);
        Dialog.show();
        // Clearing the list and notifying first keeps the adapter from drawing stale rows while
        // page 1 loads. The counters are reset so paging starts over.
        list.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    private void GetData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSTART_TIME", QSTART_TIME);
        resMap.put("QEND_TIME", QEND_TIME);
        // Sends the page number and a page size of 100 rows. The query runs as the stored
        // procedure named by sqlKey.
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "100");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_WASTE_PKS.GET_OIL_RECORDLIST");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The call is asynchronous. The result comes back as a Message with what 0 on handler,
        // which matches the check there.
        service.loadData(resMap, handler, 0);

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }

                PubData data = (PubData) msg.obj;
                // Code "00" counts as success. Any other code, or a null reply or payload,
                // disables loading more and leaves the list unchanged.
                if (data != null && "00".equals(data.getCode()) && data.getData() != null) {

                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    if (list_temp != null) {
                        // Rows are appended, never replaced, so a load-more page follows the
                        // earlier ones.
                        list.addAll(list_temp);
                    }
                    // An empty page only shows a toast. total and the pull-up state are left as
                    // they were.
                    if (list_temp != null && list_temp.size() == 0) {
                        Toast.makeText(New_Oil_ListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // 总页数
                    if (list_temp != null && list_temp.size() > 0) {
                        // TOTALPAGE is read from the last row and must be a Double, or the cast
                        // throws. For example, with total 3, loading stays enabled after page 1
                        // and is switched off once current reaches 3.
                        total = ((Double) list_temp.get(list_temp.size() - 1).get("TOTALPAGE")).intValue();
                        if (current == total) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    }
                } else {
                    listview.setPullLoadEnable(false);
                }

                // Notifying runs on every reply, including failures, so the dialog closes and the
                // list redraws either way.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断操作是否成功
        if (resultCode != this.RESULT_OK) {
            return;
        }
        // 确定进行的是哪项业务操作
        switch (requestCode) {
            case 0:
                String starttime = "", endtime = "";

                // A missing or empty start falls back to a fixed default, and a missing end falls
                // back to DateStr.yyyymmddStr(). The search screen normally fills both before
                // returning.
                if (data.getStringExtra("QSTART_TIME") == null) {
                    starttime = "";
                } else {
                    starttime = data.getStringExtra("QSTART_TIME");
                }
                if ("".equals(starttime)) {
                    QSTART_TIME = "20160101";
                } else {
                    QSTART_TIME = starttime;
                }
                if (data.getStringExtra("QEND_TIME") == null) {
                    endtime = "";
                } else {
                    endtime = data.getStringExtra("QEND_TIME");
                }
                if ("".equals(endtime)) {
                    QEND_TIME = DateStr.yyyymmddStr();
                } else {
                    QEND_TIME = endtime;
                }

                // Any new range reloads from page 1 with a fresh dialog.
                refreshdata();

                break;

        }
    }

    /**
     * Only type "1" fetches. It reuses GetData, so the next page is requested with the current
     * date range.
     */
    private void geneItems(String type) {
        if ("1".equals(type)) {
            GetData();
        }
    }

    private void onLoad() {
        // Resets the list view's header and footer states as soon as the fetch is sent. The rows
        // themselves arrive later through handler.
        listview.stopRefresh();

        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh(int view_id) {

    }

    @Override
    public void onLoadMore(final int view_id) {
        // After a 2-second delay, the page counter advances and the next page is requested. The id
        // check confirms the callback came from this list.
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
     * Draws rows straight from the activity's list. getItem returns null, so callers index list by
     * position instead.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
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
         * A single field reused by every getView call, not per-row state. Each row's own holder
         * lives in its view tag.
         */
        ViewHodler holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // New rows inflate the item layout and cache their child views in a tag. Recycled rows
            // take the cached holder back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_oil_list_item, null);
                holder = new ViewHodler();
                holder.first_layout = (LinearLayout) convertView.findViewById(R.id.first_layout);
                holder.second_layout = (LinearLayout) convertView.findViewById(R.id.second_layout);
                holder.third_layout = (LinearLayout) convertView.findViewById(R.id.third_layout);
                holder.first_laout_line = convertView.findViewById(R.id.first_laout_line);
                holder.year_text = (TextView) convertView.findViewById(R.id.year_text);
                holder.first_layout_text = (TextView) convertView.findViewById(R.id.first_layout_text);
                holder.day_text = (TextView) convertView.findViewById(R.id.day_text);
                holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
                holder.heavy_text = (TextView) convertView.findViewById(R.id.heavy_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            String year = "", day = "", count = "", heavy = "";
            // QYEAR and QDAY must be strings, or the casts fail. Count and weight use
            // String.valueOf, so any type works, and missing values show as "0".
            if (list.get(position).get("QYEAR") == null) {
                year = "";
            } else {
                year = (String) list.get(position).get("QYEAR");
            }
            if (list.get(position).get("QDAY") == null) {
                day = "";
            } else {
                day = (String) list.get(position).get("QDAY");
            }
            if (list.get(position).get("QCOUNT") == null) {
                count = "0";
            } else {
                count = String.valueOf(list.get(position).get("QCOUNT"));
            }
            if (list.get(position).get("QHEAVY") == null) {
                heavy = "0";
            } else {
                heavy = String.valueOf(list.get(position).get("QHEAVY"));
            }

            // Whether a row shows the year header, the day header and the count/weight section
            // depends on the row before it, so the grouping reads correctly only if rows arrive
            // ordered by date. The first row always shows year and day, without the divider line.
            if (position == 0) {
                holder.first_layout.setVisibility(View.VISIBLE);
                holder.first_laout_line.setVisibility(View.GONE);
                holder.year_text.setText(year);
                holder.second_layout.setVisibility(View.VISIBLE);
                holder.day_text.setText(day);
                holder.third_layout.setVisibility(View.VISIBLE);
                holder.count_text.setText(count);
                holder.heavy_text.setText(heavy);
            } else if (position != 0 && list.size() > 1) {
                String last_year = "", last_day = "";
                if (list.get(position - 1).get("QYEAR") == null) {
                    last_year = "";
                } else {
                    last_year = (String) list.get(position - 1).get("QYEAR");
                }
                if (list.get(position - 1).get("QDAY") == null) {
                    last_day = "";
                } else {
                    last_day = (String) list.get(position - 1).get("QDAY");
                }
                // For example, if the previous row is year A day 1, a row with year A day 1 shows
                // only count and weight. Year A day 2 adds the day header, and year B shows the
                // year, the divider line and the day. Each branch resets section visibility
                // because recycled views keep earlier settings.
                if (last_year.equals(year)) {
                    if (last_day.equals(day)) {
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.GONE);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.count_text.setText(count);
                        holder.heavy_text.setText(heavy);

                    } else {
                        holder.first_layout.setVisibility(View.GONE);
                        holder.second_layout.setVisibility(View.VISIBLE);
                        holder.day_text.setText(day);
                        holder.third_layout.setVisibility(View.VISIBLE);
                        holder.count_text.setText(count);
                        holder.heavy_text.setText(heavy);
                    }
                } else {
                    holder.first_layout.setVisibility(View.VISIBLE);
                    holder.first_laout_line.setVisibility(View.VISIBLE);
                    holder.year_text.setText(year);
                    holder.second_layout.setVisibility(View.VISIBLE);
                    holder.day_text.setText(day);
                    holder.third_layout.setVisibility(View.VISIBLE);
                    holder.count_text.setText(count);
                    holder.heavy_text.setText(heavy);
                }

            }

            return convertView;
        }

        /**
         * Caches one row's child views so recycled rows skip findViewById.
         */
        private class ViewHodler {
            LinearLayout first_layout, second_layout, third_layout;
            View first_laout_line;
            TextView year_text, first_layout_text, day_text, count_text, heavy_text;

        }

    }

}
