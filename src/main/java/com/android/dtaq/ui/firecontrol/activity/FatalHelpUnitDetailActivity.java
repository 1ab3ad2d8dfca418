/*
 * Shows one rescue team's details. initData reads the page id from the intent and sends a
 * stored-procedure request. mDataHandler then fills the header texts from the first row of the
 * reply's LIST and the attachment list from its FILELIST. Tapping an attachment hands its path and
 * name to OpenFilePresenter. A progress dialog opens when the request starts and is dismissed at
 * the end of each message the handler receives.
 */
package com.android.dtaq.ui.firecontrol.activity;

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

/**
 * 救援队伍详情
 */
@Route(path = "/fire_control/help_unit")
public class FatalHelpUnitDetailActivity extends BaseParentActivity {

    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_regu_title)
    TextView tvFuncReguTitle;
    @Bind(R.id.tv_func_regu_time)
    TextView tvFuncReguTime;
    @Bind(R.id.tv_func_regu_publisher)
    TextView tvFuncReguPublisher;
    @Bind(R.id.tv_func_spec_insp_time_intro1)
    TextView tvFuncSpecInspTimeIntro1;
    @Bind(R.id.tv_func_spec_insp_time_intro)
    TextView tvFuncSpecInspTimeIntro;
    @Bind(R.id.rcv_func_regu_plugin_list)
    RecyclerView rcvFuncReguPluginList;


    /**
     * Row id of the team to show, taken from the page_id extra and sent as QID; it stays "" until
     * initData runs.
     */
    private String mQid = "";
    /**
     * Cleared before each refill, so a reply without LIST leaves it empty and the header texts
     * keep their previous values.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();
    /**
     * Set only from the reply's FILELIST; the item click listener reads it by adapter position, so
     * it must be the same list the adapter shows.
     */
    private List<Map<String, Object>> fileList;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_fatal_help_unit_detail;
    }

    @Override
    public void initData() {
        mQid = getIntent().getStringExtra("page_id");
        getHttpData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("救援队伍详情");
        rcvFuncReguPluginList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncReguPluginList.setAdapter(mFilesListAdapter);
        // position indexes the adapter data, which handleMessage sets from fileList, so tapping
        // the third row reads fileList.get(2).
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A missing DESC_INFO or ATTACHMENT_PATH becomes "", so the presenter always
                // receives non-null strings.
                String attName = fileList.get(position).get("DESC_INFO") != null ? fileList.get(position).get("DESC_INFO").toString() : "";
                String attPath = fileList.get(position).get("ATTACHMENT_PATH") != null ? fileList.get(position).get("ATTACHMENT_PATH").toString() : "";
                LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                //显示打开文件
                OpenFilePresenter pre = new OpenFilePresenter(FatalHelpUnitDetailActivity.this);
                pre.openFile(attPath, attName);
            }
        });
    }

    @Override
    protected void clearData() {

    }

    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked() {
        finish();
    }

    private void getHttpData() {
        // Paired with dissCustomDialog at the end of mDataHandler.handleMessage.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YJJYDW_SINGLE");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mQid);
        //提交致服务器
        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        // The handler and the value 0 are passed to the service; the reply is read by the case 0
        // branch of mDataHandler.
        pubService.loadData(resMap, mDataHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://获取列表数据
                    PubData pubData = (PubData) msg.obj;
                    //判断数据，若存在新数据，替换掉原始数据
                    if (null != pubData && "00".equals(pubData.getCode()) && null != pubData.getData()) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        mRspList.clear();
                        if (null != tempList) {
                            mRspList.addAll(tempList);
                        }
                        if (!mRspList.isEmpty()) {
                            // Every text comes from the first row only, and a null value shows as
                            // "". For example, a row without TEL leaves the second text empty.
                            tvFuncReguTitle.setText(mRspList.get(0).get("ZZ_NAMA") != null ? mRspList.get(0).get("ZZ_NAMA").toString() : "");
                            tvFuncReguTime.setText(mRspList.get(0).get("TEL") != null ? mRspList.get(0).get("TEL").toString() : "");
                            tvFuncReguPublisher.setText(mRspList.get(0).get("ZZNAME") != null ? mRspList.get(0).get("ZZNAME").toString() : "");
                            tvFuncSpecInspTimeIntro1.setText(mRspList.get(0).get("CYNAMES") != null ? mRspList.get(0).get("CYNAMES").toString() : "");
                            tvFuncSpecInspTimeIntro.setText(mRspList.get(0).get("ZR_DESC") != null ? mRspList.get(0).get("ZR_DESC").toString() : "");
                        }
                        // The same reference goes to both fileList and the adapter, so click
                        // positions line up with the shown rows.
                        fileList = (List<Map<String, Object>>) pubData.getData().get("FILELIST");
                        mFilesListAdapter.setNewData(fileList);
                        mFilesListAdapter.notifyDataSetChanged();
                        LogUtils.i("handleMessage", "已执行");
                    }
                    break;
                case 1:
                    PubData pubDataDel = (PubData) msg.obj;
                    //判断数据
                    if (null != pubDataDel && "01".equals(pubDataDel.getCode())) {
                        showToast("撤销成功！");
                    }
                    break;
            }
            // Runs after every case, including unmatched what values, so the dialog closes
            // whatever the reply.
            dissCustomDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
