/*
 * Shows a searchable, paged list of accident records that are fetched through a presenter. The
 * first page comes back through loadViewPagerInfo for "init" requests, and later pages come back
 * through loadMoreViewPagerInfo for "more" requests. The search button, the initial setup and
 * onLoadMore each send the keyword, msg, page number and page size. adapterList holds the rows and
 * is shared by those callbacks, the inner adapter and the click handler. Pull-to-load is enabled
 * only while pageNo times pageRecordNum is below the reported TOTALCOUNT, and tapping a row opens
 * a detail activity with that row's ID.
 */
package com.android.dthb.ui.yh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.mvp.presenter.AccidentInfoPresenter;
import com.android.dthb.mvp.view.AccidentInfoView;
import com.android.dthb.ui.AccidentInfoFragment;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.util.AdapterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccidentInfoFragment_YH extends Fragment implements XListView.IXListViewListener, AccidentInfoView {
    AccidentInfoPresenter accidentInfoPresenter;
    List<Map<String, Object>> adapterList = new ArrayList<Map<String, Object>>();
    Context ctx = null;
    XListView listview;
    MyAdapter myAdapter;
    /**
     * The last submitted search term, which onLoadMore reuses.
     */
    String keyword;
    /**
     * One-based number of the last page requested.
     */
    int pageNo = 1;
    int pageRecordNum = 8;
    /**
     * Row count reported by the server in TOTALCOUNT, compared against pageNo * pageRecordNum.
     */
    int total = 0;
    /**
     * Read from the arguments and forwarded unchanged with every request.
     */
    String msg;
    EditText editText_key;
    ImageButton searchbtn;


    /**
     * Stores msg in the argument bundle under "msg", where onViewCreated reads it back.
     */
    public static Fragment instance(String msg) {
        AccidentInfoFragment_YH fragment = new AccidentInfoFragment_YH();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accident_info_frag_yh, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx = getActivity();
        msg = getArguments().getString("msg");
        // Registering this fragment as the listener routes the presenter's results into the load
        // callbacks below.
        accidentInfoPresenter = new AccidentInfoPresenter(ctx);
        accidentInfoPresenter.addListener(this);

        editText_key = (EditText) view.findViewById(R.id.editText_key);
        searchbtn = (ImageButton) view.findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = editText_key.getText().toString();
                if (keyword == null || "".equals(keyword.trim()))
                    keyword = "";
                // A new search resets paging and sends "init", so the result replaces the list
                // instead of being appended.
                pageNo = 1;
                total = 0;
                accidentInfoPresenter.getViewPagerInfos(keyword, msg, pageNo, pageRecordNum, "init");
            }
        });

        listview = (XListView) view.findViewById(R.id.sharelists);
        // Both pulls start disabled; loadViewPagerInfo turns load-more on once it knows more pages
        // exist.
        listview.setXListViewListener(this, listview.getId());
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        myAdapter = new MyAdapter(ctx);
        listview.setAdapter(myAdapter);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ctx, AccidentInfoDetailActivity_YH.class);
                String accId = "";
                // The row index is position minus one, so a tap at position 1 reads adapterList
                // entry 0, as the list puts one extra row before the data.
                if (adapterList.get(position - 1).get("ID") != null) {
                    accId = adapterList.get(position - 1).get("ID").toString();
                }
                // An empty string is sent when the row has no ID.
                intent.putExtra("ACC_ID", accId);
                startActivity(intent);// 启动Activity
            }

        });

        // The first request uses whatever the box holds and saves it to keyword, so a later
        // load-more uses the same term.
        String searchKey = editText_key.getEditableText().toString();
        if (searchKey == null || "".equals(searchKey.trim()))
            searchKey = "";
        keyword = searchKey;
        accidentInfoPresenter.getViewPagerInfos(searchKey, msg, pageNo, pageRecordNum, "init");
    }


    @Override
    public void initSlidingTabInfo(PubDataList pubDataList) {
    }

    // handler显示数据初始化
    @SuppressWarnings("unchecked")
    @Override
    public void loadViewPagerInfo(PubData pubData) {
        // 开始装载数据
        if (pubData != null && pubData.getData() != null) {
            // Replaces the field with the response's list; the adapter reads this field directly,
            // so the notify below shows the new rows.
            adapterList = (List<Map<String, Object>>) pubData.getData().get("LIST");
            if (adapterList != null && adapterList.size() > 0) {
                // TOTALCOUNT must be present and hold an integer string; a missing key makes
                // toString throw.
                total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
                // Example: with 8 rows per page and TOTALCOUNT 20, page 1 gives 8 < 20 and enables
                // load-more, while page 3 gives 24 >= 20 and disables it.
                if ((pageNo) * pageRecordNum >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myAdapter.notifyDataSetChanged();
            } else {
                // A null list is replaced with an empty one, so getCount and a later addAll do not
                // hit null.
                if (adapterList == null) {
                    adapterList = new ArrayList<Map<String, Object>>();
                }
                adapterList.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                // 未查询到数据时，关闭上拉加载
                listview.setPullLoadEnable(false);
            }
        } else {
            // On a null response or data map, the current list stays as it is.
            showToastNow("初始化数据失败");
        }
    }

    // handler显示数据初始化
    @SuppressWarnings("unchecked")
    @Override
    public void loadMoreViewPagerInfo(PubData pubData) {
        // 开始装载数据
        if (pubData != null && pubData.getData() != null) {
            // pageNo has already been advanced by onLoadMore, so the check below uses the page
            // just received.
            List<Map<String, Object>> List = (List<Map<String, Object>>) pubData.getData().get("LIST");
            if (List != null && List.size() > 0) {
                // Appends to the existing rows rather than replacing them.
                adapterList.addAll(List);
                total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
                if ((pageNo) * pageRecordNum >= total) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
                myAdapter.notifyDataSetChanged();
            } else {
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                // 未查询到数据时，关闭上拉加载
                listview.setPullLoadEnable(false);
                showToastNow("未取到数据");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }


    @Override
    public void onRefresh(int view_id) {

    }

    @Override
    public void onLoadMore(int view_id) {
        String searchKey = keyword;
        if (searchKey == null || "".equals(searchKey.trim()))
            searchKey = "";
        // The page is advanced before the request is sent. It sends the keyword of the last
        // search, not what the search box holds now.
        pageNo = pageNo + 1;
        accidentInfoPresenter.getViewPagerInfos(searchKey, msg, pageNo, pageRecordNum, "more");
    }

    /**
     * Shows a short toast centred on screen, using the fragment's context.
     */
    void showToastNow(String msg) {
        Toast toast = Toast.makeText(ctx, msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads the enclosing fragment's adapterList rather than its own copy, so both replacing and
     * appending in the callbacks take effect.
     */
    class MyAdapter extends BaseAdapter {
        Context ctx;

        public MyAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return adapterList == null ? 0 : adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from adapterList by position, both here and in the click handler, so
            // no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; a new one is inflated only when none is passed in.
            if (convertView == null)
                convertView = LayoutInflater.from(ctx).inflate(R.layout.three_simu_list_item, null);
            RelativeLayout rightlayout = (RelativeLayout) AdapterUtil.get(convertView, R.id.right_vw);
            TextView title_tv = (TextView) AdapterUtil.get(convertView, R.id.title_tv);
            TextView content_fc_tv = (TextView) AdapterUtil.get(convertView, R.id.content_fc_tv);
            TextView content_sc_tv = (TextView) AdapterUtil.get(convertView, R.id.content_sc_tv);
            TextView status_tv = (TextView) AdapterUtil.get(convertView, R.id.status_tv);
            ImageView info_img = (ImageView) AdapterUtil.get(convertView, R.id.info_img);
            TextView line1 = (TextView) AdapterUtil.get(convertView, com.qmuiteam.qmui.R.id.line1);
            TextView line2 = (TextView) AdapterUtil.get(convertView, R.id.line2);
            rightlayout.setBackgroundResource(R.drawable.list_bg_selector);

            String title = "";
            // Each field falls back to an empty string when its key is absent or null.
            if (adapterList.get(position).get("ACCIDENT_NAME") != null) {
                title = adapterList.get(position).get("ACCIDENT_NAME").toString();
            }
            String content_fc = "";
            if (adapterList.get(position).get("ACCIDENT_LOSS") != null) {
                content_fc = adapterList.get(position).get("ACCIDENT_LOSS").toString();
            }
            String content_sc = "";
            if (adapterList.get(position).get("CREATE_DATE") != null) {
                content_sc = adapterList.get(position).get("CREATE_DATE").toString();
            }
            String status = "";
            if (adapterList.get(position).get("ACCIDENT_STATE") != null) {
                status = adapterList.get(position).get("ACCIDENT_STATE").toString();
            }
            // ATTACH_SUM is parsed as a double, so both "2" and "2.0" count as attachments; a
            // missing value stays 0.
            Object attachSum = adapterList.get(position).get("ATTACH_SUM");
            double attach_sum = 0d;
            if (attachSum != null) {
                attach_sum = Double.valueOf(attachSum.toString());
            }

            title_tv.setText(title);
            content_fc_tv.setText("人员伤亡：" + content_fc);
            content_sc_tv.setText("发布时间：" + content_sc);
            status_tv.setText(status);
            // A zero count shows the grey dot, and any other count shows the attachment icon.
            if (attach_sum == 0.0) {
                info_img.setImageResource(R.drawable.dian_gray_big);
            } else {
                info_img.setImageResource(R.drawable.icon_notice_attachment);
            }

            // The connector lines are hidden at the ends of the list. For three rows, row 0 shows
            // only line2, row 1 shows both, and row 2 shows only line1, while a single row shows
            // neither.
            if (adapterList.size() == 1) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
            } else {
                if (position == 0) {
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                } else if (position == adapterList.size() - 1) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }
}
