/*
 * Fragment that shows three lists of attachment rows for one record and opens a row's file when it
 * is tapped. The record id comes from the first argument set by newInstance. getHttpData sends
 * that id, with the user id, through PubCommonServiceImpl, and the reply reaches handler. On a
 * success code, the handler stores FX_LIST, ZG_LIST and YZ_LIST in tempList, tempList2 and
 * tempList3 and gives each list to its own adapter. The click listeners then read those same
 * fields by position, so each list serves both as an adapter's rows and as the lookup for the
 * tapped row's path and name.
 */
package com.android.dtaq.ui.faultmanage;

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
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FaultAnalysisProcessFragment
 * @Description: 故障分析处理流程
 */
public class FaultAnalysisProcessFragment extends BaseParentFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; the value stored under param1 becomes the
     * QID sent with each request.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code passed to loadData and matched against msg.what in handler to pick out this
     * reply.
     */
    private static final int HTTP_TYPE_GET_DETAIL = 1;
    /**
     * Record id sent as QID; it keeps its empty default when the fragment has no arguments.
     */
    private String mPageContentId = "";

    @Bind(R.id.rcv_files_analysis)
    RecyclerView rcvFilesAnalysis;
    @Bind(R.id.rcv_files_compose)
    RecyclerView rcvFilesCompose;
    @Bind(R.id.rcv_files_comfirm)
    RecyclerView rcvFilesComfirm;

    /**
     * One adapter per list, built in the constructor so they exist before initData attaches them
     * and before any reply fills them.
     */
    private FaultAnalysisProcessAdatper mFxProcessAdatper;
    private FaultAnalysisProcessAdatper mZgProcessAdatper;
    private FaultAnalysisProcessAdatper mYzProcessAdatper;

    public FaultAnalysisProcessFragment() {
        mFxProcessAdatper = new FaultAnalysisProcessAdatper();
        mZgProcessAdatper = new FaultAnalysisProcessAdatper();
        mYzProcessAdatper = new FaultAnalysisProcessAdatper();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FaultAnalysisProcessFragment.
     */
    public static FaultAnalysisProcessFragment newInstance(String param1, String param2) {
        FaultAnalysisProcessFragment fragment = new FaultAnalysisProcessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created with the constructor alone has no arguments, so the null check keeps
        // mPageContentId at its empty default.
        if (getArguments() != null) {
            mPageContentId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected void loadDataLazy() {
        // Both this hook and initData call getHttpData, and each call issues a new request whose
        // successful reply replaces all three lists.
        getHttpData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_fault_analysis_process;
    }

    @Override
    protected void initData() {
        getHttpData();

        // Each list gets a vertical, non-reversed layout manager, which a RecyclerView needs
        // before it can lay out any rows.
        rcvFilesAnalysis.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rcvFilesCompose.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rcvFilesComfirm.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rcvFilesAnalysis.setAdapter(mFxProcessAdatper);
        rcvFilesCompose.setAdapter(mZgProcessAdatper);
        rcvFilesComfirm.setAdapter(mYzProcessAdatper);
        // The position is used as an index into tempList, the field the handler last passed to
        // this adapter's setNewData, so the tapped row and the looked-up entry match.
        mFxProcessAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null DESC_INFO or ATTACHMENT_PATH becomes an empty string; note that openFile
                // takes the path first and the name second.
                String attName = tempList.get(position).get("DESC_INFO")!=null?tempList.get(position).get("DESC_INFO").toString():"";
                String attPath = tempList.get(position).get("ATTACHMENT_PATH")!=null?tempList.get(position).get("ATTACHMENT_PATH").toString():"";
                LogUtils.i("attName:"+attName+"; attPath:"+attPath);
                OpenFilePresenter pre = new OpenFilePresenter(getActivity());
                pre.openFile(attPath,attName);
            }
        });

        // Same lookup as above, but against tempList2, the list given to mZgProcessAdatper.
        mZgProcessAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = tempList2.get(position).get("DESC_INFO")!=null?tempList2.get(position).get("DESC_INFO").toString():"";
                String attPath = tempList2.get(position).get("ATTACHMENT_PATH")!=null?tempList2.get(position).get("ATTACHMENT_PATH").toString():"";
                LogUtils.i("attName:"+attName+"; attPath:"+attPath);
                OpenFilePresenter pre = new OpenFilePresenter(getActivity());
                pre.openFile(attPath,attName);
            }
        });

        // Same lookup again, against tempList3, the list given to mYzProcessAdatper.
        mYzProcessAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = tempList3.get(position).get("DESC_INFO")!=null?tempList3.get(position).get("DESC_INFO").toString():"";
                String attPath = tempList3.get(position).get("ATTACHMENT_PATH")!=null?tempList3.get(position).get("ATTACHMENT_PATH").toString():"";
                LogUtils.i("attName:"+attName+"; attPath:"+attPath);
                OpenFilePresenter pre = new OpenFilePresenter(getActivity());
                pre.openFile(attPath,attName);
            }
        });

    }

    /**
     * Builds the request map with sqlKey DTAQ_CLIENT_PKS.SGFX_SINGLE, sqlType proc, USER_ID read
     * from the local DatabaseHelper, and QID set to the record id. loadData gets handler and
     * HTTP_TYPE_GET_DETAIL so the reply is picked up by that case.
     */
    private void getHttpData(){
        DatabaseHelper sqlutil = new DatabaseHelper(getActivity());
        UserInfo user = sqlutil.getUserInfo();
        Map<String,Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey","DTAQ_CLIENT_PKS.SGFX_SINGLE");
        resMap.put("sqlType","proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QID", mPageContentId);
        new PubCommonServiceImpl().loadData(resMap, handler, HTTP_TYPE_GET_DETAIL);
    }

    /**
     * Lists from the latest successful reply, null before the first one, and shared between the
     * handler and the three click listeners.
     */
    List<Map<String, Object>> tempList;
    List<Map<String, Object>> tempList2;
    List<Map<String, Object>> tempList3;

    /**
     * The Handler is created together with the fragment, on that thread's Looper, and its
     * handleMessage receives the PubData in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case HTTP_TYPE_GET_DETAIL: // 获取故障概要详情
                    PubData pubData = (PubData) msg.obj;
                    // Only code "00" counts as success; a null PubData or any other code leaves
                    // the lists and adapters unchanged.
                    if (pubData!=null&&"00".equals(pubData.getCode())){
                        // The casts assume each key in the data map holds a list of row maps,
                        // matching what the adapter and listeners read.
                        tempList = (List<Map<String, Object>>) pubData.getData().get("FX_LIST");
                        tempList2 = (List<Map<String, Object>>) pubData.getData().get("ZG_LIST");
                        tempList3 = (List<Map<String, Object>>) pubData.getData().get("YZ_LIST");

                        mFxProcessAdatper.setNewData(tempList);
                        mZgProcessAdatper.setNewData(tempList2);
                        mYzProcessAdatper.setNewData(tempList3);

                        // Redraws every row in each list after its data has been replaced.
                        mFxProcessAdatper.notifyDataSetChanged();
                        mZgProcessAdatper.notifyDataSetChanged();
                        mYzProcessAdatper.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the three @Bind fields through the generated ViewBinder from the root view the
        // base class returns.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view hierarchy is destroyed clears the RecyclerView fields, so
        // nothing keeps the old views alive.
        ButterKnife.unbind(this);
    }
}
