/*
 * Drives a radioactive-source monitoring form. initData requests the user's source records, and
 * handler message 0 stores them in sourceList and builds a one-entry-per-department unit dropdown.
 * Picking a unit filters sourceList by DEPT_ID into the location dropdown, and picking a location
 * fills the name and code texts and the record id. The kind dropdown sets mQType. The upload
 * button validates every selection and both readings, posts them with handler message 1, and on
 * success clearData resets the form; the location list only opens after a unit has been picked.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.adapter.HazardousWasateMatchAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @des 放射源监测
 */
public class RadioactiveSourceMonitorActivity extends CommonActivity implements View.OnClickListener {
    private EditText ten_centimeter_edit, hundred_centimeter_edit;
    private Button back, btn_next, btn_upload;
    private RelativeLayout rv_unit, rv_kind;
    private LinearLayout rv_location;
    private MyListViewForScorllView listview_unit, listview_location, listview_kind;
    private TextView company_text, nucleus_text, name_text, number_text, tv_kind, title_tv;
    private ImageView company_arrow_image, nucleus_arrow_image, iv_kind;
    private String userId, compId, mQType;
    private DatabaseHelper mDbHelper;
    /**
     * Set by the first unit pick; onClick refuses to open the location dropdown while it is false.
     * clearData does not reset it.
     */
    private boolean FLAG_UNIT_PICKED = false;
    /**
     * Raw rows from the "source_list" entry of the load response; each row carries DEPT_ID,
     * DEPT_NAME, ADDR_NAME, SOURCE_NAME, SOURCE_CODE and ID.
     */
    private List<Map<String, Object>> sourceList = new ArrayList<>();
    /**
     * One row per distinct DEPT_NAME, backing the unit dropdown; its entries are the same map
     * objects held in sourceList.
     */
    private List<Map<String, Object>> checkSorceList = new ArrayList<>();
    /**
     * Current selection: qRadioactive_id and mAdress come from the location pick, mDept_name from
     * the unit pick, and ID holds the DEPT_ID of the last picked location so a later unit pick can
     * tell whether the department changed.
     */
    private String qRadioactive_id = "", mDept_name = "", mAdress = "", ID = "";

