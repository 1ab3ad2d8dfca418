/*
 * Shows one record, picked by the "page_id" intent extra, as a read-only detail screen with three
 * attachment lists and three work-content rows. initData sends two queries through
 * PubCommonServiceImpl, each tagged with its own what code and the shared mDataHandler. On the
 * main thread, handleMessage fills the header fields from the first LIST row, sorts FILELIST into
 * three lists by FLAG, and sets work names and contents by FLAG. The file lists are shared between
 * the handler, which rebuilds them, and the adapters' click listeners, which read them by position
 * to open the tapped file. onResume repeats only the detail query.
 */
package com.android.dtaq.ui.threesimul.activity;

import android.annotation.SuppressLint;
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

/**
 * The activity is registered under this route path so it can be opened by path. The caller must
 * supply a "page_id" string extra, which initData reads.
 */
@Route(path = "/three_simul/detail")
public class ThreeSimulDetailActivity extends BaseParentActivity {

    /**
     * This is the record id sent as QID in both queries. initData replaces the "0" default with
     * the intent extra, which is null if the extra is absent.
     */
    private String mPageId = "0";//详情id

    /**
     * These codes tag the two queries passed to loadData. handleMessage switches msg.what against
     * them to send each reply to its branch.
     */
    private final static int THREE_SIMUL_DETAIL_HANDLER = 0;
    private final static int THREE_SIMUL_WORK_HANDLER = 1;

