/*
 * Runs the daily radioactive-source inspection screen. It loads the sources for the current user
 * through a stored-procedure call, then feeds two linked drop-down lists: one with one row per
 * department, and one with that department's locations. Picking a location fills the source name,
 * code and id. The two report buttons then send an in-position or out-of-position report. Both
 * server calls reply through the shared handler, and what 0 or 1 tells the load apart from the
 * report.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.CommonDrapDownStringAdapter;
import com.android.dthb.adapter.HazardousWasateMatchAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功    能：放射源日巡
 */
public class RadioactiveSourceInspectActivity extends CommonActivity implements View.OnClickListener {
    private TextView title_tv;
    private Button btn_next,back,btn_in,btn_out;
    private RelativeLayout rv_unit,rv_location;
    private MyListViewForScorllView listview_unit,listview_location;
    private TextView company_text,nucleus_text,name_text,number_text;
    private String userId,compId;
    /**
     * Set to true by the first unit pick and never reset in this class, so the location list opens
     * only after a department has been chosen at least once.
     */
    private boolean FLAG_UNIT_PICKED = false;
    /**
     * Raw source rows from the server, one per source. Their DEPT_NAME keys are removed while the
     * unit list is built.
     */
    private List<Map<String, Object>> sourceList = new ArrayList<>();
    /**
     * One row per distinct department name, used as the unit drop-down's data.
     */
    private List<Map<String,Object>> checkSorceList = new ArrayList<>();
    private String qRadioactive_id = "";
    private String mDept_name="";
    private String mAdress="";
    /**
     * DEPT_ID of the last picked location. A later unit pick compares against it to decide whether
     * the picked location is stale.
     */
    private String ID="";
    private DatabaseHelper mDbHelper;
    private ImageView company_arrow_image,nucleus_arrow_image;
    @Override
    protected int getLayoutId() {
        return R.layout.radioactivesourceinspect;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("放射源日巡");
        btn_next = bindViewId(R.id.btn_next);
        back = bindViewId(R.id.btn_back);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText("记录");
        btn_in = bindViewId(R.id.btn_in);
        btn_out = bindViewId(R.id.btn_out);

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
        back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_in.setOnClickListener(this);
        btn_out.setOnClickListener(this);
        rv_unit.setOnClickListener(this);
        rv_location.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // User and company ids are read once here and reused in every request this screen sends.
        mDbHelper = new DatabaseHelper(this);
        userId = mDbHelper.getUserInfo().getUserId();
        compId = mDbHelper.getUserInfo().getCompId();
        //获取放射源名称
        getAdioactiveSourceData();


    }

    private void getAdioactiveSourceData() {
        // The progress dialog opened here is closed in the handler's what 0 branch, before the
        // reply is checked.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qEmp_id",userId);
        map.put("sqlType","proc");
        map.put("sqlKey","DTHB_CLINET_RADIOACTIVE_PKS.get_inspection_radioactive");

        // The third argument is the message code the handler switches on. 0 routes the reply to
        // the source-list branch.
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }

