package com.android.dtxz.ui.newhomepages.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.utils.ToastUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Map;

/**
 * Base of the pages of the 我的任务, 功能菜单 and 统计 tabs (HomeMenuListPageAdapter behaviors 1 to 3, except
 * WorkChildAdminisFragment): the page name argument, the page's requests on first show and on pull to
 * refresh, and the check of their replies.
 */
public abstract class MainNewChildFragment extends BaseParentFragment {

    static final String ARG_PARAM1 = "param1";
    static final String ARG_PARAM2 = "param2";

    String mParam1;
    String mParam2;

    /** Gives a new page its arguments (each page's newInstance). */
    static <T extends MainNewChildFragment> T withArgs(T fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void loadDataLazy() {
        loadData();
    }

    /** Sends the page's requests, with mDataHandler and their own what codes: on first show and on refresh. */
    protected abstract void loadData();

    /** Shows the data of a good reply to the request of the what code. */
    protected abstract void showData(int what, Map<String, Object> data);

    /** The toast of a failed reply. */
    protected String failText(int what) {
        return "数据加载失败！";
    }

    /** Pull to refresh sends the page's requests again; there is no load-more. */
    void setUpRefresh(final SmartRefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The views are gone once the fragment's view is destroyed.
            if (getView() == null) {
                return;
            }
            PubData pubData = (PubData) msg.obj;
            if (pubData == null || !"00".equals(pubData.getCode()) || pubData.getData() == null) {
                ToastUtils.show(getActivity(), failText(msg.what));
                return;
            }
            showData(msg.what, pubData.getData());
        }
    };
}