    /**
     * Work-content rows pair up by FLAG: textView with tvFuncThreeSimuEvaluate for 1, textView1
     * with tvFuncThreeSimuCheck for 2, and textView2 with tvFuncThreeSimuAccept for 3. The
     * THREE_SIMUL_WORK_HANDLER branch fills all six.
     */
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.tv_func_three_simu_evaluate)
    TextView tvFuncThreeSimuEvaluate;
    @Bind(R.id.tv_func_three_simu_check)
    TextView tvFuncThreeSimuCheck;
    @Bind(R.id.tv_func_three_simu_accept)
    TextView tvFuncThreeSimuAccept;
    @Bind(R.id.textView1)
    TextView textView1;
    @Bind(R.id.textView2)
    TextView textView2;

    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_three_simu_content_title)
    TextView tvFuncThreeSimuContentTitle;
    @Bind(R.id.tv_func_three_simu_content_js_unit)
    TextView tvFuncThreeSimuContentJsUnit;
    @Bind(R.id.tv_func_three_simu_content_sg_unit)
    TextView tvFuncThreeSimuContentSgUnit;
    @Bind(R.id.tv_func_three_simu_time_begin)
    TextView tvFuncThreeSimuTimeBegin;
    @Bind(R.id.tv_func_three_simu_time_end)
    TextView tvFuncThreeSimuTimeEnd;
    @Bind(R.id.tv_func_three_simu_remark)
    TextView tvFuncThreeSimuRemark;
    @Bind(R.id.rcv_func_three_simu_plugin_list1)
    RecyclerView rcvFuncThreeSimuPluginList;
    @Bind(R.id.rcv_func_three_simu_plugin_list2)
    RecyclerView rcvFuncThreeSimuPluginList2;
    @Bind(R.id.rcv_func_three_simu_plugin_list3)
    RecyclerView rcvFuncThreeSimuPluginList3;

    /**
     * These hold the attachment rows, split by FLAG. handleMessage fills each list, and the
     * matching adapter's click listener indexes it by adapter position, so list N and adapter N
     * must stay paired and in the same order.
     */
    private List<Map<String, Object>> mFileList1 = new ArrayList<>();
    private List<Map<String, Object>> mFileList2 = new ArrayList<>();
    private List<Map<String, Object>> mFileList3 = new ArrayList<>();
    private FilesAdditionalAdapter mFilesListAdapter1 = new FilesAdditionalAdapter();
    private FilesAdditionalAdapter mFilesListAdapter2 = new FilesAdditionalAdapter();
    private FilesAdditionalAdapter mFilesListAdapter3 = new FilesAdditionalAdapter();

    //显示列表
    private List<Map<String, Object>> mRspList = new ArrayList<>();

    /**
     * The handler is created as a field on the thread that builds the activity, so it uses that
     * thread's looper and handleMessage runs there, which is why it can set view text directly.
     * The lint suppression covers the anonymous Handler subclass holding a reference to the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case THREE_SIMUL_DETAIL_HANDLER:
                    // 数据查询页面
                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null) {
                        String res_code = pubData.getCode();
                        // Only the code "00" is handled. Any other code, a null obj or a null data
                        // map leaves the screen as it was.
                        if ("00".equals(res_code)) {
                            // 在这里可以取到线程的结果
                            if (pubData.getData() != null) {
                                //获取展示数据
                                List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                                // mRspList is cleared first so that a repeat reply, such as the
                                // one onResume triggers, replaces the rows instead of appending to
                                // them.
                                mRspList.clear();
                                mRspList.addAll(tempList);

                                // Every header field comes from the first row of LIST. A null
                                // value is shown as an empty string rather than the text "null".
                                tvFuncThreeSimuContentTitle.setText(mRspList.get(0).get("SIMULTANEITY_NAME") != null? mRspList.get(0).get("SIMULTANEITY_NAME").toString():"");
                                tvFuncThreeSimuContentJsUnit.setText(mRspList.get(0).get("JSDW") != null? mRspList.get(0).get("JSDW").toString():"");
                                tvFuncThreeSimuContentSgUnit.setText(mRspList.get(0).get("SG_DEPT") != null? mRspList.get(0).get("SG_DEPT").toString():"");
                                tvFuncThreeSimuTimeBegin.setText(mRspList.get(0).get("XMKSSJ") != null? mRspList.get(0).get("XMKSSJ").toString():"");
                                tvFuncThreeSimuTimeEnd.setText(mRspList.get(0).get("JHJGSJ") != null? mRspList.get(0).get("JHJGSJ").toString():"");
                                tvFuncThreeSimuRemark.setText(mRspList.get(0).get("REMARK") != null ? mRspList.get(0).get("REMARK").toString() : "");

                                //文件列表
                                List<Map<String, Object>> fileTempList = (List<Map<String, Object>>) pubData.getData().get("FILELIST");

                                // The lists are cleared for the same reason as mRspList: each
                                // detail reply rebuilds the three lists from scratch.
                                mFileList1.clear();
                                mFileList2.clear();
                                mFileList3.clear();

                                for (int i = 0; i < fileTempList.size(); i++) {
                                    //按FLAG分到三个附件列表
                                    String type = fileTempList.get(i).get("FLAG") != null? fileTempList.get(i).get("FLAG").toString(): "";
                                    switch (type){
                                        case "1":
                                        case "1.0":
                                            mFileList1.add(fileTempList.get(i));
                                            break;
                                        case "2":
                                        case "2.0":
                                            mFileList2.add(fileTempList.get(i));
                                            break;
                                        case "3":
                                        case "3.0":
                                            mFileList3.add(fileTempList.get(i));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // Each adapter is handed its own list and then told to redraw.
                                // When a list is empty, that section shows no rows.
                                mFilesListAdapter1.setNewData(mFileList1);
                                mFilesListAdapter1.notifyDataSetChanged();

                                mFilesListAdapter2.setNewData(mFileList2);
                                mFilesListAdapter2.notifyDataSetChanged();

                                mFilesListAdapter3.setNewData(mFileList3);
                                mFilesListAdapter3.notifyDataSetChanged();

                                LogUtils.i("handleMessage", "已执行");
                            }
                        }
                    }
                    break;
                case THREE_SIMUL_WORK_HANDLER:
                    // 工作内容页面
                    PubData detailData = (PubData) msg.obj;
                    if (detailData != null) {
                        String res_code = detailData.getCode();
                        if ("00".equals(res_code)) {
                            // 在这里可以取到线程的结果
                            if (detailData.getData() != null) {
                                //获取展示数据
                                List<Map<String, Object>> detailList = (List<Map<String, Object>>) detailData.getData().get("LIST");

                                // Rows are applied in order, so if two rows share a FLAG, the
                                // later row's WORK_NAME and CONTENT overwrite the earlier one's.
                                // Only the exact strings "1", "2" and "3" match here; any other
                                // FLAG text, including "1.0", leaves the views unchanged.
                                for (int i = 0; i < detailList.size(); i++) {
                                    String workType = detailList.get(i).get("FLAG") != null? detailList.get(i).get("FLAG").toString(): "";
                                    switch (workType) {
                                        case "1":
                                            textView.setText(detailList.get(i).get("WORK_NAME") != null? detailList.get(i).get("WORK_NAME").toString(): "");
                                            tvFuncThreeSimuEvaluate.setText(detailList.get(i).get("CONTENT") != null? detailList.get(i).get("CONTENT").toString(): "");
                                            break;
                                        case "2":
                                            textView1.setText(detailList.get(i).get("WORK_NAME") != null? detailList.get(i).get("WORK_NAME").toString(): "");
                                            tvFuncThreeSimuCheck.setText(detailList.get(i).get("CONTENT") != null? detailList.get(i).get("CONTENT").toString(): "");
                                            break;
                                        case "3":
                                            textView2.setText(detailList.get(i).get("WORK_NAME") != null? detailList.get(i).get("WORK_NAME").toString(): "");
                                            tvFuncThreeSimuAccept.setText(detailList.get(i).get("CONTENT") != null? detailList.get(i).get("CONTENT").toString(): "");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int provideContentViewId() {
        // This is the layout id handed to the base class for this screen.
        return R.layout.app_activity_three_simul_detail;
    }

    @Override
    public void initData() {
        // The id is read once and then reused by onResume for every later refresh.
        mPageId = getIntent().getStringExtra("page_id");

        // Both queries start here: getHttpData loads the header and attachments, and
        // getTitleNameData loads the work-content rows. Their replies arrive later on
        // mDataHandler, in whatever order the service delivers them.
        getHttpData(mPageId);
        getTitleNameData(mPageId);
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the detail query runs again each time the activity resumes, refreshing the header
        // and attachment lists. The work-content rows are loaded from initData alone.
        getHttpData(mPageId);
    }

    @Override
    public void initView() {
        // The three attachment lists below are set up the same way: a vertical layout, their own
        // adapter, and a click listener that opens the tapped file.
        tvCommonHeadTitle.setText("三同时详情");

        rcvFuncThreeSimuPluginList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncThreeSimuPluginList.setAdapter(mFilesListAdapter1);
        mFilesListAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Name and path both default to "" when absent, so openFile always receives
                // non-null strings.
                String attName = "";
                if (mFileList1.get(position).get("DESC_INFO") != null) {
                    attName = mFileList1.get(position).get("DESC_INFO").toString();
                }
                String attPath = "";
                if (mFileList1.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = mFileList1.get(position).get("ATTACHMENT_PATH").toString();
                }
                LogUtils.i ("attName:"+attName+"; attPath:"+attPath);
                // A new presenter is made for each tap, with this activity passed as its context.
                OpenFilePresenter pre  = new OpenFilePresenter(ThreeSimulDetailActivity.this);
                pre.openFile(attPath,attName);
            }
        });

        rcvFuncThreeSimuPluginList2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncThreeSimuPluginList2.setAdapter(mFilesListAdapter2);
        mFilesListAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = "";
                if (mFileList2.get(position).get("DESC_INFO") != null) {
                    attName = mFileList2.get(position).get("DESC_INFO").toString();
                }
                String attPath = "";
                if (mFileList2.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = mFileList2.get(position).get("ATTACHMENT_PATH").toString();
                }
                LogUtils.i ("attName:"+attName+"; attPath:"+attPath);
                OpenFilePresenter pre  = new OpenFilePresenter(ThreeSimulDetailActivity.this);
                pre.openFile(attPath,attName);
            }
        });

        rcvFuncThreeSimuPluginList3.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncThreeSimuPluginList3.setAdapter(mFilesListAdapter3);
        mFilesListAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = "";
                if (mFileList3.get(position).get("DESC_INFO") != null) {
                    attName = mFileList3.get(position).get("DESC_INFO").toString();
                }
                String attPath = "";
                if (mFileList3.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = mFileList3.get(position).get("ATTACHMENT_PATH").toString();
                }
                LogUtils.i ("attName:"+attName+"; attPath:"+attPath);
                OpenFilePresenter pre  = new OpenFilePresenter(ThreeSimulDetailActivity.this);
                pre.openFile(attPath,attName);
            }
        });
    }

    /**
     * Builds the detail query from the user id in the locally stored user record, the record id,
     * and paging fixed at page 1 with 50 records per page. QPAGENO is a String while
     * QPAGERECORDNUM is an Integer. The handler and THREE_SIMUL_DETAIL_HANDLER go to loadData, so
     * the reply reaches the detail branch of handleMessage.
     */
    private void getHttpData(String qId) {
        DatabaseHelper sqlutil = new DatabaseHelper(this);
        UserInfo user = sqlutil.getUserInfo();

        //查询条件
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.STS_SINGLE");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QID", qId);
        resMap.put("QPAGENO", "1");
        resMap.put("QPAGERECORDNUM", 50);

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, mDataHandler, THREE_SIMUL_DETAIL_HANDLER);
    }

    /**
     * The work-content query sends only sqlKey and QID, with no user id or paging, and its reply
     * is tagged THREE_SIMUL_WORK_HANDLER.
     */
    private void getTitleNameData(String qId) {
        DatabaseHelper sqlutil = new DatabaseHelper(this);
        sqlutil.getUserInfo();

        //查询条件
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.STS_SINGLE_DETAIL");
        resMap.put("QID", qId);

        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, mDataHandler, THREE_SIMUL_WORK_HANDLER);
    }


    /**
     * Clicks from both header views arrive here. Only the exit button finishes the activity; a
     * title click matches no case and does nothing.
     */
    @OnClick({R.id.ibtn_common_head_exit, R.id.tv_common_head_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind searches the activity's current content view and fails on any missing
        // required id, so it runs after super.onCreate, not before.
        ButterKnife.bind(this);
    }
}
