/*
 * Shows one hazard task and lets the user answer it with a reply, a request to a leader, or a
 * handling note. A reply can also become an inspection request through a checkbox. getInitData
 * loads the task's details through PubCommonServiceImpl, and the handler's case 0 fills the
 * problem text, the photos, the process history, the selectable check terms and any earlier
 * inspection results. Each submit method sends a stored-procedure request tagged with its own
 * message code from 1 to 4; on a success code, clearData finishes the screen with RESULT_OK. Voice
 * dictation runs through ItaService and two broadcasts, and initData starts both while onDestroy
 * undoes them.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.android.dthb.util.CheckTerm;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, radio-group listener and nine-photo delegate. onClick
 * therefore dispatches on view id, onCheckedChanged on the checked button id, and
 * onClickNinePhotoItem handles photo taps. The string fields hold the current selections and the
 * values loaded from the server, and the submit checks read them.
 */
public class PatrolReplyActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BGANinePhotoLayout.Delegate{
    private RadioGroup radio_group;
    private RadioButton reply_radio_btn;
    private RadioButton apply_radio_btn;
    private RadioButton handle_radio_btn;
    private TextView date_text;
    private Button back;
    private Button upload;
    private EditText problem_edit;
    private EditText reply_edit;
    private EditText apply_edit;
    private EditText inspect_edit;
    private EditText handle_edit;
    private BGANinePhotoLayout mPhotosSnpl;
    private TextView title_tv;
    private ImageView reply_image;
    private ImageView apply_image;
    private ImageView inspect_image;
    private ImageView handle_image;
    private CheckBox check_box;
    private RelativeLayout person_layout;
    private String person_name;
    private String person_id;
    private TextView person_text;
    private RelativeLayout leader_layout;
    private String leader_name;
    private String leader_id;
    private TextView leader_text;
    private RelativeLayout security_layout;
    private MyGridView gridview;
    private LinearLayout reply_layout;
    private LinearLayout apply_layout;
    private LinearLayout handle_layout;
    private LinearLayout deal_layout;
    private LinearLayout inspect_layout;
    private MyListViewForScorllView history_listview;
    private MyListViewForScorllView inspect_result_listview;
    private Button upload_btn;
    private TextView security_text;

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Only these three request codes are tested in onActivityResult. 3 returns the reply person, 4
     * returns the request leader, and 5 returns from the overhaul screen, which closes this one
     * too.
     */
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    private static final int REQUEST_CODE_PERSON_CHOOSE2 = 4;
    private static final int REQUEST_CODE_DEAL = 5;
    /**
     * The task_id comes from the launching intent and is sent as QTASK_ID with every one of the
     * four submissions.
     */
    private String task_id;
    /**
     * This is the mode chosen by the radio group: "100" is reply, "200" is request, and
     * onCheckedChanged sets "300" for handle. The submit branch tests only "100" and "200", so any
     * other value falls into the handle checks. The default "100" matches the reply button that
     * initView checks.
     */
    private String state = "100";
    private MyAdapter adapter;
    /**
     * These are the check-term rows behind the grid, one map per term with string values under
     * QID, QTYPE and is_choose. The handler replaces the whole list object, and MyAdapter reads
     * this field on every call, so it always draws the current list.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * These are the detail rows from the load response; only the first row is read, for the
     * problem text, close time, security text and uploader id.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    /**
     * These are the history entries shown by Process_List_Adapter, and the field is replaced on
     * each successful load.
     */
    private List<Map<String, Object>> process_list = new ArrayList<>();
    /**
     * These are the attachment rows whose ATTACHMENTPATH values become the photo URLs shown in
     * mPhotosSnpl.
     */
    private List<Map<String, Object>> file_list = new ArrayList<>();
    /**
     * These are earlier inspection results, one map per inspector entry, with the item results
     * packed into the ORESULT string.
     */
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();

