/*
 * Shows the read-only detail page for one temporary-monitoring record, keyed by the danger_id
 * passed in the Intent, and lets the user toggle whether they follow it. initData sends two
 * requests whose replies come back to the shared handler as message codes 0 and 1, the same codes
 * passed to loadData: code 0 fills the description, close time, history list, photos and
 * inspection results, and code 1 fills the handling section. The follow button sends a third
 * request, code 11, and GZFLAG holds the follow state that the code 0 reply, the button and that
 * reply all read and write. The list adapters read the activity's lists directly, so a list must
 * be assigned before its adapter is created.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.util.CheckTerm;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the back and upload buttons and as the delegate for both photo
 * grids, so taps from either grid arrive in onClickNinePhotoItem.
 */
public class TempMonitorDetailActivity extends CommonActivity implements
        View.OnClickListener, BGANinePhotoLayout.Delegate {


    /**
     * upload is bound and given this listener but hidden in initView, and onClick has no case for
     * it.
     */
    private Button back, upload;
    private ImageButton ivbtn_concern_btn;
    private TextView title_tv;

    private EditText problem_edit, deal_content_edit;
    private TextView date_text, security_text, deal_time_text;
    private MyListViewForScorllView inspect_result_listview;
    private Inspect_Result_List_Adapter inspect_result_adapter;
    private MyListViewForScorllView history_listview;
    private Process_List_Adapter process_adapter;
    /**
     * Only the first row of this list is read when the code 0 reply arrives.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    /**
     * Replaced by the reply's PROCESS_LIST, which may be null; Process_List_Adapter.getCount
     * treats null as an empty list.
     */
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
    /**
     * Replaced by the reply's INSPECT_RESULT_LIST; its adapter is created only when this list has
     * at least one row.
     */
    private List<Map<String, Object>> inspect_result_list = new ArrayList<Map<String, Object>>();

    private LinearLayout deal_layout, inspect_result_layout;
    private List<Map<String, Object>> deal_info_list = new ArrayList<Map<String, Object>>();
    /**
     * Set from the first row of the handling reply, with null mapped to "".
     */
    private String deal_info;
    private String deal_time;

    private String content;
    private String close_time;
    private String security;
    /**
     * Read from the Intent and stored, but not placed in any request built here.
     */
    private String task_id;
    /**
     * The key sent by the detail, handling and follow requests, so it must be read from the Intent
     * before any of them is built.
     */
    private String danger_id;
    private String danger_loader_id;
    /**
     * Follow state shared by the code 0 reply, postConcernStatus and the code 11 reply; "1" or
     * "1.0" means followed, while "0", "2" and their ".0" forms mean not followed.
     */
    private String GZFLAG = "";
    /**
     * mPhotosSnpl shows the record's own attachments and locPhotosSnpl shows the handling
     * attachments; both delegate taps to this activity.
     */
    private BGANinePhotoLayout mPhotosSnpl, locPhotosSnpl;
    private List<Map<String, Object>> deal_file_list = new ArrayList<Map<String, Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitordetail;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("临时监测详情");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);

        // Hidden without disabling, since the page only displays data.
        upload.setVisibility(View.INVISIBLE);


        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        deal_time_text = (TextView) bindViewId(R.id.deal_time_text);

        inspect_result_layout = (LinearLayout) bindViewId(R.id.inspect_result_layout);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) bindViewId(R.id.inspect_result_listview);
        deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);


        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        locPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        // task_id and danger_id are taken from the launching Intent here, so later requests use
        // whatever the caller put there; a missing extra leaves the field null.
        Intent i = getIntent();
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");

        ivbtn_concern_btn = (ImageButton) findViewById(R.id.ivbtn_concern_btn);
        ivbtn_concern_btn.setVisibility(View.VISIBLE);
        // Each tap sends one follow or unfollow request; the icon changes only when the reply
        // arrives, not at the time of the tap.
        ivbtn_concern_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                postConcernStatus();
            }

        });

    }

    /**
     * Builds the follow request for the current record and user, chooses QSTATE from GZFLAG, flips
     * GZFLAG at once, and posts the reply to the handler as code 11. For example, GZFLAG "1.0"
     * sends "00X" and leaves GZFLAG at "2", and GZFLAG "0" sends "00A" and leaves it at "1".
     */
    private void postConcernStatus() {
        // The user ID comes from the user row kept in the local database helper.
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GZ");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDATA_TYPE", "01");
        resMap.put("QOBJECT_ID", danger_id);

        // GZFLAG comes from the detail reply (case 0 of the handler); until it arrives it is "",
        // which takes the default branch. Both the "1" and "1.0" spellings of a flag
        // are matched, and likewise for "0" and "2".
        switch (GZFLAG) {
            case "1":
            case "1.0":
                resMap.put("QSTATE", "00X");
                GZFLAG = "2";
                break;
            case "0":
            case "0.0":
            case "2":
            case "2.0":
                GZFLAG = "1";
                resMap.put("QSTATE", "00A");
                break;
            default:
                GZFLAG = "1";
                resMap.put("QSTATE", "00A");
                break;
        }

        // No progress dialog is shown for this request, and case 11 dismisses none.
        PubCommonServiceImpl api = new PubCommonServiceImpl();
        api.loadData(resMap, handler, 11);
    }

    /**
     * Requests the record, its history, attachments and inspection results; the reply arrives as
     * code 0, which dismisses the dialog shown here.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl api = new PubCommonServiceImpl();
        api.loadData(resMap, handler, 0);

    }

    /**
     * Requests the handling details and their attachments for the same record; the reply arrives
     * as code 1.
     */
    private void getdealinfo() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        PubCommonServiceImpl api = new PubCommonServiceImpl();
        api.loadData(resMap, handler, 1);
    }

    /**
     * Both requests are sent back to back, each showing the progress dialog and each reply
     * dismissing it, so the two replies may arrive in either order; they write separate fields and
     * views.
     */
    @Override
    protected void initData() {
        getInitData();
        getdealinfo();
    }

    /**
     * Reports RESULT_OK to the caller and closes the page.
     */
    @Override
    protected void clearData() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Only the back button is handled here; the follow button has its own listener set in
     * initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * A tap on either grid opens the preview for the grid that was tapped, whichever photo was
     * chosen.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout,
                                     View view, int position, String model, List<String> models) {
        photoPreView(ninePhotoLayout);
    }

    /**
     * 接收activity回传的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled; the call only passes the result to the parent class.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A new adapter is made after each code 0 reply because the adapter reads process_list at
     * display time and the reply replaces that list.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    private void printinspectresult() {
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }

    /**
     * Draws one history row per map in process_list, with a role badge, user name, time, content
     * and department.
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {
        }

        @Override
        public int getCount() {
            if (process_list == null)
                return 0;

            return process_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List) process_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            LayoutInflater inflater = LayoutInflater
                    .from(TempMonitorDetailActivity.this);
            // Inflates the row layout and looks up its views only for a new row; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                vh = new ViewHolder();

                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView
                        .findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView
                        .findViewById(R.id.itemname);

                vh.itemtime = (TextView) convertView
                        .findViewById(R.id.itemtime);

                vh.itemcontent = (TextView) convertView
                        .findViewById(R.id.itemcontent);

                vh.department_text = (TextView) convertView
                        .findViewById(R.id.department_text);

                vh.line1 = (TextView) convertView
                        .findViewById(com.qmuiteam.qmui.R.id.line1);

                vh.line2 = (TextView) convertView
                        .findViewById(R.id.line2);


                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The connector lines are hidden only when the history has exactly one entry; with two
            // or more entries every row, the first included, shows both lines.
            if (position == 0 && process_list.size() == 1) {

                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }

            // Each field falls back to "" when its key is missing or null, and other values go
            // through toString, so numbers display as their text.
            String itemname = "";
            if (process_list.get(position).get("OUSER_NAME") == null)
                itemname = "";
            else
                itemname = process_list.get(position).get("OUSER_NAME")
                        .toString();
            String itemtime = "";
            if (process_list.get(position).get("OCREATE_DATE") == null)
                itemtime = "";
            else
                itemtime = process_list.get(position).get("OCREATE_DATE")
                        .toString();

            String itemcontent = "";
            if (process_list.get(position).get("OCONTENT") == null)
                itemcontent = "";
            else
                itemcontent = process_list.get(position).get("OCONTENT")
                        .toString();

            String user_role = "";
            if (process_list.get(position).get("USER_ROLE") == null)
                user_role = "";
            else
                user_role = process_list.get(position).get("USER_ROLE")
                        .toString();


            String department_name = "";
            if (process_list.get(position).get("ODEPARTMENT_NAME") == null)
                department_name = "";
            else
                department_name = process_list.get(position).get("ODEPARTMENT_NAME")
                        .toString();
            // The role code picks the badge text: "40", "30" and "20" each have their own
            // character, and any other value, including a missing role, shows "班".
            if ("40".equals(user_role))
                vh.iv_text.setText("矿");
            else if ("30".equals(user_role))
                vh.iv_text.setText("厂");
            else if ("20".equals(user_role))
                vh.iv_text.setText("段");
            else
                vh.iv_text.setText("班");

            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            vh.department_text.setText("部门：" + department_name);
            return convertView;
        }

        private class ViewHolder {
            TextView iv_text, itemname, itemtime, itemcontent, department_text;
            TextView line1, line2;
        }
    }


    /**
     * Draws one row per inspection record, with the inspector, the finish time, and a grid of the
     * measured values parsed from that record's ORESULT.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter {

        public Inspect_Result_List_Adapter() {
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so the list shows nothing.
            if (inspect_result_list == null || inspect_result_list.size() == 0)
                return 0;
            return inspect_result_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List) inspect_result_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder vh;
            LayoutInflater inflater = LayoutInflater
                    .from(TempMonitorDetailActivity.this);
            if (convertView == null) {
                vh = new Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item,
                        null);
                vh.name_text = (TextView) convertView
                        .findViewById(R.id.name_text);
                vh.time_text = (TextView) convertView
                        .findViewById(R.id.time_text);

                vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(vh);
            } else {

                vh = (Holder) convertView.getTag();
            }

            // Unlike the history rows, these values are cast to String, so they must already be
            // strings when present.
            String name = "";
            if (inspect_result_list.get(position).get("OUSER_NAME") == null)
                name = "";
            else
                name = (String) inspect_result_list.get(position).get(
                        "OUSER_NAME");
            String time = "";
            if (inspect_result_list.get(position).get("OFINISH_TIME") == null)
                time = "";
            else
                time = (String) inspect_result_list.get(position).get(
                        "OFINISH_TIME");
            String value = "";
            if (inspect_result_list.get(position).get("ORESULT") == null)
                value = "";
            else
                value = (String) inspect_result_list.get(position).get(
                        "ORESULT");

            // ORESULT holds entries "id,value,state" separated by '#'
            String[] result = value.split("#");
            // Pieces with fewer than three comma-separated fields are dropped, and fields after
            // the third are ignored. For example, "A,5,200#B,7" gives one entry with QID A, QVALUE
            // 5 and QSTATE 200, and an empty ORESULT gives an empty grid.
            List<Map<String, Object>> list_temp = new ArrayList<Map<String, Object>>();
            for (String str : result) {
                Map<String, Object> map = new HashMap<>();

                String[] s = str.split(",");
                if (s.length < 3)
                    continue;
                map.put("QID", s[0]);
                map.put("QVALUE", s[1]);
                map.put("QSTATE", s[2]);
                list_temp.add(map);
            }

            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);

            // A fresh grid adapter is made for every row, so a recycled row never keeps the values
            // of the record it showed before.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);
            return convertView;
        }

        private class Holder {
            TextView name_text, time_text;
            MyGridView gridview;
        }
    }

    /**
     * Shows the parsed value entries of one inspection record as name and value cells in that
     * record's grid.
     */
    class ResultAdapter extends BaseAdapter {
        /**
         * The parsed entries of one record, built by Inspect_Result_List_Adapter.getView and kept
         * only for this grid.
         */
        private List<Map<String, Object>> list;

        public ResultAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>" + list.size());
            if (list == null || list.size() == 0)
                return 0;
            return list.size();
        }

        /**
         * Cells are never looked up by position, so getItem returns null and every item ID is 0.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Result_Holder vh;
            LayoutInflater inflater = LayoutInflater
                    .from(TempMonitorDetailActivity.this);
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2,
                        null);
                vh.name_text = (TextView) convertView
                        .findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView
                        .findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {

                vh = (Result_Holder) convertView.getTag();
            }
            String value = "";
            if (list.get(position).get("QVALUE") == null)
                value = "";
            else
                value = (String) list.get(position).get(
                        "QVALUE");
            String name = "";
            if (list.get(position).get("QID") == null)
                name = "";
            else
                name = (String) list.get(position).get(
                        "QID");

            String state = "";
            if (list.get(position).get("QSTATE") == null)
                state = "";
            else
                state = (String) list.get(position).get(
                        "QSTATE");
            // The raw QID is replaced by the text CheckTerm.GetTermName returns for it before
            // display.
            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // State "200" shows the value in red; any other state, including an empty one, shows
            // it in green.
            if ("200".equals(state))
                vh.value_text.setTextColor(Color.RED);
            else
                vh.value_text.setTextColor(Color.GREEN);
            return convertView;
        }

        class Result_Holder {
            private TextView name_text, value_text;
        }
    }


    /**
     * Handles the replies to all three requests on the thread that created it: code 0 for the
     * record details, code 1 for the handling details, and code 11 for the follow toggle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;

                    // A reply counts only if its code is "00" and its data map has at least one
                    // entry; any other reply shows a toast and leaves every view unchanged.
                    if (data.getCode().equals("00") && data.getData().size() > 0) {

                        // 绑定列表值
                        danger_info_list = (List) data.getData().get(
                                "DANGER_INFO_LIST");
                        // Text fields come from the first row of DANGER_INFO_LIST, with null
                        // mapped to "".
                        content = danger_info_list.get(0).get("OCONTENT") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "OCONTENT");
                        close_time = danger_info_list.get(0)
                                .get("OCLOSE_TIME") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "OSECURITY");

                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? ""
                                : (String) danger_info_list.get(0).get(
                                "ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        // The flag is read with toString rather than a cast, so a numeric value
                        // arrives as its decimal text, such as "1.0" for a Double.
                        GZFLAG = danger_info_list.get(0).get("GZFLAG") != null ? danger_info_list.get(0).get("GZFLAG").toString() : "";
                        // Only the followed state changes the icon here; any other flag keeps the
                        // layout's default icon.
                        if ("1".equals(GZFLAG) || "1.0".equals(GZFLAG)) ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);

                        process_list = (List) data.getData().get("PROCESS_LIST");
                        printprocess();

                        // Every attachment path gets the fixed files host prefix, and a null path
                        // becomes an empty path, so the URL is the prefix alone; a missing or
                        // empty list leaves the grid's data and visibility as they were.
                        file_list = (List) data.getData().get("FILE_LIST");
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> dataList = new ArrayList<String>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String path = (file_list.get(i)
                                        .get("ATTACHMENTPATH") == null ? ""
                                        : (String) file_list.get(i).get(
                                        "ATTACHMENTPATH"));
                                path = "https://files.example/" + path;
                                dataList.add(path);
                            }
                            mPhotosSnpl.setData(dataList);
                        }

                        inspect_result_list = (List) data.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>"
                                + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The whole inspection section is hidden when there are no results, and
                        // the adapter is made only when there are some.
                        if (inspect_result_list == null || inspect_result_list.size() == 0) {
                            inspect_result_layout.setVisibility(View.GONE);
                        } else {
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();
                        }

                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }


                    break;

                // A failed reply, or a reply with no handling rows, hides the handling section;
                // otherwise the section is filled from the first row and made visible.
                case 1:
                    dissCustomDialog();
                    PubData data1 = (PubData) msg.obj;
                    if (data1.getCode().equals("00") && data1.getData().size() > 0) {

                        // 绑定列表值
                        deal_info_list = (List) data1.getData().get(
                                "DANGER_DEAL_INFO_LIST");
                        if (deal_info_list == null || deal_info_list.size() == 0) {
                            deal_layout.setVisibility(View.GONE);
                            // This break leaves the outer switch, so the handling text and photos
                            // are not touched when there are no rows.
                            break;
                        }
                        deal_info = deal_info_list.get(0).get("OCONTENT") == null ? ""
                                : (String) deal_info_list.get(0).get(
                                "OCONTENT");

                        deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? ""
                                : (String) deal_info_list.get(0).get(
                                "OCREATE_TIME");

                        deal_content_edit.setText(deal_info);
                        deal_time_text.setText(deal_time);
                        // Handling attachments get the same host prefix as the record's
                        // attachments, but here an empty or missing list also hides the photo
                        // grid.
                        deal_file_list = (List) data1.getData().get("DEAL_FILE_LIST");
                        if (deal_file_list != null && deal_file_list.size() > 0) {
                            ArrayList<String> dataList = new ArrayList<String>();
                            for (int i = 0; i < deal_file_list.size(); i++) {
                                String path = (deal_file_list.get(i)
                                        .get("ATTACHMENTPATH") == null ? ""
                                        : (String) deal_file_list.get(i).get(
                                        "ATTACHMENTPATH"));
                                path = "https://files.example/" + path;
                                dataList.add(path);
                            }
                            locPhotosSnpl.setData(dataList);
                        } else {
                            locPhotosSnpl.setVisibility(View.GONE);
                        }
                        deal_layout.setVisibility(View.VISIBLE);
                    } else {
                        deal_layout.setVisibility(View.GONE);
                    }
                    break;
                // Concern replies count as success only on code "01", unlike the data loads, which
                // expect "00". Any other code, or a null reply, returns without changing the icon,
                // after GZFLAG, already flipped locally, is set back to match the icon.
                case 11:
                    PubData data3 = (PubData) msg.obj;
                    if (data3 == null || !"01".equals(data3.getCode())) {
                        GZFLAG = "1".equals(GZFLAG) ? "2" : "1";
                        return;
                    }
                    LogUtils.i("data33", data3.getCode() + "");
                    LogUtils.i("GZFLAG", GZFLAG);
                    // GZFLAG already holds the state set by postConcernStatus, so the icon shows
                    // the new state. For example, a record shown as followed sends "00X" with
                    // GZFLAG at "2", and a "01" reply then shows the unfollowed icon and the
                    // "取消关注" toast.
                    switch (GZFLAG) {
                        case "1":
                        case "1.0":
                            ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                            ToastUtils.show(getApplicationContext(), "已关注");
                            break;
                        case "0":
                        case "0.0":
                        case "2":
                        case "2.0":
                            ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                            ToastUtils.show(getApplicationContext(), "取消关注");
                            break;
                    }
                    break;
            }
        }
    };
}
