/*
 * Shows the detail of one patrol report, chosen by the danger_id extra, and lets the user toggle
 * whether they follow it. initData starts two service loads whose replies reach one Handler, told
 * apart by message code. Code 0 fills the report text, history list, photos, inspection results
 * and the starting GZFLAG. Code 1 fills the handling record and its photos, or hides that section.
 * Tapping the concern button flips GZFLAG before sending code 11, and the reply either redraws the
 * icon or restores the flag. The list adapters read the activity's list fields directly, so a
 * field must hold its new list before its adapter is set.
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
 * Acts as the click listener for the back and upload buttons and as the delegate for both photo
 * layouts, so onClick and onClickNinePhotoItem serve every one of them.
 */
public class PatrolDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {

    private String task_id;
    /**
     * Key of the report shown. It is sent as QDANGER_ID in both loads and as QOBJECT_ID in the
     * follow request, so it must be set in initView before initData runs.
     */
    private String danger_id;
    private TextView title_tv;
    private Button back,upload;
    private String danger_loader_id;
    /**
     * Each of these lists starts empty and is replaced by a list taken from a server reply; the
     * adapters index these fields at bind time.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<>();
    private List<Map<String, Object>> process_list = new ArrayList<>();
    private List<Map<String, Object>> file_list = new ArrayList<>();
    private List<Map<String, Object>> inspect_result_list = new ArrayList<>();
    private List<Map<String, Object>> deal_info_list = new ArrayList<>();
    private List<Map<String, Object>> deal_file_list = new ArrayList<>();
    private String content;
    private String close_time;
    private String deal_info;
    private String deal_time;
    private String security;
    private TextView date_text;
    private TextView security_text;
    private TextView deal_time_text;
    private EditText problem_edit;
    private EditText deal_content_edit;
    private MyListViewForScorllView history_listview;
    private MyListViewForScorllView inspect_result_listview;
    private LinearLayout inspect_result_layout;
    private LinearLayout deal_layout;
    private BGANinePhotoLayout mPhotosSnpl;
    private Process_List_Adapter process_adapter;
    private Inspect_Result_List_Adapter inspect_result_adapter;
    private ImageButton ivbtn_concern_btn;
    /**
     * Text form of the follow state. It starts empty, is set from the first row of the code 0
     * reply, is changed by postConcernStatus before the request is sent, and may be reset in the
     * code 11 branch, so all three places must use the same values.
     */
    private String GZFLAG="";
    /**
     * Shows the handling photos from the code 1 reply, while mPhotosSnpl shows the report photos
     * from the code 0 reply.
     */
    private BGANinePhotoLayout locPhotosSnpl; // 多图显示view


    @Override
    protected int getLayoutId() {
        return R.layout.tempmonitordetail;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("巡视上报详情");
        back = (Button) bindViewId(R.id.btn_back);
        upload = (Button) bindViewId(R.id.btn_next);
        // The upload button stays hidden on this screen, and onClick acts only on the back button
        // id.
        upload.setVisibility(View.INVISIBLE);
        problem_edit=(EditText)bindViewId(R.id.problem_edit);
        deal_content_edit=(EditText)bindViewId(R.id.deal_content_edit);
        date_text=(TextView)bindViewId(R.id.date_text);
        security_text=(TextView)bindViewId(R.id.security_text);
        deal_time_text=(TextView)bindViewId(R.id.deal_time_text);
        inspect_result_layout=(LinearLayout)bindViewId(R.id.inspect_result_layout);
        history_listview=(MyListViewForScorllView)bindViewId(R.id.history_listview);
        inspect_result_listview=(MyListViewForScorllView)bindViewId(R.id.inspect_result_listview);
        deal_layout=(LinearLayout) bindViewId(R.id.deal_layout);

        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_photos);
        mPhotosSnpl.setDelegate(this);
        locPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        locPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        // The two extras are read here, after the views are bound; danger_id drives every request
        // this screen sends.
        Intent intent = getIntent();
        task_id = intent.getStringExtra("task_id");
        danger_id = intent.getStringExtra("danger_id");

        ivbtn_concern_btn = (ImageButton) findViewById(R.id.ivbtn_concern_btn);
        ivbtn_concern_btn.setVisibility(View.VISIBLE);


