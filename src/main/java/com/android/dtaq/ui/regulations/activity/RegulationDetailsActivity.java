/*
 * Shows one regulation chosen by the page_id extra. initData sends a detail query and a
 * read-status report through PubCommonServiceImpl, and both replies come back to mDataHandler on
 * the main thread. The detail reply fills the title, time, publisher, level and type views from
 * the first LIST row and loads FILELIST into the attachment RecyclerView, whose item taps open the
 * file through OpenFilePresenter. fileList is shared: the handler sets it, and the click listener
 * reads it by position.
 */
package com.android.dtaq.ui.regulations.activity;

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
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("UNCHECKED")
@Route(path = "/regulation/detail")
public class RegulationDetailsActivity extends BaseParentActivity {


    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_regu_title)
    TextView tvFuncReguTitle;
    @Bind(R.id.tv_func_regu_time)
    TextView tvFuncReguTime;
    @Bind(R.id.tv_func_regu_publisher)
    TextView tvFuncReguPublisher;
    @Bind(R.id.tv_func_regu_level)
    TextView tvFuncReguLevel;
    @Bind(R.id.tv_func_regu_type)
    TextView tvFuncReguType;
    @Bind(R.id.rcv_func_regu_plugin_list)
    RecyclerView rcvFuncReguPluginList;

    /**
     * Holds a copy of the last detail LIST; only its first row is shown.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();
    /**
     * Attachment rows of the last detail reply, the same list handed to mFilesListAdapter, so a
     * tap's position indexes both.
     */
    List<Map<String, Object>> fileList;
    /**
     * Overwritten in initData by the page_id extra, which is null if the extra is absent; the
     * value is sent as QID in both requests.
     */
    private String mQid = "0";

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_regulation_details;
    }

    @Override
    public void initData() {
        mQid = getIntent().getStringExtra("page_id");
        // Both requests pass mDataHandler; only the detail reply uses 0 and reaches case 0, the
        // read-status reply uses 2. Each call shows the loading dialog.
        getHttpData();
        postReadStatusData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("规章制度详情");
        rcvFuncReguPluginList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncReguPluginList.setAdapter(mFilesListAdapter);
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // DESC_INFO serves as the display name and ATTACHMENT_PATH as the location; a
                // missing value becomes an empty string before openFile.
                String attName = fileList.get(position).get("DESC_INFO") != null ? fileList.get(position).get("DESC_INFO").toString() : "";
                String attPath = fileList.get(position).get("ATTACHMENT_PATH") != null ? fileList.get(position).get("ATTACHMENT_PATH").toString() : "";
                LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                OpenFilePresenter pre=new OpenFilePresenter(RegulationDetailsActivity.this);
                pre.openFile(attPath, attName);

            }
        });
    }

    @Override
    protected void clearData() {

    }

    /**
     * 获取数据
     */
    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo ui = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZDGL_SINGLE");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mQid);
        PubCommonServiceImpl msgService = new PubCommonServiceImpl();
        msgService.loadData(resMap, mDataHandler, 0);
    }

    /**
     * 获取数据
     */
    private void postReadStatusData() {
        showCustomDialog();
        //1. 获取对象
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        //2. 用户账号
        UserInfo ui = sqlutil.getUserInfo();
        //3. 参数集合
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_INSTITUTION_MANAGERMENT.READINSTITUTION");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mQid);
        // Unlike the detail query, this call identifies the reader by company, user, department
        // and role from the stored UserInfo.
        resMap.put("COM_ID", ui.getCompId());
        resMap.put("USER_ID", ui.getUserId());
        resMap.put("DEPT_ID", ui.getDeptId());
        resMap.put("USER_ROLE",ui.getRoletype());
        //4. 发送请求
        PubCommonServiceImpl msgService = new PubCommonServiceImpl();
        // what 2 has no case in mDataHandler, so this reply only dismisses the loading dialog.
        msgService.loadData(resMap, mDataHandler, 2);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so view
     * updates in handleMessage run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 解析接口数据
                    PubData pubData = (PubData) msg.obj;
                    // Needs code "00", non-null data and a non-empty LIST; otherwise the views keep
                    // their previous text.
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null
                            && pubData.getData().get("LIST") instanceof List && !((List) pubData.getData().get("LIST")).isEmpty()) {
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // Clearing before addAll makes a repeated reply replace the stored rows
                        // rather than append to them; fileList and the attachment list are
                        // likewise replaced only in this branch, so a reply without a usable LIST
                        // keeps the earlier data.
                        mRspList.clear();
                        mRspList.addAll(tempList);
                        // Each label falls back to an empty string when its key is missing or its
                        // value is null.
                        tvFuncReguTitle.setText(mRspList.get(0).get("INSTITUTION_NAME") != null ? mRspList.get(0).get("INSTITUTION_NAME").toString() : "");
                        tvFuncReguTime.setText(mRspList.get(0).get("FBSJ") != null ? mRspList.get(0).get("FBSJ").toString() : "");
                        tvFuncReguPublisher.setText(mRspList.get(0).get("USERNAME") != null ? mRspList.get(0).get("USERNAME").toString() : "");
                        tvFuncReguLevel.setText(mRspList.get(0).get("ZDJB") != null ? mRspList.get(0).get("ZDJB").toString() : "");
                        tvFuncReguType.setText(mRspList.get(0).get("ZDLX") != null ? mRspList.get(0).get("ZDLX").toString() : "");

                        //附件
                        fileList = (List<Map<String, Object>>) pubData.getData().get("FILELIST");
                        //列表视图
                        mFilesListAdapter.setNewData(fileList);
                        mFilesListAdapter.notifyDataSetChanged();
                        LogUtils.i("handleMessage", "已执行");
                    }
                    break;
                case 1:
                    // 解析接口数据
                    PubData revokeData = (PubData) msg.obj;
                    // Case 1 shows the toast only for code "01"; other codes stay silent.
                    if (revokeData != null && "01".equals(revokeData.getCode())) {
                        showToast("撤销成功！");
                    }
                    break;
            }
            // Runs for every message, whatever its what value, so each reply closes the loading
            // dialog once.
            dissCustomDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields and the exit click handler through the generated
        // RegulationDetailsActivity$$ViewBinder.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ibtn_common_head_exit)
    public void onViewClicked() {
        finish();
    }
}
