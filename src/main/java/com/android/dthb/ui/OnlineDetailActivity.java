/*
 * Shows one monitored record, chosen by the "danger_id" extra, with its description, history
 * steps, handling result, attachment photos and a follow toggle. initData sends two requests
 * through PubCommonServiceImpl.loadData, tagged 0 and 1, and the shared handler fills the views as
 * each reply arrives. The follow button sends a third request tagged 11. GZFLAG is shared by the
 * first load, the toggle and the reply handler. Before reply 0 arrives GZFLAG is empty, and a tap
 * in that state is sent as a follow.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the title bar buttons and as the photo grid delegate, so taps on any
 * attachment open the preview.
 */
public class OnlineDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {
    /**
     * Each list is replaced by the server's list in the handler; the empty starting lists only
     * cover the time before a reply.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private List<Map<String, Object>> deal_info_list = new ArrayList<>();
    private List<Map<String, Object>> deal_file_list = new ArrayList<>();
    /**
     * Copied from the first row of a reply; a missing key becomes an empty string.
     */
    private String content;
    private String close_time;
    private String security;
    private String danger_loader_id;
    private String deal_info;
    private String deal_time;
    private TextView title_tv;
    private Button back;
    private Button upload;
    private EditText problem_edit;
    private EditText deal_content_edit;
    private TextView date_text;
    private TextView security_text;
    private TextView deal_time_text;
    private Process_List_Adapter process_adapter;
    private MyListViewForScorllView history_listview;
    private LinearLayout deal_layout;
    private BGANinePhotoLayout locPhotosSnpl;
    private ImageButton ivbtn_concern_btn;
    /**
     * Follow state as the string form of the server value, so it may be "1" or "1.0". Case 0 sets
     * it, postConcernStatus flips it and case 11 reverts it on failure.
     */
    private String GZFLAG = "";
    private String task_id;
    private String danger_id;


