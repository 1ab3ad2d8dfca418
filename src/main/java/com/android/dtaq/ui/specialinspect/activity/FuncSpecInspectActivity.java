/*
 * Shows the details of one special inspection and its reported hazards. onCreate binds views and
 * reads the page id and type from the intent. initView sets the title and attaches the attachment
 * and hazard adapters. Each onResume sends a query through PubCommonServiceImpl with mDataHandler
 * as the callback; the handler then fills the header text, crew list, attachments and hazard list.
 * Item taps open an attachment through OpenFilePresenter or a hazard in
 * DangerInfoDetailActivity_YH. The upload button routes onward with the same id and type. The
 * handler uses mBottomListAdapter, which exists only after initView has run.
 */
package com.android.dtaq.ui.specialinspect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.CommonDetailPageBottomListAdapter;
import com.android.dtaq.ui.common.adapter.FilesAdditionalAdapter;
import com.android.dtaq.ui.specialinspect.adapter.SpecInspTeamListAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.yh.DangerInfoDetailActivity_YH;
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
 * Registers the activity with ARouter under this path, so other screens can open it by path rather
 * than by class.
 */
@Route(path = "/special_inspect/detail")
public class FuncSpecInspectActivity extends BaseParentActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. These fields are null until then and after
     * unbinding.
     */
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_spec_insp_content_title)
    TextView tvFuncSpecInspContentTitle;
    @Bind(R.id.tv_func_spec_insp_time_begin)
    TextView tvFuncSpecInspTimeBegin;
    @Bind(R.id.tv_func_spec_insp_time_end)
    TextView tvFuncSpecInspTimeEnd;
    @Bind(R.id.rcv_func_spec_insp_crews)
    RecyclerView rcvFuncSpecInspCrews;
    @Bind(R.id.tv_btn_func_spec_insp_updload)
    TextView tvBtnFuncSpecInspUpdload;
    @Bind(R.id.rcv_func_spec_insp_additional_files)
    RecyclerView rcvFuncSpecInspAdditionalFiles;
    @Bind(R.id.rcv_func_spec_insp_upload_data)
    RecyclerView rcvFuncSpecInspUploadData;
    @Bind(R.id.tv_func_spec_insp_time_intro)
    TextView tvFuncSpecInspTimeIntro;

    /**
     * Created with the activity so initView can attach it at once. Its rows come from FILELIST in
     * each response.
     */
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();
    /**
     * Null until initView creates it.
     */
    private CommonDetailPageBottomListAdapter mBottomListAdapter;
    /**
     * Both values are replaced in onCreate by the page_id and page_type extras. The id is sent as
     * QID, and both are forwarded to the upload route.
     */
    private String mPageId = "0";
    private String mPageType = "01";
    /**
     * Holds the LIST rows of the latest response, but only its first row is read, for the header
     * fields.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    private List<Map<String, Object>> mFileList = new ArrayList<>();
    /**
     * Replaced by each response and indexed by the item click listeners by position, so a tapped
     * row maps to the same map the adapter shows.
     */
    List<Map<String,Object>> fileList;
    List<Map<String,Object>> ylliList;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on that
     * thread and may update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what = 0 is handled, matching the 0 that getHttpData passes to loadData.
            switch (msg.what) {
                case 0:
                    PubData data = (PubData) msg.obj;
                    // A response counts as success only with code "00" and a non-null data map.
                    // Anything else, including a null message object, shows the toast below.
                    if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                        List<Map<String, Object>> tempList = (List)data.getData().get("LIST");
                        mRspList.clear();
                        mRspList.addAll(tempList);
                        // Header texts come from the first LIST row. A missing key shows an empty
                        // string, and an empty LIST leaves the previous header text in place.
                        if (!mRspList.isEmpty()) {
                        tvFuncSpecInspContentTitle.setText(mRspList.get(0).get("JC_ZT") != null ? mRspList.get(0).get("JC_ZT").toString() : "");
                        tvFuncSpecInspTimeIntro.setText(mRspList.get(0).get("XQ_SM") != null ? mRspList.get(0).get("XQ_SM").toString() : "");
                        tvFuncSpecInspTimeBegin.setText(mRspList.get(0).get("KSSJ") != null ? mRspList.get(0).get("KSSJ").toString() : "");
                        tvFuncSpecInspTimeEnd.setText(mRspList.get(0).get("JSSJ") != null ? mRspList.get(0).get("JSSJ").toString() : "");
                        // The flag may arrive as "1" or "1.0", as a number converted to text, so
                        // both forms show the button. A missing flag defaults to "0". The button
                        // is never hidden here, so once shown it stays visible across reloads.
                        String upFlag = mRspList.get(0).get("SB_FLAG") != null ? mRspList.get(0).get("SB_FLAG").toString() : "0";
                        switch (upFlag){
                            case "0":
                            case "0.0":
                                break;
                            case "1":
                            case "1.0":
                                // 隐患上报按钮可用
                                tvBtnFuncSpecInspUpdload.setVisibility(View.VISIBLE);
                                break;
                        }
                        }

                        // 检查小组成员列表
                        tempList = (List)data.getData().get("XZLIST");
                        // A new adapter and layout manager are built on every response, replacing
                        // the previous ones on the crew list.
                        SpecInspTeamListAdapter mMemberAdapter = new SpecInspTeamListAdapter();
                        rcvFuncSpecInspCrews.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        rcvFuncSpecInspCrews.setAdapter(mMemberAdapter);
                        mMemberAdapter.setNewData(tempList);
                        mMemberAdapter.notifyDataSetChanged();

                        // 附件信息
                        fileList = (List)data.getData().get("FILELIST");
                        // setNewData swaps the adapter's rows for the list that fileList now
                        // references, keeping click positions and fileList in step.
                        mFilesListAdapter.setNewData(fileList);
                        mFilesListAdapter.notifyDataSetChanged();

                        // 上报的隐患信息
                        ylliList = (List)data.getData().get("YHLIST");
                        // Relies on initView having created mBottomListAdapter before the first
                        // response arrives.
                        mBottomListAdapter.setNewData(ylliList);
                        mBottomListAdapter.notifyDataSetChanged();

                    } else {
                        // The toast tells the user there is no data. Lists and header keep
                        // whatever they showed before.
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    }
                    break;
            }
        }
    };


    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_func_spec_inspect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs the binder so every @Bind field is set before any other method touches a view.
        ButterKnife.bind(this);

        // 获取id，并保存下来看传给下一页用
        mPageId = getIntent().getStringExtra("page_id");
        mPageType = getIntent().getStringExtra("page_type");
        LogUtils.i("mPageType", "" + mPageType);
    }

    @Override
    public void initData() {

    }


    /**
     * Data is fetched on each resume, not once in onCreate, so returning from the upload or hazard
     * detail screen shows a fresh copy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 加载数据
        getHttpData(mPageId);
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void initView() {

        // Both known types set the same title. Any other type leaves the title from the layout.
        switch (mPageType){
            case "01":
                tvCommonHeadTitle.setText("检查详情");
                break;
            case "02":
                tvCommonHeadTitle.setText("检查详情");
                break;
        }

        // 附件信息列表
        rcvFuncSpecInspAdditionalFiles.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncSpecInspAdditionalFiles.setAdapter(mFilesListAdapter);
        // Reads fileList at the tapped position. A missing DESC_INFO or ATTACHMENT_PATH is passed
        // on as an empty string.
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = "";
                String attPath = "";
                if (fileList.get(position).get("DESC_INFO") != null) {
                    attName = fileList.get(position).get("DESC_INFO").toString();
                }
                // 附件路径
                if (fileList.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = fileList.get(position).get("ATTACHMENT_PATH").toString();
                }
                LogUtils.i("attName:" + attName + "; attPath:" + attPath);

                // A new presenter is made on each tap and given the file path and display name.
                OpenFilePresenter pre = new OpenFilePresenter(FuncSpecInspectActivity.this);
                pre.openFile(attPath, attName);

            }
        });

        // 上报的隐患详情
        rcvFuncSpecInspUploadData.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created here rather than at the field, so the handler's use of it depends
        // on this method having run.
        mBottomListAdapter = new CommonDetailPageBottomListAdapter(R.layout.app_item_adapter_common_detail_page_bottom,
                "aqjc");
        rcvFuncSpecInspUploadData.setAdapter(mBottomListAdapter);
        mBottomListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status "0"/"0.0" and "1"/"1.0" both open the hazard detail and differ only in
                // the mIsFromSpecInsp value, "0000" or "1111". Any other status, including a
                // missing one, does nothing.
                String status = ylliList.get(position).get("STATUSFLAG") != null ? ylliList.get(position).get("STATUSFLAG").toString() : "";
                switch (status){
                    case "0":
                    case "0.0":
                        Intent intent0 = new Intent();
                        intent0.putExtra("Qdanger_id", ylliList.get(position).get("DANGERID") != null ? ylliList.get(position).get("DANGERID").toString() : "");
                        intent0.putExtra("mIsFromSpecInsp","0000");
                        intent0.setClass(getApplicationContext(), DangerInfoDetailActivity_YH.class);
                        startActivity(intent0);
                        break;
                    case "1":
                    case "1.0":
                        Intent intent1 = new Intent();
                        intent1.putExtra("Qdanger_id", ylliList.get(position).get("DANGERID") != null ? ylliList.get(position).get("DANGERID").toString() : "");
                        intent1.putExtra("mIsFromSpecInsp","1111");
                        intent1.setClass(getApplicationContext(), DangerInfoDetailActivity_YH.class);
                        startActivity(intent1);
                        break;
                }
            }
        });
    }

    /**
     * One handler serves both clickable views, telling them apart by id.
     */
    @OnClick({R.id.ibtn_common_head_exit, R.id.tv_btn_func_spec_insp_updload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            case R.id.tv_btn_func_spec_insp_updload:
                // Forwards the same page id and type this screen was opened with, so the upload
                // screen works on the same inspection.
                PathRouter.route2SpecialInspectUpload(mPageId, mPageType);
                break;
        }
    }


    /**
     * 联网取需要的数据
     * @param qId
     */
    private void getHttpData(String qId){
        // Builds the query map: sqlKey selects the server-side query, QID is the page id, and a
        // single page of at most 100 records is requested. Rows beyond 100 are never fetched.
        DatabaseHelper sqlutil = new DatabaseHelper(this);
        sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZXJC_SINGLE");
        resMap.put("QID", qId);
        resMap.put("QPAGENO", "1");
        resMap.put("QPAGERECORDNUM", 100);
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The result is posted to mDataHandler with what = 0, which the handler's case 0 processes
        // on the main thread.
        service.loadData(resMap, mDataHandler, 0);
    }
}
