/*
 * Shows one troubleshooting standard. On start it reads the id passed under page_id, sends a
 * stored-procedure request with it and shows a progress dialog. The service posts its result to
 * mDataHandler as message 0, which fills the header fields from the first LIST row, hands FILELIST
 * to the file adapter and closes the dialog. Tapping a file row reads the same fileList by
 * position and opens that attachment.
 */
package com.android.dtaq.ui.troubleshooting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.FilesAdditionalAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/trouble/detail")
public class TroubleShootDetailActivity extends BaseParentActivity {

    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_regu_title)
    TextView tvFuncTrouTitle;
    @Bind(R.id.tv_func_regu_publisher)
    TextView tvFuncTrouPublisher;
    @Bind(R.id.tv_func_trou_time)
    TextView tvFuncTrouTime;
    @Bind(R.id.tv_func_trouble_range)
    TextView tvFuncTroubleRange;
    @Bind(R.id.tv_func_trou_intro)
    TextView tvFuncTrouIntro;
    @Bind(R.id.rcv_func_regu_plugin_list)
    RecyclerView rcvFuncReguPluginList;

    /**
     * Set from each successful response and read by the item click listener by position, so it
     * must stay the list the adapter shows.
     */
    List<Map<String, Object>> fileList;

    /**
     * Holds the rows of the latest non-empty response; only its first entry is displayed.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    /**
     * Default id, replaced in initData by the page_id extra before the request is built.
     */
    private String mQid = "0";
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_trouble_shoot_detail;
    }

    /**
     * Created with the looper of the thread that builds the activity, so handleMessage can update
     * views; the third argument 0 given to loadData selects the case below.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    // Only code "00" counts as success; any other code, a null PubData or null
                    // data leaves the screen as it was.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (pubData.getData() != null) {
                            List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                            // An empty or missing list skips the update, but break only leaves the
                            // switch, so the dialog is still dismissed below.
                            if (tempList == null || tempList.isEmpty()) {
                                break;
                            }
                            mRspList.clear();
                            mRspList.addAll(tempList);

                            // Each field shows the first row's value as text, or an empty string
                            // when the key is absent or null.
                            tvFuncTrouTitle.setText(mRspList.get(0).get("BT") != null ? mRspList.get(0).get("BT").toString() : "");

                            tvFuncTrouPublisher.setText(mRspList.get(0).get("USERNAME") != null ? mRspList.get(0).get("USERNAME").toString() : "");

                            tvFuncTrouTime.setText(mRspList.get(0).get("DEADTIME") != null ? mRspList.get(0).get("DEADTIME").toString() : "");

                            tvFuncTroubleRange.setText(mRspList.get(0).get("SYFW") != null ? mRspList.get(0).get("SYFW").toString() : "");

                            tvFuncTrouIntro.setText(mRspList.get(0).get("ZW") != null ? mRspList.get(0).get("ZW").toString() : "");

                            // FILELIST is read from the response data itself, not from the LIST
                            // row.
                            fileList = (List<Map<String, Object>>) pubData.getData().get("FILELIST");

                            mFilesListAdapter.setNewData(fileList);
                            mFilesListAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }
            // Runs for every message, including failures and other what values, and closes the
            // dialog that getHttpData opened.
            dissCustomDialog();
        }
    };

    @Override
    public void initData() {
        mQid = getIntent().getStringExtra("page_id");
        getHttpData();
    }

    @Override
    public void initView() {
        super.initView();
        tvCommonHeadTitle.setText("隐患排查标准");
        rcvFuncReguPluginList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncReguPluginList.setAdapter(mFilesListAdapter);
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Missing DESC_INFO or ATTACHMENT_PATH values become empty strings before they are
                // passed to openFile.
                String attName = "";
                if (fileList.get(position).get("DESC_INFO") != null) {
                    attName = fileList.get(position).get("DESC_INFO").toString();
                }
                String attPath = "";
                if (fileList.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = fileList.get(position).get("ATTACHMENT_PATH").toString();
                }

                LogUtils.i("attName:" + attName + "; attPath:" + attPath);

                OpenFilePresenter pre = new OpenFilePresenter(TroubleShootDetailActivity.this);
                pre.openFile(attPath, attName);
            }
        });
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked() {
        finish();
    }

    /**
     * Builds the request map: sqlKey names the procedure, sqlType marks it as a procedure call and
     * QID carries the page id; the reply comes back through mDataHandler.
     */
    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YHPCBZ_SINGLE");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mQid);

        PubCommonServiceImpl pubCommSv = new PubCommonServiceImpl();

        pubCommSv.loadData(resMap, mDataHandler, 0);

    }
}