    @Override
    protected void clearData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                //返回
                finish();
                break;
            case R.id.btn_in:
                upLoadInOrOutData("1");
                break;
            case R.id.btn_next:
                //前往历史记录
                startActivity(new Intent(RadioactiveSourceInspectActivity.this,RadioactiveSourceInspectHistoryActivity.class));
                break;
            case R.id.btn_out:
                //上报数据
                upLoadInOrOutData("0");
                break;
            case R.id.rv_location:
                // Blocks the location list until a department has been picked, because its adapter
                // is only created inside the unit click listener.
                if (!FLAG_UNIT_PICKED) {
                    showToast("请先选择所属单位!");
                    break;
                }
                ShowPrintToListviewVisiblity("LOCATION");
                break;
            case R.id.rv_unit:
                //展开或收起单位列表
                ShowPrintToListviewVisiblity("UNIT");
                break;
        }
    }

    /**
     * Handles replies from both requests on the main thread. A code of "00" means success;
     * anything else, or a null reply, only shows a toast.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            PubData pubData,uploadPubData;
            switch (msg.what){
                case 0:
                    dissCustomDialog();
                    pubData = (PubData)msg.obj;
                    if (pubData == null || !"00".equals(pubData.getCode())) {
                        showToast("网络异常，获取数据失败！");
                        return;
                    }
                    // Replaces the stored rows with the server's source_list. An empty list stops
                    // here, so the unit list is never built.
                    sourceList = (List<Map<String, Object>>) pubData.getData().get("source_list");
                    if (sourceList.size() == 0) {
                        showToast("没有数据！");
                        return;
                    }
                    printToUnit_List();
                    break;
                case 1:
                    dissCustomDialog();
                    uploadPubData = (PubData)msg.obj;
                    if (uploadPubData == null || !"00".equals(uploadPubData.getCode())) {
                        showToast("网络异常,获取数据失败!");
                        return;
                    }
                    // A report counts as done only when the reply carries a non-empty project_id.
                    // Without one, no toast is shown and the form keeps its values.
                    String project_id = (String)uploadPubData.getData().get("project_id");
                    if (!TextUtils.isEmpty(project_id)) {
                        showToast("上报成功!");
                        //清空信息
                        cleanData();
                    }
                    break;
            }
        }
    };

    private void printToUnit_List() {

        //List转map主要是过滤单位名称
        Map<String, Object> msp = new HashMap<>();
        // Walks backwards so that, for a repeated department name, the lowest-index row is put
        // last and wins. For rows [A@0, B@1, A@2], A maps to row 0. DEPT_NAME is stripped from
        // every row in sourceList.
        for (int i = sourceList.size() - 1; i >= 0; i--) {
            Map<String, Object> map = sourceList.get(i);
            String name = (String) map.get("DEPT_NAME");
            map.remove("DEPT_NAME");
            msp.put(name, map);
        }
        Set<String> mspKey = msp.keySet();
        // Puts the name back only on the kept rows. checkSorceList follows HashMap key order, not
        // server order.
        for (String key : mspKey) {
            Map newMap = (Map) msp.get(key);
            newMap.put("DEPT_NAME", key);
            checkSorceList.add(newMap);
        }
        //位置
        final List<String> matchLocationData = new ArrayList<>();
        //放射源名称
        final List<String> matchNameData = new ArrayList<>();
        //放射源编码
        final List<String> matchCodeData = new ArrayList<>();
        //放射源ID
        final List<String> RadioactiveIdData = new ArrayList<>();
        //部门代码
        final List<String> IDDATA = new ArrayList<>();
        CommonDrapDownStringAdapter adapterUnit = new CommonDrapDownStringAdapter(RadioactiveSourceInspectActivity.this, checkSorceList, "0","DEPT_NAME");
        listview_unit.setAdapter(adapterUnit);
        listview_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlocks the location list for later clicks.
                FLAG_UNIT_PICKED = true;
                String dept_name = (String) checkSorceList.get(position).get("DEPT_NAME");
                String ids = (String) checkSorceList.get(position).get("DEPT_ID");
                mDept_name = dept_name;
                company_text.setText(mDept_name);
                listview_unit.setVisibility(View.GONE);
                company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                //清空上次listView中的数据
                matchNameData.clear();
                matchLocationData.clear();
                matchCodeData.clear();
                RadioactiveIdData.clear();
                IDDATA.clear();
                // Clears the chosen location only when one is shown and the new department id
                // differs from the one that location came from. Re-picking the same department
                // keeps it.
                if (!TextUtils.isEmpty(company_text.getText().toString().trim()) && !TextUtils.isEmpty(nucleus_text.getText().toString().trim())) {
                    if (!ids.equals(ID)) {
                        nucleus_text.setText("");
                        qRadioactive_id = "";
                    }
                }
                // Rows are matched on DEPT_ID, not on the stripped name. The five lists are filled
                // in step, so index i in each describes the same source.
                for (int i = 0; i < sourceList.size(); i++) {
                    if (ids.equals(sourceList.get(i).get("DEPT_ID"))) {
                        matchLocationData.add((String) sourceList.get(i).get("ADDR_NAME"));
                        matchNameData.add((String) sourceList.get(i).get("SOURCE_NAME"));
                        matchCodeData.add((String) sourceList.get(i).get("SOURCE_CODE"));
                        RadioactiveIdData.add((String) sourceList.get(i).get("ID"));
                        IDDATA.add((String) sourceList.get(i).get("DEPT_ID"));
                    }
                }
                printToLocation_List(matchLocationData,matchNameData,matchCodeData,RadioactiveIdData,IDDATA);
            }
        });
    }

    /**
     * The adapter displays only the location names. The click position is then used to index all
     * five parallel lists, which must therefore stay the same length and order.
     */
    private void printToLocation_List(List<String> matchLocationData, List<String> matchNameData,List<String> matchCodeData,List<String> RadioactiveIdData,List<String> IDDATA) {
        Log.e("大小", "" + matchLocationData.size());
        HazardousWasateMatchAdapter adapterLocation = new HazardousWasateMatchAdapter(RadioactiveSourceInspectActivity.this, matchLocationData, "0");
        listview_location.setAdapter(adapterLocation);
        listview_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdress = matchLocationData.get(position);
                nucleus_text.setText(mAdress);
                name_text.setText(matchNameData.get(position));
                number_text.setText(matchCodeData.get(position));
                // The source id picked here is what the report sends as qRadioactive_id.
                qRadioactive_id = RadioactiveIdData.get(position);
                ID = IDDATA.get(position);
                listview_location.setVisibility(View.GONE);
                nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }
    //上报数据
    private void upLoadInOrOutData(String index) {
        // Only the two visible texts are checked. The source id comes from the last location pick.
        if (TextUtils.isEmpty(company_text.getText().toString().trim())) {
            showToast("请选择所属单位!");
            return;
        }
        if (TextUtils.isEmpty(nucleus_text.getText().toString().trim())) {
            showToast("请选择工作位置!");
            return;
        }
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qEmp_id",userId);
        map.put("qCom_id",compId);
        //放射源主键ID
        map.put("qRadioactive_id",qRadioactive_id);
        map.put("QXJ_TYPE","0");
        //类型
        map.put("qType","10");
        //是否移回
        map.put("is_in_position",index);
        //执行逻辑类型
        map.put("sqlType","proc");
        //存储标示
        map.put("sqlKey","DTHB_CLINET_RADIOACTIVE_PKS.radioactive_daily_report");

        // Code 1 routes the reply to the report branch of the handler.
        new PubCommonServiceImpl().loadData(map, mHandler, 1);
    }
    //listview联动效果
    private void ShowPrintToListviewVisiblity(String flag) {
        switch (flag) {
            case "LOCATION":
                if (listview_location.getVisibility() == View.VISIBLE) {
                    listview_location.setVisibility(View.GONE);
                    nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_location.setVisibility(View.VISIBLE);
                    nucleus_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case "UNIT":
                if (listview_unit.getVisibility() == View.VISIBLE) {
                    listview_unit.setVisibility(View.GONE);
                    company_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    listview_unit.setVisibility(View.VISIBLE);
                    company_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
                break;

        }
    }
    /**
     * Blanks only the four visible fields. Because upload checks the unit and location texts,
     * another report needs both to be picked again.
     */
    private void cleanData(){
        company_text.setText("");
        nucleus_text.setText("");
        name_text.setText("");
        number_text.setText("");
    }
}