    //登录数据信息库
    private DatabaseHelper mDbHelper;
    private LinearLayout inspect_result_layout;
    private String danger_id;
    /**
     * The department id comes from the load response and is passed as dept_id to the reply person
     * chooser. It stays null until handler case 0 sets it, so a chooser opened before loading
     * finishes gets no department.
     */
    private String odept_id;
    private String content;
    private String close_time;
    private String security;
    private String danger_loader_id;
    /**
     * Both list adapters are built anew by printprocess and printinspectresult each time data
     * loads, rather than notified.
     */
    private Process_List_Adapter process_adapter;
    private Inspect_Result_List_Adapter inspect_result_adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitorreply;
    }

    /**
     * Binds every view, attaches the listeners and reads the task_id and danger_id extras.
     * initData relies on handle_radio_btn and danger_id set here, so this must run first.
     */
    @Override
    protected void initView() {
        title_tv = (TextView) this.bindViewId(R.id.title_text);
        title_tv.setText("请示任务");
        back = (Button) this.bindViewId(R.id.btn_back);
        upload = (Button) this.bindViewId(R.id.btn_next);
        upload.setVisibility(View.VISIBLE);
        upload.setText("处理");
        problem_edit = (EditText) this.bindViewId(R.id.problem_edit);
        reply_edit = (EditText) this.bindViewId(R.id.reply_edit);
        apply_edit = (EditText) this.bindViewId(R.id.apply_edit);
        inspect_edit = (EditText) this.bindViewId(R.id.inspect_edit);
        handle_edit = (EditText) this.bindViewId(R.id.handle_edit);
        person_text = (TextView) this.bindViewId(R.id.person_text);
        leader_text = (TextView) this.bindViewId(R.id.leader_text);
        date_text = (TextView) this.bindViewId(R.id.date_text);
        security_text = (TextView) this.bindViewId(R.id.security_text);
        reply_image = (ImageView) this.bindViewId(R.id.reply_image);
        apply_image = (ImageView) this.bindViewId(R.id.apply_image);
        inspect_image = (ImageView) this.bindViewId(R.id.inspect_image);
        handle_image = (ImageView) this.bindViewId(R.id.handle_image);
        check_box = (CheckBox) this.bindViewId(R.id.check_box);
        radio_group = (RadioGroup) this.bindViewId(R.id.radio_group);
        reply_radio_btn = (RadioButton) this.bindViewId(R.id.reply_radio_btn);
        apply_radio_btn = (RadioButton) this.bindViewId(R.id.apply_radio_btn);
        handle_radio_btn = (RadioButton) this.bindViewId(R.id.handle_radio_btn);
        inspect_result_layout = (LinearLayout) this.bindViewId(R.id.inspect_result_layout);
        reply_layout = (LinearLayout) this.bindViewId(R.id.reply_layout);
        apply_layout = (LinearLayout) this.bindViewId(R.id.apply_layout);
        handle_layout = (LinearLayout) this.bindViewId(R.id.handle_layout);
        deal_layout = (LinearLayout) this.bindViewId(R.id.deal_layout);
        inspect_layout = (LinearLayout) this.bindViewId(R.id.inspect_layout);
        person_layout = (RelativeLayout) this.bindViewId(R.id.person_layout);
        leader_layout = (RelativeLayout) this.bindViewId(R.id.leader_layout);
        security_layout = (RelativeLayout) this.bindViewId(R.id.security_layout);
        history_listview = (MyListViewForScorllView) this.bindViewId(R.id.history_listview);
        inspect_result_listview = (MyListViewForScorllView) this.bindViewId(R.id.inspect_result_listview);
        upload_btn = (Button) this.bindViewId(R.id.upload_btn);

        mPhotosSnpl = (BGANinePhotoLayout) this.bindViewId(R.id.snpl_moment_add_photos);
        // With the delegate set, a tap on any attached photo calls onClickNinePhotoItem.
        mPhotosSnpl.setDelegate(this);

        gridview = (MyGridView) this.bindViewId(R.id.gridview);
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        // A grid tap works by the tapped row's QTYPE. "1" and "2" rows act as a select-all /
        // clear-all toggle, and any other row toggles only its own is_choose flag.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Missing values count as "0", so a row with no QTYPE is an ordinary item and a
                // row with no is_choose starts unselected.
                String is_choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
                String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
                //全选
                if ("1".equals(type)) {
                    list.get(position).put("QTYPE","2");
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).put("is_choose","1");
                    }
                }
                //全不选
                else if ("2".equals(type)) {
                    // Clear-all flips the toggle back to "1" and unmarks rows 1 onward, so
                    // repeated taps alternate between the two states.
                    list.get(position).put("QTYPE","1");
                    for (int i = 1; i < list.size(); i++) {
                        list.get(i).put("is_choose","0");
                    }
                }
                else {
                    if ("1".equals(is_choose)) {
                        list.get(position).put("is_choose","0");
                    } else {
                        list.get(position).put("is_choose","1");
                    }
                }
                // Only the flags in the maps change, so the grid must be redrawn for getView to
                // show the new colours and borders.
                adapter.notifyDataSetChanged();
            }
        });

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        reply_image.setOnClickListener(this);
        apply_image.setOnClickListener(this);
        inspect_image.setOnClickListener(this);
        handle_image.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        leader_layout.setOnClickListener(this);
        security_layout.setOnClickListener(this);
        date_text.setOnClickListener(this);
        check_box.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        // The change listener is attached before this call. Checking the reply button therefore
        // runs onCheckedChanged, which sets state to "100" and shows only reply_layout at startup.
        reply_radio_btn.setChecked(true);

        // danger_id must be read here before initData calls getInitData, which sends it as
        // QDANGER_ID.
        Intent intent = getIntent();
        task_id = intent.getStringExtra("task_id");
        danger_id = intent.getStringExtra("danger_id");
    }

    /**
     * Builds the parameter map for the stored procedure named by sqlKey and asks the service to
     * load it. The reply arrives in the handler as a message with code 0, where the progress
     * dialog opened here is dismissed.
     */
    private void getInitData() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");
        //查询异常信息，获取数据
        PubCommonServiceImpl mService = new PubCommonServiceImpl();
        mService.loadData(resMap, handler, 0);
    }

    /**
     * Sends the reply text and chosen person with message code 1. onClick calls this only after
     * checking that both are non-empty.
     */
    private void uploadReply() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QPERSON_ID", person_id);
        resMap.put("QCONTENT", reply_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.REPLY_UPLOAD");
        //提交批复
        PubCommonServiceImpl mService = new PubCommonServiceImpl();
        mService.loadData(resMap, handler, 1);
    }

    /**
     * Sends the request text and the leader from the second chooser, with message code 2.
     */
    private void uploadApply() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QTASK_DESC", apply_edit.getText().toString().trim());
        resMap.put("QHEADER_ID", leader_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_APPLY");
        //提交请示
        PubCommonServiceImpl mService = new PubCommonServiceImpl();
        mService.loadData(resMap, handler, 2);
    }

    /**
     * inspect_term is the comma-joined QID list built in onClick, for example "3,7" when the rows
     * with those ids are chosen. It goes with the inspection demand text under message code 3.
     */
    private void uploadInspect(String inspect_term) {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QINSPECTION_DEMAND", inspect_edit.getText().toString().trim());
        resMap.put("QINSPECTION_TERM", inspect_term);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_TEMPMONITOR_PKS.ASSIGN_TASK_INSPECT_UPLOAD");
        //提交检化要求
        PubCommonServiceImpl mService = new PubCommonServiceImpl();
        mService.loadData(resMap, handler, 3);
    }
    /**
     * Sends only the handling text with message code 4; no person is needed in this mode.
     */
    private void uploadHandle() {
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID", task_id);
        resMap.put("QCONTENT", handle_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.HANDLE_UPLOAD");
        //提交处理
        PubCommonServiceImpl mService = new PubCommonServiceImpl();
        mService.loadData(resMap, handler, 4);
    }

    /**
     * Starts ItaService and registers the receiver for action.voicesend. onDestroy stops the
     * service and unregisters the receiver, so the two methods must stay paired.
     */
    @Override
    protected void initData() {
        Intent serviceIntent = new Intent(PatrolReplyActivity.this, ItaService.class);
        startService(serviceIntent);
        IntentFilter voiceFilter = new IntentFilter();
        voiceFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, voiceFilter);
        // The helper is created before getUserInfo is read below. The initial load starts first
        // and finishes later on the handler.
        mDbHelper = new DatabaseHelper(this);
        getInitData();
        //角色类型为40时显示处理单选按钮，否则隐藏
        String role_type = mDbHelper.getUserInfo().getRoletype();
        // Only a role type of "40" keeps the handle option. For any other role, the handle button
        // is removed and state can only become "100" or "200".
        if ("40".equals(role_type)) {
            handle_radio_btn.setVisibility(View.VISIBLE);
        } else {
            handle_radio_btn.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the input fields and selections, then returns RESULT_OK to the caller and closes. The
     * handler calls it after each successful submission, so the caller learns that the task
     * changed.
     */
    @Override
    protected void clearData() {
        reply_edit.setText("");
        apply_edit.setText("");
        inspect_edit.setText("");
        person_id = "";
        person_text.setText("");
        leader_id = "";
        leader_text.setText("");
        handle_edit.setText("");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The top-right button opens the overhaul screen for the same danger_id. If it returns
            // OK, onActivityResult finishes this screen as well.
            case R.id.btn_next:
                //跳转检修
                Intent patorlIntent = new Intent();
                patorlIntent.putExtra("danger_id",danger_id);
                patorlIntent.setClass(PatrolReplyActivity.this, PatorlOverhaulActivity.class);
                startActivityForResult(patorlIntent, REQUEST_CODE_DEAL);
                break;
            // Each microphone icon broadcasts action.voiceReceive with a number. The receiver
            // below appends dictated text to a field by the number carried on action.voicesend:
            // 118 matches reply_edit, 116 apply_edit, 119 inspect_edit and 200 handle_edit.
            case R.id.reply_image:
                Intent voiceIntent1 = new Intent();
                voiceIntent1.setAction("action.voiceReceive");
                voiceIntent1.putExtra("number", 118);
                PatrolReplyActivity.this.sendBroadcast(voiceIntent1);
                break;
            case R.id.apply_image:
                Intent voiceIntent2 = new Intent();
                voiceIntent2.setAction("action.voiceReceive");
                voiceIntent2.putExtra("number", 116);
                sendBroadcast(voiceIntent2);
                break;
            case R.id.inspect_image:
                Intent voiceIntent3 = new Intent();
                voiceIntent3.setAction("action.voiceReceive");
                voiceIntent3.putExtra("number", 119);
                sendBroadcast(voiceIntent3);
                break;
            case R.id.handle_image:
                Intent voiceIntent4 = new Intent();
                voiceIntent4.setAction("action.voiceReceive");
                voiceIntent4.putExtra("number", 200);
                sendBroadcast(voiceIntent4);
                break;
            // Opens the person chooser for the reply recipient, filtered by the loaded department
            // id. The choice comes back under REQUEST_CODE_PERSON_CHOOSE as person_name and
            // person_id.
            case R.id.person_layout:
                Intent personIntent = new Intent();
                personIntent.putExtra("dept_id", odept_id);
                personIntent.putExtra("type", "000");
                personIntent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                personIntent.putExtra("sqlType", "proc");
                personIntent.setClass(PatrolReplyActivity.this, PersonChooseActivity.class);
                startActivityForResult(personIntent, REQUEST_CODE_PERSON_CHOOSE);
                break;
            // Opens the same chooser with a different type and procedure key, and sends no
            // department. The result is kept separately as leader_name and leader_id.
            case R.id.leader_layout:
                Intent leaderIntent = new Intent();
                leaderIntent.putExtra("type", "100");
                leaderIntent.putExtra("sqlKey", "DTHB_EQUIPMENT_PKS.GET_CONSULT_PERSONLIST");
                leaderIntent.putExtra("sqlType", "proc");
                leaderIntent.setClass(PatrolReplyActivity.this, PersonChooseActivity.class);
                startActivityForResult(leaderIntent, REQUEST_CODE_PERSON_CHOOSE2);
                break;
            // Checks the inputs for the current mode before any request is sent. A failed check
            // shows a toast and sends nothing.
            case R.id.upload_btn:
                //批复
                if ("100".equals(state)) {
                    //检化验
                    if (check_box.isChecked()) {
                        // Joins the QID of every chosen row with commas, in list order. A chosen
                        // row without a QID adds an empty id.
                        String inspect_value = "";
                        for (int j = 0; j < list.size(); j++) {
                            String choose = list.get(j).get("is_choose") == null ? "0" : (String) list.get(j).get("is_choose");
                            if ("1".equals(choose)) {
                                String term_id = list.get(j).get("QID") == null ? "" : (String) list.get(j).get("QID");
                                if (inspect_value.length() > 0) {
                                    inspect_value = inspect_value + "," + term_id;
                                } else {
                                    inspect_value = term_id;
                                }
                            }
                        }
                        // The demand text is checked before the selection, so a user missing both
                        // sees only the first message.
                        if ("".equals(inspect_edit.getText().toString().trim())) {
                            this.showToast("请填写检化要求！");
                        } else if (inspect_value.length() == 0) {
                            this.showToast("请选择检化项！");
                        } else {
                            uploadInspect(inspect_value);
                        }
                    }
                    //人员处置
                    else {
                        // With the checkbox off, a reply needs both text and a chosen person;
                        // person_id counts as missing when null or empty.
                        if ("".equals(reply_edit.getText().toString().trim())) {
                            this.showToast("请填写批复内容！");
                        } else if (person_id == null || "".equals(person_id)) {
                            this.showToast("请选择批复人！");
                        } else {
                            uploadReply();
                        }
                    }
                }
                //请示
                else if ("200".equals(state)) {
                    if ("".equals(apply_edit.getText().toString().trim())) {
                        this.showToast("请填写请示内容！");
                    } else if (leader_id == null || "".equals(leader_id)) {
                        this.showToast("请选择请示人员！");
                    } else {
                        uploadApply();
                    }
                }
                //处理
                else {
                    if ("".equals(handle_edit.getText().toString().trim())) {
                        this.showToast("请填写挂起原因！");
                    } else {
                        uploadHandle();
                    }
                }
                break;
            case R.id.check_box:
                //选中时显示检化项多选列表
                if (check_box.isChecked()) {
                    gridview.setVisibility(View.VISIBLE);
                    person_id = "";
                    person_text.setText("");
                    person_layout.setVisibility(View.GONE);
                    deal_layout.setVisibility(View.GONE);
                    inspect_layout.setVisibility(View.VISIBLE);
                } else {
                    gridview.setVisibility(View.GONE);
                    person_layout.setVisibility(View.VISIBLE);
                    deal_layout.setVisibility(View.VISIBLE);
                    inspect_layout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the mode code and shows just the matching input section. The three cases leave
     * exactly one of reply_layout, apply_layout and handle_layout visible.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            //批复
            case R.id.reply_radio_btn:
                state = "100";
                reply_layout.setVisibility(View.VISIBLE);
                apply_layout.setVisibility(View.GONE);
                handle_layout.setVisibility(View.GONE);
                break;
            //请示
            case R.id.apply_radio_btn:
                state = "200";
                reply_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.VISIBLE);
                handle_layout.setVisibility(View.GONE);
                break;
            //处理
            case R.id.handle_radio_btn:
                reply_layout.setVisibility(View.GONE);
                apply_layout.setVisibility(View.GONE);
                handle_layout.setVisibility(View.VISIBLE);
                state = "300";
                break;
        }
    }

    /**
     * Any photo tap opens the preview for the whole photo layout; position and model are not used.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        photoPreView(mPhotosSnpl);
    }

    /**
     * Draws the check-term grid from the activity's list field. One holder field is shared and
     * reassigned on every getView call, so it is valid only within that call.
     */
    class MyAdapter extends BaseAdapter {
        Holder holder = null;

        @Override
        public int getCount() {
            // A null or empty list gives zero cells, so the grid shows nothing until the load
            // fills the list.
            if (list == null || list.size() == 0)
                return 0;
            return list.size();
        }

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
            LayoutInflater inflater = LayoutInflater.from(PatrolReplyActivity.this);
            // Recycled cells keep their holder in the tag, so the view lookups run only when a
            // cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sampling_item, null);

                holder = new Holder();
                holder.sampling_text = (TextView) convertView.findViewById(R.id.sampling_text);
                holder.choose_image = (ImageView) convertView.findViewById(R.id.choose_image);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.left_line = convertView.findViewById(R.id.left_line);
                holder.right_line = convertView.findViewById(R.id.right_line);
                holder.top_line = convertView.findViewById(R.id.top_line);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String is_choose = list.get(position).get("is_choose") == null ? "0" : (String) list.get(position).get("is_choose");
            String id = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String name = CheckTerm.GetTermName(id);
            String type = list.get(position).get("QTYPE") == null ? "0" : (String) list.get(position).get("QTYPE");
            holder.sampling_text.setText(name);
            // A toggle row in its "select all" state uses grey text and draws left, top and bottom
            // edges. It draws a right edge only when it is the only cell.
            if ("1".equals(type)) {
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#666666"));
                holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
                holder.left_line.setVisibility(View.VISIBLE);
                holder.top_line.setVisibility(View.VISIBLE);
                holder.bottom_line.setVisibility(View.VISIBLE);
                if(list.size() == 1){
                    holder.right_line.setVisibility(View.VISIBLE);
                }else{
                    holder.right_line.setVisibility(View.GONE);
                }
            } else if("2".equals(type)){
                holder.choose_image.setVisibility(View.GONE);
                holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
                holder.left_line.setVisibility(View.GONE);
                holder.right_line.setVisibility(View.GONE);
                holder.top_line.setVisibility(View.GONE);
                holder.bottom_line.setVisibility(View.GONE);
            } else {
                // A chosen ordinary item shows the check image and blue text, and drops its grid
                // lines.
                if ("1".equals(is_choose)) {
                    holder.choose_image.setVisibility(View.VISIBLE);
                    holder.sampling_text.setTextColor(Color.parseColor("#1e96f2"));
                    holder.layout.setBackgroundResource(R.drawable.shape_white_nocorner);
                    holder.left_line.setVisibility(View.GONE);
                    holder.right_line.setVisibility(View.GONE);
                    holder.top_line.setVisibility(View.GONE);
                    holder.bottom_line.setVisibility(View.GONE);
                } else {
                    holder.choose_image.setVisibility(View.GONE);
                    holder.sampling_text.setTextColor(Color.parseColor("#000000"));
                    holder.layout.setBackgroundColor(getResources().getColor(R.color.white));

                    holder.left_line.setVisibility(View.VISIBLE);
                    holder.right_line.setVisibility(View.GONE);
                    holder.top_line.setVisibility(View.VISIBLE);
                    holder.bottom_line.setVisibility(View.VISIBLE);
                    // An unchosen item draws left, top and bottom lines. The right line is added
                    // at positions 5, 11, 17 and so on, where (position + 1) is a multiple of 6,
                    // and on the last cell. For example, with 8 items, positions 5 and 7 draw it.
                    if ((position+1) % 6 == 0) {
                        holder.right_line.setVisibility(View.VISIBLE);
                    }
                    if (position == list.size() - 1) {
                        holder.right_line.setVisibility(View.VISIBLE);
                    }
                }
            }

            return convertView;
        }

        private class Holder {
            ImageView choose_image;
            TextView sampling_text;
            RelativeLayout layout;
            View left_line;
            View right_line;
            View top_line;
            View bottom_line;
        }
    }

    /**
     * Handles returns from the two choosers and the overhaul screen. Missing name or id extras
     * become empty strings, so the submit checks treat them as not chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE) {
            person_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            person_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            person_text.setText(person_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_CHOOSE2) {
            leader_name = data.getStringExtra("person_name") == null ? "" : data.getStringExtra("person_name");
            leader_id = data.getStringExtra("person_id") == null ? "" : data.getStringExtra("person_id");
            leader_text.setText(leader_name);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {
            // Passes the overhaul screen's success back to this screen's caller before closing.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The handler is built while the activity is constructed, so it handles messages on the thread
     * whose looper was current then, and its view updates run there. msg.what is the code passed
     * to loadData: 0 for the load, 1 to 4 for the submissions.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PubData data;
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    // A load counts as good only with code "00" and a non-empty data map; any
                    // other result shows a toast and leaves the screen empty.
                    if (data.getCode().equals("00")&&data.getData().size() > 0) {
                        odept_id = data.getData().get("ODEPT_ID") == null ? "" : (String) data.getData().get("ODEPT_ID");
                        // Only the first detail row is used, and each missing column becomes an
                        // empty string before it reaches the views.
                        danger_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST");
                        content = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");
                        security = danger_info_list.get(0).get("OSECURITY") == null ? "" : (String) danger_info_list.get(0).get("OSECURITY");
                        danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID") == null ? "" : (String) danger_info_list.get(0).get("ODANGER_LOADER_ID");

                        problem_edit.setText(content);
                        date_text.setText(close_time);
                        security_text.setText(security);

                        process_list = (List<Map<String, Object>>) data.getData().get("PROCESS_LIST");
                        // printprocess builds a fresh adapter around the process_list just
                        // assigned.
                        printprocess();

                        file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
                        // Each ATTACHMENTPATH, or an empty string when missing, is appended to a
                        // fixed base address to form the photo URL. With no files, setData is not
                        // called.
                        if (file_list != null && file_list.size() > 0) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (int i = 0; i < file_list.size(); i++) {
                                String path = file_list.get(i).get("ATTACHMENTPATH") == null ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                path = "https://files.example/" + path;
                                arrayList.add(path);
                            }
                            mPhotosSnpl.setData(arrayList);
                        }

                        // A missing CHECK_TERM_LIST becomes a new empty list. MyAdapter reads this
                        // field directly, so the notify call below makes it redraw from the new
                        // list.
                        list = data.getData().get("CHECK_TERM_LIST") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) data.getData().get("CHECK_TERM_LIST");
                        odept_id = data.getData().get("ODEPT_ID") == null ? "" : (String) data.getData().get("ODEPT_ID");
                        if (list != null && list.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        inspect_result_list = (List<Map<String, Object>>) data.getData().get("INSPECT_RESULT_LIST");
                        System.out.println("inspect_result_list.size>>>>>>>>>>" + (inspect_result_list == null ? 0 : inspect_result_list.size()));
                        // The results section is shown only when at least one result row exists;
                        // otherwise its adapter is not built.
                        if (inspect_result_list == null || inspect_result_list.size() == 0) {
                            inspect_result_layout.setVisibility(View.GONE);
                        } else {
                            inspect_result_layout.setVisibility(View.VISIBLE);
                            printinspectresult();

                        }
                    } else {
                        PatrolReplyActivity.this.showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    // Submissions succeed on code "01", unlike the load's "00". On success,
                    // clearData closes the screen with RESULT_OK; on failure, the inputs stay so
                    // the user can retry.
                    if (data.getCode().equals("01")) {
                        PatrolReplyActivity.this.showToast("提交成功!");
                        clearData();
                    } else {
                        PatrolReplyActivity.this.showToast("网络异常，上传失败！");
                    }
                    break;
                case 2:
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    // Same success handling as the reply case, for the request submission.
                    if (data.getCode().equals("01")) {
                        PatrolReplyActivity.this.showToast("提交成功!");
                        clearData();
                    } else {
                        PatrolReplyActivity.this.showToast("网络异常，上传失败！");
                    }
                    break;
                case 3:
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    // Same handling for the inspection submission.
                    if (data.getCode().equals("01")) {
                        PatrolReplyActivity.this.showToast("提交成功!");
                        clearData();
                    } else {
                        PatrolReplyActivity.this.showToast("网络异常，上传失败！");
                    }
                    break;
                case 4:
                    dissCustomDialog();
                    data = (PubData) msg.obj;
                    // Same handling for the handling submission.
                    if (data.getCode().equals("01")) {
                        PatrolReplyActivity.this.showToast("提交成功!");
                        clearData();
                    } else {
                        PatrolReplyActivity.this.showToast("网络异常，上传失败！");
                    }
                    break;
            }
        }
    };

    /**
     * Attaches a new process adapter, so the history list redraws from the current process_list.
     */
    private void printprocess() {
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    /**
     * Renders each history entry as name, time, content, department and a one-character role
     * badge. The view holder keeps the lookups out of the recycled path.
     */
    class Process_List_Adapter extends BaseAdapter {
        public Process_List_Adapter() {

        }

        @Override
        public int getCount() {
            if (process_list == null) {
                return 0;
            } else {
                return process_list.size();
            }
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

            LayoutInflater inflater = LayoutInflater.from(PatrolReplyActivity.this);
            ViewHolder vh = null;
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
                vh = (Process_List_Adapter.ViewHolder) convertView.getTag();
            }
            // With a single entry, the connector lines are hidden; with two or more, every row
            // shows both lines.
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
            //矿
            if ("40".equals(user_role)) {
                vh.iv_text.setText("矿");
            }
            //厂
            else if ("30".equals(user_role)) {
                vh.iv_text.setText("厂");
            }
            //段
            else if ("20".equals(user_role)) {
                vh.iv_text.setText("段");
            }

            //班
            else {
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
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

    /**
     * Attaches a new adapter over inspect_result_list; handler case 0 calls this only when that
     * list is non-empty.
     */
    private void printinspectresult() {
        inspect_result_adapter = new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }

    /**
     * 检化结果列表
     */
    class Inspect_Result_List_Adapter extends BaseAdapter {
        public Inspect_Result_List_Adapter() {

        }

        @Override
        public int getCount() {
            if (inspect_result_list == null || inspect_result_list.size() == 0) {
                return 0;
            } else {
                return inspect_result_list.size();
            }
        }

        @Override
        public List<Map<String, Object>> getItem(int position) {
            return (List) inspect_result_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each result row shows the inspector name and finish time, plus a nested grid built from
         * that row's ORESULT string.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(PatrolReplyActivity.this);
            Holder vh = null;
            if (convertView == null) {
                vh = new Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.time_text = (TextView) convertView.findViewById(R.id.time_text);
                vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            String name = inspect_result_list.get(position).get("OUSER_NAME") == null ? "" : (String) inspect_result_list.get(position).get("OUSER_NAME");
            String time = inspect_result_list.get(position).get("OFINISH_TIME") == null ? "" : (String) inspect_result_list.get(position).get("OFINISH_TIME");
            String result_list = inspect_result_list.get(position).get("ORESULT") == null ? "" : (String) inspect_result_list.get(position).get("ORESULT");
            // 每条结果格式为 "项目ID,数值,状态"，多条以 # 分隔
            String[] results = result_list.split("#");
            List<Map<String, Object>> list_temp = new ArrayList<>();
            // For example, "5,1.2,100#6,3.4,200" becomes two maps with QID "5" and "6". A segment
            // with fewer than three comma fields is skipped, and fields beyond the third are
            // ignored. An empty ORESULT splits into one empty segment, which is skipped, leaving
            // the nested grid empty.
            for (String value : results) {
                Map<String, Object> map_temp = new HashMap<>();
                String[] fields = value.split(",");
                if (fields.length < 3) {
                    continue;
                }
                map_temp.put("QID", fields[0]);
                map_temp.put("QVALUE", fields[1]);
                map_temp.put("QSTATE", fields[2]);
                list_temp.add(map_temp);
            }
            vh.name_text.setText("检化员：" + name);
            vh.time_text.setText("检化时间：" + time);
            // A separate ResultAdapter is built on every getView call, so each nested grid holds
            // only its own row's parsed items.
            ResultAdapter resultadapter = new ResultAdapter(list_temp);
            vh.gridview.setAdapter(resultadapter);
            return convertView;
        }

        private class Holder {
            TextView name_text;
            TextView time_text;
            MyGridView gridview;
        }
    }

    /**
     * Shows one inspection entry's parsed items as name and value cells. Its own list field
     * shadows the activity's check-term list inside this class.
     */
    class ResultAdapter extends BaseAdapter {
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
            LayoutInflater inflater = LayoutInflater.from(PatrolReplyActivity.this);
            Result_Holder vh = null;
            if (convertView == null) {
                vh = new Result_Holder();
                convertView = inflater.inflate(R.layout.inspect_result_item2, null);
                vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
                vh.value_text = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(vh);
            } else {
                vh = (Result_Holder) convertView.getTag();
            }
            String value = list.get(position).get("QVALUE") == null ? "" : (String) list.get(position).get("QVALUE");
            String id = list.get(position).get("QID") == null ? "" : (String) list.get(position).get("QID");
            String state = list.get(position).get("QSTATE") == null ? "" : (String) list.get(position).get("QSTATE");
            // Item ids are turned into display names with the same CheckTerm lookup the selection
            // grid uses.
            String name = CheckTerm.GetTermName(id);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // A QSTATE of "200" shows the value in red; every other state, including an empty one,
            // shows it in green.
            if("200".equals(state)){
                vh.value_text.setTextColor(Color.RED);
            }else{
                vh.value_text.setTextColor(Color.GREEN);
            }
            return convertView;
        }

        class Result_Holder {
            private TextView name_text;
            private TextView value_text;

        }
    }

    /*********************************************************
     * 语音输入结果
     *********************************************************/
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        // Appends dictated text to the field picked by the broadcast's number. A missing number
        // defaults to 1, which matches no branch, so nothing changes.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                int number = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (number == 118) {
                    reply_edit.setText(reply_edit.getText().toString() + msg);
                } else if (number == 116) {
                    apply_edit.setText(apply_edit.getText().toString() + msg);
                } else if (number == 119) {
                    inspect_edit.setText(inspect_edit.getText().toString() + msg);
                } else if (number == 200) {
                    handle_edit.setText(handle_edit.getText().toString() + msg);
                }
            }
        }
    };

    /**
     * Stops the voice service and unregisters the receiver that initData started and registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent serviceIntent = new Intent(PatrolReplyActivity.this, ItaService.class);
        stopService(serviceIntent);
        unregisterReceiver(voiceBroadcastReceiver);
    }
}