       // A separate listener is used because onClick handles only the back button; each tap sends
       // one follow request.
       ivbtn_concern_btn .setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
       postConcernStatus();
    }
   });

    }

    //关注状态
    private void postConcernStatus() {
        // The current user is read from the local database on each tap, and its id goes into the
        // request as USER_ID.
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        UserInfo user = dbHelper.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.GZ");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QDATA_TYPE", "01");
        resMap.put("QOBJECT_ID", danger_id);
        // Flags 0 and 2 (not followed) send 00A and become 1. Flag 1 sends 00X and becomes 2. An
        // empty or unknown flag sends 00A and becomes 1. Both the integer and decimal text forms
        // are matched, so either form of the number gives the same result.
        switch (GZFLAG) {
            case "0":
            case "0.0":
            case "2.0":
            case "2":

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

        // The reply arrives on the handler with code 11, and that branch decides whether the new
        // GZFLAG stands.
        PubCommonServiceImpl impl = new PubCommonServiceImpl();
        impl.loadData(resMap, handler, 11);

    }

    /**
     * Loads the report, its history, photos and inspection results. The reply is handled in the
     * code 0 branch, which also closes the dialog opened here.
     */
    private  void getInitData(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey","DTHB_TEMPMONITOR_PKS.GET_HISTORY_PROCESS");//巡视巡检
        PubCommonServiceImpl impl = new PubCommonServiceImpl();
        impl.loadData(resMap, handler, 0);
    }

    /**
     * Loads the handling record for the same report. The reply is handled in the code 1 branch,
     * which closes the dialog opened here.
     */
    private void getdealinfo(){
        showCustomDialog();
        Map<String, Object> resMap = new HashMap<>();//巡视处置
        resMap.put("QDANGER_ID", danger_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey","DTHB_EQUIPMENT_PKS.GET_DEAL_INFO_BYDANGERID");
        PubCommonServiceImpl impl = new PubCommonServiceImpl();
        impl.loadData(resMap, handler, 1);
    }

    /**
     * Both requests are sent together and each opens the progress dialog. Each reply branch
     * dismisses it, and the two replies fill separate views, so they may arrive in either order.
     */
    @Override
    protected void initData() {
        getInitData();
        getdealinfo();
    }

    /**
     * Reports RESULT_OK to the caller before closing, unlike the back button in onClick, which
     * only calls finish.
     */
    @Override
    protected void clearData() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // A tap opens a preview for the photo layout that was tapped.
        photoPreView(ninePhotoLayout);
    }

    /**
     * Only defers to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler receives the replies of all three requests. Each request passes its own code to
     * loadData, and the matching case below casts msg.obj to PubData and handles it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;

                    // Success needs code "00" and a non-empty data map. Anything else only shows a
                    // toast and leaves the views as they were.
                    if (pubData.getCode().equals("00") && pubData.getData().size() > 0) {
                            // Only the first row of DANGER_INFO_LIST is read. Each field becomes
                            // an empty string when missing, so the text views never receive null.
                            danger_info_list =(List<Map<String, Object>>)pubData.getData().get("DANGER_INFO_LIST");
                            content = danger_info_list.get(0).get("OCONTENT")==null?"":(String) danger_info_list.get(0).get("OCONTENT");
                            close_time = danger_info_list.get(0).get("OCLOSE_TIME")==null?"":(String) danger_info_list.get(0).get("OCLOSE_TIME");
                            security = danger_info_list.get(0).get("OSECURITY")==null?"":(String) danger_info_list.get(0).get("OSECURITY");
                            danger_loader_id = danger_info_list.get(0).get("ODANGER_LOADER_ID")==null?"":(String) danger_info_list.get(0).get("ODANGER_LOADER_ID");

                            problem_edit.setText(content);
                            date_text.setText(close_time);
                            security_text.setText(security);

                            // process_list is assigned before printprocess so that the new adapter
                            // reads the fresh list. A missing key gives null, which getCount
                            // treats as zero rows.
                            process_list = (List<Map<String, Object>>) pubData.getData().get("PROCESS_LIST");
                            printprocess();

                            // Each attachment path is appended to a fixed address prefix, and a
                            // missing path leaves only the prefix. With no files, setData is not
                            // called on this layout.
                            file_list = (List<Map<String, Object>>) pubData.getData().get("FILE_LIST");
                            if (file_list != null && file_list.size() > 0) {
                                ArrayList<String> photoPaths = new ArrayList<>();
                                for (int i = 0; i < file_list.size(); i++) {
                                    String path = ((file_list.get(i).get("ATTACHMENTPATH")) == null) ? "" : (String) file_list.get(i).get("ATTACHMENTPATH");
                                    path = "https://server.example/" + path;
                                    photoPaths.add(path);
                                }
                                mPhotosSnpl.setData(photoPaths);
                            }
                            //初始化巡视检测结果
                            inspect_result_list = (List<Map<String, Object>>) pubData.getData().get("INSPECT_RESULT_LIST");
                            // The inspection section is shown only when the reply has at least one
                            // result row. printinspectresult builds its adapter after the list
                            // field is set.
                            if(inspect_result_list==null||inspect_result_list.size()==0){
                                inspect_result_layout.setVisibility(View.GONE);
                            }else{
                                inspect_result_layout.setVisibility(View.VISIBLE);
                                printinspectresult();
                            }
                            //处理关注标志

                            GZFLAG = danger_info_list.get(0).get("GZFLAG") != null ? danger_info_list.get(0).get("GZFLAG").toString() : "";



                            // An empty or unknown flag matches no case, so the icon is not changed
                            // here.
                            switch (GZFLAG) {

                                case "0":
                                case "0.0":
                                case "2.0":
                                case "2":
                                    ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                    break;
                                case "1":
                                case "1.0":
                                    ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                    break;
                            }
                    } else {
                        showToast("网络异常,获取初始数据失败！");
                    }
                    break;
                case 1:
                    dissCustomDialog();
                    PubData pubData2 = (PubData) msg.obj;
                    // The handling section is shown only when the code is "00" and the data map is
                    // non-empty; in every other case deal_layout is hidden. As in case 0, only the
                    // first row of DANGER_DEAL_INFO_LIST is read.
                    if(pubData2.getCode().equals("00")){
                        if(pubData2.getData().size()>0){
                            deal_info_list = (List<Map<String, Object>>)pubData2.getData().get("DANGER_DEAL_INFO_LIST");
                            deal_info =deal_info_list.get(0).get("OCONTENT") == null ? "" : (String) deal_info_list.get(0).get("OCONTENT");
                            deal_time = deal_info_list.get(0).get("OCREATE_TIME") == null ? "" : (String) deal_info_list.get(0).get("OCREATE_TIME");;
                            deal_content_edit.setText( deal_info);
                            deal_time_text.setText( deal_time);

                            deal_file_list = (List<Map<String, Object>>) pubData2.getData().get("DEAL_FILE_LIST");
                            // With no handling files, the second photo layout is hidden, while the
                            // report photo layout in case 0 is simply left without data.
                            if (deal_file_list != null && deal_file_list.size() > 0) {
                                ArrayList<String> photoPaths = new ArrayList<>();
                                for (int i = 0; i < deal_file_list.size(); i++) {
                                    String path = ((deal_file_list.get(i).get("ATTACHMENTPATH")) == null) ? "" : (String) deal_file_list.get(i).get("ATTACHMENTPATH");
                                    path = "https://server.example/" + path;
                                    photoPaths.add(path);
                                }
                                locPhotosSnpl.setData(photoPaths);
                            }else{
                                locPhotosSnpl.setVisibility(View.GONE);
                            }

                            deal_layout.setVisibility(View.VISIBLE);

                        }else{
                            deal_layout.setVisibility(View.GONE);
                        }
                    }else{
                        deal_layout.setVisibility(View.GONE);
                    }

                    break;
                case 11:
                    PubData data = (PubData) msg.obj;
                    // A follow request succeeds with code "01", not the "00" used by the two
                    // loads. On any other code the icon is left as it is and the flag text goes
                    // back to the state before the tap. No
                    // dialog is dismissed here because postConcernStatus never shows one.
                    if (data != null && "01".equals(data.getCode())) {

                        LogUtils.i("data33", "" + data.getCode());
                        LogUtils.i("GZFLAG", GZFLAG);
                        // GZFLAG already holds the state that was sent, "1" after following and
                        // "2" after unfollowing, so this switch picks the icon and toast for the
                        // new state.
                        switch (GZFLAG) {

                            case "0":
                            case "0.0":
                            case "2.0":
                            case "2":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                ToastUtils.show(PatrolDetailActivity.this.getApplicationContext(), "取消关注");

                                break;

                            case "1":
                            case "1.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                ToastUtils.show(PatrolDetailActivity.this.getApplicationContext(), "已关注");
                                break;
                        }
                    } else {
                        GZFLAG = "1".equals(GZFLAG) ? "2" : "1";
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A new adapter is built on each call. It has no list of its own and reads process_list
     * whenever the list view asks for rows.
     */
    private void printprocess(){
        process_adapter = new Process_List_Adapter();
        history_listview.setAdapter(process_adapter);
    }
    private void printinspectresult(){
        inspect_result_adapter =new Inspect_Result_List_Adapter();
        inspect_result_listview.setAdapter(inspect_result_adapter);
    }


    /**
     * Shows one row per inspection result, with the inspector, the finish time and a grid of the
     * values parsed from ORESULT.
     */
    class Inspect_Result_List_Adapter extends BaseAdapter {

        public Inspect_Result_List_Adapter(){
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give zero rows.
            if(inspect_result_list==null||inspect_result_list.size()==0){
                return 0;
            }else{
                return inspect_result_list.size();
            }

        }

        @Override
        public List<Map<String, Object>> getItem(int i) {
            return (List<Map<String, Object>>) (Object) inspect_result_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            LayoutInflater inflater = LayoutInflater.from(PatrolDetailActivity.this);
            String name,time,content;

            // Rows are recycled. A new view and Holder are made only when no old view is passed;
            // otherwise the Holder stored in the tag is reused, so every field must be set below
            // on each call.
            if(view==null){

                holder = new Holder();
                view = inflater.inflate(R.layout.inspect_result_item, null);

                holder.name_text =view.findViewById(R.id.name_text);

                holder.time_text =view.findViewById(R.id.time_text);

                holder.gridview=view.findViewById(R.id.gridview);



                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }

            name=inspect_result_list.get(i).get("OUSER_NAME")==null?"":(String)inspect_result_list.get(i).get("OUSER_NAME");
            time=inspect_result_list.get(i).get("OFINISH_TIME")==null?"":(String)inspect_result_list.get(i).get("OFINISH_TIME");
            content=inspect_result_list.get(i).get("ORESULT")==null?"":(String)inspect_result_list.get(i).get("ORESULT");
            // ORESULT holds entries separated by '#', each as "id,value,state". For example,
            // "T1,12.5,200#T2,3.0,100" gives two grid cells, and the first is drawn red. Entries
            // with fewer than three comma-separated fields, such as an empty result, are skipped.
            String[] result =content.split("#");
            // Only entries with at least three fields reach the grid, and any fields after the
            // third are ignored.
            List<Map<String,Object>> list_temp=new ArrayList<>();

            for (String aResult : result) {
                Map<String, Object> map = new HashMap<>();
                String[] temp;
                temp = aResult.split(",");
                if (temp.length < 3) {
                    continue;
                }
                map.put("QID", temp[0]);
                map.put("QVALUE", temp[1]);
                map.put("QSTATE", temp[2]);
                list_temp.add(map);
            }
            holder.name_text.setText("检化员："+name);
            holder.time_text.setText("检化时间："+time);


            // A new ResultAdapter is built on every bind, so a recycled row's grid always shows
            // the entries of the row now being drawn.
            ResultAdapter resultadapter=new ResultAdapter(list_temp);
            holder.gridview.setAdapter(resultadapter);

            return view;
        }

        private class Holder {
            TextView name_text;
            TextView time_text;
            MyGridView gridview;



        }

    }

    /**
     * Fills the grid inside one inspection result row from the parsed entries, one cell per
     * "id,value,state" entry.
     */
    class ResultAdapter extends BaseAdapter{
        private List<Map<String,Object>> list;
        public ResultAdapter(List<Map<String,Object>> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            System.out.println("size>>>>>>>>>>"+list.size());
            if(list==null||list.size()==0){
                return 0;
            }else {
                return list.size();
            }

        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Result_Holder vh;
            LayoutInflater inflater = LayoutInflater.from(PatrolDetailActivity.this);
            String name,value,state;
            if(view==null){

                vh = new Result_Holder();
                view = inflater.inflate(R.layout.inspect_result_item2, null);

                vh.name_text=view.findViewById(R.id.name_text);
                vh.value_text=view.findViewById(R.id.value_text);

                view.setTag(vh);
            }else{
                vh = (Result_Holder) view.getTag();
            }
            // Each missing part becomes an empty string. The id is then passed through
            // CheckTerm.GetTermName, and the returned text is shown as the label.
            value=list.get(i).get("QVALUE")==null?"":(String)list.get(i).get("QVALUE");
            name=list.get(i).get("QID")==null?"":(String)list.get(i).get("QID");
            state=list.get(i).get("QSTATE")==null?"":(String)list.get(i).get("QSTATE");

            name = CheckTerm.GetTermName(name);
            vh.name_text.setText(name);
            vh.value_text.setText(value);
            // Only state "200" draws the value red; any other state, such as "100" or an empty
            // one, draws it green. Both branches set a colour, so a recycled cell does not keep
            // its old one.
            if("200".equals(state)){
                vh.value_text.setTextColor(Color.RED);
            }else{
                vh.value_text.setTextColor(Color.GREEN);
            }
            return view;
        }
        class Result_Holder{
            private TextView name_text;
            private TextView value_text;
        }
    }

    /**
     * @Description: 巡检处理记录
     */
    class Process_List_Adapter extends BaseAdapter {
        public Process_List_Adapter() {
        }

        @Override
        public int getCount() {
            // A null process_list, as when the reply lacks PROCESS_LIST, gives zero rows.
            if (process_list == null) {
                return 0;
            }
            return process_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            return (List<Map<String, Object>>) (Object) process_list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int j, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(PatrolDetailActivity.this);

            String itemname, itemtime, itemcontent,user_role,department_name;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);


                holder.iv_text = (TextView) convertView.findViewById(R.id.iv_text);

                holder.itemname = (TextView) convertView.findViewById(R.id.itemname);
                holder.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                holder.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);

                holder.department_text = (TextView) convertView.findViewById(R.id.department_text);

                holder.line1=convertView.findViewById(R.id.line1);
                holder.line2=convertView.findViewById(R.id.line2);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The two connector lines are hidden only for the first row of a one-row list; with
            // two or more rows, every row shows both. Both branches set visibility because rows
            // are recycled.
            if(j==0&&process_list.size()==1){
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line2.setVisibility(View.INVISIBLE);

            }else{
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            }

            itemname = process_list.get(j).get("OUSER_NAME") == null ? "" : process_list.get(j).get("OUSER_NAME").toString();
            itemtime = process_list.get(j).get("OCREATE_DATE") == null ? "" : process_list.get(j).get("OCREATE_DATE").toString();
            itemcontent = process_list.get(j).get("OCONTENT") == null ? "" : process_list.get(j).get("OCONTENT").toString();
            user_role=process_list.get(j).get("USER_ROLE") == null ? "" : process_list.get(j).get("USER_ROLE").toString();
            department_name=process_list.get(j).get("ODEPARTMENT_NAME") == null ? "" : process_list.get(j).get("ODEPARTMENT_NAME").toString();

            // USER_ROLE picks the one-character badge. "40", "30" and "20" each have their own,
            // and any other value, including an empty one, falls to the last.
            if("40".equals(user_role)){
                holder.iv_text.setText("矿");
            }else if("30".equals(user_role)){
                holder.iv_text.setText("厂");
            }else if("20".equals(user_role)){
                holder.iv_text.setText("段");
            }else{
                holder.iv_text.setText("班");
            }
            holder.itemname.setText(itemname);
            holder.itemtime.setText(itemtime);
            holder.itemcontent.setText(itemcontent);
            holder.department_text.setText("部门："+department_name);
            return convertView;
        }

        private class ViewHolder {

            TextView iv_text;

            TextView itemname,itemtime,itemcontent;

            TextView department_text, line1,line2;


        }
    }



}
