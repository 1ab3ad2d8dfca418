package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.adapter.DecisionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a paged list in which each row opens its LINK in WebDisplayActivity. It also keeps the
 * unread-message badge in the header up to date.
 */
public class Fragment_Decision extends Fragment implements OnRefreshLoadmoreListener {
    private View view;
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerview;
    private DecisionAdapter madapter;
    private List<Map<String, Object>> list = new ArrayList<>();
    private int pageNo = 1;
    /**
     * Times use the 14-digit yyyyMMddHHmmss form. end_time covers the whole current day by
     * appending 235959 to the date.
     */
    private String start_time = "20170101010101";
    private String end_time = DateStr.yyyymmddStr() + "235959";
    private int mTOTALPAGE;
    //  实例化主页的消息个数tvMessagesNum
    TextView tvMessagesNum;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.fragment_decision, container, false);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        initRefreshLayout();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        madapter = new DecisionAdapter(R.layout.decision_item, list);
        madapter.openLoadAnimation(1);
        recyclerview.setAdapter(madapter);
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String cur_url = (String) madapter.getData().get(position).get("LINK");
                Intent i = new Intent();
                i.putExtra("cur_url", cur_url);
                i.setClass(getActivity(), WebDisplayActivity.class);
                startActivity(i);
            }
        });

//        主页消息个数
        tvMessagesNum = view.findViewById(R.id.home_tv_messages_num);
        ImageView imageView = view.findViewById(R.id.home_pers_iv_btn_messages);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PathRouter.route2MyMessageList();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that comes after the screen was left finds the fragment detached: nothing to
            // show it in.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    PubData mPubData = (PubData) msg.obj;
                    if (mPubData != null && "00".equals(mPubData.getCode())) {

                        // list now holds only the page just received. The rows are appended to the
                        // adapter below, and the fragment keeps no running total.
                        list = (List<Map<String, Object>>) mPubData.getData().get("LIST");
                        if (list.size() == 0) {
                            Toast toast = Toast.makeText(getActivity(), "没有数据！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            if (pageNo == 1) {
                                // Only page 1 records OCREATE_TIME2, but getUrl resets end_time
                                // before every request.
                                end_time = (String) list.get(0).get("OCREATE_TIME2");
                            }
                            // TOTALPAGE arrives as a Double and is truncated to int. An empty page
                            // keeps the previous total.
                            mTOTALPAGE = ((Double) list.get(0).get("TOTALPAGE")).intValue();
                        }
                        // Load-more is disabled once the current page reaches the total. For
                        // example, with TOTALPAGE 3 it stops after page 3.
                        mRefreshLayout.setLoadmoreFinished((pageNo >= mTOTALPAGE)? true:false);
                        madapter.addData(list);
                    } else {
                        Toast.makeText(getActivity(), "未获取到风采信息！", Toast.LENGTH_LONG).show();
                    }
                    break;
//                实现首页的消息个数
                case 1:
                    PubData pubData = (PubData) msg.obj;
                    if(pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null){
                        // A count of 0 or less hides the badge. A failed reply leaves the badge as
                        // it was.
                        mMsgNum = Integer.parseInt(pubData.getData().get("MESSAGE_NUM").toString());
                        if(mMsgNum > 0){
                            tvMessagesNum.setText(mMsgNum +"");
                            tvMessagesNum.setVisibility(View.VISIBLE);
                        }else{
                            tvMessagesNum.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            lazyLoad();
        }
    }

    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            lazyLoad();
        }
    }

    //延迟加载
    private void lazyLoad() {
        onRefresh(mRefreshLayout);
        getHomeMsNumData();
    }

    private void getUrl() {
        // The adapter is handed the current list before each request. Each reload (a pull or a return
        // to the tab) goes through onRefresh, which clears that list, so page 1 starts an empty list.
        madapter.setNewData(list);
        end_time = DateStr.yyyymmddStr() + "235959";
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSTART_TIME", start_time);
        resMap.put("QEND_TIME", end_time);
        resMap.put("QPAGENO", pageNo);
        // Eight rows per page, sent as a string.
        resMap.put("QPAGERECORDNUM", "8");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_STYLE_URL2");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 0);
    }

//  这个就是首页的消息数目
    private int mMsgNum = 0;
    /**
     * 获取首页信息个数据
     */
    private void getHomeMsNumData() {
        // USER_ID comes from the locally stored user record.
        DatabaseHelper sqlutil = new DatabaseHelper(getActivity());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MESSAGE_NUM");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 1);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {  // 上拉加载
        // The page number is advanced before the request. finishLoadmore runs immediately rather
        // than when data arrives.
        pageNo++;
        getUrl();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {//下拉刷新
        // Clears the list and returns to page 1 so the next reply starts a fresh list.
        list.clear();
        pageNo = 1;
        getUrl();
        mRefreshLayout.finishRefresh();
    }

}
