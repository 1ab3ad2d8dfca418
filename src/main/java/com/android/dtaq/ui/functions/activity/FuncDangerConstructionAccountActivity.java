/*
 * Shows the details of one dangerous-work record together with its attached files. initData reads
 * the page_id extra into mPageIDStr and then calls getHttpData, which shows a progress dialog and
 * asks the shared service to run a stored procedure with that ID as QID. The reply comes back to
 * mDataHandler as message 0, and the handler fills the text views from the first row of LIST,
 * hands FILELIST to the adapter and closes the dialog. fileList is shared: the handler sets it,
 * and the item click listener reads the tapped row's description and path from it to open the
 * file.
 */
package com.android.dtaq.ui.functions.activity;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/statics/danger_account")
public class FuncDangerConstructionAccountActivity extends BaseParentActivity {
    /**
     * Starts empty and is replaced in initData by the page_id extra, which is null when the intent
     * lacks that extra. The value is sent to the server as QID.
     */
    String mPageIDStr = "";


    /**
     * This is the same list that is passed to the adapter, so a click position indexes the row the
     * user tapped. It stays null until a reply with code "00" arrives.
     */
    List<Map<String, Object>> fileList;
    /**
     * Created along with the activity, attached to the RecyclerView in initView and given data
     * only by the handler.
     */
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();

    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_cqtx_car_number)
    TextView tvFuncCqtxCarNumber;
    @Bind(R.id.tv_func_cqtx_car_type)
    TextView tvFuncCqtxCarType;
    @Bind(R.id.tv_func_cqtx_car_type_number)
    TextView tvFuncCqtxCarTypeNumber;
    @Bind(R.id.tv_func_spec_insp_time_intro)
    TextView tvFuncSpecInspTimeIntro;
    @Bind(R.id.tv_func_cqtx_pass_begin)
    TextView tvFuncCqtxPassBegin;
    @Bind(R.id.tv_func_cqtx_pass_end)
    TextView tvFuncCqtxPassEnd;
    @Bind(R.id.rcv_func_spec_insp_additional_files)
    RecyclerView rcvFuncSpecInspAdditionalFiles;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, here the
     * one constructing the activity, so the view updates below run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 matches the what value passed as the last argument of loadData in getHttpData. Any
            // other message skips straight to closing the dialog.
            if (msg.what == 0) {
                PubData pubData = (PubData) msg.obj;
                // Only a reply with code "00" and a non-null data map changes the screen.
                if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                    // Only row 0 of LIST is shown; a missing or empty LIST leaves the fields as laid
                    // out. A null field shows "暂无" instead.
                    List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    if (tempList != null && !tempList.isEmpty()) {
                        tvFuncCqtxCarNumber.setText(tempList.get(0).get("ZY_NAME") != null ? tempList.get(0).get("ZY_NAME").toString() : "暂无");
                        tvFuncCqtxCarType.setText(tempList.get(0).get("DEPTNAME") != null ? tempList.get(0).get("DEPTNAME").toString() : "暂无");
                        // The grade has 级 appended, so a ZY_GRADE of 2 is shown as 2级.
                        tvFuncCqtxCarTypeNumber.setText(tempList.get(0).get("ZY_GRADE") != null ? tempList.get(0).get("ZY_GRADE").toString() + "级" : "暂无");
                        tvFuncSpecInspTimeIntro.setText(tempList.get(0).get("ZY_DESC") != null ? tempList.get(0).get("ZY_DESC").toString() : "暂无");
                        tvFuncCqtxPassBegin.setText(tempList.get(0).get("START_TIME") != null ? tempList.get(0).get("START_TIME").toString() : "暂无");
                        tvFuncCqtxPassEnd.setText(tempList.get(0).get("END_TIME") != null ? tempList.get(0).get("END_TIME").toString() : "暂无");
                    }
                    // FILELIST is read even when LIST is missing or empty, so the file list can
                    // update without the text fields.
                    fileList = (List<Map<String, Object>>) pubData.getData().get("FILELIST");
                    mFilesListAdapter.setNewData(fileList);
                    mFilesListAdapter.notifyDataSetChanged();
                }
            }
            // Runs for every message, matching or not, so the dialog opened in getHttpData closes
            // once any reply is handled.
            dissCustomDialog();
        }
    };


    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_func_danger_construction_account;
    }

    /**
     * The header exit button's only action is to close the screen.
     */
    @OnClick({R.id.ibtn_common_head_exit})
    public void onViewClicked() {
        finish();
    }

    @Override
    public void initData() {
        // The ID must be set before getHttpData runs, because that method copies it into the
        // request map.
        mPageIDStr = getIntent().getStringExtra("page_id");
        getHttpData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("危险作业审核详情");
        // A vertical, non-reversed list built on the application context.
        rcvFuncSpecInspAdditionalFiles.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncSpecInspAdditionalFiles.setAdapter(mFilesListAdapter);
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                         // A row without DESC_INFO or ATTACHMENT_PATH passes
                                                         // an empty string for that value to openFile.
                                                         String attName = "", attPath = "";
                                                         if (fileList.get(position).get("DESC_INFO") != null) {
                                                             attName = fileList.get(position).get("DESC_INFO").toString();
                                                         }
                                                         if (fileList.get(position).get("ATTACHMENT_PATH") != null) {
                                                             attPath = fileList.get(position).get("ATTACHMENT_PATH").toString();
                                                         }
                                                         LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                                                         // A new presenter is created for each tap and given
                                                         // this activity as its context.
                                                         OpenFilePresenter pre = new OpenFilePresenter(FuncDangerConstructionAccountActivity.this);
                                                         pre.openFile(attPath, attName);
                                                     }
                                                 }
        );
    }

    @Override
    protected void clearData() {
    }

    private void getHttpData() {
        // The dialog shown here is closed only by mDataHandler.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // sqlKey names the stored procedure, sqlType marks the request as a procedure call, and
        // QID carries the record ID. loadData posts the reply to mDataHandler with what set to 0.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.WXZY_SINGLE");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mPageIDStr);
        PubCommonServiceImpl mPubCService = new PubCommonServiceImpl();
        mPubCService.loadData(resMap, mDataHandler, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the @Bind fields and wires onViewClicked through the generated binder once
        // super.onCreate has returned.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