    @Override
    protected int getLayoutId() {
        return R.layout.onlinedetail;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("监测详情");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // The upload button is hidden here but still gets the click listener below.
        upload.setVisibility(View.INVISIBLE);
        problem_edit = (EditText) bindViewId(R.id.problem_edit);
        deal_content_edit = (EditText) bindViewId(R.id.deal_content_edit);
        date_text = (TextView) bindViewId(R.id.date_text);
        security_text = (TextView) bindViewId(R.id.security_text);
        deal_time_text = (TextView) bindViewId(R.id.deal_time_text);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        deal_layout = (LinearLayout) bindViewId(R.id.deal_layout);
        locPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        locPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        // Both ids come from the launching intent; danger_id is the key sent with every request
        // and the follow call.
        Intent intent = getIntent();
        task_id = intent.getStringExtra("task_id");
        danger_id = intent.getStringExtra("danger_id");
        ivbtn_concern_btn = (ImageButton) findViewById(R.id.ivbtn_concern_btn);
        ivbtn_concern_btn.setVisibility(View.VISIBLE);
        ivbtn_concern_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postConcernStatus();
            }
        });
    }

    /**
     * Flips GZFLAG locally when the request is sent, not when the reply comes back. Repeated taps
     * therefore alternate QSTATE from local state alone. Case 11 in handleMessage updates the
     * button image when the reply succeeds (code "01") and flips the flag back when it fails.
     */
    private void postConcernStatus() {
        // The user id comes from the locally stored user row, not from the intent.
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GZ");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDATA_TYPE", "01");
        resMap.put("QOBJECT_ID", danger_id);
        // Toggle the follow state: "1" means followed, "0"/"2" means not followed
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
                resMap.put("QSTATE", "00A");
                GZFLAG = "1";
                break;
            default:
                resMap.put("QSTATE", "00A");
                GZFLAG = "1";
                break;
        }
        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        // Tag 11 routes the reply to case 11. Example: GZFLAG "1.0" sends "00X" and sets "2"; a
        // reply coded "01" shows the unconcerned icon, and any other reply sets GZFLAG back to
        // "1".
        ps.loadData(resMap, handler, 11);
    }

    /**
     * Requests the record and its history steps; case 0 handles the reply and dismisses the dialog
     * shown here.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "HB_ONLINEMONITOR_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(resMap, handler, 0);
    }

    /**
     * Requests the handling result and its files; case 1 handles the reply and dismisses this
     * call's dialog.
     */
    private void getdealinfo() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        ps.loadData(resMap, handler, 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Success means code "00" and a non-empty data map. Only row 0 of
                    // DANGER_INFO_LIST is read.
                    if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
                        danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");
                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);
                        // A new adapter is set on each load because the adapter reads process_list
                        // directly.
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();
                        // toString turns a numeric value into forms such as "1.0", which is why
                        // every case lists both spellings.
                        GZFLAG = danger_info_list.get(0).get("GZFLAG") != null ? danger_info_list.get(0).get("GZFLAG").toString() : "";
                        switch (GZFLAG) {
                            case "1":
                            case "1.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                break;
                            case "0":
                            case "0.0":
                            case "2":
                            case "2.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                break;
                            // An unknown or empty flag leaves the icon as the layout defined it.
                            default:
                                break;
                        }
                    } else {
                        OnlineDetailActivity.this.showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    if (pubData1.getCode().equals("00") && pubData1 != null) {
                        // The list may be absent or empty. Then deal_info and deal_time keep their
                        // earlier values, which are null on the first load.
                        deal_info_list = (List<Map<String, Object>>) pubData1.getData().get("DANGER_DEAL_INFO_LIST");
                        if (deal_info_list != null && deal_info_list.size() > 0) {
                            deal_info = deal_info_list.get(0).get("OCONTENT") == null ? "" : (String) deal_info_list.get(0).get("OCONTENT");
                            deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String) deal_info_list.get(0).get("OCREATE_TIME");
                        }
                        deal_content_edit.setText(deal_info);
                        deal_time_text.setText(deal_time);
                        deal_file_list = (List<Map<String, Object>>) pubData1.getData().get("DEAL_FILE_LIST");
                        // Each attachment path gets the fixed base prefix. A missing path adds
                        // just the prefix, so with path "a.jpg" the entry is the prefix followed
                        // by "a.jpg".
                        if (deal_file_list != null && deal_file_list.size() > 0) {
                            String deal_img = "";
                            String header_url = "https://files.example/";
                            ArrayList<String> jurisdiction = new ArrayList<>();
                            for (int i = 0; i < deal_file_list.size(); i++) {
                                deal_img = deal_file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) deal_file_list.get(i).get("ATTACHMENTPATH");
                                deal_img = header_url + deal_img;
                                jurisdiction.add(deal_img);
                            }
                            locPhotosSnpl.setData(jurisdiction);
                        } else {
                            // Without files only the photo grid is hidden; the handling section
                            // itself is still shown below.
                            locPhotosSnpl.setVisibility(View.GONE);
                        }
                        deal_layout.setVisibility(View.VISIBLE);
                    } else {
                        // Any non-"00" reply hides the whole handling section, with no toast.
                        deal_layout.setVisibility(View.GONE);
                    }
                    break;
                case 11:
                    PubData pubData11 = (PubData) msg.obj;
                    // This request treats code "01" as success, unlike the "00" checked by the two
                    // loads.
                    if (pubData11 != null && "01".equals(pubData11.getCode())) {
                        ivbtn_concern_btn.setImageResource("1".equals(GZFLAG) ? R.drawable.app_ic_work_concerned : R.drawable.app_ic_word_unconcern);
                    } else {
                        // Reverts the flip made when the request was sent, so GZFLAG again matches
                        // the server.
                        GZFLAG = "1".equals(GZFLAG) ? "2" : "1";
                        OnlineDetailActivity.this.showToast("网络异常,关注操作失败！");
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Both requests go out back to back; each reply case updates its own views and dismisses one
     * dialog.
     */
    @Override
    protected void initData() {
        getInitData();
        getdealinfo();
    }

    @Override
    protected void clearData() {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Previews the whole grid; the tapped position and model are not passed on.
        photoPreView(locPhotosSnpl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    /**
     * Reads the activity's process_list field on every call instead of holding its own copy, so
     * the list must not be replaced without setting a new adapter.
     */
    class Process_List_Adapter extends BaseAdapter {

        public Process_List_Adapter() {

        }

        @Override
        public int getCount() {
            // process_list becomes null when a reply has no PROCESS_LIST entry, and then the list
            // shows nothing.
            if (process_list == null) {
                return 0;
            }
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

            LayoutInflater inflater = LayoutInflater.from(OnlineDetailActivity.this);
            ViewHolder vh;
            // Standard holder pattern: the row is inflated once and its views are found once, then
            // reused through the tag.
            if (convertView == null) {
                vh = new ViewHolder();

                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
                vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
                vh.line1 = (TextView) convertView.findViewById(R.id.line1);
                vh.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The connector lines are hidden only when the list has exactly one step. Otherwise
            // every row shows both lines, first and last included.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // The role code picks the one-character badge: "40", "30" and "20" each have their
            // own, and any other value, empty included, gets the last badge.
            if ("40".equals(user_role)) {
                vh.iv_text.setText("矿");
            } else if ("30".equals(user_role)) {
                vh.iv_text.setText("厂");
            } else if ("20".equals(user_role)) {
                vh.iv_text.setText("段");
            } else {
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            // The department label keeps its prefix even when the name is empty.
            vh.department_text.setText("部门：" + department_name);
            return convertView;
        }

        private class ViewHolder {

            TextView iv_text;
            TextView itemname;
            TextView itemtime;
            TextView itemcontent;
            TextView department_text;
            TextView line1;
            TextView line2;
        }


    }
}
