/*
 * Shows one overdue equipment-patrol hazard and lets the user reassign it to a person, with a new
 * deadline and a handling note. initView reads task_id and danger_id from the launching intent.
 * initData starts ItaService, registers a voice receiver and requests the history; the reply
 * arrives on the handler as message 0 and fills the header fields, the process list and the photo
 * grid. The person row opens PersonChooseActivity with the department id from that reply, and the
 * date row opens a day picker. The submit button's reply arrives as message 1 and, on success,
 * finishes the activity with RESULT_OK.
 */
package com.android.dthb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.service.ItaService;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentPatroOverTimeAssignActivity extends CommonActivity  implements View.OnClickListener, BGANinePhotoLayout.Delegate {
    private Button back, btn_next,upload_btn;
    private TextView title_tv,type_text,dept_text,risk_text,person_text,date_text;
    private EditText content_edit,deal_edit;
    private ImageView deal_image;
    private RelativeLayout date_layout,person_layout;
    private TimePickerView timePicker;
    /**
     * Request code passed to startActivityForResult for the person picker; onActivityResult
     * matches it to tell that picker's result apart.
     */
    private static final int REQUEST_CODE_PERSON_CHOOSE = 3;
    /**
     * task_id and danger_id come from the launching intent, the header strings and odept_id from
     * the history reply, and person_id and person_name only from onActivityResult.
     */
    private String task_id,person_id,danger_id,person_name,content,close_time,equipment_name,xj_type,xj_dept_name,odept_id;
    private MyListViewForScorllView history_listview;
    /**
     * These three lists start empty, but the history reply replaces each of them wholesale, so
     * they may be null afterwards if a key is absent.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private Process_List_Adapter process_adapter;
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Both service calls post their result here with what 0 (history load) or what 1 (assignment
     * upload); msg.obj carries the PubData reply.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            String path;
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Loading counts as successful only when the code is "00" and the data map has
                    // at least one entry; anything else shows the network-failure toast.
                    if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {

                        odept_id = (pubData.getData().get("ODEPT_ID")==null?"":(String)pubData.getData().get("ODEPT_ID"));
                        // Only the first row of DANGER_INFO_LIST is read; every missing key
                        // becomes an empty string rather than null.
                        danger_info_list = (List<Map<String, Object>>) pubData.getData().get("DANGER_INFO_LIST");
                        xj_type =(danger_info_list.get(0).get("OXJ_TYPE")==null?"":(String)danger_info_list.get(0).get("OXJ_TYPE"));
                        xj_dept_name =(danger_info_list.get(0).get("ODANGER_LOADER_DEPT")==null?"":(String)danger_info_list.get(0).get("ODANGER_LOADER_DEPT"));
                        equipment_name =(danger_info_list.get(0).get("OEQUIPMENT_NAME")==null?"":(String)danger_info_list.get(0).get("OEQUIPMENT_NAME"));
                        content =(danger_info_list.get(0).get("OCONTENT")==null?"":(String)danger_info_list.get(0).get("OCONTENT"));
                        close_time =(danger_info_list.get(0).get("OCLOSE_TIME")==null?"":(String)danger_info_list.get(0).get("OCLOSE_TIME"));

                        type_text.setText(xj_type);
                        dept_text.setText(xj_dept_name);
                        risk_text.setText(equipment_name);
                        content_edit.setText(content);
                        // close_time prefills the date field, so an untouched date is what upload
                        // sends as QTIME.
                        date_text.setText(close_time);

                        // The adapter reads the process_list field directly, so it must be rebuilt
                        // after this reassignment to show the new rows.
                        process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                        printprocess();

                        file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                        if(file_list != null && file_list.size() > 0) {

                            ArrayList<String> photoUrls = new ArrayList<String>();
                            // Each attachment path is prefixed with a fixed base address to form a
                            // full image URL; a null path yields the bare base address.
                            for (int i=0;i<file_list.size();i++){
                                path = (file_list.get(i).get("ATTACHMENTPATH")==null?"":(String)file_list.get(i).get("ATTACHMENTPATH"));
                                path = "https://photos.example/"+path;
                                photoUrls.add(path);
                            }
                            mPhotosSnpl.setData(photoUrls);
                        }else{
                            // With no attachments the grid is hidden entirely rather than shown
                            // empty.
                            mPhotosSnpl.setVisibility(View.GONE);
                        }

                    }else{
                        showToast("网络异常,获取信息失败！");
                    }
                    break;

                case 1:
                    dissCustomDialog();
                    PubData pubData1 = (PubData) msg.obj;
                    // Unlike the load branch, success here requires code "01", and a null reply is
                    // checked before use and treated as failure.
                    if (pubData1!= null && "01".equals(pubData1.getCode())) {
                        showToast("指派提交成功!");
                        // setResult must come before finish so the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else
                        showToast("指派提交失败!");
                    break;

            }
        }
    };
    /**
     * Listens for action.voicesend broadcasts carrying a numeric tag in "number" and recognised
     * text in "msg"; a missing tag defaults to 1 and is ignored.
     */
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");

                //115: 语音识别结果写入处理内容
                if(flag == 115) {
                    // Text is appended, not replaced, so several recognition results accumulate in
                    // the handling note.
                    deal_edit.setText(deal_edit.getText().toString() + msg);
                }
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.equipmentpatrolovertimeassign;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("超时指派");
        back = (Button) bindViewId(R.id.btn_back);
        btn_next = (Button) bindViewId(R.id.btn_next);
        // INVISIBLE rather than GONE keeps the title bar layout unchanged while hiding the unused
        // button.
        btn_next.setVisibility(View.INVISIBLE);
        upload_btn = (Button) bindViewId(R.id.upload_btn);
        type_text = (TextView) bindViewId(R.id.type_text);
        dept_text = (TextView) bindViewId(R.id.dept_text);
        risk_text = (TextView) bindViewId(R.id.risk_text);
        person_text = (TextView) bindViewId(R.id.person_text);
        content_edit = (EditText) bindViewId(R.id.content_edit);
        deal_edit = (EditText) bindViewId(R.id.deal_edit);
        date_layout = (RelativeLayout) bindViewId(R.id.date_layout);
        person_layout = (RelativeLayout) bindViewId(R.id.person_layout);
        deal_image = (ImageView) bindViewId(R.id.deal_image);
        history_listview = (MyListViewForScorllView) bindViewId(R.id.history_listview);
        date_text = (TextView) bindViewId(R.id.date_text);
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        // Registers this activity as the delegate, so taps on grid photos reach
        // onClickNinePhotoItem.
        mPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        person_layout.setOnClickListener(this);
        date_layout.setOnClickListener(this);
        deal_image.setOnClickListener(this);

        Intent i = getIntent();
        // Both ids must be present in the launching intent; danger_id drives the history query and
        // task_id is sent on upload.
        task_id = i.getStringExtra("task_id");
        danger_id = i.getStringExtra("danger_id");
    }

    @Override
    protected void initData() {
        // ItaService is started here and stopped in onDestroy, and the receiver registered here is
        // unregistered there, so the two methods must stay paired.
        Intent i = new Intent(EquipmentPatroOverTimeAssignActivity.this, ItaService.class);
        startService(i);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        // The history request runs last, after the receiver is registered and the views are bound
        // in initView.
        getInitData();
    }

    private void upload(){
        showCustomDialog();
        Map<String,Object> resMap = new HashMap<>();
        resMap.put("QTASK_ID",task_id);
        resMap.put("QPERSON_ID",person_id);
        resMap.put("QCONTENT",deal_edit.getText().toString().trim());
        // Every '-' and ':' is removed so the date goes out as packed digits; with no date picked,
        // the close_time text from the reply is sent in the same stripped form.
        resMap.put("QTIME",date_text.getText().toString().replace("-","").replace(":",""));
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey","DTHB_EQUIPMENT_PKS.OVERTIME_UPLOAD");
        PubCommonServiceImpl pcsi = new PubCommonServiceImpl();
        // The result comes back on the handler as what 1, which closes the progress dialog opened
        // above.
        pcsi.loadData(resMap,handler,1);
    }

    private void getInitData() {

        showCustomDialog();
        Map<String,Object> resMap = new HashMap<>();
        // The history procedure is keyed by the hazard id alone; its reply arrives as what 0.
        resMap.put("QDANGER_ID",danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey","DTHB_EQUIPMENT_PKS.GET_HISTORY_PROCESS");
        PubCommonServiceImpl pcsi = new PubCommonServiceImpl();
        pcsi.loadData(resMap,handler,0);

    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_back:
                finish();
                break;

            case R.id.date_layout:
                showTimePicker();
                break;

            case R.id.deal_image:
                // Sends tag 115, the same tag the voice receiver checks, so the recognised speech
                // that comes back for this request lands in deal_edit.
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 115);
                sendBroadcast(intent);
                break;

            case R.id.person_layout:
                Intent i = new Intent();
                // odept_id is an empty string if the history reply had no ODEPT_ID, and null if
                // that reply has not yet arrived or failed.
                i.putExtra("dept_id", odept_id);
                i.putExtra("type", "000");
                i.putExtra("sqlKey","DTHB_EQUIPMENT_PKS.GET_EQUIPMENT_PERSONLIST");
                i.putExtra("sqlType","proc");
                i.setClass(EquipmentPatroOverTimeAssignActivity.this,PersonChooseActivity.class);
                startActivityForResult(i, REQUEST_CODE_PERSON_CHOOSE);
                break;

            case R.id.upload_btn:
                    // Only a note that is blank after trimming blocks submission; the person and
                    // date are not checked here.
                    if ("".equals(deal_edit.getText().toString().trim())) {
                        showToast("请填写处理内容！");
                    } else {
                        upload();
                    }
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Any photo tap opens the preview of the whole grid; position and model are not used.
        photoPreView(mPhotosSnpl);
    }

    private void printprocess(){
        // A fresh adapter is set each time, so the list always reflects the current process_list
        // field.
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }

    /**
     * Shows the process history as a timeline; each row is one map from process_list.
     */
    class Process_List_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as when the reply lacks PROCESS_LIST, gives an empty timeline instead
            // of an exception.
            if (process_list == null) return 0;
            return process_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List) process_list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(EquipmentPatroOverTimeAssignActivity.this);
            ViewHolder vh ;
            // The holder caches child views on first inflation so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                vh.itemcontent= (TextView) convertView.findViewById(R.id.itemcontent);
                vh.department_text= (TextView) convertView.findViewById(R.id.department_text);
                vh.line1= (TextView) convertView.findViewById(R.id.line1);
                vh.line2= (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            //如果只有一条 两个view不显示
            if (position==0&&process_list.size()==1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            // Every absent key becomes an empty string, and non-string values are shown through
            // toString.
            String  name = process_list.get(position).get("OUSER_NAME")==null?"":process_list.get(position).get("OUSER_NAME").toString();
            String  time = process_list.get(position).get("OCREATE_DATE")==null?"":process_list.get(position).get("OCREATE_DATE").toString();
            String  content = process_list.get(position).get("OCONTENT")==null?"":process_list.get(position).get("OCONTENT").toString();
            String  user_role = process_list.get(position).get("USER_ROLE")==null?"":process_list.get(position).get("USER_ROLE").toString();
            String  department_name = process_list.get(position).get("ODEPARTMENT_NAME")==null?"":process_list.get(position).get("ODEPARTMENT_NAME").toString();

            // Role codes 40, 30 and 20 each get their own one-character badge; any other value,
            // including an empty one, falls through to the last label.
            if("40".equals(user_role)){
                vh.iv_text.setText("矿");
            }else if("30".equals(user_role)){
                vh.iv_text.setText("厂");
            }else if("20".equals(user_role)){
                vh.iv_text.setText("段");
            }else {
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(name);
            vh.itemtime.setText(time);
            vh.itemcontent.setText(content);
            vh.department_text.setText("部门："+department_name);
            return convertView;
        }

        private class ViewHolder {
            TextView iv_text,itemtime,itemname,itemcontent,department_text, line1, line2;
        }
    }

    private void showTimePicker(){

        // A new picker is built on each open, starting at the current date and limited by the two
        // bounds below.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the middle argument of each set call counts from 0.
        startDate.set(2016, 06, 06);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 04, 01);

        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // getTime formats the chosen day, and that text becomes the value upload strips
                // and sends as QTIME.
                String time_begin = getTime(date);
                date_text.setText(time_begin);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own finish and cancel controls, so both
                        // must be wired here or the picker could not be confirmed or closed.
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData is what fires onTimeSelect; calling it before dismiss
                                // delivers the choice, while cancel only dismisses and keeps the
                                // old date.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; a pick with a missing name or id stores an empty string
        // rather than null.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PERSON_CHOOSE) {
                person_name = (data.getStringExtra("person_name")==null?"":data.getStringExtra("person_name"));
                person_id = (data.getStringExtra("person_id")==null?"":data.getStringExtra("person_id"));
                person_text.setText(person_name);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initData in reverse order: the service it started is stopped and its receiver
        // unregistered.
        Intent i =new Intent(this,ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }
}
