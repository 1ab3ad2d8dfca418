/*
 * Collects filter choices for a search and returns them to the calling screen as an activity
 * result. On start it requests the department list. Picking a department fills the company field,
 * clears any chosen location and requests that department's locations. Both replies come back
 * through mHandler, which fills the two drop-down lists; tapping each list's header row shows or
 * hides it. The radio group sets the state code, and the search button returns the department ID,
 * location ID and state code with RESULT_OK, then closes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放射源查询
 */
public class RadioactiveSearchActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView title_text;
    private Button btn_back;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private Button search_button;
    private RadioButton ck_all;
    private RadioButton ck_use;
    private RadioButton ck_free;
    private RelativeLayout rv_unit;
    private TextView company_text;
    private LinearLayout rv_location;
    private RadioGroup radiogroup;
    private MyListViewForScorllView listview_unit;
    private MyListViewForScorllView listview_location;
    private ImageView nucleus_arrow_image;
    private ImageView company_arrow_image;
    private TextView location_text;
    /**
     * State code sent back in the "QSTATE" extra. Only onCheckedChanged assigns it: "" for ck_all,
     * "10" for ck_use, "20" for ck_free.
     */
    private String QSTATE;

    /**
     * Rows of the last successful department reply, read for "DEPT_NAME" and "ID". Each reply's
     * "LIST" replaces the whole list.
     */
    private List<Map<String, Object>> mDeptmentList = new ArrayList<>();
    /**
     * Location rows for the currently chosen department, read for "NAME" and "ID".
     */
    private List<Map<String, Object>> addrList = new ArrayList<>();
    /**
     * IDs of the picked department and location. An empty string means nothing is picked, and a
     * new department pick resets addressId to empty.
     */
    private String companyId = "";
    private String addressId = "";


    @SuppressLint("Handlerleak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0://获取单位信息
                    // Dismissed before any early return so the loading dialog does not stay up.
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // A reply counts as success only with code "00". A null reply or any other
                    // code shows a failure toast and leaves the previous list in place.
                    if (pubData == null || !"00".equals(pubData.getCode())) {
                        showToast("获取数据失败!");
                    } else {
                        mDeptmentList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty department list returns without building an adapter, so the
                        // drop-down keeps whatever it showed before.
                        if (mDeptmentList.size() == 0) {
                            showToast("没有所属单位信息！");
                            return;
                        }
                        printToDepartmentList();
                    }
                    break;

                case 1://获取工作位置信息
                    dissCustomDialog();
                    PubData addrPubData = (PubData) msg.obj;
                    if (addrPubData == null || !"00".equals(addrPubData.getCode())) {
                        showToast("获取数据失败！");
                    } else {
                        addrList = (List<Map<String, Object>>) addrPubData.getData().get("LIST");
                        // Unlike the department case, an empty location list is still bound, so
                        // the drop-down stops showing the previous department's locations.
                        if (addrList.size() == 0) {
                            printToAddrList();
                            showToast("没有工作位置信息！");
                            return;
                        }
                        printToAddrList();
                    }
                    break;
            }
        }
    };

    /**
     * 加载工作位置信息
     */
    private void printToAddrList() {
        // Rebuilt on each successful reply. The click listener reads the addrList field by
        // position at click time, and that field is only reassigned just before this rebinding.
        CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, addrList, "0", "NAME");
        listview_location.setAdapter(adapterUnit);
        listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row stores its NAME for display and its ID for the result, then
                // collapses the list and resets the arrow.
                location_text.setText((String) addrList.get(position).get("NAME"));
                addressId = (String) addrList.get(position).get("ID");
                listview_location.setVisibility(View.GONE);
                nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    /**
     * 加载单位信息
     */
    private void printToDepartmentList() {
        CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, mDeptmentList, "0", "DEPT_NAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                company_text.setText((String) mDeptmentList.get(position).get("DEPT_NAME"));
                // Clearing the location text and addressId drops a location chosen under the
                // previous department, so the returned IDs stay consistent.
                location_text.setText("");
                addressId = "";
                // A row without an ID yields "", and getAddrData is still called with that empty
                // ID.
                companyId = mDeptmentList.get(position).get("ID") == null ? "" : (String) mDeptmentList.get(position).get("ID");
                listview_unit.setVisibility(View.GONE);
                company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                getAddrData(companyId);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_radioactive_search;
    }

    @Override
    protected void initView() {
        tv_start_time = (TextView) bindViewId(R.id.tv_start_time);
        tv_end_time = (TextView) bindViewId(R.id.tv_end_time);
        // This ID comes from the QMUI library's R class, not the app's; onClick matches the same
        // constant.
        search_button = (Button) bindViewId(com.qmuiteam.qmui.R.id.search_button);
        ck_all = (RadioButton) bindViewId(R.id.ck_all);
        ck_use = (RadioButton) bindViewId(R.id.ck_use);
        ck_free = (RadioButton) bindViewId(R.id.ck_free);
        rv_unit = (RelativeLayout) bindViewId(R.id.rv_unit);
        company_text = (TextView) bindViewId(R.id.company_text);
        location_text = (TextView) bindViewId(R.id.location_text);
        rv_location = (LinearLayout) bindViewId(R.id.rv_location);
        radiogroup = (RadioGroup) bindViewId(R.id.radiogroup);
        listview_unit = (MyListViewForScorllView) bindViewId(R.id.listview_unit);
        listview_location = (MyListViewForScorllView) bindViewId(R.id.listview_location);
        nucleus_arrow_image = (ImageView) bindViewId(R.id.nucleus_arrow_image);
        company_arrow_image = (ImageView) bindViewId(R.id.company_arrow_image);
        btn_back = (Button) bindViewId(R.id.btn_back);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("查询条件");
        // The screen starts with the ck_all option checked.
        radiogroup.check(R.id.ck_all);

        btn_back.setOnClickListener(this);
        search_button.setOnClickListener(this);
        rv_location.setOnClickListener(this);
        rv_unit.setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // Only departments are loaded up front; locations wait for a department pick.
        getCoUseRadioactiveSourceData();
    }

    @Override
    protected void clearData() {

    }

    //查询所属公司
    private void getCoUseRadioactiveSourceData() {
        // The dialog shown here is dismissed by the handler's case 0.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.SEARCH_RADIOACTIVE_DEPTS");
        // Request code 0 routes the reply to the department branch of mHandler.
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    //查询地点信息
    private void getAddrData(String deptmentId) {
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        // Department filter for the location query; it may be an empty string.
        map.put("QSEARCH_DEPT_ID", deptmentId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.SEARCH_RADIOACTIVE_ADDRS");
        // Request code 1 routes the reply to the location branch of mHandler.
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.btn_back:
                finish();
                break;
            //搜索
            case com.qmuiteam.qmui.R.id.search_button:
                checkTimeAndSearch();
                break;
            //所属单位
            case R.id.rv_unit:
                ShowPrintToListviewVisiblity("UNIT");

                break;
            //所在位置
            case R.id.rv_location:
                if (TextUtils.isEmpty(company_text.getText().toString().trim())) {
                    showToast("请先选择所属单位");
                }
                ShowPrintToListviewVisiblity("LOCATION");
                break;
        }
    }

    private void checkTimeAndSearch() {
        Intent intent = new Intent();
        // A null ID is sent as an empty string, while QSTATE is passed exactly as it stands.
        intent.putExtra("COMPANYID", companyId == null ? "" : companyId);
        intent.putExtra("ADDRESSID", addressId == null ? "" : addressId);
        intent.putExtra("QSTATE", QSTATE);
        // The caller reads the COMPANYID, ADDRESSID and QSTATE extras from this result. Finishing
        // right after returns control to it.
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Toggles one drop-down. A visible list is hidden with its arrow pointing down, and a hidden
     * one is shown with its arrow up. Any flag other than "UNIT" or "LOCATION" does nothing.
     */
    private void ShowPrintToListviewVisiblity(String flag) {
        switch (flag) {
            case "UNIT":
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    company_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "LOCATION":
                if (listview_location.getVisibility() == View.VISIBLE) {
                    listview_location.setVisibility(View.GONE);
                    nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_location.setVisibility(View.VISIBLE);
                    nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked ID outside the three buttons leaves QSTATE unchanged.
        switch (checkedId) {
            case R.id.ck_all:
                QSTATE = "";
                break;
            case R.id.ck_use:
                QSTATE = "10";
                break;
            case R.id.ck_free:
                QSTATE = "20";
                break;
        }
    }
}
