/*
 * Shows one hazard record loaded from the server and lets the user submit handling text plus new
 * photos and videos for it. onCreate seeds the shared message list with two placeholder entries,
 * one for photos and one for videos, and getData requests the record. The reply fills the text
 * views, the attachment grids, the audit file list and the process history. Submitting sends the
 * text first; the returned TASKID then drives a chain of uploads of 100 KB chunks, with message
 * indexes from 2 upward. Each chunk reply comes back on handler case 2, which starts the next
 * chunk only after the previous one is answered. Attachment downloads run on plain threads and
 * report back through mhandler, or through message() to handler cases 11 and 12.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.MediaCamera;
import com.lorroza.cus.client.pub.util.NetworkTool;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The fields below are shared by the two handlers, the adapters and the worker threads. The
 * threads only hand results back through handler or mhandler, so list and view changes happen on
 * the UI thread.
 */
public class DealDangerActivity_YH extends Activity {
    private Button back;
    private Button upload;
    private TextView title_tv;
    private View mMidview;
    private MyGridView picgridview;
    private MyGridView videogridview;
    private MyGridView danger_info_picgridview;
    private MyGridView danger_info_videogridview;
    private PicGridViewAdapter picadapter;
    private VideoGridViewAdapter videoadapter;
    /**
     * Index 0 is the photo placeholder (type "0") and index 1 is the video placeholder (type "1");
     * both have isupload "1". Every later entry is one upload chunk of a file, and only a file's
     * final chunk has islast "1". state goes from "0" to "1" on all of a file's entries once its
     * last chunk is accepted, and upload positions index straight into this list.
     */
    private List<Picture> message = new ArrayList<Picture>();
    private DatabaseHelper dbhelper;
    /**
     * Holds the photo selection last returned by the photo activity. It is passed back to that
     * activity when it opens again, and its paths are used to drop the slots of the old selection
     * before the new one is added.
     */
    private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>(); // 临时list
    /**
     * Shown only while an audit material file downloads; handler cases 0, 11 and 12 and message()
     * dismiss it when it is not null.
     */
    private CustomProgressDialog Dialog = null;
    private MediaCamera mediacamera;
    /**
     * Set from TASKID in handler case 1 and sent as UPLOADID with every chunk, so the chunks
     * cannot start before the text submission succeeds.
     */
    private String code; // 回传用的编号
    /**
     * Non-cancelable while a submission runs; messageDlg is the text view inside it and is
     * rewritten with the upload percentage after each accepted chunk.
     */
    private CustomDialog dowmTipDlg;
    private TextView messageDlg;
    private EditText content_edit;
    private Button upload_btn;
    private ImageView voice_image;
    private String Qdanger_id; //隐患编号
    private String close_time; //关闭时间
    private String danger_info; //隐患内容
    private String equipment_name; //作业地点
    private TextView danger_info_text; //隐患内容
    private TextView equipment_text; //作业地点
    private LinearLayout danger_pic_info_layout, danger_video_info_layout, audit_material_layout, process_layout;
    private DangerPicGridViewAdapter danger_picAdapter;
    private DangerVideoGridViewAdapter danger_videoAdapter;
    private FileAdapter fileadapter;
    private Process_List_Adapter process_adapter;
    private MyListViewForScorllView audit_material_file_listview, process_listview;
    private RelativeLayout close_time_layout; //关闭时间侧
    private TextView close_time_text; //关闭时间
    /**
     * Becomes true as soon as the text submission succeeds, so leaving by the back button or back
     * key reports RESULT_OK even if a later chunk upload fails.
     */
    private boolean refresh = false;
    /**
     * Counts consecutive failed attempts at the same chunk (replies other than "04"). Any accepted
     * chunk resets it, and the third failure in a row ends the upload.
     */
    private int failueNum = 0;
    /**
     * Counts retries triggered by a "04" reply. Only case 2 changes it and success does not reset
     * it, so once it has reached 3 the next "04" ends the upload.
     */
    private int Num = 0;
    /**
     * Read from the launch intent; sent as QTASK_ID when loading the record and used as the draft
     * key when isdraft is true.
     */
    private String Qtask_id;

    //隐患附件列表
    private List<Map<String, Object>> file_list = new ArrayList<Map<String, Object>>();
    /**
     * Replaced wholesale by the AUDIT_MATERIAL_LIST of the loaded record; FileAdapter reads this
     * field directly, so it may be null after a reply without that key.
     */
    private List<Map<String, Object>> audit_material_file_list = new ArrayList<Map<String, Object>>();
    //处理过程
    private List<Map<String, Object>> process_list = new ArrayList<Map<String, Object>>();

    // 点击编辑进入的标记
    private boolean isdraft = false;
    /**
     * Only the first row is read, for content, location and close time.
     */
    private List<Map<String, Object>> danger_info_list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Helpers and the upload dialog are built before any saved state is read, because the
        // handler cases use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealdanger);
        dbhelper = new DatabaseHelper(DealDangerActivity_YH.this);
        mediacamera = new MediaCamera(DealDangerActivity_YH.this, Config.FILEPATH);
        dowmTipDlg = new CustomDialog(DealDangerActivity_YH.this);
        dowmTipDlg.setCancelable(false);
        // The message view is looked up once here and reused for both the start text and the
        // percentage updates.
        messageDlg = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
        messageDlg.setText("正在上传数据...");
        // After a restart the chunk slots come back from saved state; a missing list falls back to
        // empty and then gets new placeholders below.
        if (savedInstanceState != null) {
            message = savedInstanceState.getParcelableArrayList("message");
            if (message == null) {
                message = new ArrayList<Picture>();
            }
        }
        // 初始化controlView的部分
        // 0是照片1是视频
        if (message.size() == 0) {
            Picture pic = new Picture();
            pic.setType("0");
            pic.setIslast("1");
            pic.setIsupload("1");
            pic.setState("0");
            pic.setPicturename("");
            pic.setPicturePath("");
            message.add(pic);
            Picture pic2 = new Picture();
            pic2.setType("1");
            pic2.setIslast("1");
            pic2.setIsupload("1");
            pic2.setState("0");
            pic2.setPicturename("");
            pic2.setPicturePath("");
            message.add(pic2);
        }

