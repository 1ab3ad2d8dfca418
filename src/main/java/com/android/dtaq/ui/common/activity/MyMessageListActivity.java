/*
 * Shows the user's messages page by page, with pull-to-refresh and load-more, and marks them read
 * after each list reply. initView sets up the list and refresh listeners and requests page
 * mCurrPage through getHttpData. mDataHandler with what 0 either replaces or extends mRspList
 * depending on mCurrPage, and steps mCurrPage back when a later page is empty or fails. It then
 * calls postMsgHasReadStatus, whose reply returns on the same handler with what 1.
 */
package com.android.dtaq.ui.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.MyMessageListAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表界面
 */
@Route(path = "/statics/message_list")
public class MyMessageListActivity extends BaseParentActivity {
    // 头
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.rcv_msg_list)
    RecyclerView rcvMsgList;
    @Bind(R.id.sml_refresh_list)
    SmartRefreshLayout smlRefreshList;

    /**
     * 1-based page number. It is raised before a load-more request, reset to 1 on refresh, and
     * lowered again when a later page brings nothing.
     */
    private int mCurrPage = 1;
    private int mPageSize = 20;    // 每页条目
    private MyMessageListAdapter mListAdapter = new MyMessageListAdapter();
    /**
     * Rows shown so far. On page 1 it is replaced by the reply's own list object, and later pages
     * are appended to that object.
     */
    private List<Map<String,Object>> mRspList = new ArrayList<>();

    // 消息数据返回
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 信息数据返回
                    List<Map<String,Object>> tempList;
                    PubData pubData = (PubData) msg.obj;
                    // Success needs code "00" and a non-null data map; the rows are read from its
                    // "LIST" entry.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        tempList = (List<Map<String,Object>>) pubData.getData().get("LIST");
                        if (mCurrPage == 1) {
                            // The old list is emptied before being dropped; if the adapter still
                            // holds that list it becomes empty too, until setNewData below.
                            mRspList.clear();
                            mRspList = tempList;
                        } else if (mCurrPage > 1) {
                            // For example, if load-more asks for page 3 and it comes back empty,
                            // mCurrPage returns to 2, so the next load-more asks for page 3 again.
                            mRspList.addAll(tempList);
                            if (tempList.isEmpty()) {
                                mCurrPage--;
                            }
                        }
                        mListAdapter.setNewData(mRspList);
                    } else {
                        // On failure page 1 stays at 1, while a later page is rolled back so it
                        // can be retried.
                        ToastUtils.show(getApplicationContext(), "暂无数据");
                        if (mCurrPage > 1) {
                            mCurrPage--;
                        }
                    }
                    // The read-status call is sent after every list reply, whether or not that
                    // reply succeeded.
                    postMsgHasReadStatus();
                    mListAdapter.notifyDataSetChanged();
                    break;
                case 1:// 已读回调
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1 != null && "00".equals(pubData1.getCode())) {
                        if (pubData1.getData() != null) {
                            // tempList is the local declared under case 0; a switch block shares
                            // one scope, so it is visible here and is assigned before use.
                            tempList = (List<Map<String,Object>>) pubData1.getData().get("LIST");
                            // The adapter now shows the read reply's rows, while mRspList keeps
                            // the earlier ones; the next list reply switches the adapter back to
                            // mRspList.
                            mListAdapter.setNewData(tempList);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs for both the list reply and the read reply, although only getHttpData shows the
            // dialog.
            dissCustomDialog();
        }
    };
    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_my_message_list;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        tvCommonHeadTitle.setText("我的消息");
        rcvMsgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 消息列表
        rcvMsgList.setAdapter(mListAdapter);
        // 下拉刷新 && 加载更多组件
        smlRefreshList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the handler replace the list instead of appending to
                // it.
                mCurrPage = 1;
                getHttpData();
                // The refresh animation ends after a fixed 1000 ms delay, whether or not the reply
                // has arrived.
                smlRefreshList.finishRefresh(1000);
            }
        });

        smlRefreshList.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; the handler lowers it again if the page
                // turns out empty or fails.
                mCurrPage++;
                getHttpData();
                smlRefreshList.finishLoadmore(1000);
            }
        });
        getHttpData();
    }

    @OnClick({R.id.ibtn_common_head_exit})
    public void onViewClicked() {
        finish();
    }

    /**
     * 请求列表数据
     */
    private void getHttpData() {
        showCustomDialog();
        // 1.获取本地数据 user 及 租户信息
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        // 2.请求数据
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_MESSAGE_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        // Sends the 1-based page number and the page size, which is 20 rows.
        resMap.put("QPAGENO", mCurrPage);
        resMap.put("QPAGERECORDNUM", mPageSize);
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 置消息已读
     */
    private void postMsgHasReadStatus() {
        // Only USER_ID is sent, with no message ids; the reply comes back on mDataHandler with
        // what 1.
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.READ_MESSAGE");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 1);
    }
}
