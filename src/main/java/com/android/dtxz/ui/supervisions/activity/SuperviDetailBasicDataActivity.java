/*
 * Shows the basic details of one work item. onCreate inflates and binds the layout, reads the item
 * id and year from the launching intent, and calls getData to send a stored-procedure query
 * through PubCommonServiceImpl. mDataHandler receives the reply under message code 0 and copies
 * nine columns of the first returned row into the matching text views. It shows a "暂无数据！" toast
 * when the reply fails or has no rows. mQID and mCurrentYear are the state shared by onCreate and
 * getData, so both must be set before getData runs.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ToastUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 督查督办 -- 工作事项基本信息
 */
@Route(path = "/dcdb/FEEDBACK_BASIC_DATA")
public class SuperviDetailBasicDataActivity extends BaseParentActivity {


    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.tv_supervi_detail_basic_number)
    TextView tvSuperviDetailBasicNumber;
    @Bind(R.id.tv_supervi_detail_basic_type)
    TextView tvSuperviDetailBasicType;
    @Bind(R.id.tv_supervi_detail_basic_lead_unit)
    TextView tvSuperviDetailBasicLeadUnit;
    @Bind(R.id.tv_supervi_detail_basic_responser)
    TextView tvSuperviDetailBasicResponser;
    @Bind(R.id.tv_supervi_detail_basic_end_time)
    TextView tvSuperviDetailBasicEndTime;
    @Bind(R.id.tv_supervi_detail_basic_stuff_resourse)
    TextView tvSuperviDetailBasicStuffResourse;
    @Bind(R.id.tv_supervi_detail_response_leader)
    TextView tvSuperviDetailResponseLeader;
    @Bind(R.id.tv_supervi_detail_basic_work_name)
    TextView tvSuperviDetailBasicWorkName;
    @Bind(R.id.tv_supervi_detail_basic_work_content)
    TextView tvSuperviDetailBasicWorkContent;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;

    /**
     * Record id sent as QID; onCreate replaces it with the "page_id" extra, which is null if the
     * intent lacks that extra.
     */
    private String mQID ="";
    /**
     * Default year, overwritten in onCreate by the "page_type" extra; if that extra is absent the
     * field becomes null, and getData then falls back to "2020" on its own.
     */
    private String mCurrentYear = "2020";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before binding and is the same one provideContentViewId returns;
        // ButterKnife.bind needs these views in place, or its required lookups throw.
        setContentView(R.layout.app_activity_supervi_detail_basic_data);
        ButterKnife.bind(this);

        tvDtxzCommonHeadTitle.setText("基本信息");
        ibtnDtxzCommonHead.setVisibility(View.GONE);
        // Both extras are read before getData, which sends them in the request.
        mQID = getIntent().getStringExtra("page_id");
        mCurrentYear = getIntent().getStringExtra("page_type");
        getData();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_detail_basic_data;
    }

    private void getData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();
        // The request names the procedure in sqlKey with sqlType "proc", and QYEAR and QID are its
        // parameters.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "YPTK_DBGZ_ANDROID.SINGLE_WORK_XQ");
        resMap.put("sqlType", "proc");
        // Example: with no "page_type" extra, mCurrentYear is null and QYEAR is sent as "2020";
        // with "2019" it is sent as given.
        resMap.put("QYEAR", mCurrentYear != null ? mCurrentYear : "2020");
        resMap.put("QID",mQID);
        // mDataHandler acts only on messages whose what is 0, matching the 0 passed here.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler,0);

    }


    @Override
    protected void clearData() {

    }

    @OnClick(R.id.ibtn_dtxz_common_head_exit)
    public void onViewClicked() {
        finish();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so its Looper is the main one and handleMessage may set view text directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PubData pubData = (PubData) msg.obj;
                // A reply counts as successful only when it is non-null, its code is exactly "00",
                // and it carries a data map.
                if (null != pubData && "00".equals(pubData.getCode())
                        && null != pubData.getData()) {
                    List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    // A missing or empty "LIST" ends handling with a toast and leaves every text
                    // view as the layout set it.
                    if (tempList == null || tempList.isEmpty()) {
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                        return;
                    }
                    // Only the first row is read. Each null column shows as empty text, and other
                    // values go through String.valueOf.
                    tvSuperviDetailBasicNumber.setText(tempList.get(0).get("PROJECT_NUM") == null ? "" : String.valueOf(tempList.get(0).get("PROJECT_NUM")));
                    tvSuperviDetailBasicType.setText(tempList.get(0).get("GZLX") == null ? "" : String.valueOf(tempList.get(0).get("GZLX")));
                    // The WORK_REQUIREMENT column fills the work-name view, and WORK_CONTENT fills
                    // the work-content view.
                    tvSuperviDetailBasicWorkName.setText(tempList.get(0).get("WORK_REQUIREMENT") == null ? "" : String.valueOf(tempList.get(0).get("WORK_REQUIREMENT")));
                    tvSuperviDetailBasicWorkContent.setText(tempList.get(0).get("WORK_CONTENT") == null ? "" : String.valueOf(tempList.get(0).get("WORK_CONTENT")));
                    tvSuperviDetailBasicLeadUnit.setText(tempList.get(0).get("DEPTNAME") == null ? "" : String.valueOf(tempList.get(0).get("DEPTNAME")));
                    tvSuperviDetailBasicResponser.setText(tempList.get(0).get("ZRR") == null ? "" : String.valueOf(tempList.get(0).get("ZRR")));
                    tvSuperviDetailBasicEndTime.setText(tempList.get(0).get("WCSX") == null ? "" : String.valueOf(tempList.get(0).get("WCSX")));
                    tvSuperviDetailBasicStuffResourse.setText(tempList.get(0).get("SXLY") == null ? "" : String.valueOf(tempList.get(0).get("SXLY")));
                    tvSuperviDetailResponseLeader.setText(tempList.get(0).get("ZRLD") == null ? "" : String.valueOf(tempList.get(0).get("ZRLD")));
                } else {
                    // Same toast as for an empty list, shown when the reply is null, its code is
                    // not "00", or it has no data map.
                    ToastUtils.show(getApplicationContext(), "暂无数据！");
                }
            }
        }
    };
}
