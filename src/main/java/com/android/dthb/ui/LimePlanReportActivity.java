/*
 * Lets the user pick a use unit (point) and report or change tomorrow's lime plan quantity for it.
 * initData reads the user and company ids from the local DatabaseHelper; getUpLoadComId then loads
 * the point list as message 0, and printPointList binds it to a drop-down list view. Choosing a
 * row fills in the month plan, unit name and current value, and stores the point id and date that
 * upLoadInfo sends as message 1. A successful upload reloads the point list and clears the form.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimePlanReportActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Rows from the last successful point-list load; each reply replaces it. The item click
     * listener reads it by position, so it must line up with the adapter built from it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private TextView title_tv, tv_unit, tv_month_plan;
    private EditText ed_tomorrow_plan;
    private Button back, btn_next, btn_upload;
    private String userId;
    private DatabaseHelper mDbHelper;
    /**
     * mPoint_id and mQdate are set only by choosing a row; upLoadInfo sends them as QPOINT_ID and
     * QDATE.
     */
    private String compId, mPoint_id, mQdate;
    private MyListViewForScorllView point_listview;
    private RelativeLayout rv_use_unit;
    private ImageView point_arrow_image;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_plan_report;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        btn_next = (Button) bindViewId(R.id.btn_next);
        // The header's second button is shown and reused as the link to the history list.
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        back = (Button) bindViewId(R.id.btn_back);
        btn_upload = (Button) bindViewId(R.id.btn_upload);
        tv_unit = (TextView) bindViewId(R.id.tv_unit);
        tv_month_plan = (TextView) bindViewId(R.id.tv_month_plan);
        ed_tomorrow_plan = (EditText) bindViewId(R.id.ed_tomorrow_plan);
        title_tv.setText("石灰计划填报");
        point_listview = (MyListViewForScorllView) bindViewId(R.id.point_listview);
        rv_use_unit = (RelativeLayout) bindViewId(R.id.rv_use_unit);
        point_arrow_image = (ImageView) bindViewId(R.id.point_arrow_image);


        rv_use_unit.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDbHelper = new DatabaseHelper(this);
        // These ids come from the locally stored user info and are sent with both the load and the
        // upload request.
        userId = mDbHelper.getUserInfo().getUserId();
        compId = mDbHelper.getUserInfo().getCompId();

        getUpLoadComId();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubdata = (PubData) msg.obj;
                    // A code other than "00", or missing data, shows a toast and leaves the
                    // previous list binding as it was.
                    if (!"00".equals(pubdata.getCode()) || pubdata.getData() == null) {
                        showToast("网络异常，获取信息失败！");
                    } else {
                        list = (List<Map<String, Object>>) pubdata.getData().get("LIST");
                        // An empty result skips printPointList, so no adapter is bound or rebuilt.
                        if (list.size() == 0) {
                            return;
                        }
                        printPointList();
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Upload success is code "01", unlike the "00" that marks a successful load.
                    if (pubData != null && "01".equals(pubData.getCode())) {
                        // Reloading brings back each point's current QFLAG and QVALUE, so choosing
                        // the same unit again shows the saved value.
                        getUpLoadComId();
                        showToast("上报成功!");
                        // Clearing tv_unit makes the unit check in upLoadInfo fail until a row is
                        // chosen again, even though mPoint_id still holds the last choice.
                        clearData();
                    } else {
                        showToast("上报失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void clearData() {
        // Resets only the visible fields; the stored point id, date and button label keep their
        // values.
        tv_unit.setText(""); tv_month_plan.setText(""); ed_tomorrow_plan.setText("");
    }

    /**
     * Requests the point list for this user and company; the reply is handled as message 0.
     */
    private void getUpLoadComId(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QUSER_ID", userId);
        resMap.put("QCOM_ID", compId);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_PLAN_PKS.GET_LIME_PLAN_POINT_LIST");

        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    private void upLoadInfo(){
        // Checks the plan value first, then the unit. A failed check shows a toast and sends
        // nothing, and the progress dialog is not opened.
        if (TextUtils.isEmpty(ed_tomorrow_plan.getText().toString().trim())) {
            showToast("请输入明日计划!");
            return;
        }
        if (TextUtils.isEmpty(tv_unit.getText().toString().trim())) {
            showToast("请选择使用单位!");
            return;
        }
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QUSER_ID", userId);
        resMap.put("QCOM_ID", compId);
        resMap.put("QPOINT_ID", mPoint_id);
        // Sends the trimmed text as typed; this method does no numeric check.
        resMap.put("QVALUE", ed_tomorrow_plan.getText().toString().trim());
        resMap.put("QDATE", mQdate);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_LIME_PLAN_PKS.INSERT_LIME_PLAN");

        // Uses the same procedure whether the button reads report or modify; what 1 sends the
        // reply to the upload branch.
        new PubCommonServiceImpl().loadData(resMap, handler, 1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                startActivity(new Intent(LimePlanReportActivity.this, LimePlanHistoryActivity.class));
                break;
            case R.id.btn_upload:
                upLoadInfo();
                break;
            case R.id.rv_use_unit:
                // Each tap on the unit row toggles the drop-down, and the arrow icon follows its
                // visibility.
                if (point_listview.getVisibility() == View.VISIBLE){
                    point_listview.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }else {
                    point_listview.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
        }
    }

    private void printPointList(){
        // The adapter reads each row's QNAME for display, using the same list the click listener
        // indexes.
        CommonDrapDownStringAdapter adapterCode = new CommonDrapDownStringAdapter(this, list, "0", "QNAME");
        point_listview.setAdapter(adapterCode);
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_month_plan.setText((String) list.get(position).get("MONTH_PLAN"));
                tv_unit.setText((String) list.get(position).get("QNAME"));
                mPoint_id = (String) list.get(position).get("ID");
                mQdate = (String) list.get (position).get("QDATE");

                // QFLAG "1" switches the button label to modify. Both branches prefill the input
                // with the row's QVALUE, or empty text when it is absent.
                if ("1".equals(list.get(position).get("QFLAG"))){
                    btn_upload.setText("修改");
                    String num = list.get(position).get("QVALUE") == null ? "" : String.valueOf(list.get(position).get("QVALUE"));
                    ed_tomorrow_plan.setText(num);
                }else {
                    btn_upload.setText("上报");
                    String num = list.get(position).get("QVALUE") == null ? "" : String.valueOf(list.get(position).get("QVALUE"));
                    ed_tomorrow_plan.setText(num);
                }
                // Collapses the list after a choice, keeping the arrow in step with the toggle in
                // onClick.
                point_listview.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }
}
