/*
 * Shows a keyword-searchable, page-by-page list of records fetched through ThreeSimuListPresenter,
 * and opens ThreeSimuDetailActivity with the ID of a tapped row. onCreate wires the title bar,
 * search button and list, then asks the presenter for page 1 in "init" mode. Results come back
 * through the CommonListView callbacks: initListView replaces adapterList and loadMoreListView
 * appends to it. MyAdapter renders rows straight from that shared list. The fields keyword,
 * pageNo, pageRecordNum and total drive paging, and load-more stays enabled only while pageNo *
 * pageRecordNum is below total.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.mvp.presenter.ThreeSimuListPresenter;
import com.android.dxtk.mvp.view.CommonListView;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreeSimuListActivity extends Activity implements XListView.IXListViewListener, CommonListView {
    View mMidview;
    TextView title_tv;
    Button back;

    Context ctx;
    XListView listview;
    MyAdapter myAdapter;
    /**
     * Backing rows for MyAdapter, read by index; initListView swaps in a new list, while
     * loadMoreListView and the click handler use whichever list is current.
     */
    List<Map<String, Object>> adapterList = new ArrayList<Map<String, Object>>();
    ImageButton searchbtn;
    String keyword;//查询关键字
    /**
     * One-based page index; a new search resets it to 1 and onLoadMore advances it.
     */
    int pageNo = 1;
    /**
     * Rows requested per page.
     */
    int pageRecordNum = 8;
    /**
     * Server-reported row count (TOTALCOUNT), compared with pageNo * pageRecordNum to decide
     * whether more pages exist.
     */
    int total = 0;
    ThreeSimuListPresenter threeSimuListPresenter;
    EditText editText_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.three_simu_list);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = mMidview.findViewById(R.id.title_text);
        back = mMidview.findViewById(R.id.btn_back);

        title_tv.setText("三同时列表");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ctx = this;
        editText_key = findViewById(R.id.editText_key);
        searchbtn = findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry is sent as an empty keyword; other text is sent
                // untrimmed, and the same keyword is reused by later load-more requests.
                keyword = editText_key.getText().toString();
                if (keyword == null || "".equals(keyword.trim())) {
                    keyword = "";
                }
                // A new query must restart from the first page, so paging state is reset before
                // the "init" request.
                pageNo = 1;
                total = 0;
                threeSimuListPresenter.getThreeSimuListInfos(keyword, pageNo, pageRecordNum, "init");
            }
        });

        listview = (XListView) findViewById(R.id.sharelists);
        listview.setXListViewListener(this, listview.getId());
        // Both pull gestures start off; only initListView or loadMoreListView turns load-more on,
        // once a page shows that more rows remain.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);

        myAdapter = new MyAdapter(ctx);
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long itemId) {
                Intent intent = new Intent();
                intent.setClass(ctx, ThreeSimuDetailActivity.class);
                String id = "";
                // the list has a header row, so positions are shifted by one
                if (adapterList.get(position - 1).get("ID") != null) {
                    id = adapterList.get(position - 1).get("ID").toString();
                }
                intent.putExtra("THREE_SIMU_ID", id);
                startActivity(intent);
            }
        });


        // The first query uses whatever text the search field holds when the screen is created,
        // normally empty.
        keyword = editText_key.getText().toString();
        if (keyword == null || "".equals(keyword.trim())) {
            keyword = "";
        }

        threeSimuListPresenter = new ThreeSimuListPresenter(ctx);
        threeSimuListPresenter.addListener(this);

        // First page request; its result arrives through the CommonListView callbacks, not as a
        // return value.
        threeSimuListPresenter.getThreeSimuListInfos(keyword, pageNo, pageRecordNum, "init");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void initListView(PubData data) {
        if (data != null && data.getData() != null) {
            // Replaces the field reference rather than copying rows, so MyAdapter, which reads the
            // field, sees the new list on the next notify.
            adapterList = (List<Map<String, Object>>) data.getData().get("LIST");
            if (adapterList == null) {
                adapterList = new ArrayList<Map<String, Object>>();
            }
            if (adapterList != null && adapterList.size() > 0) {
                // TOTALCOUNT is read only when rows came back, and its string form must parse as
                // an int.
                total = Integer.valueOf(data.getData().get("TOTALCOUNT").toString());
                // Example: page 1 of 8 rows with total 20 gives 8 < 20, so load-more is enabled;
                // at page 3, 24 >= 20 disables it.
                if (pageNo * pageRecordNum >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myAdapter.notifyDataSetChanged();
            } else {
                // An empty first page leaves an empty list on screen and tells the user there is
                // no data.
                adapterList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                listview.setPullLoadEnable(false);
                showToastNow("没有数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreListView(PubData data) {
        if (data != null && data.getData() != null) {
            List<Map<String, Object>> culist = (List<Map<String, Object>>) data.getData().get("LIST");
            if (culist != null && culist.size() > 0) {
                // New rows go after the existing ones, so list positions of earlier rows stay
                // stable.
                adapterList.addAll(culist);
                total = Integer.valueOf(data.getData().get("TOTALCOUNT").toString());
                if (pageNo * pageRecordNum >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myAdapter.notifyDataSetChanged();
            } else {
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                // An empty follow-up page ends loading, even if total suggested more rows.
                listview.setPullLoadEnable(false);
                showToastNow("没有数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    class MyAdapter extends BaseAdapter {
        Context ctx;

        public MyAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return adapterList != null ? adapterList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Row data is taken from adapterList by position, so no item object is needed here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates only when no recycled view is supplied; every field below is set on
                // each call, so a reused row never shows stale values.
                view = LayoutInflater.from(ctx).inflate(R.layout.three_simu_list_item, null);
            }
            RelativeLayout rightlayout = AdapterUtil.get(view, R.id.right_vw);
            TextView title_tv = AdapterUtil.get(view, R.id.title_tv);
            TextView content_fc_tv = AdapterUtil.get(view, R.id.content_fc_tv);
            TextView content_sc_tv = AdapterUtil.get(view, R.id.content_sc_tv);
            TextView status_tv = AdapterUtil.get(view, R.id.status_tv);
            ImageView info_img = AdapterUtil.get(view, R.id.info_img);
            TextView line1 = AdapterUtil.get(view, com.qmuiteam.qmui.R.id.line1);
            TextView line2 = AdapterUtil.get(view, R.id.line2);

            rightlayout.setBackgroundResource(R.drawable.list_bg_selector);
            String title = "";//名称
            String contentfc = "";//内容
            String contentsc = "";//完成日期
            // Missing fields fall back to empty text and zero attachments.
            double attachCount = 0;
            if (adapterList.get(i).get("SIMULTANEITY_NAME") != null) {
                title = adapterList.get(i).get("SIMULTANEITY_NAME").toString();
            }
            if (adapterList.get(i).get("CONTENT") != null) {
                contentfc = adapterList.get(i).get("CONTENT").toString();
            }
            if (adapterList.get(i).get("PLAN_FINISH_DATE") != null) {
                contentsc = adapterList.get(i).get("PLAN_FINISH_DATE").toString();
            }
            Object attach = adapterList.get(i).get("ATTACH_SUM");
            if (attach != null) {
                // Parsed as a double so both "3" and "3.0" work; a count of zero shows the grey
                // dot, any other count shows the attachment icon.
                attachCount = Double.valueOf(attach.toString());
            }
            title_tv.setText(title);
            content_fc_tv.setText(contentfc);
            content_sc_tv.setText(contentsc);
            status_tv.setVisibility(View.GONE);
            if (attachCount == 0) {
                info_img.setImageResource(R.drawable.dian_gray_big);
            } else {
                info_img.setImageResource(R.drawable.icon_notice_attachment);
            }

            // line1 and line2 are the connectors above and below a row: a lone row shows neither.
            // With 3 rows, row 0 shows only line2, row 1 shows both and row 2 shows only line1.
            if (adapterList.size() == 1) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
            } else {
                if (i == 0) {
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                } else if (i == adapterList.size() - 1) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }
    }

    @Override
    public void onRefresh(int viewId) {

    }

    @Override
    public void onLoadMore(int viewId) {
        // The page number advances before the request, and "loadMore" mode sends the result to
        // loadMoreListView for appending.
        pageNo = pageNo + 1;
        threeSimuListPresenter.getThreeSimuListInfos(keyword, pageNo, pageRecordNum, "loadMore");
    }

    void showToastNow(String strinfo) {
        Toast toast = Toast.makeText(ThreeSimuListActivity.this, strinfo,
                Toast.LENGTH_SHORT);
        // Centres the toast on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.show();
    }
}
