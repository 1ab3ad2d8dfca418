/*
 * Shows a searchable, paged list of records that a presenter fetches, and opens a detail screen
 * for the tapped row. The search button and onCreate request page 1 with mode "init", and
 * scrolling to the end requests the next page with mode "loadMore". The activity is registered as
 * the presenter's listener, so results come back through initListView, which replaces the rows, or
 * loadMoreListView, which appends them. Both callbacks and the adapter share adapterList, pageNo,
 * total and keyword.
 */
package com.android.dthb.ui.yh;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 三同时列表
 */
public class ThreeSimuListActivity_YH extends Activity implements XListView.IXListViewListener, CommonListView {
    View mMidview;
    Button back;
    TextView title_tv;
    /**
     * Holds the rows shown by MyAdapter. initListView swaps in a new list reference and
     * loadMoreListView appends to it, and the adapter always reads this field.
     */
    List<Map<String, Object>> adapterList = new ArrayList<Map<String, Object>>();
    /**
     * The page counter starts at 1. It is reset to 1 on each search and incremented before each
     * load-more request.
     */
    int pageNo = 1;
    int pageRecordNum = 8;
    /**
     * This is the TOTALCOUNT from the last non-empty response, compared against pageNo times
     * pageRecordNum to decide whether more pages remain.
     */
    int total = 0;
    XListView listview;
    EditText editText_key;
    ImageButton searchbtn;
    ThreeSimuListPresenter threeSimuListPresenter;
    MyAdapter myAdapter;
    Context ctx;
    /**
     * The last search term is kept here so that load-more requests use the same filter as the
     * search that started the paging.
     */
    String keyword;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_simu_list_yh);
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        title_tv.setText("三同时列表");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ctx=this;
        editText_key = (EditText) findViewById(R.id.editText_key);
        searchbtn = (ImageButton) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据关键字重新查询
                keyword = editText_key.getText().toString();
                // Blank or whitespace-only input becomes "", but other input is passed on
                // untrimmed.
                if (keyword == null || "".equals(keyword.trim())) {
                    //如果为空赋值为""
                    keyword = "";
                }
                // A new search restarts paging, because initListView will replace the rows with
                // page 1.
                pageNo = 1;
                total = 0;
                // The presenter is only assigned near the end of onCreate, but a click can only
                // arrive after onCreate returns, so it is set by then.
                threeSimuListPresenter.getThreeSimuListInfos(keyword, pageNo, pageRecordNum, "init");
            }
        });
        listview = (XListView)findViewById(R.id.sharelists);
        // Registers this activity for the list's pull events, which arrive in onRefresh and
        // onLoadMore.
        listview.setXListViewListener(this,listview.getId());
        //上拉加载更多、下拉刷新
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        myAdapter = new MyAdapter(ctx);
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ThreeSimuListActivity_YH.this, ThreeSimuDetailActivity_YH.class);
                String strId = "";
                if (adapterList.get(position - 1).get("ID") != null) {
                    //注意这里有个position-1,因为加载进度条的item也被认为是一个item
                    strId = adapterList.get(position - 1).get("ID").toString();
                }
                // The extra is always set, and it is "" when the row has no ID.
                intent.putExtra("THREE_SIMU_ID", strId);
                startActivity(intent);
            }
        });
        keyword = editText_key.getText().toString();
        if (keyword == null || "".equals(keyword.trim())) {
            keyword = "";
        }
        // The listener is added before the first request so that the first response reaches
        // initListView.
        threeSimuListPresenter = new ThreeSimuListPresenter(ctx);
        threeSimuListPresenter.addListener(this);
        threeSimuListPresenter.getThreeSimuListInfos(keyword, pageNo, pageRecordNum, "init");
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initListView(PubData pubdata) {
        if (pubdata != null && pubdata.getData() != null) {
            // The unchecked cast assumes LIST holds row maps. The reference is replaced rather
            // than copied into, so the old rows are dropped.
            adapterList = (List<Map<String, Object>>) pubdata.getData().get("LIST");
            if (adapterList != null && adapterList.size() > 0) {
                // When rows are returned, TOTALCOUNT must be present and numeric, or this line
                // throws.
                total = Integer.valueOf(pubdata.getData().get("TOTALCOUNT").toString());
                // For example, with 8 rows per page and total 20, page 1 gives 8 < 20 and enables
                // load more, while page 3 gives 24 >= 20 and disables it.
                if (pageNo * pageRecordNum >= total) {
                    //设置是否可以上拉加载更多
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myAdapter.notifyDataSetChanged();
            } else {
                // An empty result also clears the rows from any earlier search, so the list does
                // not show stale data.
                if (adapterList == null) {
                    adapterList = new ArrayList<Map<String, Object>>();
                } else {
                    adapterList.clear();
                }
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                //设置是否可以上拉加载更多
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }

        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadMoreListView(PubData pudData) {
        if (pudData != null && pudData.getData() != null) {
            List<Map<String, Object>> loadMoreAdapterList = (List<Map<String, Object>>) pudData.getData().get("LIST");
            if (loadMoreAdapterList != null && loadMoreAdapterList.size() > 0) {
                // New rows are appended to the current list; pageNo was already incremented by
                // onLoadMore.
                adapterList.addAll(loadMoreAdapterList);
                total = Integer.valueOf(pudData.getData().get("TOTALCOUNT").toString());
                // This is the same end-of-data test as in initListView, using the latest
                // TOTALCOUNT.
                if (pageNo * pageRecordNum >= total) {
                    //设置是否可以上拉加载更多
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myAdapter.notifyDataSetChanged();
            } else {
                // An empty page keeps the existing rows and turns load more off, and pageNo stays
                // at the incremented value.
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                //设置是否可以上拉加载更多
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }

        } else {
            showToastNow("初始化数据失败");
        }

    }


    /**
     * Pull-to-refresh is never enabled, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {
        // The page number is advanced before the request, so the response is treated as the next
        // page by loadMoreListView.
        pageNo++;
        threeSimuListPresenter.getThreeSimuListInfos(keyword, pageNo, pageRecordNum, "loadMore");
    }

    class MyAdapter extends BaseAdapter {
        Context ctx;

        public MyAdapter(Context ctx) {
            super();
            this.ctx = ctx;
        }

        /**
         * The row count follows adapterList, and is 0 while the list is null.
         */
        @Override
        public int getCount() {
            //防止空指针
            return adapterList != null ? adapterList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // This returns no item, so the click handler reads adapterList directly instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A recycled row is reused, so every field below is set again on each call to clear
            // values left from another position.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.three_simu_list_item, null);
            }
            RelativeLayout rightlayout = (RelativeLayout) AdapterUtil.get(convertView,R.id.right_vw);
            TextView title_tv = (TextView) AdapterUtil.get(convertView,R.id.title_tv);
            TextView content_fc_tv = (TextView) AdapterUtil.get(convertView,R.id.content_fc_tv);
            TextView content_sc_tv = (TextView) AdapterUtil.get(convertView,R.id.content_sc_tv);
            TextView status_tv = (TextView) AdapterUtil.get(convertView,R.id.status_tv);
            ImageView info_img = (ImageView) AdapterUtil.get(convertView,R.id.info_img);
            TextView line1 = (TextView) AdapterUtil.get(convertView,R.id.line1);
            TextView line2 = (TextView) AdapterUtil.get(convertView,R.id.line2);

            rightlayout.setBackgroundResource(R.drawable.list_bg_selector);
            String title ="";
            String contentfc ="";
            String contentsc = "";
            // Rows without ATTACH_SUM count as having zero attachments.
            double attachSum = 0;
            Object attachSumObj = null;
            if (adapterList.get(position).get("SIMULTANEITY_NAME") != null) {
                title = adapterList.get(position).get("SIMULTANEITY_NAME").toString();
            }
            if (adapterList.get(position).get("CONTENT") != null) {
                contentfc = adapterList.get(position).get("CONTENT").toString();
            }
            if (adapterList.get(position).get("PLAN_FINISH_DATE") != null) {
                contentsc = adapterList.get(position).get("PLAN_FINISH_DATE").toString();
            }
            attachSumObj = adapterList.get(position).get("ATTACH_SUM");
            if(attachSumObj != null){
                // The value is parsed from its string form; for example "3" gives 3.0 and the
                // attachment icon, while "0" gives the gray dot.
                attachSum = Double.valueOf(attachSumObj.toString());
            }

            title_tv.setText(title);
            content_fc_tv.setText(contentfc);
            content_sc_tv.setText(contentsc);
            // The status label is hidden on every row.
            status_tv.setVisibility(View.GONE);
            if(attachSum == 0){
                info_img.setImageResource(R.drawable.dian_gray_big);
            }else{
                info_img.setImageResource(R.drawable.icon_notice_attachment);
            }

            // line1 is hidden on the first row and line2 on the last, and a single row hides both.
            // For example, with three rows, row 0 shows only line2, row 1 shows both, and row 2
            // shows only line1.
            if (adapterList.size() == 1) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
            } else if (position == adapterList.size() - 1) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
            } else {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Shows a short toast centred on the screen, used for empty and failed responses.
     */
    void showToastNow(String tipStr) {
        Toast toast = Toast.makeText(ThreeSimuListActivity_YH.this, tipStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
