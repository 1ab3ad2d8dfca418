/*
 * Shows one hazard's details, its handling record, photo attachments and approval history, and
 * lets the user follow or unfollow it. initData sends two queries keyed by danger_id from the
 * launching Intent, and their replies come back on the shared handler as what 0 and what 1. Reply
 * 0 fills the header fields, history list, follow icon and the first photo grid. Reply 1 fills the
 * handling section and the second grid. The follow button sends a request tagged 11. GZFLAG is
 * written by reply 0, by each tap and by reply 11, so the icon always reflects the latest of
 * these.
 */
package com.android.dthb.ui;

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
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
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
 * Acts as the click listener for the title-bar buttons and as the delegate for both photo grids,
 * so taps from either grid reach onClickNinePhotoItem.
 */
public class EquipmentPatroDetailActivity extends CommonActivity implements View.OnClickListener,BGANinePhotoLayout.Delegate {
    private Button back, btn_next;
    private TextView title_tv;
    /**
     * danger_id keys every request here: it goes out as QDANGER_ID in both loads and as QOBJECT_ID
     * in the follow request.
     */
    private String task_id, danger_id;
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> deal_info_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> deal_file_list = new ArrayList<Map<String, Object>>();
    /**
     * Replaced by the PROCESS_LIST from reply 0; the adapter reads this field on each call, so it
     * sees the replacement list.
     */
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    private MyListViewForScorllView history_listview;
    private Process_List_Adapter process_adapter;
    //照片控件
    private BGANinePhotoLayout mPhotosSnpl, nPhotosSnpl;
    //隐患提出人信息
    private String xj_type, xj_dept_name, equipment_name, content, close_time,odept_id;
    private TextView type_text, dept_text, risk_text, date_text, deal_time_text;
    private EditText content_edit, deal_content_edit;
    //处置信息
    private String deal_info, deal_time;
    private LinearLayout deal_layout;
    private ImageButton ivbtn_concern_btn;
    /**
     * Follow state as text: "1" or "1.0" means followed, "0", "2" or their ".0" forms mean not
     * followed; it stays empty until reply 0 sets it.
     */
    private String GZFLAG = "";

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatroldetail;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("隐患详情及流程");
        back = bindViewId(R.id.btn_back);
        btn_next = bindViewId(R.id.btn_next);
        // Hidden, and onClick ignores it anyway, so only the back button acts.
        btn_next.setVisibility(View.INVISIBLE);
        type_text = bindViewId(R.id.type_text);
        dept_text = bindViewId(R.id.dept_text);
        risk_text = bindViewId(R.id.risk_text);
        content_edit = bindViewId(R.id.content_edit);
        deal_content_edit = bindViewId(R.id.deal_content_edit);
        history_listview = bindViewId(R.id.history_listview);
        date_text = bindViewId(R.id.date_text);
        deal_time_text = bindViewId(R.id.deal_time_text);
        deal_layout = bindViewId(R.id.deal_layout);
        mPhotosSnpl = bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        nPhotosSnpl = bindViewId(R.id.snpl_moment_add_photos);
        nPhotosSnpl.setDelegate(this);

        btn_next.setOnClickListener(this);
        back.setOnClickListener(this);

        Intent intent = getIntent();
        task_id = intent.getStringExtra("task_id");
        danger_id = intent.getStringExtra("danger_id");

