/*
 * Shows one plan's details. initData reads page_type and page_id from the intent and sends a
 * single-row request. mDataHandler fills five texts from the first row of the reply's LIST, the
 * attachment list from FILELIST and the bottom list from YLLIST. Tapping an attachment passes its
 * path and name to OpenFilePresenter, while taps on bottom-list rows do nothing. A reply that
 * fails the check shows a toast asking the user to exit and retry.
 */
package com.android.dtaq.ui.firecontrol.activity;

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
import com.android.dtaq.ui.common.adapter.CommonDetailPageBottomListAdapter;
import com.android.dtaq.ui.common.adapter.FilesAdditionalAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/fire_control/plan")
public class FireControlPlanActivity extends BaseParentActivity {

    /**
     * The page_type values initData matches; both, and any other value, lead to the same request.
     */
    public static final String TYPE_YJYA = "1";
    public static final String TYPE_XFYA = "2";
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_fire_plan_title)
    TextView tvFirePlanTitle;
    @Bind(R.id.tv_func_fire_control_unit)
    TextView tvFuncFireControlUnit;
    @Bind(R.id.tv_func_fire_plan_type)
    TextView tvFuncFirePlanType;
    @Bind(R.id.tv_func_fire_control_time)
    TextView tvFuncFireControlTime;
    @Bind(R.id.tv_func_fire_plan_time_intro)
    TextView tvFuncFirePlanTimeIntro;
    @Bind(R.id.rcv_func_fire_plan_additional_files)
    RecyclerView rcvFuncFirePlanAdditionalFiles;
    @Bind(R.id.rcv_func_fire_control_upload_data)
    RecyclerView rcvFuncFireControlUploadData;

    /**
     * Both are read from the intent in initData; only mPageIDStr reaches the request, as QID.
     */
    private String mPageTypeStr = "";
    private String mPageIDStr = "";
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();
    /**
     * Package-private; set from FILELIST in handleMessage and read by position in the attachment
     * click listener.
     */
    List<Map<String, Object>> fileList;
    List<Map<String, Object>> ylliList;
    private CommonDetailPageBottomListAdapter mBottomListAdapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_fire_control_plan;
    }

    @Override
    public void initData() {
        mPageTypeStr = getIntent().getStringExtra("page_type");
        mPageIDStr = getIntent().getStringExtra("page_id");

        // Every branch calls getHttpData, so page_type does not change the request.
        switch (mPageTypeStr) {
            case TYPE_YJYA:
                getHttpData();
                break;
            case TYPE_XFYA:
                getHttpData();
                break;
            default:
                getHttpData();
                break;
        }
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("预案详情");

        //最上面的init
        rcvFuncFirePlanAdditionalFiles.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rcvFuncFirePlanAdditionalFiles.setAdapter(mFilesListAdapter);
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data set from fileList, so tapping the first row
                // reads fileList.get(0); absent keys become "".
                String attName = fileList.get(position).get("DESC_INFO") != null ? fileList.get(position).get("DESC_INFO").toString() : "";
                String attPath = fileList.get(position).get("ATTACHMENT_PATH") != null ? fileList.get(position).get("ATTACHMENT_PATH").toString() : "";
                LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                //显示打开文件
                OpenFilePresenter pre = new OpenFilePresenter(FireControlPlanActivity.this);
                pre.openFile(attPath, attName);
            }
        });
        //底下的init
        rcvFuncFireControlUploadData.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Created here rather than at the field, so mBottomListAdapter is null until initView
        // runs, and handleMessage calls setNewData on it when the reply arrives.
        mBottomListAdapter = new CommonDetailPageBottomListAdapter(R.layout.app_item_adapter_common_detail_page_bottom, "yjya");
        rcvFuncFireControlUploadData.setAdapter(mBottomListAdapter);
        // The listener body is empty, so taps on bottom rows have no effect.
        mBottomListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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

    /**
     * Unlike the help-unit request, no sqlType is set and no progress dialog is shown.
     */
    private void getHttpData() {
        DatabaseHelper sqlutil = new DatabaseHelper(this);
        sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YJYA_SINGLE");
        resMap.put("QID", mPageIDStr);
        //提交致服务器
        PubCommonServiceImpl pubService = new PubCommonServiceImpl();
        // The handler and 0 are passed to the service; case 0 of mDataHandler reads the reply.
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
                        // The texts read tempList.get(0), so LIST must hold at least one row. Null
                        // values show as "": a row without SY leaves the last text empty.
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        tvFirePlanTitle.setText(tempList.get(0).get("YA_NAME") != null ? tempList.get(0).get("YA_NAME").toString() : "");
                        tvFuncFireControlUnit.setText(tempList.get(0).get("DEPTNAME") != null ? tempList.get(0).get("DEPTNAME").toString() : "");
                        tvFuncFirePlanType.setText(tempList.get(0).get("YATYPE") != null ? tempList.get(0).get("YATYPE").toString() : "");
                        tvFuncFireControlTime.setText(tempList.get(0).get("SPTIME") != null ? tempList.get(0).get("SPTIME").toString() : "");
                        tvFuncFirePlanTimeIntro.setText(tempList.get(0).get("SY") != null ? tempList.get(0).get("SY").toString() : "");
                        // fileList and the adapter share one list reference, keeping click
                        // positions aligned with the shown rows.
                        fileList = (List<Map<String, Object>>) pubData.getData().get("FILELIST");
                        mFilesListAdapter.setNewData(fileList);
                        mFilesListAdapter.notifyDataSetChanged();
                        // Rows from YLLIST feed the bottom adapter; the row count is logged before
                        // they are applied.
                        ylliList = (List<Map<String, Object>>) pubData.getData().get("YLLIST");
                        LogUtils.i("ylliList", ylliList.size() + "");
                        mBottomListAdapter.setNewData(ylliList);
                        mBottomListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(getApplicationContext(), "请退出重试");
                    }
                    // Messages with other what values pass through without any change to the
                    // screen.
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