    @Override
    protected int getLayoutId() {
        return R.layout.radioactivesourcemonitor;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("放射源监测");
        btn_next = bindViewId(R.id.btn_next);
        back = bindViewId(R.id.btn_back);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        rv_unit = bindViewId(R.id.rv_unit);
        rv_location = bindViewId(R.id.rv_location);
        listview_unit = bindViewId(R.id.listview_unit);
        listview_location = bindViewId(R.id.listview_location);
        company_text = bindViewId(R.id.company_text);
        nucleus_text = bindViewId(R.id.nucleus_text);
        name_text = bindViewId(R.id.name_text);
        number_text = bindViewId(R.id.number_text);
        company_arrow_image = bindViewId(R.id.company_arrow_image);
        nucleus_arrow_image = bindViewId(R.id.nucleus_arrow_image);
        btn_upload = bindViewId(R.id.btn_upload);
        ten_centimeter_edit = bindViewId(R.id.ten_centimeter_edit);
        hundred_centimeter_edit = bindViewId(R.id.hundred_centimeter_edit);
        tv_kind = bindViewId(R.id.tv_kind);
        iv_kind = bindViewId(R.id.iv_kind);
        rv_kind = bindViewId(R.id.rv_kind);
        listview_kind = bindViewId(R.id.listview_kind);
        back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        rv_unit.setOnClickListener(this);
        rv_location.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        rv_kind.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The user and company ids must be read before getAdioactiveSourceData, because the
        // request carries userId.
        mDbHelper = new DatabaseHelper(this);
        userId = mDbHelper.getUserInfo().getUserId();
        compId = mDbHelper.getUserInfo().getCompId();
        getAdioactiveSourceData();
        printToKind_List();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases close the progress dialog opened before their request and accept a
            // response only when its code is "00".
            PubData pubData = null;
            switch (msg.what) {
                case 0://放射源监测获取数据
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        sourceList = (List<Map<String, Object>>) pubData.getData().get("source_list");
                        // An empty list stops here with a toast, so the unit dropdown keeps no
                        // adapter and stays empty.
                        if (sourceList.size() == 0) {
                            showToast("没有数据！");
                            return;
                        }
                        printToUnit_List();
                    } else {
                        showToast("网络异常，获取数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    pubData = (PubData) msg.obj;
                    // A "00" response counts as a successful report only if it also carries a
                    // non-empty project_id; otherwise no message is shown and the form keeps its
                    // values.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        String project_id = (String) pubData.getData().get("project_id");
                        if (!TextUtils.isEmpty(project_id)) {
                            showToast("上报成功!");
                            clearData();
                        }
                    } else {
                        showToast("网络异常,获取数据失败!");
                    }
                    break;
            }
        }
    };

    //放射源实时监测记录任务获取数据
    private void getAdioactiveSourceData() {
        // The dialog stays up until mHandler receives what=0 from loadData.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qEmp_id", userId);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.get_inspection_radioactive");
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    @Override
    protected void clearData() {
        // The visible text and the selection fields mQType, mDept_name, mAdress and
        // qRadioactive_id are reset.
        mQType = "";
        mDept_name = "";
        mAdress = "";
        qRadioactive_id = "";
        tv_kind.setText("");
        company_text.setText("");
        nucleus_text.setText("");
        name_text.setText("");
        number_text.setText("");
        ten_centimeter_edit.setText("");
        hundred_centimeter_edit.setText("");
    }

    @Override
    public void onClick(View v) {
        // Upload always passes "1", and location clicks are refused until a unit has been picked.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                startActivity(new Intent(this, RadioactiveSourceMonitorHistoryActivity.class));
                break;
            case R.id.btn_upload:
                upLoadInOrOutData("1");
                break;
            case R.id.rv_kind:
                ShowPrintToListviewVisiblity("KIND");
                break;
            case R.id.rv_location:
                if (!FLAG_UNIT_PICKED) {
                    showToast("请先选择所属单位!");
                    break;
                }
                ShowPrintToListviewVisiblity("LOCATION");
                break;
            case R.id.rv_unit:
                ShowPrintToListviewVisiblity("UNIT");
                break;
        }
    }

    private void printToKind_List() {
        List<String> list = new ArrayList<>();
        // The list is new, so clear() changes nothing; the list is captured by the click listener
        // to label tv_kind.
        list.clear();
        list.add("月巡");
        list.add("季巡");
        final HazardousWasateMatchAdapter adapterKind = new HazardousWasateMatchAdapter(this, list, "0");
        listview_kind.setAdapter(adapterKind);
        listview_kind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 ("月巡") maps to type "20"; any other row, which here can only be row 1
                // ("季巡"), maps to "30".
                if (position == 0) {
                    mQType = "20";
                } else {
                    mQType = "30";
                }
                tv_kind.setText(list.get(position));
                listview_kind.setVisibility(View.GONE);
                iv_kind.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    //所属单位
    private void printToUnit_List() {
        // Deduplicates rows by DEPT_NAME. Walking from the end lets the lowest index win: for rows
        // 0 and 2 both named "X", row 2 is put first and then replaced by row 0.
        Map<String, Object> msp = new HashMap<>();
        for (int i = sourceList.size() - 1; i >= 0; i--) {
            Map<String, Object> map = sourceList.get(i);
            String name = (String) map.get("DEPT_NAME");
            // DEPT_NAME is removed from every row, including rows in sourceList, and put back
            // below only on the kept row of each name.
            map.remove("DEPT_NAME");
            msp.put(name, map);
        }
        Set<String> mspKey = msp.keySet();
        // The dropdown order follows HashMap key iteration, not the server's row order, and rows
        // are appended to checkSorceList rather than replacing it.
        for (String key : mspKey) {
            Map newMap = (Map) msp.get(key);
            newMap.put("DEPT_NAME", key);
            checkSorceList.add(newMap);
        }
        // These five lists stay aligned by index: entry i of each describes the same source row.
        // They are refilled on every unit pick and shared with the location listener.
        final List<String> matchLocationData = new ArrayList<>();
        final List<String> matchNameData = new ArrayList<>();
        final List<String> matchCodeData = new ArrayList<>();
        final List<String> RadioactiveIdData = new ArrayList<>();
        final List<String> IDDATA = new ArrayList<>();
        CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(this, checkSorceList, "0", "DEPT_NAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FLAG_UNIT_PICKED = true;
                String dept_name = (String) checkSorceList.get(position).get("DEPT_NAME");
                // The kept row's DEPT_ID is the filter key, so all rows with that department id
                // reach the location list, even rows whose DEPT_NAME was removed above.
                String ids = (String) checkSorceList.get(position).get("DEPT_ID");
                mDept_name = dept_name;
                company_text.setText(mDept_name);
                listview_unit.setVisibility(View.GONE);
                company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                matchNameData.clear();
                matchLocationData.clear();
                matchCodeData.clear();
                RadioactiveIdData.clear();
                IDDATA.clear();
                // company_text was just set, so this clears the location, name and code only when
                // a location was already shown and the new department differs from the one it came
                // from; picking the same unit again keeps them.
                if (!TextUtils.isEmpty(company_text.getText().toString().trim()) && !TextUtils.isEmpty(nucleus_text.getText().toString().trim()) && !ids.equals(ID)) {
                    nucleus_text.setText("");
                    name_text.setText("");
                    number_text.setText("");
                    mAdress = "";
                    qRadioactive_id = "";
                }
                // Example: rows {DEPT_ID "7", ADDR_NAME "A"}, {"8","B"}, {"7","C"} give locations
                // ["A","C"] for DEPT_ID "7".
                for (int i = 0; i < sourceList.size(); i++) {
                    if (ids.equals((sourceList.get(i)).get("DEPT_ID"))) {
                        matchLocationData.add((String) sourceList.get(i).get("ADDR_NAME"));
                        matchNameData.add((String) sourceList.get(i).get("SOURCE_NAME"));
                        matchCodeData.add((String) sourceList.get(i).get("SOURCE_CODE"));
                        RadioactiveIdData.add((String) sourceList.get(i).get("ID"));
                        IDDATA.add((String) sourceList.get(i).get("DEPT_ID"));
                    }
                }
                printToLocation_List(matchLocationData, matchNameData, matchCodeData, RadioactiveIdData, IDDATA);
            }
        });
    }

    //工作位置、放射源名称、放射源编码
    private void printToLocation_List(final List<String> matchLocationData, final List<String> matchNameData, final List<String> matchCodeData, final List<String> RadioactiveIdData, final List<String> IDDATA) {
        // The adapter is replaced on each unit pick; the listener reads the lists passed in, which
        // are the ones printToUnit_List refills.
        HazardousWasateMatchAdapter adapterLocation = new HazardousWasateMatchAdapter(this, matchLocationData, "0");
        listview_location.setAdapter(adapterLocation);
        listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes all five aligned lists, so the shown name and code and
                // the id sent on upload belong to the picked location.
                mAdress = matchLocationData.get(position);
                nucleus_text.setText(mAdress);
                name_text.setText(matchNameData.get(position));
                number_text.setText(matchCodeData.get(position));
                qRadioactive_id = RadioactiveIdData.get(position);
                ID = IDDATA.get(position);
                listview_location.setVisibility(View.GONE);
                nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    private void upLoadInOrOutData(String index) {
        // Checks run in form order and stop at the first gap with a toast; the readings are
        // checked after trimming, so blanks count as empty.
        if (TextUtils.isEmpty(mQType)) {
            showToast("请输入监测类别！");
            return;
        }
        if (TextUtils.isEmpty(mDept_name)) {
            showToast("请选择所属单位!");
            return;
        }
        if (TextUtils.isEmpty(mAdress)) {
            showToast("请选择工作位置!");
            return;
        }
        if (TextUtils.isEmpty(ten_centimeter_edit.getText().toString().trim())) {
            showToast("请输入监测距离为5cm的辐射强度！");
            return;
        }
        if (TextUtils.isEmpty(hundred_centimeter_edit.getText().toString().trim())) {
            showToast("请输入监测距离为100cm的辐射强度！");
            return;
        }

        // The dialog is closed by mHandler's what=1 branch.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qEmp_id", userId);
        map.put("qCom_id", compId);
        // DEPT_ID and is_in_position are sent as empty strings, and QXJ_TYPE is fixed at "1"; the
        // department is not sent and is conveyed only through qRadioactive_id.
        map.put("DEPT_ID", "");
        map.put("QXJ_TYPE", "1");
        map.put("qRadioactive_id", qRadioactive_id);
        map.put("qType", mQType);
        map.put("is_in_position", ""); //是否在任务位置上巡检
        // The value of ten_centimeter_edit goes out as qFive_cm, matching the 5cm prompt above.
        map.put("qFive_cm", ten_centimeter_edit.getText().toString().trim());
        map.put("qHundred_cm", hundred_centimeter_edit.getText().toString().trim());
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_CLINET_RADIOACTIVE_PKS.radioactive_daily_report");
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }

    //点击更多事件
    private void ShowPrintToListviewVisiblity(String flag) {
        // Each dropdown toggles on its own: a visible list is hidden with a down arrow, a hidden
        // list is shown with an up arrow. Other open lists are left as they are.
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
            case "KIND":
                if (listview_kind.getVisibility() == View.VISIBLE) {
                    listview_kind.setVisibility(View.GONE);
                    iv_kind.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_kind.setVisibility(View.VISIBLE);
                    iv_kind.setImageResource(R.drawable.icon_arrow_up);
                }
                break;            }

    }
}