        // The follow button is usable before data arrives; a tap then sees an empty GZFLAG.
        ivbtn_concern_btn = (ImageButton) findViewById(R.id.ivbtn_concern_btn);
        ivbtn_concern_btn.setVisibility(View.VISIBLE);
        ivbtn_concern_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postConcernStatus();
            }
        });
    }
    /**
     * Builds a follow request for the current user (read from the local database) with object type
     * "01" and this hazard, and changes GZFLAG before the reply comes back. For example, GZFLAG
     * "1.0" sends QSTATE 00X and becomes "2"; a later "01" reply then shows the unfollowed icon.
     */
    private void postConcernStatus() {
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GZ");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDATA_TYPE", "01");
        resMap.put("QOBJECT_ID", danger_id);
        // The ".0" labels match a flag that came back as a number, whose toString gives "1.0". Any
        // other value, including the empty string set before data arrives, sends 00A and leaves
        // the flag at "1".
        switch (GZFLAG) {
            case "0":
            case "2":
            case "0.0":
            case "2.0":
                GZFLAG = "1";
                resMap.put("QSTATE", "00A");
                break;
            case "1":
            case "1.0":
                resMap.put("QSTATE", "00X");
                GZFLAG = "2";
                break;
            default:
                GZFLAG = "1";
                resMap.put("QSTATE", "00A");
                break;
        }

        // The reply arrives as what 11; by then GZFLAG already holds the new state, which the
        // handler uses to choose the icon and toast.
        new PubCommonServiceImpl().loadData(resMap, this.handler, 11);
    }

    @Override
    protected void initData() {
        // Both requests go out one after the other, each showing the progress dialog, and each
        // reply case dismisses it; the two replies update separate views.
        getInitData();
        getdealinfo();
    }

    /**
     * 获取初始数据
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
        new PubCommonServiceImpl().loadData(resMap, this.handler, 0);
    }

    private void getdealinfo() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        new PubCommonServiceImpl().loadData(resMap, this.handler, 1);
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen without saving anything.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * A new adapter is set each time reply 0 arrives, so the list redraws from the freshly
     * assigned process_list.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    final class Process_List_Adapter extends BaseAdapter {
        public Process_List_Adapter() {

        }

        @Override
        public int getCount() {
            // process_list is assigned straight from the reply map, so it can be null when
            // PROCESS_LIST is absent; an empty list is then shown.
            if (process_list == null) {
                return 0;
            }
            return process_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) process_list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            LayoutInflater inflater = LayoutInflater.from(EquipmentPatroDetailActivity.this);
            ViewHolder vh;
            // Row views are reused; the ViewHolder in the tag avoids looking the child views up
            // again on each bind.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = convertView.findViewById(R.id.iv_text);
                vh.itemname = convertView.findViewById(R.id.itemname);
                vh.itemtime = convertView.findViewById(R.id.itemtime);
                vh.itemcontent = convertView.findViewById(R.id.itemcontent);
                vh.department_text = convertView.findViewById(R.id.department_text);
                vh.line1 = convertView.findViewById(R.id.line1);
                vh.line2 = convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The connector lines are hidden only when the history has exactly one entry; with two
            // or more, every row shows both lines, including the first and last.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Any missing column is shown as an empty string rather than "null".
            String itemname = process_list.get(position).get("OUSER_NAME") == null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            String itemtime = process_list.get(position).get("OCREATE_DATE") == null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            String itemcontent = process_list.get(position).get("OCONTENT") == null ? "" : process_list.get(position).get("OCONTENT").toString();
            String user_role = process_list.get(position).get("USER_ROLE") == null ? "" : process_list.get(position).get("USER_ROLE").toString();
            String department_name = process_list.get(position).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // USER_ROLE picks a one-character badge: "40" gives 矿, "30" gives 厂, "20" gives 段, and
            // any other value, empty included, gives 班.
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
            vh.department_text.setText("部门：" + department_name);
            return convertView;
        }

        private class ViewHolder {
            TextView iv_text, itemname, itemtime, itemcontent, department_text, line1, line2;
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread; every reply case can therefore touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // Treated as success only when the code is "00" and the data map is non-empty;
                    // otherwise only the failure toast is shown and the fields keep their layout
                    // defaults.
                    if (data != null && data.getCode().equals("00") && data.getData().size() > 0) {
                        odept_id = data.getData().get("ODEPT_ID") == null ? "" : (String) data.getData().get("ODEPT_ID");
                        danger_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST");
                        // Only the first row of DANGER_INFO_LIST is read; null columns become
                        // empty strings.
                        xj_type = danger_info_list.get(0).get("OXJ_TYPE") == null ? "" : (String) danger_info_list.get(0).get("OXJ_TYPE");
                        xj_dept_name = danger_info_list.get(0).get("ODANGER_LOADER_DEPT") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_DEPT");
                        equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        type_text.setText(xj_type);
                        dept_text.setText(xj_dept_name);
                        risk_text.setText(equipment_name);
                        content_edit.setText(content);
                        date_text.setText(close_time);
                        process_list = (List<Map<String, Object>>) data.getData().get("PROCESS_LIST");
                        printprocess();

                        // The value is read with toString, so a numeric flag arrives as "1.0" and
                        // is matched by the ".0" labels; an unknown value leaves the icon from the
                        // layout.
                        GZFLAG = danger_info_list.get(0).get("GZFLAG") != null ? danger_info_list.get(0).get("GZFLAG").toString() : "";
                        switch (GZFLAG) {
                            case "0":
                            case "2":
                            case "0.0":
                            case "2.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                break;
                            case "1":
                            case "1.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                break;
                            default:
                                break;
                        }

                        file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
                        if (file_list != null && file_list.size() > 0) {
                            // Each photo URL is the fixed base prefix plus ATTACHMENTPATH, e.g.
                            // path "a/b.jpg" becomes the prefix followed by "a/b.jpg"; a null path
                            // yields the prefix alone.
                            String fileWeb = "https://files.example/";
                            ArrayList<String> photoList = new ArrayList<String>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String str = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                str = fileWeb + str;
                                photoList.add(str);
                            }
                            mPhotosSnpl.setData(photoList);
                        } else {
                            // With no attachments the grid is removed from the layout, so it takes
                            // no space.
                            mPhotosSnpl.setVisibility(View.GONE);
                        }

                    } else {
                        showToast("网络异常,获取信息失败！");
                    }
                    break;
                }
                case 1: {
                    dissCustomDialog();
                    PubData data = (PubData) msg.obj;
                    // The handling section is shown only when DANGER_DEAL_INFO_LIST has a row.
                    if (data != null && data.getCode().equals("00") && data.getData().get("DANGER_DEAL_INFO_LIST") != null
                            && ((List) data.getData().get("DANGER_DEAL_INFO_LIST")).size() > 0) {
                        deal_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_DEAL_INFO_LIST");
                        // As with the hazard header, only the first handling row is used.
                        deal_info = deal_info_list.get(0).get("OCONTENT") == null ? "" : (String) deal_info_list.get(0).get("OCONTENT");
                        deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String) deal_info_list.get(0).get("OCREATE_TIME");
                        deal_content_edit.setText(deal_info);
                        deal_time_text.setText(deal_time);
                        deal_file_list = (List<Map<String, Object>>) data.getData().get("DEAL_FILE_LIST");
                        if (deal_file_list != null && deal_file_list.size() > 0) {
                            // Same URL construction as for the hazard photos, applied to
                            // DEAL_FILE_LIST.
                            String fileWeb1 = "https://files.example/";
                            ArrayList<String> photoList1 = new ArrayList<String>();
                            for (int i = 0; i < deal_file_list.size(); i++) {
                                String str = deal_file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) deal_file_list.get(i).get("ATTACHMENTPATH");
                                str = fileWeb1 + str;
                                photoList1.add(str);
                            }
                            nPhotosSnpl.setData(photoList1);
                        } else {
                            nPhotosSnpl.setVisibility(View.GONE);
                        }
                        deal_layout.setVisibility(View.VISIBLE);
                    } else {
                        // This branch also covers failed requests, so a network error here just
                        // hides the section with no toast.
                        deal_layout.setVisibility(View.GONE);
                    }
                    break;
                }
                // No dialog to dismiss here, since postConcernStatus does not show one.
                case 11:{
                    PubData date = (PubData) msg.obj;
                    // Follow success is reported as "01", unlike the "00" the loads check. On any
                    // other code the icon is left unchanged and GZFLAG goes back to the state
                    // before the tap.
                    if (null != date && "01".equals(date.getCode())) {
                        LogUtils.i("data33", "" + date.getCode());
                        LogUtils.i("GZFLAG", GZFLAG);

                        switch (GZFLAG) {
                            case "0":
                            case "2":
                            case "0.0":
                            case "2.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                ToastUtils.show(getApplicationContext(), "取消关注");
                                break;
                            case "1":
                            case "1.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                ToastUtils.show(getApplicationContext(), "已关注");
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Reverses the flip made by postConcernStatus: "1" becomes "2", anything
                        // else becomes "1". For example, a tap from "2" sets "1", and a failure
                        // sets it back to "2"; a tap from "1.0" sets "2", and a failure then sets
                        // "1".
                        GZFLAG = "1".equals(GZFLAG) ? "2" : "1";
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //九宫图监听事件
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // A tap on any photo in either grid opens the preview for the whole grid that was tapped.
        photoPreView(ninePhotoLayout);
    }
}