        // Both ids come from the launching intent; a missing extra leaves them null and they are
        // sent as is.
        Qtask_id = getIntent().getStringExtra("Qtask_id");
        Qdanger_id = getIntent().getStringExtra("Qdanger_id");
        // InitView binds the grid views, so it has to run before the adapters are attached on the
        // next lines.
        InitView();
        picadapter = new PicGridViewAdapter(DealDangerActivity_YH.this);
        videoadapter = new VideoGridViewAdapter(DealDangerActivity_YH.this);
        picgridview.setAdapter(picadapter);
        videogridview.setAdapter(videoadapter);

        // The reply arrives asynchronously on handler case 0; until then the record views stay
        // empty.
        getData();
    }

    /**
     * 获取隐患信息
     */
    @SuppressWarnings("unchecked")
    private void getData() {
        // Calls the stored procedure for the task's history. The reply carries DANGER_INFO_LIST,
        // FILE_LIST, AUDIT_MATERIAL_LIST and PROCESS_LIST, which handler case 0 unpacks.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "proc");
        resMap.put("QTASK_ID", Qtask_id);
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.get_history_process");
        PubCommonServiceImpl pcs = new PubCommonServiceImpl();

        // The last argument is the message code the reply is delivered under, which is why case 0
        // of handler reads it.
        pcs.loadData(resMap, handler, 0);
    }

    /**
     * 数据上传
     */
    private void upload() {
        // The dialog is shown before the request, and the success path of case 1 or the failure
        // path of case 2 dismisses it.
        dowmTipDlg.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        // Only the trimmed handling text and the hazard id are sent here; the attachment fields
        // are empty because files follow as chunks once TASKID is known.
        resMap.put("CLPS", content_edit.getText().toString().trim());
        resMap.put("DANGERID", Qdanger_id);
        resMap.put("ATTACHMENTSPATH", "");
        resMap.put("ATTACHMENTSDESCINFO", "");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "GJCL_PKS.GJCL");

        PubCommonServiceImpl pcs = new PubCommonServiceImpl();
        pcs.loadData(resMap, handler, 1);
    }

    /**
     * Created as a field while the activity is constructed, so every case runs on the UI thread.
     * Worker threads and the service layer only post messages here.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Record load result. Anything other than code "00" leaves the screen unfilled,
                // with only the progress dialog closed.
                case 0:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData data = (PubData) msg.obj;
                    if (data != null && "00".equals(data.getCode())) {
                        // Each of the three values turns null into "", so the text views never get
                        // null.
                        danger_info_list = (List<Map<String, Object>>) data.getData().get("DANGER_INFO_LIST");

                        danger_info = danger_info_list.get(0).get("OCONTENT") == null ? "" : (String) danger_info_list.get(0).get("OCONTENT");//隐患内容
                        equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "" : (String) danger_info_list.get(0).get("OEQUIPMENT_NAME");//作业地点
                        close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "" : (String) danger_info_list.get(0).get("OCLOSE_TIME");//关闭时间

                        danger_info_text.setText(danger_info);
                        equipment_text.setText(equipment_name);
                        close_time_text.setText(close_time);
                        // The close time row is shown only when the server gave a non-empty value.
                        if (close_time == null || "".equals(close_time)) {
                            close_time_layout.setVisibility(View.GONE);
                        } else {
                            close_time_layout.setVisibility(View.VISIBLE);
                        }

                        // These three lists replace the current fields; the adapters read the
                        // fields again on each getCount, so the new rows show once an adapter is
                        // attached.
                        file_list = (List<Map<String, Object>>) data.getData().get("FILE_LIST");
                        audit_material_file_list = (List<Map<String, Object>>) data.getData().get("AUDIT_MATERIAL_LIST");
                        process_list = (List<Map<String, Object>>) data.getData().get("PROCESS_LIST");
                        // The history timeline section is hidden when there are no entries;
                        // otherwise its adapter is attached by printprocess.
                        if (process_list == null || process_list.size() == 0) {
                            process_layout.setVisibility(View.GONE);
                        } else {
                            process_layout.setVisibility(View.VISIBLE);
                            printprocess();
                        }

                        if (file_list != null && !file_list.isEmpty()) {
                            for (int i = 0; i < file_list.size(); i++) {
                                // The extension is the text after the last dot of ATTACHMENTPATH.
                                // For example "a/b/c.JPEG" gives "JPEG", which the next test turns
                                // into "png", while "x.mp4" stays "mp4" and opens neither section.
                                String ext = ((String) file_list.get(i).get("ATTACHMENTPATH")).substring(((String) file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".") + 1);
                                System.out.println(" ext===" + ext);
                                if ("jpg".equals(ext) || "JPG".equals(ext) || "jpeg".equals(ext) || "JPEG".equals(ext) || "PNG".equals(ext)) {
                                    ext = "png";
                                }
                                // The derived ext is stored back into the row; getdangerfile
                                // filters on this key, so the two grids depend on this step.
                                file_list.get(i).put("ext", ext);
                                // A "3gp" row makes the video section visible and a "png" or "jpg"
                                // row makes the picture section visible; sections with no matching
                                // row keep their layout default.
                                if ("3gp".equals(file_list.get(i).get("ext"))) {
                                    danger_video_info_layout.setVisibility(View.VISIBLE);
                                }
                                if ("png".equals(file_list.get(i).get("ext")) || "jpg".equals(file_list.get(i).get("ext"))) {
                                    danger_pic_info_layout.setVisibility(View.VISIBLE);
                                }
                                //初始化图片方式
                                danger_picAdapter = new DangerPicGridViewAdapter();
                                // Fresh adapters are attached for each row, but each one
                                // re-filters file_list on getCount, so whichever pair ends up
                                // attached lists all matching rows.
                                danger_info_picgridview.setAdapter(danger_picAdapter);
                                danger_videoAdapter = new DangerVideoGridViewAdapter();
                                danger_info_videogridview.setAdapter(danger_videoAdapter);
                            }
                        }
                        // The audit section is shown only with at least one row, and only then is
                        // FileAdapter attached.
                        if (audit_material_file_list == null || audit_material_file_list.isEmpty()) {
                            audit_material_layout.setVisibility(View.GONE);
                        } else {
                            audit_material_layout.setVisibility(View.VISIBLE);
                            //初始化图片方式
                            fileadapter = new FileAdapter();
                            audit_material_file_listview.setAdapter(fileadapter);
                        }
                    }
                    break;
                // Text submission result. Success stores TASKID and either starts the chunk chain
                // at index 2 or, when only the two placeholders exist, finishes at once.
                case 1://数据上传
                    PubData data1 = (PubData) msg.obj;
                    if (data1 != null && "00".equals(data1.getCode())) {
                        refresh = true;
                        code = (String) data1.getData().get("TASKID");
                        // More than two entries means at least one chunk slot exists; each later
                        // chunk is started from case 2 after the previous reply.
                        if (message.size() > 2) {
                            System.out.println("message。size（）》》》》》》》》》》》》》》" + message.size());
                            cutFileUploaddetail(message.get(2).getExt(), message.get(2).getPicturePath(), message.get(2).getPicturename(), code, 2, message.get(2).getStartPos(), message.get(2).getIslast(), message.get(2).getSize());
                        } else {
                            dowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(DealDangerActivity_YH.this, "数据上报成功！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // When editing a saved draft, that draft row is removed once the
                            // submission no longer needs it.
                            if (isdraft) { //编辑数据 直接删除
                                dbhelper.deleteSecurityInspect_draft(Qtask_id);
                            }

                            // The caller gets RESULT_OK and the screen closes without waiting for
                            // anything else.
                            setResult(RESULT_OK);
                            DealDangerActivity_YH.this.finish();
                        }

                    } else {
                        // The dialog closes and the user stays on the screen, so the text can be
                        // submitted again.
                        dowmTipDlg.dismiss();
                        Toast toast = Toast.makeText(DealDangerActivity_YH.this, "网络异常，提交失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                case 2:
                    // obj is the raw reply string from updateInfoAttachment and arg1 is the
                    // message index of the chunk that was sent.
                    String item = (String) msg.obj;
                    int pos = msg.arg1;
                    // Any reply other than "99" or "04" counts as an accepted chunk.
                    if (!"99".equals(item) && !"04".equals(item)) {
                        // Progress uses the message index over the list size, placeholders
                        // included, with integer division. With two placeholders and three chunks
                        // (size 5), pos 2 shows 60% and pos 4 shows 100%.
                        messageDlg.setText("已上传" + ((pos + 1) * 100 / message.size()) + "%");
                        failueNum = 0;
                        // When the accepted chunk was a file's last one, every slot with the same
                        // picture name is marked "1", which removes the file from getFile and from
                        // the grids.
                        if ("1".equals(message.get(pos).getIslast())) {
                            for (int i = 2; i < message.size(); i++) {
                                if (message.get(i).getPicturename().equals(message.get(pos).getPicturename())) {
                                    message.get(i).setState("1");
                                }
                            }
                        }
                        int length = message.size();
                        // The last index means every chunk was sent, so local copies are cleaned
                        // up and the screen closes; otherwise the next index is sent.
                        if (pos == length - 1) {
                            dowmTipDlg.dismiss();
                            Toast.makeText(DealDangerActivity_YH.this, "数据上报成功！", Toast.LENGTH_LONG).show();

                            // Only finished files are handled, once each through their last-chunk
                            // slot, because only that slot has islast "1".
                            for (int i = 2; i < message.size(); i++) {
                                if ("1".equals(message.get(i).getState()) && "1".equals(message.get(i).getIslast())) {
                                    File img2 = new File(message.get(i).getPicturePath());
                                    int count;
                                    // The reference count query gets an empty task id for a new
                                    // record and Qtask_id for a draft, and the result decides
                                    // whether the file itself may be removed.
                                    if (!isdraft) {
                                        count = dbhelper.query_other_relation_image("", message.get(i).getPicturePath());
                                    } else {
                                        count = dbhelper.query_other_relation_image(Qtask_id, message.get(i).getPicturePath());
                                    }
                                    System.out.println("count>>>>>>>>>>" + count);
                                    System.out.println("img2>>>>>>>>>>" + message.get(i).getPicturePath());
                                    // With no other reference the file is deleted along with both
                                    // its draft and file rows; otherwise only the draft row goes,
                                    // so other records keep the file.
                                    if (count == 0) {
                                        Files.deleteFile(img2);
                                        dbhelper.dbDelDraftFile(message.get(i).getPicturePath());
                                        dbhelper.dbDelFile(message.get(i).getPicturePath());
                                    } else {
                                        dbhelper.dbDelDraftFile(message.get(i).getPicturePath());
                                    }
                                }
                            }

                            if (isdraft) { //编辑数据 直接删除
                                dbhelper.deleteriskeliminate_draft(Qtask_id);
                            }

                            setResult(RESULT_OK);
                            DealDangerActivity_YH.this.finish();
                        } else {
                            // Chunks are sent strictly one after another; only one upload thread
                            // is running at a time in this chain.
                            cutFileUploaddetail(message.get(pos + 1).getExt(), message.get(pos + 1).getPicturePath(), message.get(pos + 1).getPicturename(), code, pos + 1, message.get(pos + 1).getStartPos(), message.get(pos + 1).getIslast(), message.get(pos + 1).getSize());
                        }
                    } else if ("04".equals(item)) {
                        // On "04" the upload restarts from the first slot still in state "0".
                        // Since state changes only when a file completes, this is the first chunk
                        // of the earliest unfinished file, and at most three such restarts are
                        // made.
                        if (Num < 3) {
                            Num = Num + 1;
                            for (int i = 2; i < message.size(); i++) {
                                if ("0".equals(message.get(i).getState())) {
                                    cutFileUploaddetail(message.get(i).getExt(), message.get(i).getPicturePath(), message.get(i).getPicturename(), code, i, message.get(i).getStartPos(), message.get(i).getIslast(), message.get(i).getSize());
                                    break;
                                }
                            }
                        } else {
                            dowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(DealDangerActivity_YH.this, "网络异常，附件提交失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        // Any other failure, including the "99" produced locally by
                        // cutFileUploaddetail, resends the same index; the third consecutive
                        // failure stops with a toast.
                        failueNum = failueNum + 1;
                        if (failueNum > 2) {
                            dowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(DealDangerActivity_YH.this, "网络异常，附件提交失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            cutFileUploaddetail(message.get(pos).getExt(), message.get(pos).getPicturePath(), message.get(pos).getPicturename(), code, pos, message.get(pos).getStartPos(), message.get(pos).getIslast(), message.get(pos).getSize());

                        }
                    }
                    break;
                // Audit file download succeeded; obj is the saved file path, which OpenFile turns
                // into a view intent.
                case 11:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    String path = (String) msg.obj;
                    Intent intent = OpenFile.openFile(path);
                    startActivity(intent);
                    break;
                // Audit file download failed; obj is the text to show.
                case 12:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    String item2 = (String) msg.obj;
                    Toast toast2 = Toast.makeText(DealDangerActivity_YH.this, item2, Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    break;
            }
        }
    };

    /**
     * Registers the voice text receiver and starts ItaService; onDestroy stops the service and
     * unregisters the receiver, so these two calls must stay paired with it.
     */
    private void InitView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);
        Intent i = new Intent(DealDangerActivity_YH.this, ItaService.class);
        DealDangerActivity_YH.this.startService(i);

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // The title bar's next button is hidden; submission goes only through upload_btn.
        upload.setVisibility(View.INVISIBLE);

        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RESULT_OK is reported only after a successful submission, so the caller can tell
                // whether to reload.
                if (refresh) {
                    setResult(RESULT_OK);
                }
                DealDangerActivity_YH.this.finish();
            }
        });
        title_tv.setText("隐患排除");

        danger_info_text = (TextView) findViewById(R.id.danger_info_text); //隐患内容
        equipment_text = (TextView) findViewById(R.id.equipment_text); //作业地点
        danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
        danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);
        audit_material_layout = (LinearLayout) findViewById(R.id.audit_material_layout);
        process_layout = (LinearLayout) findViewById(R.id.process_layout);
        close_time_layout = (RelativeLayout) findViewById(R.id.close_time_layout);
        close_time_text = (TextView) findViewById(R.id.close_time_text); //关闭时间

        content_edit = (EditText) findViewById(R.id.content_edit);
        voice_image = (ImageView) findViewById(R.id.voice_image);
        upload_btn = (Button) findViewById(R.id.upload_btn);

        // 初始化GridView部分

        picgridview = (MyGridView) findViewById(R.id.rcv_supervi_adapter_photo_list);
        videogridview = (MyGridView) findViewById(R.id.videogridview);
        danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);//隐患图片
        danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);//隐患视频列表
        audit_material_file_listview = (MyListViewForScorllView) findViewById(R.id.audit_material_file_listview);
        process_listview = (MyListViewForScorllView) findViewById(R.id.process_listview);

        // Asks for voice input with number 1; the reply comes back as action.voicesend, which
        // voiceBroadcastReceiver appends to the text box.
        voice_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");
                intent.putExtra("number", 1);
                sendBroadcast(intent);
            }
        });

        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A blank or whitespace-only text is refused before any request or dialog.
                if ("".equals(content_edit.getText().toString().trim())) {
                    Toast.makeText(DealDangerActivity_YH.this, "请填您的处理内容！", Toast.LENGTH_LONG).show();
                } else {
                    upload();
                }
            }
        });
    }

    private void printprocess() {
        // A new adapter is built each time so the list reads the process_list just replaced in
        // case 0.
        process_adapter = new Process_List_Adapter();
        process_listview.setAdapter(process_adapter);
    }

    // 获取指定类型中尚未上传的文件
    public List<Picture> getFile(String type) {
        // Keeps only entries that are a file's last chunk and still in state "0", so each pending
        // file appears once; the placeholder of the type passes too and, being earlier in message,
        // comes first.
        List<Picture> temp = new ArrayList<Picture>();
        for (int i = 0; i < message.size(); i++) {
            if (type.equals(message.get(i).getType()) && "1".equals(message.get(i).getIslast()) && "0".equals(message.get(i).getState())) {
                temp.add(message.get(i));
            }
        }
        return temp;
    }

    // 保存拍照的数据
    public void saveToList(String path, String name, String ext, String type, String time) {
        // One Picture is added per chunk offset. All share path, name, ext, type and size, and
        // only the last is flagged islast "1"; a 250000-byte photo adds three slots. When
        // cutFileUploadNum returns null or an empty array nothing is added.
        long[] array = cutFileUploadNum(path);
        if (array != null && array.length > 0) {
            int leng = array.length;
            for (int i = 0; i < leng; i++) {
                Picture pic = new Picture();
                if (i == leng - 1) {
                    pic.setPicturePath(path);
                    pic.setState("0");
                    pic.setType(type);
                    pic.setExt(ext);
                    pic.setStartPos(array[i]);
                    pic.setIslast("1");
                    pic.setSize(time);
                    if ("3gp".equals(ext)) {
                        pic.setPicturename(name);
                    } else {
                        pic.setPicturename(name);
                    }

                } else {
                    pic.setPicturePath(path);
                    pic.setState("0");
                    pic.setType(type);
                    pic.setExt(ext);
                    pic.setStartPos(array[i]);
                    pic.setIslast("0");
                    pic.setSize(time);
                    if ("3gp".equals(ext)) {
                        pic.setPicturename(name);
                    } else {
                        pic.setPicturename(name);
                    }
                }
                message.add(pic);
            }
        }
    }

    // 获取上传的多少个坐标
    public long[] cutFileUploadNum(String filePath) {
        // The array has one slot per chunk, and its offsets come from the lengths getContent
        // reports. An empty file keeps a single slot at offset 0, because the loop body never
        // runs. An exception returns whatever was built so far, or null if it failed before
        // allocation.
        long[] arrayStr = null;
        try {
            FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            Long nStartPos = 0L;//初始化位置
            Long length = fileAccessI.getFileLength();
            int mBufferSize = 1024 * 100;
            // Slot count is length / 102400, plus one for a partial last chunk or an empty file.
            // A 250000-byte file gives 2 + 1 = 3 slots. The
            // loop below fills slots with the offsets reported by getContent.
            int lens = (int) (length / mBufferSize);
            if (length == 0 || length % mBufferSize != 0) {
                lens = lens + 1;
            }
            arrayStr = new long[lens];
            int i = 0;
            // 判断文件头
            long nStart = nStartPos;
            // Each pass stores the current offset and moves on by the chunk length actually read.
            while (nStart < length) {
                arrayStr[i] = nStart;
                // 截取下一部分传给服务器
                FileAccessI.Detail detail = fileAccessI.getContent(nStart);
                nStart += detail.length;
                i++;
            }
        } catch (Exception e) {
        }
        return arrayStr;
    }

    // 分次上传图片
    public void cutFileUploaddetail(String fileType, String filePath, String vedioFileName, String id, int pos, long startpos, String islast, String times) {
        // Sends one chunk of the file: the bytes from startpos go base64-encoded in a JSON map,
        // and the reply arrives on handler case 2 for the same pos.
        try {
            FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            Long length = fileAccessI.getFileLength();
            long nStart = startpos;
            System.out.println("filePath》》》》》》》》》》》》》》" + filePath);
            System.out.println("islast》》》》》》》》》》》》》》" + islast);

            // An offset at or past the file length sends nothing and reports "99", which case 2
            // treats as a failure for this index.
            if (nStart < length) {
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                Map<String, Object> resMap = new HashMap<String, Object>();
                long nRead;
                FileAccessI.Detail detail;
                String lastValidate = null;
                // Non-final slots read with getContent; the slot flagged as last reads with
                // getContent_last.
                if ("0".equals(islast)) {
                    // 截取下一部分传给服务器
                    detail = fileAccessI.getContent(nStart);
                    nRead = detail.length;
                } else {
                    detail = fileAccessI.getContent_last(nStart);
                    nRead = detail.length;
                }
                // The server is told the chunk is final whenever it reaches the end of the file,
                // whatever islast said, and only then is the whole-file MD5 computed and sent;
                // earlier chunks send a null MD5Str.
                if ((nStart + nRead) >= length) {
                    resMap.put("islast", "1");// 如果是1表示是最后一个数据，用于告诉服务器合成文件
                    File fileMD5 = new File(filePath);
                    lastValidate = MD5.getFileMD5String(fileMD5);
                    resMap.put("MD5Str", lastValidate);
                } else {
                    resMap.put("islast", "0");
                    resMap.put("MD5Str", lastValidate);
                }
                resMap.put("start", nStart);
                // Bytes are base64-encoded with commons-codec and sent as a string under VEDIO,
                // for photos as well as videos.
                resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
                resMap.put("FileName", vedioFileName);
                resMap.put("ext", fileType);
                resMap.put("TIMES", times);
                resMap.put("OPTTYPE", "A");
                // Calendar.MONTH is zero-based, so the month in this folder path is one less than
                // the calendar month number.
                String imagepath = "/images/attachment/" + year + "/" + month + "/" + day;
                resMap.put("path", imagepath);
                resMap.put("UPLOADID", id);
                resMap.put("sqlType", "sql");
                resMap.put("sqlKey", "sql_upload_picorvideo_client");
                final String xml = XmlUtil.obj2JSON(resMap);
                upAttachment(xml, pos);
            } else {
                // Also sent when an exception is caught below, so every failure here still moves
                // the chain on through case 2.
                handler.obtainMessage(2, pos, 0, "99").sendToTarget();
            }
        } catch (Exception e) {
            handler.obtainMessage(2, pos, 0, "99").sendToTarget();
        }
    }

    // 分次上传图片
    public void upAttachment(final String xml, final int pos) {
        // Each chunk runs the blocking service call on its own thread and posts the reply to
        // handler as what 2 with the position in arg1.
        new Thread() {
            public void run() {
                PubCommonServiceImpl cs = new PubCommonServiceImpl();
                String item = cs.updateInfoAttachment(xml);
                Message msg = handler.obtainMessage();
                msg.obj = item;
                msg.what = 2;
                msg.arg1 = pos;
                handler.sendMessage(msg);
            }
        }.start();
    }

    // 获取隐患的附件数据
    public List<Map<String, Object>> getdangerfile(String type) {
        // Filters on the ext key that handler case 0 wrote; it builds a new list each call, so
        // callers can add to the result.
        List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
        if (file_list != null && !file_list.isEmpty()) {
            for (int i = 0; i < file_list.size(); i++) {
                if (type.equals(file_list.get(i).get("ext"))) {
                    temp.add(file_list.get(i));
                }
            }
        }
        return temp;
    }

    /**
     * Used in finally blocks; a failing close is ignored so one stream's error cannot stop the
     * other from closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    // 下载附件
    void downFile(final String url, final String name, final String path) {
        // Downloads a danger video into Config.FILEPATH under name. On completion the attachment
        // path goes to mhandler, which marks the row downloaded; on a network or IO error
        // clearDownloading lets a later getView try again.
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                System.out.println(url);
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    // The target folder is created on demand before the file is opened.
                    if (is != null) {
                        File destDir = new File(Config.FILEPATH);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        File file = new File(Config.FILEPATH, name);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] bs = new byte[2048];
                        int count = 0;

                        int ch;
                        while ((ch = is.read(bs)) != -1) {
                            fileOutputStream.write(bs, 0, ch);
                            count = count + ch;
                            if (length <= 0) {
                            } else if (length == 0) {
                            } else {

                            }

                        }

                    }
                    fileOutputStream.flush();
                    //下载完毕之后，通过另一个Handler标记已下载并更新UI
                    Message msg = mhandler.obtainMessage();
                    // obj carries the ATTACHMENTPATH, not the local file, because mhandler matches
                    // rows by that key.
                    msg.obj = path;
                    mhandler.sendMessage(msg);
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (ClientProtocolException e) {
                    // The file error is printed and the row's DOWNLOADING mark removed, so the
                    // grid starts a new download the next time it draws that cell.
                    e.printStackTrace();
                    clearDownloading(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    clearDownloading(path);
                } finally {
                    // Both streams are closed here on every path, including after the explicit
                    // close above.
                    closeQuietly(fileOutputStream);
                    closeQuietly(is);
                }
            }
        }.start();
    }

    /**
     * The change runs on mhandler's thread, the UI thread, so file_list is not changed from the
     * download thread.
     */
    private void clearDownloading(final String path) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; file_list != null && i < file_list.size(); i++) {
                    if (path.equals(file_list.get(i).get("ATTACHMENTPATH"))) {
                        file_list.get(i).remove("DOWNLOADING");
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 0 comes from the photo activity and request 1 from the system video capture.
        switch (requestCode) {
            case 0:
                String take_path;
                // A single new photo comes back as take_path and gets its own slots with a random
                // UUID name.
                if (data.getStringExtra("take_path") == null) {
                    take_path = "";
                } else {
                    take_path = data.getStringExtra("take_path");
                }
                if (!"".equals(take_path)) {
                    saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                } else {
                    // Without take_path the result is a whole selection. Every slot whose path
                    // matches the previous selection is removed first, so re-picking replaces
                    // instead of duplicating; for example old [A,B] and new [B,C] drop A and B,
                    // then add B and C again.
                    for (int i = 0; i < temp_list.size(); i++) {
                        String path_i;
                        if (temp_list.get(i).get("path") == null) {
                            path_i = "";
                        } else {
                            path_i = (String) temp_list.get(i).get("path");
                        }
                        // The iterator's remove is used because slots are deleted while walking
                        // message.
                        for (Iterator<Picture> iter = message.iterator(); iter.hasNext(); ) {
                            Picture pic = iter.next();
                            String path;
                            if (pic.getPicturePath() == null) {
                                path = "";
                            } else {
                                path = pic.getPicturePath();
                            }
                            if (path_i.equals(path)) {
                                iter.remove();
                            }
                        }

                    }
                    // temp_list is replaced by the new selection; a result without "list" leaves it empty.
                    temp_list = (List<Map<String, Object>>) data.getSerializableExtra("list");
                    if (temp_list == null) {
                        temp_list = new ArrayList<Map<String, Object>>();
                    }
                    System.out.println("temp_list.size()>>>>" + temp_list.size());
                    // Each selected path is added as new slots named by a random UUID with a png
                    // ext.
                    if (temp_list != null && temp_list.size() > 0) {
                        for (int i = 0; i < temp_list.size(); i++) {
                            String path;
                            if (temp_list.get(i).get("path") == null) {
                                path = "";
                            } else {
                                path = (String) temp_list.get(i).get("path");
                            }
                            saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                        }
                    }

                }
                // The photo grid recounts pending files through getFile on the next layout pass.
                picadapter.notifyDataSetChanged();
                break;
            case 1:
                // The recorded video's file path is read from the MediaStore DATA column of the
                // returned content URI.
                Uri uriVideo = data.getData();
                Cursor cursor = this.getContentResolver().query(uriVideo, null, null, null, null);
                // Only the first row is used; with no rows the grid is left unchanged.
                if (cursor.moveToNext()) {
                    // 视频路径：
                    String strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    System.out.println("aaaaaaaaaaaa");
                    saveToList(strVideoPath, UUID.randomUUID().toString() + ".3gp", "3gp", "1", "0");
                    videoadapter.notifyDataSetChanged();
                }
                cursor.close();
                break;
        }
    }

    //下载审计资料
    void down_audit_material_File(final String url, final String savename, final String filename) {
        // Downloads an audit file into Config.FILEPATH under savename. The result goes through
        // message(): 1 opens the file through case 11, and 2 shows the text through case 12.
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                System.out.println(url);
                File destDir = new File(Config.FILEPATH);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // The target file is known before the request so that every error path below can
                // delete a partial file.
                File file = new File(Config.FILEPATH, savename);
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        fileOutputStream = new FileOutputStream(file);
                        byte[] bs = new byte[2048];
                        int count = 0;
                        int ch;
                        while ((ch = is.read(bs)) != -1) {
                            fileOutputStream.write(bs, 0, ch);
                            count = count + ch;
                            if (length <= 0) {
                            } else if (length == 0) {
                            } else {
                            }

                        }
                        // The download counts only when the declared length is unknown or fully
                        // read, the file exists, and NetworkTool.isUserable_URL does not return
                        // "01"; otherwise the file is deleted and a failure message shown.
                        if ((length <= 0 || count >= length) && file.isFile() && !"01".equals(NetworkTool.isUserable_URL(url))) {
                            message(file.getAbsoluteFile().toString(), 1);

                        } else {
                            CommUtil.deleteFile(file);
                            message(filename + "文件下载失败", 2);

                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (ClientProtocolException e) {
                    // Network and storage errors each show their own text and remove the partial
                    // file.
                    message("网络异常", 2);
                    CommUtil.deleteFile(file);
                    e.printStackTrace();
                } catch (IOException e) {
                    message("sdcard不存在或数据读写异常", 2);
                    CommUtil.deleteFile(file);
                    e.printStackTrace();
                } finally {
                    closeQuietly(fileOutputStream);
                    closeQuietly(is);
                }
            }
        }.start();
    }

    //更新UI，主要是关闭进度条或者使下载情况Toast显示
    void message(final String flag, final int position) {
        // Runs on the UI thread; position 2 selects the failure toast (case 12) and any other
        // value the open action (case 11).
        handler.post(new Runnable() {

            @Override
            public void run() {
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

    /**
     * Marks the downloaded video's row with STORESNAME "1" so the video adapter draws a thumbnail
     * instead of downloading again.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String path = (String) msg.obj;
            // Stops at the first row whose ATTACHMENTPATH equals the posted path.
            for (int i = 0; i < file_list.size(); i++) {
                String path_temp = (String) file_list.get(i).get("ATTACHMENTPATH");
                if (path.equals(path_temp)) {
                    file_list.get(i).put("STORESNAME", "1");
                    danger_videoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in InitView and removes the receiver registered there.
        Intent i = new Intent(DealDangerActivity_YH.this, ItaService.class);
        DealDangerActivity_YH.this.stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the voice reply action is handled, and only number 1 appends text, to the end
            // of what is already typed.
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 1) {
                    content_edit.setText(content_edit.getText().toString() + msg);
                }

            }

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with RESULT_OK only after a submission succeeded, the same as the
        // title bar back button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (refresh) {
                    setResult(RESULT_OK);
                }
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 照片GridView Adapter
     */
    class PicGridViewAdapter extends BaseAdapter {
        /**
         * Photo grid over getFile("0"): position 0 is the add button placeholder and later
         * positions are pending photos.
         */
        private Holder holder = null;
        private List<Picture> pic = null;
        private Context context;

        public PicGridViewAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // pic is rebuilt on each count, and getView indexes into that snapshot, so it relies
            // on the count call coming first.
            pic = getFile("0");
            if (pic == null || pic.isEmpty()) {
                return 0;
            } else {
                return pic.size();
            }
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

            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh holder is created but replaced by the tagged one whenever a recycled view is
            // passed in.
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // isupload "1" marks the placeholder; real photo slots never set it.
            final String isupload = pic.get(position).getIsupload();
            //判断当前是否是添加图片 1添加覆盖照片 0 缩略图
            if (!"1".equals(isupload)) {
                // Real photos show a bitmap with rounded corners of radius 5; an empty path leaves
                // the recycled image unchanged.
                String imagePath = pic.get(position).getPicturePath();
                if (imagePath == null || "".equals(imagePath)) {

                } else {
                    Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(DealDangerActivity_YH.this, imagePath), 5));
                    holder.imageView.setImageDrawable(drawable);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_camera);
            }

            // 添加点击事件 放大缩略图
            holder.imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    // The placeholder opens the photo activity with the current selection; the
                    // result returns to onActivityResult with request 0.
                    if ("1".equals(isupload)) {
                        Intent i = new Intent();
                        i.setClass(DealDangerActivity_YH.this, Take_Photo_Activity.class);
                        i.putExtra("list", (Serializable) temp_list);
                        startActivityForResult(i, 0);
                    } else {
                        // 跳转页面
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        // The viewer list starts at index 1 to skip the placeholder, so the viewer
                        // position is position - 1; tapping position 2 opens the viewer at its
                        // second image.
                        for (int i = 1; i < pic.size(); i++) {
                            String type = pic.get(i).getIsupload();
                            if (!"1".equals(type)) {
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("url", pic.get(i).getPicturePath());
                                map.add(data);
                            }
                        }
                        // 传递数据
                        Intent i = new Intent();
                        i.setClass(DealDangerActivity_YH.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable) map);
                        i.putExtra("path", Config.FILEPATH);
                        i.putExtra("postion", position - 1);
                        startActivity(i);
                    }

                }
            });
            return convertView;
        }

        private class Holder {
            ImageButton imageView;

        }
    }

    /**
     * 视频 GridView Adapter
     */
    class VideoGridViewAdapter extends BaseAdapter {
        /**
         * Video grid over getFile("1"), with the same placeholder layout as the photo grid.
         */
        private Holder holder = null;
        private Context context;
        private List<Picture> pic = null;

        public VideoGridViewAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // As with photos, pic is refreshed on each count and read by getView.
            pic = getFile("1");
            if (pic == null || pic.isEmpty()) {
                return 0;
            } else {
                return pic.size();
            }

        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The placeholder shows the video icon with no play overlay; real videos show a
            // thumbnail with the overlay.
            final String isupload = pic.get(position).getIsupload();
            //判断当前是否是添加图片 1添加覆盖照片 0 缩略图
            if (!"1".equals(isupload)) {
                final String filePath = pic.get(position).getPicturePath();
                //获取视频的缩略图
                Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(filePath);
                // A null thumbnail leaves whatever image the recycled view already shows.
                if (bitmap_temp != null) {
                    holder.imageView.setImageBitmap(bitmap_temp);

                }
                holder.video_play_image.setVisibility(View.VISIBLE);
            } else {
                holder.video_play_image.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.icon_vedio);
            }

            // 添加点击事件 放大缩略图
            holder.imageView.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    if ("1".equals(isupload)) {
                        // Quality 0 asks the camera app for low quality video; the result arrives
                        // as request 1.
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // 设置视频文件就的品质
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, 1);
                    } else {
                        // Real video slots open the local file directly through OpenFile.
                        final String filePath = pic.get(position).getPicturePath();
                        Intent intent = OpenFile.openFile(filePath);
                        startActivity(intent);

                    }

                }
            });
            return convertView;
        }

        private class Holder {
            ImageButton imageView;
            ImageView video_play_image;
        }
    }

    /**
     * 隐患处理附件列表的图片 GridView Adapter
     */
    class DangerPicGridViewAdapter extends BaseAdapter {
        /**
         * Shows the loaded record's picture attachments from file_list as remote images.
         */
        private DangerPic_Holder holder = null;
        private List<Map<String, Object>> pic = null;
        /**
         * The loader caches under Config.FILEPATH and shows image_loading until a picture arrives.
         */
        private ImageLoader imageloader = new ImageLoader(DealDangerActivity_YH.this, Config.FILEPATH, R.drawable.image_loading, true, false);

        public DangerPicGridViewAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The list is rebuilt on each count, png rows first and then jpg rows, and getView
            // indexes into that order.
            pic = getdangerfile("png");
            pic.addAll(getdangerfile("jpg"));
            if (pic == null && pic.isEmpty()) {
                return 0;
            } else {
                return pic.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(DealDangerActivity_YH.this);
            holder = new DangerPic_Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item, null);
                holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (DangerPic_Holder) convertView.getTag();
            }

            // The image address is a fixed base address followed by ATTACHMENTPATH.
            String path = (String) pic.get(position).get("ATTACHMENTPATH");
            // 下载原图片
            imageloader.DisplayImage(new StringBuilder().append("https://files.example/").append(path)
                            .toString(),
                    holder.iv_item,
                    DealDangerActivity_YH.this);

            holder.iv_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // On finger up the viewer opens with every picture in this list at the touched
                    // index; here no placeholder shift is needed.
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        // 跳转页面
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < pic.size(); i++) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("url", new StringBuilder().append("https://files.example/").append((String) pic.get(i).get("ATTACHMENTPATH")).toString());
                            map.add(data);
                        }
                        // 传递数据
                        Intent i = new Intent();
                        i.setClass(DealDangerActivity_YH.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable) map);
                        i.putExtra("path", Config.FILEPATH);
                        i.putExtra("postion", position);
                        startActivity(i);
                    }
                    // Returning false leaves the touch unconsumed, so the button still gets its
                    // normal handling.
                    return false;
                }

            });
            return convertView;
        }


        private class DangerPic_Holder {
            ImageButton iv_item;
        }
    }

    /**
     * 隐患处理附件的视频 GridView Adapter
     */
    class DangerVideoGridViewAdapter extends BaseAdapter {
        /**
         * Shows the loaded record's 3gp attachments, downloading each to local storage before a
         * thumbnail can be drawn.
         */
        private DangerPic_Holder holder = null;
        private List<Map<String, Object>> pic = null;
        /**
         * Thumbnails are cached by absolute local path, so a scrolled-back cell does not decode
         * the video again.
         */
        private LruCache<String, Bitmap> lruCache; // 内存缓存

        public DangerVideoGridViewAdapter() {
            super();

            // 获取最大运行内存
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // 内存缓存大小 为最大运行内存的1/4
            int maxSize = maxMemory / 4;

            // The cache limit is a quarter of the heap limit in bytes, and sizeOf counts bitmap
            // bytes; a 256 MB heap gives a 64 MB cache.
            lruCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        @Override
        public int getCount() {
            // Refreshed on every count from rows whose ext is "3gp".
            pic = getdangerfile("3gp");
            if (pic == null && pic.isEmpty()) {
                return 0;
            } else {
                return pic.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(DealDangerActivity_YH.this);
            holder = new DangerPic_Holder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item, null);
                holder.iv_item = (ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);

                convertView.setTag(holder);
            } else {
                holder = (DangerPic_Holder) convertView.getTag();
            }

            holder.video_play_image.setVisibility(View.VISIBLE);

            final String path = (String) pic.get(position).get("ATTACHMENTPATH");
            // The local file name is the part of ATTACHMENTPATH after the last slash, used for
            // both the download target and the lookup.
            String imagename = ((String) pic.get(position).get("ATTACHMENTPATH")).substring(((String) pic.get(position).get("ATTACHMENTPATH")).lastIndexOf("/") + 1);

            final File f = new File(Config.FILEPATH + "/" + imagename);

            //判断当前视频是否下载； 没下载就下载；
            if (!"1".equals(pic.get(position).get("STORESNAME"))) {
                // put returns the previous value, so only the first draw of a row starts a
                // download; later draws see "1" until clearDownloading removes it after an error.
                if (pic.get(position).put("DOWNLOADING", "1") == null) {
                    downFile("https://files.example/" + path, imagename, path);
                }
            } else {
                //判断内存中是否有缓存，如果没有缓存就进行下列操作
                if (lruCache.get(f.getAbsolutePath()) == null) {
                    // Decoded only after the download has been marked complete; a null thumbnail
                    // is neither drawn nor cached.
                    Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
                    if (bitmap_temp != null) {
                        holder.iv_item.setImageBitmap(bitmap_temp);
                        lruCache.put(f.getAbsolutePath(), bitmap_temp);
                    }
                } else {
                    Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());
                    holder.iv_item.setImageBitmap(bitmap_temp);
                }
            }

            holder.iv_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        // A finished download opens the local file if it still exists; otherwise a
                        // toast says the download is still running.
                        if ("1".equals(pic.get(position).get("STORESNAME"))) {
                            if (f.exists()) {
                                String path = f.getAbsolutePath();
                                Intent intent = OpenFile.openFile(path);
                                startActivity(intent);
                            }
                        } else { //下载未完成
                            Toast toast = Toast.makeText(DealDangerActivity_YH.this, "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                    return false;
                }
            });
            return convertView;
        }


        private class DangerPic_Holder {
            ImageButton iv_item;
            ImageView video_play_image;
        }
    }

    /**
     * 审计资料附件
     */
    class FileAdapter extends BaseAdapter {
        /**
         * Lists audit material names as underlined links; each tap opens a local copy or downloads
         * it first.
         */
        private Holder holder = null;
        private List<Picture> pic = null;

        public FileAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Reads the field directly, so a reply without AUDIT_MATERIAL_LIST shows an empty
            // list.
            if (audit_material_file_list == null) {
                return 0;
            } else {
                return audit_material_file_list.size();
            }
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
            LayoutInflater inflater = LayoutInflater.from(DealDangerActivity_YH.this);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filelist_item, null);
                holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String path;
            // Missing path or name values become "", so the view and the name split below never
            // see null.
            if (audit_material_file_list.get(position).get("ATTACHMENTPATH") == null) {
                path = "";
            } else {
                path = (String) audit_material_file_list.get(position).get("ATTACHMENTPATH");
            }
            String name;
            if (audit_material_file_list.get(position).get("ATTACHMENTNAME") == null) {
                name = "";
            } else {
                name = (String) audit_material_file_list.get(position).get("ATTACHMENTNAME");
            }

            final String filePath = path;
            final String fileName = name;
            // The local copy is named after the last path segment, so two attachments with the
            // same final segment share one local file.
            final String imagename = path.substring(path.lastIndexOf("/") + 1);
            // The underline flag replaces all of the paint's flags rather than adding to them.
            holder.txt_item.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.txt_item.setText(fileName);

            holder.txt_item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    File f = new File(Config.FILEPATH + "/" + imagename);
                    // An existing local copy opens at once; otherwise the progress dialog is shown
                    // and the download thread reports through message().
                    if (f.exists()) {
                        Intent intent = OpenFile.openFile(f.getAbsolutePath());
                        startActivity(intent);
                    } else {
                        Dialog = CustomProgressDialog.createDialog(DealDangerActivity_YH.this);
                        Dialog.show();
                        down_audit_material_File("https://files.example/" + filePath, imagename, fileName);
                    }

                }
            });

            return convertView;
        }

        private class Holder {
            TextView txt_item;
        }
    }

    /**
     * 隐患处理记录item
     */
    class Process_List_Adapter extends BaseAdapter {
        /**
         * Timeline of handling steps from process_list, newest order as the server sent it.
         */
        public Process_List_Adapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null list counts as no rows, matching the hidden process section.
            if (process_list == null) {
                return 0;
            } else {
                return process_list.size();
            }
        }

        @SuppressWarnings("unchecked")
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
            ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(DealDangerActivity_YH.this);
            // Row views are inflated once and reused through the tagged holder.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.process_list_item, null);
                vh.iv_text = (TextView) convertView.findViewById(R.id.iv_text);
                vh.itemname = (TextView) convertView.findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView.findViewById(R.id.itemtime);
                vh.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
                vh.department_text = (TextView) convertView.findViewById(R.id.department_text);
                vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
                vh.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // line1 is hidden on the first row and line2 on the last, so the connector stops at
            // both ends; a single row hides both.
            if (position == 0 && process_list.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else if (position == 0 && process_list.size() > 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            } else if (position == process_list.size() - 1) {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }

            String itemname;
            // Each field falls back to "" when absent and otherwise uses toString, so non-string
            // values from the server still display.
            if (process_list.get(position).get("OUSER_NAME") == null) {
                itemname = "";
            } else {
                itemname = process_list.get(position).get("OUSER_NAME").toString();
            }
            String itemtime;
            if (process_list.get(position).get("OCREATE_DATE") == null) {
                itemtime = "";
            } else {
                itemtime = process_list.get(position).get("OCREATE_DATE").toString();
            }
            String itemcontent;
            if (process_list.get(position).get("OCONTENT") == null) {
                itemcontent = "";
            } else {
                itemcontent = process_list.get(position).get("OCONTENT").toString();
            }
            String user_role;
            if (process_list.get(position).get("USER_ROLE") == null) {
                user_role = "";
            } else {
                user_role = process_list.get(position).get("USER_ROLE").toString();
            }

            String department_name;
            if (process_list.get(position).get("ODEPARTMENT_NAME") == null) {
                department_name = "";
            } else {
                department_name = process_list.get(position).get("ODEPARTMENT_NAME").toString();
            }

            //40---矿，30---厂，20---段，其他---班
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
            // The department is shown with a fixed label prefix, even when the name is empty.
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
