/*
 * Shows one paged, searchable list loaded from a server procedure, using the page mode to choose
 * the query: "aqsgfx" uses SGFX_LIST and "" uses ZDGL_LIST. Lazy load, resume, pull-to-refresh,
 * load-more and each search edit set the page number and search text, then build a request map and
 * send it to PubCommonServiceImpl with mDataHandler. The request map carries the user's company,
 * user, department and role plus the filters and paging. mDataHandler replaces mRspList on page 1,
 * appends to it on later pages, gives it to the adapter, and turns off load-more once TOTALCOUNT
 * rows are held. Tapping a row routes to a detail screen with that row's ID, and ButterKnife binds
 * the views in onCreateView and unbinds them in onDestroyView.
 */
package com.android.dtaq.ui.regulations.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.CommonFuncListItemAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegulationListCommonFragment extends BaseParentFragment {
    /**
     * Bundle key for the type filter; the mode travels under the literal key PageModeStr, which
     * onCreate reads back.
     */
    private static final String KEY_PAGE_TYPE_STR = "page_type";

    /**
     * Type filter from the arguments, sent as QZDTYPE for the ZDGL_LIST query or as QSTATUS for
     * the SGFX_LIST query.
     */
    private String mPageTypeStr = "";
    /**
     * Chooses the query, the adapter's tag and the click route; every switch on it handles only
     * "aqsgfx" and "", so any other value sends no request.
     */
    private String mPageModeStr = "";

    // 列表
    @Bind(R.id.rcv_common_list)
    RecyclerView rcvCommonList;
    /**
     * Created in initData for the current mode; its click listeners read IDs from mRspList by
     * position, so both must keep the same rows in the same order.
     */
    private CommonFuncListItemAdapter mReguListAdapter;
    @Bind(R.id.srl_common_refresh)
    SmartRefreshLayout srlCommonRefresh;

    //控制标识
    private int mCurrentNum = 1;
    /**
     * mCurrentNum above is the one-based page sent as QPAGENO; resume, refresh and search reset it
     * to 1, load-more raises it, and a failed later page steps it back. mTotalNum holds TOTALCOUNT
     * from the last good reply.
     */
    private int mTotalNum = 1;
    /**
     * Rows per page, sent as QPAGERECORDNUM.
     */
    private int mPageSize = 20;
    /**
     * Current search text; while it is empty, the request leaves out the name filter.
     */
    private String mCurrentSearchStr = "";

    @Bind(R.id.et_common_search_bar)
    EditText etCommonSearchBar;

    // 数据源
    private List<Map<String, Object>> mRspList = new ArrayList<>();

    /**
     * Mode and type are stored as fragment arguments, so they are kept when the fragment is
     * re-created, and onCreate copies them into fields.
     */
    public static RegulationListCommonFragment newInstance(String pageMode, String pageType) {
        RegulationListCommonFragment fragment = new RegulationListCommonFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_TYPE_STR, pageType);
        args.putString("PageModeStr", pageMode);
        LogUtils.i("pageMode", pageMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay "", so the ZDGL_LIST query runs with an empty type.
        if (getArguments() != null) {
            mPageTypeStr = getArguments().getString(KEY_PAGE_TYPE_STR);
            mPageModeStr = getArguments().getString("PageModeStr");
            LogUtils.i("mCurrentSearchStr", mCurrentSearchStr);
        }
    }

    @Override
    protected void loadDataLazy() {
        // The first request uses the initial mCurrentNum of 1.
        switch (mPageModeStr) {
            case "aqsgfx":
                getSgfxHttpData();
                break;
            case "":
                getHttpData();
                break;
        }
    }


    /**
     * Every resume re-requests page 1 with the current search text, so its reply replaces the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCurrentNum = 1;
        switch (mPageModeStr) {
            case "aqsgfx":
                getSgfxHttpData();
                break;
            case "":
                getHttpData();
                break;
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_regulation_list_common;
    }

    @Override
    protected void initData() {
        // The adapter set here is the one mDataHandler later fills through setNewData and
        // notifyDataSetChanged.
        rcvCommonList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        switch (mPageModeStr) {
            case "aqsgfx":
                mReguListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_sts_list, "aqsgfx");
                rcvCommonList.setAdapter(mReguListAdapter);
                mReguListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position indexes mRspList, the same list given to the adapter, so the
                        // tapped row's ID is routed, or "" when the row has none.
                        PathRouter.route2FaultAnalysis(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "");
                    }
                });
                break;
            case "":
                mReguListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_sts_list, "regu");
                rcvCommonList.setAdapter(mReguListAdapter);
                mReguListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        PathRouter.route2RegulationDetail(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "");
                    }
                });

                break;

        }


        // 下拉刷新
        srlCommonRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Refresh and load-more both request data and then close the header or footer after a
        // fixed 1000 ms delay, not when the reply arrives.
        srlCommonRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlCommonRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mCurrentNum = 1;
                switch (mPageModeStr) {
                    case "aqsgfx":
                        getSgfxHttpData();
                        break;
                    case "":
                        getHttpData();
                        break;
                }
                srlCommonRefresh.finishRefresh(1000);
            }
        });
        // 加载更多
        srlCommonRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Moves to the next page before requesting; if that page fails, mDataHandler steps
                // mCurrentNum back so the next pull asks for the same page again.
                mCurrentNum += 1;
                switch (mPageModeStr) {
                    case "aqsgfx":
                        getSgfxHttpData();
                        break;
                    case "":
                        getHttpData();
                        break;
                }
                srlCommonRefresh.finishLoadmore(1000);
            }
        });
        // 搜索
        etCommonSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, restarts at page 1 with the new text and
                // sends its own request.
                mCurrentSearchStr = etCommonSearchBar.getText().toString();
                mCurrentNum = 1;
                switch (mPageModeStr) {
                    case "aqsgfx":
                        getSgfxHttpData();
                        break;
                    case "":
                        getHttpData();
                        break;
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        // Binding the root returned by the base class fills the three view fields used by initData
        // and mDataHandler.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, srlCommonRefresh is null, and mDataHandler checks this to drop replies
        // that arrive later.
        ButterKnife.unbind(this);
    }

    private void getHttpData() {
        // 初始化数据
        DatabaseHelper sqlutil = new DatabaseHelper(mContext);
        // The stored user's company, user id, department and role are read again for each request
        // and scope the query.
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZDGL_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        // The name filter goes into the request only while there is search text.
        if (!mCurrentSearchStr.equals("")) {
            resMap.put("QZDNAME", mCurrentSearchStr);
        }
        resMap.put("QZDTYPE", mPageTypeStr);
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The 0 pairs this request with case 0 of mDataHandler, which handles ZDGL_LIST replies.
        service.loadData(resMap, mDataHandler, 0);
    }

    private void getSgfxHttpData() {
        // 初始化数据
        DatabaseHelper sqlutil = new DatabaseHelper(mContext);
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<String, Object>();
        // Same request shape as getHttpData, but the search text goes in QSGNAME, the type in
        // QSTATUS, and the reply is tagged 1 for case 1 of mDataHandler.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SGFX_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            resMap.put("QSGNAME", mCurrentSearchStr);
        }
        resMap.put("QSTATUS", mPageTypeStr);
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, mDataHandler, 1);
    }

    // 数据请求处理
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        // Replies can arrive after the view is destroyed or the fragment is detached, so the
        // handler first checks that srlCommonRefresh and the activity still exist.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (srlCommonRefresh == null || getActivity() == null) {
                return;
            }
            PubData pubData;
            List<Map<String, Object>> tempList = null;
            switch (msg.what) {
                case 0:
                    pubData = (PubData) msg.obj;
                    // A reply succeeds only when it is non-null, has code "00" and has a data map;
                    // every other reply takes the failure branch.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // For this query an empty LIST shows no toast; on page 1 (a search that
                        // matches nothing) it empties the list, on a later page it keeps the rows.
                        if (tempList.size() > 0) {
                            if (mCurrentNum == 1) {
                                // 第一次加载
                                mRspList.clear();
                                // Page 1 replaces the list with the reply's own list object, and
                                // later pages append into that object.
                                mRspList = tempList;
                            } else if (mCurrentNum > 1) {
                                // 追加
                                mRspList.addAll(tempList);
                            }
                            mReguListAdapter.setNewData(mRspList);

                            // 已完全加载
                            mTotalNum = mRspList.get(0).get("TOTALCOUNT") != null ? ((Double) (mRspList.get(0).get("TOTALCOUNT"))).intValue() : 0;
                            // TOTALCOUNT is read from the first row as a Double and truncated.
                            // With 45 total and 20 per page, pages 1 and 2 leave 20 and 40 rows
                            // and load-more stays on. Page 3 reaches 45 and turns it off.
                            srlCommonRefresh.setLoadmoreFinished(mTotalNum <= mRspList.size());
                        } else if (mCurrentNum == 1) {
                            mRspList.clear();
                        }
                    } else {
                        // On failure the rows are kept and a later page is stepped back: a failed
                        // page 3 leaves mCurrentNum at 2, so the next load-more asks for page 3
                        // again.
                        ToastUtils.show(getActivity(), "暂无数据！");
                        if (mCurrentNum > 1) {
                            mCurrentNum -= 1;
                        }
                    }
                    // Runs for every outcome, so the list change from any branch is shown.
                    mReguListAdapter.notifyDataSetChanged();
                    break;

                case 1:
                    // Page handling and TOTALCOUNT logic match case 0, here applied to the
                    // SGFX_LIST reply.
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // Unlike the ZDGL_LIST branch, an empty LIST here shows the no-data toast;
                        // on page 1 it also empties the list.
                        if (tempList.size() > 0) {
                            if (mCurrentNum == 1) {
                                // 第一次加载
                                mRspList.clear();
                                mRspList = tempList;
                            } else if (mCurrentNum > 1) {
                                // 追加
                                mRspList.addAll(tempList);
                            }
                            mReguListAdapter.setNewData(mRspList);

                            // 已完全加载
                            mTotalNum = mRspList.get(0).get("TOTALCOUNT") != null ? ((Double) (mRspList.get(0).get("TOTALCOUNT"))).intValue() : 0;
                            srlCommonRefresh.setLoadmoreFinished(mTotalNum <= mRspList.size());
                        } else {
                            ToastUtils.show(getActivity(), "暂无数据！");
                            if (mCurrentNum == 1) {
                                mRspList.clear();
                            }
                        }
                    } else {
                        // Failure handling matches case 0: toast, keep rows, step a later page
                        // back.
                        ToastUtils.show(getActivity(), "暂无数据！");
                        if (mCurrentNum > 1) {
                            mCurrentNum -= 1;
                        }
                    }
                    mReguListAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };
}
