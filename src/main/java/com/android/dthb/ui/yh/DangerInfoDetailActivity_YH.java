/*
 * Shows one hazard record's details, attachments, handling flow and handling result, and lets the
 * user toggle a follow flag on it. onCreate reads the hazard id, status and source flag from the
 * Intent, shows a progress dialog, and asks PubCommonServiceImpl for either the general detail
 * (reply 0) or the special-inspection record (reply 3). The shared handler fills the text views,
 * tags each attachment row with an "ext" key, and binds the grid and list adapters. When Qstatus
 * is 400 or 600 a second request (reply 1) loads the handling info. The adapters re-filter the
 * shared lists by ext on every getCount, and video tiles wait for downFile to finish and post to
 * mhandler, which marks the row STORESNAME "1" and refreshes the grid. Audit material files are
 * fetched on a worker thread and then opened or reported through message and the handler's codes
 * 11 and 12.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomProgressDialog;
import com.bumptech.glide.Glide;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.NetworkTool;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DangerInfoDetailActivity_YH extends Activity {


    private TextView title_tv;//标题
    private View mMidview;
    private Button back;
    private Button upload;

    /**
     * Rows from reply 1 (DANGER_DEAL_INFO_LIST); only row 0 is read, for the handling text and
     * time.
     */
    private List<Map<String, Object>> deal_info_list = new ArrayList<Map<String, Object>>();
    /**
     * Handling attachment rows from reply 1. Each row gets an "ext" key in the handler, and video
     * rows also get the DOWNLOADING and STORESNAME keys that the deal video adapter and mhandler
     * use.
     */
    private List<Map<String, Object>> deal_file_list = new ArrayList<Map<String, Object>>();
    /**
     * Detail rows from reply 0 or 3, read at row 0. It starts as an empty list, which is why case
     * 1 can test isEmpty to see whether a detail reply has filled it.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();
    /**
     * Hazard attachment rows from FILE_LIST or FILELIST, possibly with SP_LIST appended. Both
     * hazard grids filter this list by "ext", and mhandler writes STORESNAME into the same map
     * objects.
     */
    private List<Map<String, Object>> mFileList = new ArrayList<Map<String, Object>>();
    /**
     * Closing-material rows shown by FileAdapter; each row is read for ATTACHMENTPATH and
     * ATTACHMENTNAME.
     */
    private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String, Object>>();
    /**
     * Flow rows read directly by Process_List_Adapter, so the field must be assigned before
     * printprocess binds it.
     */
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();
    private String deal_info;
    private String danger_info;
    private String danger_create_time;
    private String danger_loader_name;
    private String department_name;
    private String equipment_name;
    private String deal_time;
    private String danger_level_name;
    private String danger_type_name;
    private String close_time;
    private TextView danger_info_text;
    private TextView equipment_text;
    private TextView danger_deal_text;
    private TextView danger_time_text;
    private TextView danger_loader_text;
    private TextView danger_level_text;
    private TextView danger_type_text;
    private TextView loader_department_text;
    private EditText close_time_edit;
    private EditText deal_time_edit;
    private MyGridView danger_info_picgridview;
    private MyGridView danger_info_videogridview;
    private MyGridView danger_deal_info_picgridview;
    private MyGridView danger_deal_info_videogridview;
    private LinearLayout deal_layout;
    private LinearLayout process_layout;
    private MyListViewForScorllView audit_material_file_listview;
    private MyListViewForScorllView process_listview;
    private LinearLayout audit_material_layout;
    private LinearLayout danger_pic_info_layout;
    private LinearLayout danger_video_info_layout;
    private LinearLayout danger_deal_pic_info_layout;
    private LinearLayout danger_deal_video_info_layout;
    private DangerPicGridViewAdapter danger_picAdapter;
    private DangerVideoGridViewAdapter danger_videoAdapter;
    private Process_List_Adapter process_adapter;
    private FileAdapter fileadapter;
    private Danger_Deal_PicGridViewAdapter deal_picAadpter; //隐患处理附件
    private Danger_Deal_VideoGridViewAdapter deal_videoAdapter;
    /**
     * Hazard id from the Intent extra "Qdanger_id"; sent with every load and follow request.
     */
    private String Qdanger_id;
    /**
     * Status from the Intent; only the values 400 and 600 lead to the handling-info request.
     */
    private String Qstatus;
    private ImageButton ivbtn_concern_btn;
    /**
     * Progress dialog shown in onCreate and dismissed by whichever reply ends the load.
     * FileAdapter replaces it with a new dialog for each download, and message dismisses that one.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Replaced in onCreate by the Intent extra, which may be null. Much of the code branches on
     * null versus non-null to choose between the ATTACHMENT_PATH and ATTACHMENTPATH keys and how
     * file types are read.
     */
    String mIsFromSpecInsp = "0";
    /**
     * Follow state kept as the server's string. It is set from the detail reply, switched before
     * the follow request is sent, and switched back when that request does not return code "01".
     */
    String GZFLAG = "0";


    /**
     * Message code for the follow reply; it must differ from 0, 1, 3, 11 and 12, which the same
     * handler uses for loads, file opening and toasts.
     */
    private static final int HTTP_TYPE_POST_CONCERN_STATUS = 33;

    //向服务器发送关注状态：用户ID + 隐患ID + 状态，并根据当前关注状态切换GZFLAG
    private void postConcernStatus() {
        // The user id comes from the local database on each tap, so a missing user record would
        // end the call before any request is sent.
        DatabaseHelper sqlutil=new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey","DTAQ_CLIENT_PKS.GZ");
        resMap.put("USER_ID",user.getUserId());
        resMap.put("QDATA_TYPE","01");
        resMap.put("QOBJECT_ID",Qdanger_id);
        // GZFLAG is switched here, before the server answers. The HTTP_TYPE_POST_CONCERN_STATUS
        // branch of handler reads the new value to choose the icon and the toast. Both "1" and
        // "1.0" forms are accepted, and likewise "0"/"0.0" and "2"/"2.0". "1" sends 00X and
        // becomes "2". "0" or "2" sends 00A and becomes "1". Any other value, including the ""
        // stored when the server sent no GZFLAG, becomes "1" and sends 00A.
        switch (GZFLAG) {
            case "1":
            case "1.0":
                resMap.put("QSTATE","00X");
                GZFLAG = "2";
                break;
            case "2":
            case "2.0":
            case "0":
            case "0.0":
                GZFLAG = "1";
                resMap.put("QSTATE","00A");
                break;
            default:
                GZFLAG = "1";
                resMap.put("QSTATE","00A");
                break;
        }
        // The reply comes back on handler with what set to 33 and is handled under
        // HTTP_TYPE_POST_CONCERN_STATUS.
        new PubCommonServiceImpl().loadData(resMap,handler, HTTP_TYPE_POST_CONCERN_STATUS);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dangerinfodetail);
        dbhelper = new DatabaseHelper(this);
        // InitView must run before any request is sent, because the replies write straight into
        // the views it looks up.
        InitView();
        Qdanger_id=getIntent().getStringExtra("Qdanger_id");
        Qstatus=getIntent().getStringExtra("Qstatus");
        mIsFromSpecInsp=getIntent().getStringExtra("mIsFromSpecInsp");
        LogUtils.i("Qdanger_id",Qdanger_id);
        LogUtils.i("Qstatus",Qstatus);
        LogUtils.i("mIsFromSpecInsp",mIsFromSpecInsp);
        // The dialog stays up until reply 0 or 3 finds a status without handling info, or until
        // reply 1 arrives.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        // A null or empty flag loads the general detail. "0000" loads the special-inspection
        // record and "1111" the general detail. Any other value sends no request, so the dialog is
        // never dismissed by a reply.
        if (mIsFromSpecInsp !=null && !mIsFromSpecInsp.equals("")){
            switch (mIsFromSpecInsp){
                case "0000":
                    getUnData();
                    break;
                case "1111":
                    getData();
                    break;
            }
        }else {
            getData();
        }
    }

    //按隐患ID加载专项检查隐患数据
    private void getUnData(){
        // The reply is read under case 3, from the keys LIST, FILELIST, AUDIT_MATERIAL_LIST and
        // PROCESS_LIST.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QYHID",Qdanger_id);
        resMap.put("sqlKey","DTAQ_CLIENT_PKS.ZXJC_YH_SINGLE");
        new PubCommonServiceImpl().loadData(resMap,handler, 3);
    }
    //按隐患ID加载隐患详情及流程
    private void getData(){
        // Sent as a stored-procedure call. The reply is read under case 0, which expects
        // DANGER_INFO_LIST, FILE_LIST, AUDIT_MATERIAL_LIST, PROCESS_LIST and, for
        // special-inspection sources, SP_LIST. The user id lets the reply carry this user's
        // GZFLAG.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType","proc");
        resMap.put("QDANGER_ID",Qdanger_id);
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GET_PROCESS_BY_DANGERID");
        DatabaseHelper mDbHelper = new DatabaseHelper(getApplicationContext());
        String userId=mDbHelper.getUserInfo().getUserId();
        resMap.put("USER_ID",userId);
        new PubCommonServiceImpl().loadData(resMap,handler, 0);

    }
    /**
     * Called only from cases 0 and 3 when Qstatus is 400 or 600. Its reply, case 1, reads
     * DANGER_DEAL_INFO_LIST and DEAL_FILE_LIST.
     */
    private void getDealinfo(){
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType","proc");
        resMap.put("QDANGER_ID",Qdanger_id);
        resMap.put("sqlKey","ANDROID_CLIENT_PKS.GET_DEAL_INFO_BYDANGERID");
        new PubCommonServiceImpl().loadData(resMap,handler, 1);
    }
    private void InitView(){
        mMidview = findViewById(R.id.title_view);
        title_tv=(TextView)mMidview.findViewById(R.id.title_text);
        upload=(Button) mMidview.findViewById(R.id.btn_next);
        // The title bar's next button is hidden; this screen only has back and follow actions.
        upload.setVisibility(View.INVISIBLE);
        back=(Button)mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_tv.setText("隐患详情及流程");
        danger_info_text=(TextView) findViewById(R.id.danger_info_text);
        equipment_text=(TextView) findViewById(R.id.equipment_text);
        danger_deal_text=(TextView) findViewById(R.id.danger_deal_text);
        danger_time_text=(TextView) findViewById(R.id.danger_time_text);
        danger_loader_text=(TextView) findViewById(R.id.danger_loader_text);
        danger_level_text=(TextView) findViewById(R.id.danger_level_text);
        danger_type_text=(TextView) findViewById(R.id.danger_type_text);
        loader_department_text=(TextView) findViewById(R.id.loader_department_text);
        danger_pic_info_layout=(LinearLayout) findViewById(R.id.danger_pic_info_layout);
        danger_video_info_layout=(LinearLayout) findViewById(R.id.danger_video_info_layout);
        danger_deal_pic_info_layout=(LinearLayout) findViewById(R.id.danger_deal_pic_info_layout);
        danger_deal_video_info_layout=(LinearLayout) findViewById(R.id.danger_deal_video_info_layout);
        deal_layout=(LinearLayout) findViewById(R.id.deal_layout);
        audit_material_layout=(LinearLayout) findViewById(R.id.audit_material_layout);
        process_layout=(LinearLayout)findViewById(R.id.process_layout);
        close_time_edit=(EditText)findViewById(R.id.close_time_edit);
        deal_time_edit=(EditText)findViewById(R.id.deal_time_edit);
        danger_info_picgridview=(MyGridView) findViewById(R.id.danger_info_picgridview);
        danger_info_videogridview=(MyGridView) findViewById(R.id.danger_info_videogridview);
        danger_deal_info_picgridview=(MyGridView) findViewById(R.id.danger_deal_info_picgridview);
        danger_deal_info_videogridview=(MyGridView) findViewById(R.id.danger_deal_info_videogridview);
        audit_material_file_listview=(MyListViewForScorllView)findViewById(R.id.audit_material_file_listview);
        process_listview=(MyListViewForScorllView)findViewById(R.id.process_listview);
        ivbtn_concern_btn = (ImageButton)findViewById(R.id.ivbtn_concern_btn);
        // The follow button is shown here and hidden again by case 3, so only the general detail
        // path keeps it.
        ivbtn_concern_btn.setVisibility(View.VISIBLE);
        ivbtn_concern_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postConcernStatus();
            }
        });
    }

    /**
     * Creates a new adapter each time it is called. The adapter has no list of its own and reads
     * the process_list field on every call.
     */
    private void printprocess() {
        process_adapter=new Process_List_Adapter();
        process_listview.setAdapter(process_adapter);
    }

    /**
     * Created as a field while the activity is built, so its messages run on the main thread and
     * may touch views. Codes: 0 general detail, 1 handling info, 3 special record, 11 open a
     * downloaded file, 12 show a toast, 33 follow reply.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            PubData pubData = null;
            switch (msg.what){
                case 0:
                    pubData=(PubData)msg.obj;
                    if(pubData!=null && "00".equals(pubData.getCode())){//成功获得信息
                        // Only row 0 is used. The GZFLAG switch sets the followed icon for
                        // "1"/"1.0" and the unfollowed icon for "0"/"2" and their ".0" forms. Any
                        // other value, including the "" used when the key is absent, leaves the
                        // icon from the layout.
                        danger_info_list=(List<Map<String, Object>>)pubData.getData().get("DANGER_INFO_LIST");
                        GZFLAG=danger_info_list.get(0).get("GZFLAG")==null ? "" : (String)danger_info_list.get(0).get("GZFLAG");
                        switch (GZFLAG) {
                            case "1":
                            case "1.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                break;
                            case "2":
                            case "2.0":
                            case "0":
                            case "0.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                break;
                        }

                        // Each text falls back to "" when its key is null. Non-null values are
                        // cast to String, so the reply must carry these fields as strings.
                        danger_info=danger_info_list.get(0).get("OCONTENT")==null ? "" : (String)danger_info_list.get(0).get("OCONTENT");
                        department_name=danger_info_list.get(0).get("ODEPARTMENT_NAME")==null ? "" : (String)danger_info_list.get(0).get("ODEPARTMENT_NAME");
                        equipment_name=danger_info_list.get(0).get("OEQUIPMENT_NAME")==null ? "" : (String)danger_info_list.get(0).get("OEQUIPMENT_NAME");
                        danger_loader_name=danger_info_list.get(0).get("ODANGER_LOADER_NAME")==null ? "" : (String)danger_info_list.get(0).get("ODANGER_LOADER_NAME");
                        danger_create_time=danger_info_list.get(0).get("ODANGER_CREATE_TIME")==null ? "" : (String)danger_info_list.get(0).get("ODANGER_CREATE_TIME");
                        danger_level_name=danger_info_list.get(0).get("ODANGER_LEVEL_NAME")==null ? "" : (String)danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
                        danger_type_name=danger_info_list.get(0).get("ODANGER_TYPE_NAME")==null ? "" : (String)danger_info_list.get(0).get("ODANGER_TYPE_NAME");
                        close_time=danger_info_list.get(0).get("OCLOSE_TIME")==null ? "" : (String)danger_info_list.get(0).get("OCLOSE_TIME");
                        danger_info_text.setText(danger_info);
                        loader_department_text.setText(department_name);
                        equipment_text.setText(equipment_name);
                        danger_time_text.setText(danger_create_time);
                        danger_loader_text.setText(danger_loader_name);
                        danger_level_text.setText(danger_level_name);
                        danger_type_text.setText(danger_type_name);
                        close_time_edit.setText(close_time);
                        // For a non-null flag other than "0", SP_LIST rows are appended to the
                        // server's FILE_LIST object so they appear in the same grids. The merge
                        // happens only when both lists are present; when FILE_LIST is absent,
                        // mFileList stays null and SP_LIST is dropped.
                        if (mIsFromSpecInsp!=null &&!mIsFromSpecInsp.equals("0")){
                            mFileList=(List<Map<String, Object>>)pubData.getData().get("FILE_LIST");
                            List<Map<String, Object>> sp_list = new ArrayList<Map<String,Object>>();
                            sp_list = (List<Map<String, Object>>)pubData.getData().get("SP_LIST");
                            if(sp_list!=null && mFileList!=null) {
                                mFileList.addAll(sp_list);
                            }
                        }
                        else {
                            mFileList=(List<Map<String, Object>>)pubData.getData().get("FILE_LIST");
                        }
                        audit_material_file_list=(List<Map<String, Object>>)pubData.getData().get("AUDIT_MATERIAL_LIST");
                        process_list=(List<Map<String, Object>>)pubData.getData().get("PROCESS_LIST");
                        // An absent or empty flow list hides the whole flow section instead of
                        // showing an empty list.
                        if (process_list==null || process_list.size()==0){
                            process_layout.setVisibility(View.GONE);
                        }else{
                            process_layout.setVisibility(View.VISIBLE);
                            printprocess();
                        }
                        if (mIsFromSpecInsp!=null &&!mIsFromSpecInsp.equals("0")){
                            if (mFileList!=null && !mFileList.isEmpty()){
                                for (int i=0;i<mFileList.size();i++){
                                    // ext is the text after the last dot of ATTACHMENTPATH. For
                                    // "up/a/photo.JPG" it is "JPG", which becomes "png". For
                                    // "up/v/clip.3gp" it is "3gp", which goes to the video grid.
                                    // With no dot, lastIndexOf gives -1 and the whole path is
                                    // kept. Extensions other than the listed image forms and 3gp
                                    // match neither grid and are not shown.
                                    String ext=((String)mFileList.get(i).get("ATTACHMENTPATH")).substring(((String)mFileList.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
                                    System.out.println(" ext==="+ext);
                                    if("jpg".equals(ext) || "JPG".equals( ext) || "jpeg".equals(ext) || "JPEG".equals(ext)||"PNG".equals(ext)){
                                        ext="png";
                                    }
                                    mFileList.get(i).put("ext", ext);
                                    // A section is made visible by the first row of its type and
                                    // is never hidden here, so a section with no matching rows
                                    // keeps its layout visibility.
                                    if("3gp".equals(mFileList.get(i).get("ext"))){//视频
                                        danger_video_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    if("png".equals(mFileList.get(i).get("ext"))){//图片
                                        danger_pic_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    // Both adapters are bound again on each pass. Because getCount
                                    // filters mFileList by ext at bind time, the binding left
                                    // after the last row has every row's ext in place.
                                    danger_picAdapter=new DangerPicGridViewAdapter();
                                    danger_info_picgridview.setAdapter(danger_picAdapter);
                                    danger_videoAdapter=new DangerVideoGridViewAdapter();
                                    danger_info_videogridview.setAdapter(danger_videoAdapter);
                                }
                            }
                        }
                        else {
                            if (mFileList!=null && !mFileList.isEmpty()){
                                for (int i=0;i<mFileList.size();i++){
                                    String ext=((String)mFileList.get(i).get("ATTACHMENTPATH")).substring(((String)mFileList.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
                                    System.out.println(" ext==="+ext);
                                    if("jpg".equals(ext) || "JPG".equals( ext) || "jpeg".equals(ext) || "JPEG".equals(ext)||"PNG".equals(ext)){
                                        ext="png";
                                    }
                                    mFileList.get(i).put("ext", ext);
                                    if("3gp".equals(mFileList.get(i).get("ext"))){//视频
                                        danger_video_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    if("png".equals(mFileList.get(i).get("ext"))){//图片
                                        danger_pic_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    danger_picAdapter=new DangerPicGridViewAdapter();
                                    danger_info_picgridview.setAdapter(danger_picAdapter);
                                    danger_videoAdapter=new DangerVideoGridViewAdapter();
                                    danger_info_videogridview.setAdapter(danger_videoAdapter);
                                }
                            }
                        }
                        if (audit_material_file_list==null || audit_material_file_list.isEmpty()){//关闭材料文件为空的时候隐藏布局。
                            audit_material_layout.setVisibility(View.GONE);
                        }else{
                            audit_material_layout.setVisibility(View.VISIBLE);
                            fileadapter=new FileAdapter();
                            audit_material_file_listview.setAdapter(fileadapter);

                        }
                    }
                    // This runs whether or not the reply succeeded, so a failed detail load with
                    // status 400 or 600 still asks for the handling info and keeps the dialog up
                    // until reply 1.
                    if ("400".equals(Qstatus)||"600".equals(Qstatus)){
                        getDealinfo();
                        deal_layout.setVisibility(View.VISIBLE);
                    }else{
                        if (Dialog!=null){
                            Dialog.dismiss();
                        }
                        deal_layout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // The dialog is dismissed before the code check, so a failed handling reply
                    // still clears it.
                    if (Dialog!=null){
                        Dialog.dismiss();
                    }
                    pubData=(PubData)msg.obj;
                    if(pubData!=null && "00".equals(pubData.getCode())){//成功获得信息
                        deal_info_list=(List<Map<String, Object>>)pubData.getData().get("DANGER_DEAL_INFO_LIST");
                        // GZFLAG is read again from the detail row loaded by reply 0 or 3, when
                        // danger_info_list holds one (it is empty when that reply failed). Unlike
                        // reply 0, a value of "0" leaves the icon unchanged here.
                        if (!danger_info_list.isEmpty()) {
                            GZFLAG=danger_info_list.get(0).get("GZFLAG")==null ? "" : (String)danger_info_list.get(0).get("GZFLAG");
                        }
                        switch (GZFLAG) {
                            case "1":
                            case "1.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                break;
                            case "2":
                            case "2.0":
                                ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                break;
                        }
                        // Row 0 supplies the handling text and creation time; both fall back to ""
                        // when absent.
                        deal_info=deal_info_list.get(0).get("OCONTENT")==null ? "" : (String)deal_info_list.get(0).get("OCONTENT");
                        deal_time=deal_info_list.get(0).get("OCREATE_TIME")==null ? "" : (String)deal_info_list.get(0).get("OCREATE_TIME");
                        danger_deal_text.setText(deal_info);
                        deal_time_edit.setText(deal_time);
                        deal_file_list=(List<Map<String, Object>>)pubData.getData().get("DEAL_FILE_LIST");
                        // For a non-null flag, ext is read from FTYPE. A bare "jpg" has no dot, so
                        // substring(0) keeps "jpg", which becomes "png". For a null flag, ext
                        // comes from ATTACHMENTPATH, with "" used when it is absent, and ""
                        // matches neither grid.
                        if (mIsFromSpecInsp != null) {
                            if (deal_file_list!=null && !deal_file_list.isEmpty()){
                                for (int i=0;i<deal_file_list.size();i++){
                                    String ext=((String)deal_file_list.get(i).get("FTYPE")).substring(((String)deal_file_list.get(i).get("FTYPE")).lastIndexOf(".")+1);
                                    System.out.println(" ext==="+ext);
                                    if("jpg".equals(ext) || "JPG".equals( ext) || "jpeg".equals(ext) || "JPEG".equals(ext)||"PNG".equals(ext)){
                                        ext="png";
                                    }
                                    deal_file_list.get(i).put("ext", ext);
                                    if("3gp".equals(deal_file_list.get(i).get("ext"))){//视频
                                        danger_deal_video_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    // Handling pictures and videos go to their own grids through
                                    // the deal adapters, which filter deal_file_list by the same
                                    // ext values.
                                    if("png".equals(deal_file_list.get(i).get("ext"))){//图片
                                        danger_deal_pic_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    deal_picAadpter=new Danger_Deal_PicGridViewAdapter();
                                    danger_deal_info_picgridview.setAdapter(deal_picAadpter);
                                    deal_videoAdapter=new Danger_Deal_VideoGridViewAdapter();
                                    danger_deal_info_videogridview.setAdapter(deal_videoAdapter);
                                }
                            }
                        }
                        else {
                            if (deal_file_list!=null && !deal_file_list.isEmpty()){
                                for (int i=0;i<deal_file_list.size();i++){
                                    String filename =deal_file_list.get(i).get("ATTACHMENTPATH")!=null
                                            ? deal_file_list.get(i).get("ATTACHMENTPATH").toString(): "";
                                    String ext=filename.substring(filename.lastIndexOf(".")+1);
                                    System.out.println(" ext==="+ext);
                                    if("jpg".equals(ext) || "JPG".equals( ext) || "jpeg".equals(ext) || "JPEG".equals(ext)||"PNG".equals(ext)){
                                        ext="png";
                                    }
                                    deal_file_list.get(i).put("ext", ext);
                                    if("3gp".equals(deal_file_list.get(i).get("ext"))){//视频
                                        danger_deal_video_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    if("png".equals(deal_file_list.get(i).get("ext"))){//图片
                                        danger_deal_pic_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    deal_picAadpter=new Danger_Deal_PicGridViewAdapter();
                                    danger_deal_info_picgridview.setAdapter(deal_picAadpter);
                                    deal_videoAdapter=new Danger_Deal_VideoGridViewAdapter();
                                    danger_deal_info_videogridview.setAdapter(deal_videoAdapter);
                                }
                            }
                        }
                    }
                    break;
                case 11:
                    if (Dialog!=null){
                        Dialog.dismiss();
                    }
                    // msg.obj is the absolute path of a closing-material file that message
                    // reported as downloaded with position 1.
                    String path=(String) msg.obj;
                    Intent intent=OpenFile.openFile(path);
                    startActivity(intent);

                    break;
                case 12:
                    if (Dialog!=null){
                        Dialog.dismiss();
                    }
                    // msg.obj is a ready-made error text from message, shown centred on the
                    // screen.
                    String item2 = (String) msg.obj;
                    Toast toast3 = Toast.makeText(DangerInfoDetailActivity_YH.this, item2, Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    break;
                case 3:
                    // The follow button is hidden before the code check, so special-inspection
                    // records never show it, even when their load fails.
                    ivbtn_concern_btn.setVisibility(View.GONE);
                    pubData=(PubData)msg.obj;
                    if(pubData!=null && "00".equals(pubData.getCode())){
                        //成功获得信息
                        danger_info_list=(List<Map<String, Object>>)pubData.getData().get("LIST");
                        // The special record uses its own keys: REMARK, SSDW, SBR, SBSJ,
                        // DANGER_GRADE and DANGER_TYPE. OEQUIPMENT_NAME is shared with the general
                        // detail.
                        danger_info=danger_info_list.get(0).get("REMARK")==null ? "" : (String)danger_info_list.get(0).get("REMARK");
                        department_name=danger_info_list.get(0).get("SSDW")==null ? "" : (String)danger_info_list.get(0).get("SSDW");
                        equipment_name=danger_info_list.get(0).get("OEQUIPMENT_NAME")==null ? "" : (String)danger_info_list.get(0).get("OEQUIPMENT_NAME");
                        danger_loader_name=danger_info_list.get(0).get("SBR")==null ? "" : (String)danger_info_list.get(0).get("SBR");
                        danger_create_time=danger_info_list.get(0).get("SBSJ")==null ? "" : (String)danger_info_list.get(0).get("SBSJ");
                        danger_level_name=danger_info_list.get(0).get("DANGER_GRADE")==null ? "" : (String)danger_info_list.get(0).get("DANGER_GRADE");
                        danger_type_name=danger_info_list.get(0).get("DANGER_TYPE")==null ? "" : (String)danger_info_list.get(0).get("DANGER_TYPE");
                        danger_info_text.setText(danger_info);
                        loader_department_text.setText(department_name);
                        equipment_text.setText(equipment_name);
                        danger_time_text.setText(danger_create_time);
                        danger_loader_text.setText(danger_loader_name);
                        danger_level_text.setText(danger_level_name);
                        danger_type_text.setText(danger_type_name);
                        // This reply does not set close_time, so the field shows whatever
                        // close_time already holds, which is null unless an earlier reply 0 filled
                        // it.
                        close_time_edit.setText(close_time);
                        // The attachment key here is FILELIST, not FILE_LIST, and no SP_LIST merge
                        // is done.
                        mFileList=(List<Map<String, Object>>)pubData.getData().get("FILELIST");
                        audit_material_file_list=(List<Map<String, Object>>)pubData.getData().get("AUDIT_MATERIAL_LIST");
                        process_list=(List<Map<String, Object>>)pubData.getData().get("PROCESS_LIST");
                        if (process_list==null || process_list.size()==0){
                            process_layout.setVisibility(View.GONE);
                        }else{
                            process_layout.setVisibility(View.VISIBLE);
                            printprocess();
                        }
                        // Both branches read ext from ATTACHMENTPATH in the same way; they differ
                        // only in the console print.
                        if (mIsFromSpecInsp != null) {
                            if (mFileList!=null && !mFileList.isEmpty()){
                                for (int i=0;i<mFileList.size();i++){
                                    String ext=((String)mFileList.get(i).get("ATTACHMENTPATH")).substring(((String)mFileList.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
                                    if("jpg".equals(ext) || "JPG".equals( ext) || "jpeg".equals(ext) || "JPEG".equals(ext)||"PNG".equals(ext)){
                                        ext="png";
                                    }
                                    mFileList.get(i).put("ext", ext);
                                    if("3gp".equals(mFileList.get(i).get("ext"))){//视频
                                        danger_video_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    if("png".equals(mFileList.get(i).get("ext"))){//图片
                                        danger_pic_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    danger_picAdapter=new DangerPicGridViewAdapter();
                                    danger_info_picgridview.setAdapter(danger_picAdapter);
                                    danger_videoAdapter=new DangerVideoGridViewAdapter();
                                    danger_info_videogridview.setAdapter(danger_videoAdapter);
                                }
                            }
                        }
                        else {
                            if (mFileList!=null && !mFileList.isEmpty()){
                                for (int i=0;i<mFileList.size();i++){
                                    String ext=((String)mFileList.get(i).get("ATTACHMENTPATH")).substring(((String)mFileList.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
                                    System.out.println(" ext==="+ext);
                                    if("jpg".equals(ext) || "JPG".equals( ext) || "jpeg".equals(ext) || "JPEG".equals(ext)||"PNG".equals(ext)){
                                        ext="png";
                                    }
                                    mFileList.get(i).put("ext", ext);
                                    if("3gp".equals(mFileList.get(i).get("ext"))){//视频
                                        danger_video_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    if("png".equals(mFileList.get(i).get("ext"))){//图片
                                        danger_pic_info_layout.setVisibility(View.VISIBLE);
                                    }
                                    danger_picAdapter=new DangerPicGridViewAdapter();
                                    danger_info_picgridview.setAdapter(danger_picAdapter);
                                    danger_videoAdapter=new DangerVideoGridViewAdapter();
                                    danger_info_videogridview.setAdapter(danger_videoAdapter);
                                }
                            }
                        }
                        if (audit_material_file_list==null || audit_material_file_list.isEmpty()){//关闭材料文件为空的时候隐藏布局。
                            audit_material_layout.setVisibility(View.GONE);
                        }else{
                            audit_material_layout.setVisibility(View.VISIBLE);
                            fileadapter=new FileAdapter();
                            audit_material_file_listview.setAdapter(fileadapter);
                        }
                    }
                    if ("400".equals(Qstatus)||"600".equals(Qstatus)){
                        getDealinfo();
                        deal_layout.setVisibility(View.VISIBLE);
                    }else{
                        if (Dialog!=null){
                            Dialog.dismiss();
                        }
                        deal_layout.setVisibility(View.GONE);
                    }
                    break;

                // Only code "01" counts as success here, unlike the "00" used for the loads. On
                // any other code the icon and toast stay as they were, and GZFLAG goes back to
                // the state before the tap.
                case HTTP_TYPE_POST_CONCERN_STATUS: //实现关注隐患功能
                    // The icon and toast follow the value GZFLAG was switched to when the tap was
                    // handled. For example, "2" became "1", so success shows the followed icon.
                    pubData = (PubData) msg.obj;
                    if (pubData != null) {
                        if ("01".equals(pubData.getCode())) {
                            LogUtils.i("data33",pubData.getCode()+"");
                            // 成功
                            LogUtils.i("GZFLAG",GZFLAG);
                            switch (GZFLAG) { // 0或2：未关注、已取消关注 1：已关注
                                case "1":
                                case "1.0":
                                    //关注
                                    ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                                    ToastUtils.show(getApplicationContext(),"已关注");
                                    break;
                                case "2":
                                case "2.0":
                                case "0":
                                case "0.0":
                                    //取消关注
                                    ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                                    ToastUtils.show(getApplicationContext(),"取消关注");
                                    break;
                            }
                        }
                    }
                    // This undoes the switch made in postConcernStatus. If the value was "2", the
                    // tap made it "1", and failure returns it to "2". If it was "1.0", the tap
                    // made it "2", and failure gives "1". A null reply takes this path too.
                    if (pubData == null || !"01".equals(pubData.getCode())) {
                        GZFLAG = "1".equals(GZFLAG) ? "2" : "1";
                    }
                    break;
            }
        }
    };
    /**
     * Grid of handling videos: the rows of deal_file_list whose ext is "3gp". A tile shows a
     * thumbnail only after its file has been downloaded and mhandler has marked the row.
     */
    class Danger_Deal_VideoGridViewAdapter extends BaseAdapter {


        private DangerPic_Holder holder=null;
        private List<Map<String, Object>> pic=null;
        private ImageLoader imageloader;

        public Danger_Deal_VideoGridViewAdapter(){

        }
        @Override
        public int getCount() {
            // The filter runs again on every call and is stored in pic, so getView and the touch
            // handler use the list from the latest count. Filtering returns the same map objects,
            // so flags written by mhandler are seen.
            pic=getdangerdealfile("3gp");
            if (pic==null && pic.isEmpty()) return 0;
            return pic.size();
        }

        @Override
        public Object getItem(int arg0) {

            // getItem and getItemId return the position itself; callers get an index, not a row.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =LayoutInflater.from(DangerInfoDetailActivity_YH.this);
            holder=new DangerPic_Holder();
            if(convertView==null){
                convertView=inflater.inflate(R.layout.gridview_image_item, null);
                holder.iv_item=(ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image=(ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            }else{
                holder=(DangerPic_Holder) convertView.getTag();
            }
            // The play overlay is always shown on this grid's tiles so videos look different from
            // pictures.
            holder.video_play_image.setVisibility(View.VISIBLE);
            // The server path is passed unchanged as both URL and completion key, with type 2. The
            // local file is the last path segment inside Config.FILEPATH. While STORESNAME is not
            // "1", a bind starts a download unless the row is marked DOWNLOADING.
            final String path=(String)pic.get(position).get("ATTACHMENT_PATH");
            final String imagename=((String)pic.get(position).get("ATTACHMENT_PATH")).substring(((String)pic.get(position).get("ATTACHMENT_PATH")).lastIndexOf("/")+1);
            final File f=new File(Config.FILEPATH+"/"+imagename);
            if (!"1".equals(pic.get(position).get("STORESNAME"))){
                // Map.put returns the previous value, so only the first bind that finds no
                // DOWNLOADING mark starts a download. clearDownloading removes the mark after a
                // failure, so a later bind tries again.
                if (pic.get(position).put("DOWNLOADING", "1") == null) {
                    downFile(path,imagename,path,2);
                }
            } else {
                // The thumbnail is taken from the local file on every bind; this adapter keeps no
                // cache. A null bitmap leaves the tile's current image.
                Bitmap bitmap_temp= ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
                if (bitmap_temp != null) {
                    holder.iv_item.setImageBitmap(bitmap_temp);
                }
            }
            holder.iv_item.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // On finger release a stored row opens its file if it still exists on disk; a
                    // row not yet stored shows a toast instead. Returning false leaves the event
                    // to the view's own handling.
                    if (arg1.getAction()==MotionEvent.ACTION_UP) {
                        if("1".equals((String) pic.get(position).get("STORESNAME"))){
                            if(f.exists()) {
                                String path = f.getAbsolutePath();
                                Intent intent = OpenFile.openFile(path);
                                startActivity(intent);
                            }
                        }else{
                            Toast toast = Toast.makeText(DangerInfoDetailActivity_YH.this, "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();//页面提示
                        }
                    }
                    return false;
                }
            });
            return convertView;
        }
        private class DangerPic_Holder{
            ImageButton iv_item;
            ImageView video_play_image;
        }
    }
    /**
     * Grid of handling pictures: the rows of deal_file_list whose ext is "png", loaded by Glide
     * from the fixed file host plus ATTACHMENTPATH.
     */
    class Danger_Deal_PicGridViewAdapter extends BaseAdapter {


        private DangerPic_Holder holder=null;
        private List<Map<String, Object>> pic=null;
        private ImageLoader imageloader;

        public Danger_Deal_PicGridViewAdapter(){
            imageloader =new ImageLoader(DangerInfoDetailActivity_YH.this, Config.FILEPATH,R.drawable.image_loading,true,false);
        }
        @Override
        public int getCount() {
            pic=getdangerdealfile("png");
            if (pic==null && pic.isEmpty()) return 0;
            return pic.size();
        }

        @Override
        public Object getItem(int arg0) {

            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =LayoutInflater.from(DangerInfoDetailActivity_YH.this);
            holder=new DangerPic_Holder();
            if(convertView==null){
                convertView=inflater.inflate(R.layout.gridview_image_item, null);
                holder.iv_item=(ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            }else{
                holder=(DangerPic_Holder) convertView.getTag();
            }
            String path=(String)pic.get(position).get("ATTACHMENTPATH");
            // Glide shows the placeholder until the remote image arrives; the grid does not track
            // downloads for pictures.
            Glide.with(DangerInfoDetailActivity_YH.this).load("https://files.example/"+path).
                    placeholder(R.drawable.ic_defult).into(holder.iv_item);
            holder.iv_item.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction()==MotionEvent.ACTION_UP) {
                        // On release, every picture in the filtered list becomes a map with its
                        // ATTACHMENTPATH under "url", and the viewer activity starts with that
                        // list, the local folder, and the tapped position under the key "postion".
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < pic.size(); i++) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("url", (String) pic.get(i).get("ATTACHMENTPATH"));
                            map.add(data);
                        }
                        Intent i = new Intent();
                        i.setClass(DangerInfoDetailActivity_YH.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable) map);
                        i.putExtra("path", Config.FILEPATH);
                        i.putExtra("postion", position);
                        startActivity(i);
                    }
                    return false;
                }
            });
            return convertView;
        }
        private class DangerPic_Holder{
            ImageButton iv_item;
        }
    }
    /**
     * Grid of hazard pictures: the rows of mFileList whose ext is "png". It loads them through
     * Glide and opens the full list in the picture viewer on tap.
     */
    class DangerPicGridViewAdapter extends BaseAdapter {


        private DangerPic_Holder holder=null;
        private List<Map<String, Object>> pic=null;
        private ImageLoader imageloader;

        public DangerPicGridViewAdapter(){
            imageloader =new ImageLoader(DangerInfoDetailActivity_YH.this, Config.FILEPATH,R.drawable.image_loading,true,false);
        }
        @Override
        public int getCount() {
            pic=getdangerfile("png");
            if (pic==null && pic.isEmpty()) return 0;
            return pic.size();
        }

        @Override
        public Object getItem(int arg0) {

            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =LayoutInflater.from(DangerInfoDetailActivity_YH.this);
            holder=new DangerPic_Holder();
            if(convertView==null){
                convertView=inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.iv_item=(ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            }else{
                holder=(DangerPic_Holder) convertView.getTag();
            }
            // Both branches read ATTACHMENTPATH, so the thumbnail URL is the same whatever the
            // flag.
            String path=(String)pic.get(position).get("ATTACHMENTPATH");
            if (mIsFromSpecInsp==null){
                path=(String)pic.get(position).get("ATTACHMENTPATH");
            }
            Glide.with(DangerInfoDetailActivity_YH.this).load("https://files.example/"+path).
                    placeholder(R.drawable.ic_defult).into(holder.iv_item);
            holder.iv_item.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction()==MotionEvent.ACTION_UP) {
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < pic.size(); i++) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            // The viewer gets ATTACHMENT_PATH when the flag is non-null and
                            // ATTACHMENTPATH when it is null, even though the thumbnail above
                            // always uses ATTACHMENTPATH.
                            if (mIsFromSpecInsp!=null){
                                data.put("url", (String) pic.get(i).get("ATTACHMENT_PATH"));
                            }
                            else {
                                data.put("url", (String) pic.get(i).get("ATTACHMENTPATH"));
                            }
                            map.add(data);
                        }
                        Intent i = new Intent();
                        i.setClass(DangerInfoDetailActivity_YH.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable) map);
                        i.putExtra("path", Config.FILEPATH);
                        i.putExtra("postion", position);
                        startActivity(i);
                    }
                    return false;
                }
            });
            return convertView;
        }
        private class DangerPic_Holder{
            ImageButton iv_item;
        }
    }
    /**
     * Grid of hazard videos: the rows of mFileList whose ext is "3gp". It downloads each video
     * once, then shows a thumbnail taken from the local file and cached in memory.
     */
    class DangerVideoGridViewAdapter extends BaseAdapter {


        private DangerPic_Holder holder=null;
        private List<Map<String, Object>> pic=null;
        private LruCache<String, Bitmap> lruCache;

        public DangerVideoGridViewAdapter(){
            //定义缓存的容量大小
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // The cache holds up to a quarter of the heap limit, counted in bytes by sizeOf. For a
            // 256 MB limit that is 64 MB of bitmaps, after which the least recently used
            // thumbnails are evicted.
            int maxSize = maxMemory / 4;//最大缓存区大小
            lruCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        @Override
        public int getCount() {
            pic=getdangerfile("3gp");
            if (pic==null && pic.isEmpty()) return 0;
            return pic.size();
        }

        @Override
        public Object getItem(int arg0) {

            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =LayoutInflater.from(DangerInfoDetailActivity_YH.this);
            holder=new DangerPic_Holder();
            if(convertView==null){
                convertView=inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.iv_item=(ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image=(ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            }else{
                holder=(DangerPic_Holder) convertView.getTag();
            }
            holder.video_play_image.setVisibility(View.VISIBLE);
            // With a non-null flag, the full ATTACHMENT_PATH is used as both the URL and the local
            // name. With a null flag, ATTACHMENTPATH is used, and the local name is its last
            // segment, so "up/v/a.3gp" is stored as "a.3gp".
            String path=(String)pic.get(position).get("ATTACHMENT_PATH");
            String imagename=(String)pic.get(position).get("ATTACHMENT_PATH");
            if (mIsFromSpecInsp==null){
                path=(String)pic.get(position).get("ATTACHMENTPATH");
                imagename=((String)pic.get(position).get("ATTACHMENTPATH")).substring(((String)pic.get(position).get("ATTACHMENTPATH")).lastIndexOf("/")+1);
            }
            final File f=new File(Config.FILEPATH+"/"+imagename);
            if (!"1".equals(pic.get(position).get("STORESNAME"))){
                if (pic.get(position).put("DOWNLOADING", "1") == null) {
                    // With a non-null flag, the path is requested as given. With a null flag, the
                    // file host prefix is added. The flag argument is always the unprefixed path,
                    // so mhandler can match it back to the row.
                    if (mIsFromSpecInsp!=null){
                        downFile(path,imagename,path,1);
                    }
                    else {
                        downFile("https://files.example/"+path,imagename,path,1);
                    }
                }
            } else {
                // The cache key is the local absolute path. A miss extracts a thumbnail and stores
                // it only when extraction gives a bitmap; a hit reuses the stored one without
                // reading the file.
                if (lruCache.get(f.getAbsolutePath()) == null){
                    Bitmap bitmap_temp= ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
                    if (bitmap_temp != null) {
                        holder.iv_item.setImageBitmap(bitmap_temp);
                        lruCache.put(f.getAbsolutePath(), bitmap_temp);
                    }
                }
                else {
                    Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());
                    holder.iv_item.setImageBitmap(bitmap_temp);
                }
            }
            holder.iv_item.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction()==MotionEvent.ACTION_UP) {
                        if("1".equals((String) pic.get(position).get("STORESNAME"))){
                            if(f.exists()) {
                                String path = f.getAbsolutePath();
                                Intent intent = OpenFile.openFile(path);
                                startActivity(intent);
                            }
                        }else{
                            Toast toast = Toast.makeText(DangerInfoDetailActivity_YH.this, "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();//页面提示
                        }
                    }
                    return false;
                }
            });
            return convertView;
        }
        private class DangerPic_Holder{
            ImageButton iv_item;
            ImageView video_play_image;
        }
    }
    /**
     * List of flow steps drawn from process_list, each with a role label, user, time, text and
     * department, plus connector lines between steps.
     */
    class Process_List_Adapter extends BaseAdapter{

        public Process_List_Adapter(){

        }

        @Override
        public int getCount() {
            if (process_list==null)return 0;
            return process_list.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {

            // The row map is returned through a raw List cast to fit the declared return type;
            // getView does not call this.
            return (List) process_list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater =LayoutInflater.from(DangerInfoDetailActivity_YH.this);
            ViewHolder vh;
            if (convertView == null){
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text=(TextView) convertView.findViewById(R.id.iv_text);
                vh.itemname=(TextView) convertView.findViewById(R.id.itemname);
                vh.itemtime=(TextView) convertView.findViewById(R.id.itemtime);
                vh.itemcontent=(TextView) convertView.findViewById(R.id.itemcontent);
                vh.department_text=(TextView) convertView.findViewById(R.id.department_text);
                vh.line1=(TextView) convertView.findViewById(R.id.line1);
                vh.line2=(TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // line1 and line2 draw the connector above and below each step. With three rows: row 0
            // hides line1, row 1 shows both, row 2 hides line2. A single row hides both.
            if (position == 0 && process_list.size() == 1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }else if (position == 0 && process_list.size() > 1){
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }else if (position == process_list.size() -1){
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            }else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            final String itemname=process_list.get(position).get("OUSER_NAME")==null ? "" : process_list.get(position).get("OUSER_NAME").toString();
            final String itemtime=process_list.get(position).get("OCREATE_DATE")==null ? "" : process_list.get(position).get("OCREATE_DATE").toString();
            final String itemcontent=process_list.get(position).get("OCONTENT")==null ? "" : process_list.get(position).get("OCONTENT").toString();
            final String user_role=process_list.get(position).get("USER_ROLE")==null ? "" : process_list.get(position).get("USER_ROLE").toString();
            final String department_name=process_list.get(position).get("ODEPARTMENT_NAME")==null ? "" : process_list.get(position).get("ODEPARTMENT_NAME").toString();
            // USER_ROLE is compared as text after toString, so "40", "30" and "20" each get their
            // own one-character label. Any other value, including "" or a form such as "40.0",
            // gets the fourth label.
            if ("40".equals(user_role)) {
                vh.iv_text.setText("矿");
            } else if ("30".equals(user_role)) {
                vh.iv_text.setText("厂");
            } else if ("20".equals(user_role)) {
                vh.iv_text.setText("段");
            } else{
                vh.iv_text.setText("班");
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            vh.itemcontent.setText(itemcontent);
            // The department line is always shown, with only its prefix when the name is absent.
            vh.department_text.setText("部门："+department_name);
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
     * List of closing-material files shown as underlined names. A tap opens the local copy if one
     * exists, or downloads it first and then opens it through message and handler case 11.
     */
    class FileAdapter extends BaseAdapter{
        private Holder holder=null;
        private List<Picture> pic=null;
        public FileAdapter(){

        }
        @Override
        public int getCount() {
            if (audit_material_file_list==null)return 0;
            return audit_material_file_list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =LayoutInflater.from(DangerInfoDetailActivity_YH.this);
            holder=new Holder();
            if(convertView==null){
                convertView=inflater.inflate(R.layout.filelist_item, null);
                holder.txt_item=(TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            // Missing path or name keys become "", so the click handler always has strings to work
            // with.
            String path= audit_material_file_list.get(position).get("ATTACHMENTPATH")==null ? "" : (String) audit_material_file_list.get(position).get("ATTACHMENTPATH");
            String name= audit_material_file_list.get(position).get("ATTACHMENTNAME")==null ? "" : (String) audit_material_file_list.get(position).get("ATTACHMENTNAME");
            // The local name is the last path segment, taken the same way as for hazard videos. An
            // empty path gives an empty name.
            final String imagename=path.substring(path.lastIndexOf("/")+1);
            holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.txt_item.setText(name);
            final String filePath =path;
            final String fileName =name;
            holder.txt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Existence is checked at tap time, so a file downloaded earlier in this or
                    // another session opens without a new request.
                    File f=new File(Config.FILEPATH+"/"+imagename);
                    if (f.exists()){
                        Intent intent=OpenFile.openFile(f.getAbsolutePath());
                        startActivity(intent);
                    }else{
                        // A new progress dialog is stored in the shared Dialog field so that
                        // message can dismiss it when the download ends, whether it succeeds or
                        // fails.
                        Dialog = CustomProgressDialog.createDialog(DangerInfoDetailActivity_YH.this);
                        Dialog.show();
                        down_audit_material_File("https://files.example/"+filePath, imagename, fileName);
                    }
                }
            });
            return convertView;
        }

        private class Holder{
            TextView txt_item;
        }
    }
    /**
     * Downloads srcPath on a new thread into Config.FILEPATH/toPath, writing 2048 bytes at a time.
     * On success it sends mhandler a message with what set to type and obj set to flag. On any IO
     * or protocol error it calls clearDownloading(flag) instead, so the row can try again.
     */
    void downFile(final String  srcPath,final String  toPath, final  String flag,final  int type){
        new Thread(){
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(srcPath);
                System.out.println(srcPath);
                InputStream is = null;
                FileOutputStream fileOutputStream =null;
                try{
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        File file=new File(Config.FILEPATH);
                        // The target folder is created before the file is opened, because
                        // FileOutputStream does not create parent folders.
                        if (!file.exists()){
                            file.mkdirs();
                        }
                        File file2 = new  File(Config.FILEPATH,toPath);
                        // The resolved target must lie inside the download folder. A name such as
                        // "../x.3gp" resolves outside it and throws, which goes to the IOException
                        // branch and clears the row's mark.
                        if (!isInsideFolder(file, file2)) {
                            throw new IOException("Invalid file name: " + toPath);
                        }
                        fileOutputStream = new FileOutputStream(file2);
                        byte[] temp = new byte[2048];
                        int i = 0;
                        int count=0;
                        while ((i = is.read(temp)) != -1) {
                            fileOutputStream.write(temp, 0, i);
                            count+=i;
                            double jd = (double) count / length ; //计算下载的百分比
                        }
                    }
                    fileOutputStream.flush();
                    // The completion message is sent only after the loop has copied the whole
                    // body, so mhandler never marks a row whose file is still being written.
                    Message msg=mhandler.obtainMessage();
                    msg.obj=flag;
                    msg.what=type;
                    mhandler.sendMessage(msg);//页面内显示
                    if(fileOutputStream!=null) fileOutputStream.close();
                }catch(ClientProtocolException e){
                    e.printStackTrace();
                    clearDownloading(flag);
                } catch (IOException e) {
                    e.printStackTrace();
                    clearDownloading(flag);
                } finally {
                    // The finally block closes both streams whatever happened. closeStream ignores
                    // null and reports close errors without throwing, so the earlier explicit
                    // close does no harm.
                    closeStream(fileOutputStream);
                    closeStream(is);
                }
            }
        }.start();
    }

    /**
     * Closes a stream if there is one; an IOException from close is printed and swallowed, so
     * cleanup in finally blocks never throws.
     */
    private void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted to the main thread because the lists belong to the adapters there. Hazard and
     * handling video rows whose ATTACHMENTPATH or ATTACHMENT_PATH equals the failed path lose
     * their DOWNLOADING mark. addAll changes only the new list that getdangerfile returns, not
     * mFileList.
     */
    private void clearDownloading(final String path) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                List<Map<String, Object>> rows = getdangerfile("3gp");
                rows.addAll(getdangerdealfile("3gp"));
                for (Map<String, Object> row : rows) {
                    if (path.equals(row.get("ATTACHMENTPATH")) || path.equals(row.get("ATTACHMENT_PATH"))) {
                        row.remove("DOWNLOADING");
                    }
                }
            }
        });
    }
    /**
     * Runs on the main thread, so the lists are changed here and not on the download thread. It
     * marks the first entry whose path equals the downloaded one with STORESNAME "1", then
     * refreshes the matching video grid. The adapters re-filter the same map objects in getCount,
     * so the flag is seen on the next bind. The key compared is the one the adapter took the
     * path from: ATTACHMENT_PATH, except ATTACHMENTPATH for hazard videos when mIsFromSpecInsp is
     * null. A path that matches no entry changes nothing.
     */
    private Handler mhandler=new Handler(){//视频下载完成后标记已下载并刷新缩略图
        @Override
        public void handleMessage(final Message msg){
            String path=(String) msg.obj;
            int type=msg.what;
            String path_temp;
            if (mIsFromSpecInsp != null) {
                switch (type){
                    case 1:
                        for (int i=0; i < mFileList.size();i++){
                            path_temp=(String)mFileList.get(i).get("ATTACHMENT_PATH");
                            if (path.equals(path_temp)){
                                mFileList.get(i).put("STORESNAME", "1");
                                danger_videoAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        break;
                    case 2:
                        for (int j=0; j < deal_file_list.size();j++){
                            path_temp=(String)deal_file_list.get(j).get("ATTACHMENT_PATH");
                            if (path.equals(path_temp)){
                                deal_file_list.get(j).put("STORESNAME", "1");
                                deal_videoAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        break;
                }
            }
            else {
                switch (type){
                    case 1:
                        for (int i=0; i < mFileList.size();i++){
                            path_temp=(String)mFileList.get(i).get("ATTACHMENTPATH");
                            if (path.equals(path_temp)){
                                mFileList.get(i).put("STORESNAME", "1");
                                danger_videoAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        break;
                    case 2:
                        for (int j=0; j < deal_file_list.size();j++){
                            path_temp=(String)deal_file_list.get(j).get("ATTACHMENT_PATH");
                            if (path.equals(path_temp)){
                                deal_file_list.get(j).put("STORESNAME", "1");
                                deal_videoAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Returns a new list of the mFileList rows whose "ext" equals type. It is empty, never null,
     * when the list is null or empty or nothing matches. The rows are the same map objects, so
     * writes to them are seen in mFileList.
     */
    public List<Map<String,Object>> getdangerfile(String type){
        List<Map<String, Object>> temp=new ArrayList<Map<String, Object>>();
        if (mFileList!=null && !mFileList.isEmpty()){
            for (int i=0;i<mFileList.size();i++){
                if (type.equals((String)mFileList.get(i).get("ext"))){
                    temp.add(mFileList.get(i));
                }
            }
        }
        return temp;
    }
    /**
     * Same filter over deal_file_list. Handling-video and handling-picture adapters rely on it
     * returning a non-null list.
     */
    public List<Map<String,Object>> getdangerdealfile(String type){
        List<Map<String, Object>> temp=new ArrayList<Map<String, Object>>();
        if (deal_file_list!=null && !deal_file_list.isEmpty()){
            for (int i=0;i<deal_file_list.size();i++){
                if (type.equals((String)deal_file_list.get(i).get("ext"))){
                    temp.add(deal_file_list.get(i));
                }
            }
        }
        return temp;
    }
    /**
     * Downloads a closing-material file on a new thread into Config.FILEPATH/toPath. Unlike
     * downFile, it checks the result before reporting: success passes the absolute path to message
     * with 1, and failure deletes the file and passes a text naming filename with 2.
     */
    void down_audit_material_File(final String  srcPath,final String  toPath, final  String filename){
        new Thread(){
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(srcPath);
                System.out.println(srcPath);
                // The folder is created before the request, and file2 is set up outside the try so
                // every error branch can delete the partial file.
                File file=new File(Config.FILEPATH);
                if (!file.exists()){
                    file.mkdirs();
                }
                FileOutputStream fileOutputStream =null;
                InputStream is = null;
                File file2 = new  File(Config.FILEPATH,toPath);
                try{
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        fileOutputStream = new FileOutputStream(file2);
                        byte[] temp = new byte[2048];
                        int i = 0;
                        int count=0;
                        while ((i = is.read(temp)) != -1) {
                            fileOutputStream.write(temp, 0, i);
                            count+=i;
                            double jd = (double) count / length ; //计算下载的百分比
                        }
                        // count / length is long division. With a length of 2048 and 2048 bytes
                        // read, the quotient is 1 and the file is opened. With 2047 bytes it is 0
                        // and the file is deleted. An unknown (negative) or zero length skips the
                        // size test. A result of "01" from NetworkTool.isUserable_URL for the source
                        // URL counts as failure.
                        if((length <= 0 || (count / length) == 1) && file2.isFile() && !"01".equals(NetworkTool.isUserable_URL(srcPath))){
                            message(file2.getAbsoluteFile().toString(),1);
                        }else{
                            CommUtil.deleteFile(file2);
                            message(filename+"文件下载失败", 2);
                        }
                    }
                    fileOutputStream.flush();
                    if(fileOutputStream!=null) fileOutputStream.close();
                }catch(ClientProtocolException e){
                    // A protocol error and an IO error each report their own text and delete
                    // whatever was written, so a half-written file is never left to be opened by a
                    // later tap.
                    message("网络异常",2);
                    CommUtil.deleteFile(file2);
                    e.printStackTrace();
                } catch (IOException e) {
                    message("sdcard不存在或数据读写异常",2);
                    CommUtil.deleteFile(file2);
                    e.printStackTrace();
                } finally {
                    closeStream(fileOutputStream);
                    closeStream(is);
                }
            }
        }.start();
    }
    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * added so that a base of "/data/files" does not accept "/data/files2/x". A target equal to
     * the base itself is rejected, because it lacks the trailing separator.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
    /**
     * Can be called from a worker thread: the work is posted to handler, which dismisses the
     * dialog on the main thread and then sends code 12 for position 2 or code 11 for any other
     * position, with flag as the object.
     */
    void message(final String flag, final int position) {// position:1正常。2 失败
        handler.post(new Runnable() {
            public void run() {//页面的提示
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                Message msg = handler.obtainMessage();
                msg.obj = flag;
                if (position == 2) {
                    msg.what = 12;
                } else {
                    msg.what = 11;
                }
                handler.sendMessage(msg);
            }
        });
    }
    private DatabaseHelper dbhelper = null;
}
