/*
 * Shows one paged list of approval records for the signed-in user, fetched through a stored
 * procedure and drawn with the adapter in its "approval" mode. mParam1 picks which records are
 * queried, and mParam2 picks what a tapped row routes with. getData builds the request for page
 * mCurrentNum and hands it to the service together with mDataHandler. The handler's reply either
 * replaces the rows (page 1) or appends them. Pull-to-refresh resets to page 1 and load-more
 * advances the page before calling getData, so the page counter must be set before each request.
 */
package com.android.dtxz.ui.supervisions.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ToastUtils;
import com.android.dtxz.ui.supervisions.adapter.SuperviFeedbackWorkListAdapter;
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

/**
 * 督查督办-审批列表-子框架
 */
public class SupervisionApprovalListChildFragment extends BaseParentFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Both are set from the arguments in onCreate. getData switches on mParam1, so it must be
     * non-null. The click handler compares mParam2 with equals, so a null there simply takes the
     * else branch.
     */
    private String mParam1;
    private String mParam2;

    @Bind(R.id.rcv_supervi_work_feedback_list)
    RecyclerView rcvSuperviWorkFeedbackList;
    @Bind(R.id.srl_supervi_work_feedback_list)
    SmartRefreshLayout srlSuperviWorkFeedbackList;

    /**
     * Page number sent as PAGENO, starting at 1. Refresh resets it to 1, load-more raises it, and
     * the handler lowers it again when that page comes back empty.
     */
    private int mCurrentNum = 1;
    private int mTotalNum = 1;
    /**
     * Rows requested per page, sent as PAGERECORDNUM.
     */
    private int mPageSize = 20;
    private SuperviFeedbackWorkListAdapter mListAdapter;
    /**
     * Rows behind the adapter. The click handler indexes this list by adapter position, so it must
     * stay the same list the adapter shows.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();

    public SupervisionApprovalListChildFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SupervisionApprovalListChildFragment.
     */
    public static SupervisionApprovalListChildFragment newInstance(String param1, String param2) {
        SupervisionApprovalListChildFragment fragment = new SupervisionApprovalListChildFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.app_fragment_supervision_approval_list, container, false);
        // Binding must happen before the next lines touch the list and refresh views, which are
        // null until then.
        ButterKnife.bind(this, view);

        rcvSuperviWorkFeedbackList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListAdapter = new SuperviFeedbackWorkListAdapter(R.layout.app_dtxz_item_adapter_supervi_approval_list, "approval");
        rcvSuperviWorkFeedbackList.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unapproved records route with the row's SQLX value (empty if missing) as the
                // last argument; every other tab passes the fixed label instead. A missing ID
                // becomes an empty string.
                if ("未审批".equals(mParam2)) {
                    String type = "";

                    if (mRspList.get(position).get("SQLX") != null) {
                        type = mRspList.get(position).get("SQLX").toString();
                    }
                    PathRouter.route2SuperviFeedbackAndWorkDetail(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "",
                            "approval", "", type);
                } else {
                    PathRouter.route2SuperviFeedbackAndWorkDetail(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "",
                            "approval", "", "已审批");
                }
            }
        });

        // 刷新
        srlSuperviWorkFeedbackList.setRefreshHeader(new ClassicsHeader(getContext()));
        srlSuperviWorkFeedbackList.setRefreshFooter(new ClassicsFooter(getContext()));
        srlSuperviWorkFeedbackList.setOnRefreshListener(new OnRefreshListener() {
            //刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mCurrentNum = 1;
                getData();
                // finishRefresh(1000) closes the header after one second whether or not the reply
                // has arrived; the reply updates the list on its own when it lands.
                srlSuperviWorkFeedbackList.finishRefresh(1000);
            }
        });
        //加载更多
        srlSuperviWorkFeedbackList.setOnLoadmoreListener(new OnLoadmoreListener() {
            //加载
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number advances before the request so that getData asks for the next
                // page. If that page comes back empty, the handler steps the number back so the
                // next load-more asks for it again.
                mCurrentNum++;
                getData();
                srlSuperviWorkFeedbackList.finishLoadmore(1000);
            }
        });


        return view;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_supervision_approval_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadDataLazy() {
        // Fetches page mCurrentNum, which is 1 until a refresh or load-more changes it.
        getData();
    }

    private void getData() {
        // The user ID is read from the local database on every request.
        DatabaseHelper sqlutil = new DatabaseHelper(getActivity());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "ANDROID_DCDB_SP.QUERY_DBSP_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("QUSER_ID", user.getUserId());
        // 查询状态：0未审批,1已审批
        switch (mParam1) {
            case "未审批":
                resMap.put("QSTATE", "0");
                break;
            case "已审批":
                resMap.put("QSTATE", "1");
                break;
        }
        resMap.put("PAGENO", mCurrentNum);
        resMap.put("PAGERECORDNUM", mPageSize);
        PubCommonServiceImpl serviceImpl = new PubCommonServiceImpl();
        // The 0 here must match case 0 in mDataHandler, which is where the reply arrives.
        serviceImpl.loadData(resMap, mDataHandler, 0);
    }


    /******************************
     * handler 部分处理数据
     ********************************/
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    PubData pubData = (PubData) msg.obj;
                    // Only code "00" with a data map counts as success. Anything else, including a
                    // null message object, just shows the no-data toast and leaves the list and
                    // page counter as they were.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData()!=null) {
                        List<Map<String, Object>> tempList = (List) pubData.getData().get("LIST");
                        // Page 1 replaces the rows; a load-more page is added after them, into
                        // mRspList (the adapter's list). An empty page clears the rows on the first
                        // page; past the last page the rows stay and the counter steps back.
                        if (tempList.size() > 0) {
                            if (mCurrentNum == 1) {
                                mRspList = tempList;
                                mListAdapter.setNewData(mRspList);
                            } else {
                                mListAdapter.addData(tempList);
                            }
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            if (mCurrentNum == 1) {
                                mRspList = new ArrayList<>();
                                mListAdapter.setNewData(mRspList);
                            } else {
                                mCurrentNum--;
                            }
                            ToastUtils.show(getContext(), "暂无数据！");
                        }
                    } else {
                        ToastUtils.show(getContext(), "暂无数据！");
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the generated binder, so the list and refresh
        // layout must not be used after this.
        ButterKnife.unbind(this);
    }
}
