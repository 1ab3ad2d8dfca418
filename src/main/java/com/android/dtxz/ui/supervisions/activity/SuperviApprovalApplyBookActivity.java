/*
 * Shows a single application document (申请书). On creation it reads the record id from the launching
 * intent and sends a stored-procedure query through PubCommonServiceImpl. It then fills six text
 * views from the first row of the reply. Request and reply are linked by the code 0: getData
 * passes 0 to loadData, and mDataHandler acts only on messages whose what is 0. showCustomDialog
 * runs before the request and dissCustomDialog runs when that reply is handled; a failed or empty
 * reply shows a "暂无数据！" toast instead.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 督查督办管理系统 -- 模块一（模块详情(信息)--申请书）
 */

@Route(path = "/dcdb/APPLY_BOOK")
public class SuperviApprovalApplyBookActivity extends BaseParentActivity {


    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.tv_title)
    AppCompatTextView tvTitle;
    @Bind(R.id.tv_header)
    AppCompatTextView tvHeader;
    @Bind(R.id.tv_content)
    AppCompatTextView tvContent;
    @Bind(R.id.tv_content_end)
    AppCompatTextView tvContentEnd;
    @Bind(R.id.tv_end_time)
    AppCompatTextView tvEndTime;
    @Bind(R.id.tv_appaly_user)
    AppCompatTextView tvAppalyUser;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;


    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_approval_apply_book;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the annotated fields are used below, or tvDtxzCommonHeadTitle and
        // ibtnDtxzCommonHead are still null.
        ButterKnife.bind(this);
        // A missing "page_id" extra gives null, which getData puts into the query map as QID
        // unchanged.
        String id = getIntent().getStringExtra("page_id");
        getData(id);
        tvDtxzCommonHeadTitle.setText("申请书");
        ibtnDtxzCommonHead.setVisibility(View.GONE);
    }

    private void getData(String id) {
        showCustomDialog();
        // The map is the whole request: sqlType "proc" with the procedure name in sqlKey, and QID
        // as its only parameter.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QID", id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_DCDB_SP.QUERY_SINGLE_SQS");
        // mDataHandler handles only messages whose what is 0, matching the 0 given here; if one
        // changes without the other, the reply is ignored.
        new PubCommonServiceImpl().loadData(map, mDataHandler, 0);
    }

    @OnClick(R.id.ibtn_dtxz_common_head_exit)
    public void onViewClicked() {
        finish();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it uses the main Looper and handleMessage can update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The dialog is closed before the reply is checked, so it goes away on success and
                // on both no-data paths.
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                // A reply counts as successful only when it is non-null, its code is exactly "00",
                // and it carries a data map.
                if (null != pubData && "00".equals(pubData.getCode()) && null != pubData.getData()) {
                    // "LIST" is taken to be a list of row maps, and only its first row is read;
                    // any further rows are ignored.
                    List<Map<String, Object>> mRspList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    if (mRspList != null && mRspList.size() > 0) {
                        // A null column shows as empty text, and other values go through
                        // String.valueOf. Example: SQR "A" gives the title "A报告", while a missing
                        // SQR gives just "报告".
                        tvTitle.setText((mRspList.get(0).get("SQR") == null ? "" : String.valueOf(mRspList.get(0).get("SQR"))) + "报告");
                        tvHeader.setText(mRspList.get(0).get("FBBM") == null ? "" : String.valueOf(mRspList.get(0).get("FBBM")));
                        tvContent.setText(mRspList.get(0).get("SQMB") == null ? "" : String.valueOf(mRspList.get(0).get("SQMB")));
                        // tvContentEnd and tvEndTime both show the same SQRQ value.
                        tvContentEnd.setText(mRspList.get(0).get("SQRQ") == null ? "" : String.valueOf(mRspList.get(0).get("SQRQ")));
                        tvEndTime.setText(mRspList.get(0).get("SQRQ") == null ? "" : String.valueOf(mRspList.get(0).get("SQRQ")));
                        // Example: SQBM "B" gives "申请部门：B", while a missing SQBM leaves only the
                        // label "申请部门：".
                        tvAppalyUser.setText((mRspList.get(0).get("SQBM") == null) ? "申请部门：" : ("申请部门：" + mRspList.get(0).get("SQBM")));
                    } else {
                        // Shown when the reply succeeded but had no rows.
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                    }
                } else {
                    // Shown when the reply is null, has a code other than "00", or has no data
                    // map; it is the same message as the empty-list case.
                    ToastUtils.show(getApplicationContext(), "暂无数据！");
                }
            }
        }
    };
}
