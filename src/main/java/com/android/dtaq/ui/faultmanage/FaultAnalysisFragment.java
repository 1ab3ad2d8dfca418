/*
 * Shows one accident record fetched by id together with the media tied to it, and lets the user
 * add photos and videos as chunked upload entries. newInstance stores the id, and loadDataLazy
 * calls getHttpData. Its reply reaches handler, which fills the text fields, sets the attachment
 * list and starts downFile for each listed photo or video. Each downloaded or locally captured
 * file goes through saveToList, which appends one Picture per 100 KB chunk to the shared list
 * mMessage. The photo and video grids rebuild their rows from mMessage through getFile on every
 * getCount, so any change to mMessage needs a notifyDataSetChanged on the matching adapter;
 * cutFileUploaddetail and upAttachment turn one chunk into a request and send it on a worker
 * thread.
 */
package com.android.dtaq.ui.faultmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.FilesAdditionalAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.Take_Photo_Activity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.MyGridView;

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

public class FaultAnalysisFragment extends BaseParentFragment {
    /**
     * Bundle keys used by newInstance; onCreate reads only the first one, as the record id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int HTTP_TYPE_POST_SUBMIT_DATA = 10;
    /**
     * What value for the detail request; handler acts only on messages carrying this value.
     */
    private static final int HTTP_TYPE_GET_DETAIL = 11;
    private static final int HTTP_TYPE_GET_UNIT_LIST_DATA = 111;
    @Bind(R.id.tv_fault_analysis_content_title)
    TextView tvFaultAnalysisContentTitle;
    @Bind(R.id.tv_fault_analysis_unit)
    TextView tvFaultAnalysisUnit;
    @Bind(R.id.tv_fault_analysis_time_begin)
    TextView tvFaultAnalysisTimeBegin;
    @Bind(R.id.tv_fault_analysis_status)
    TextView tvFaultAnalysisStatus;
    @Bind(R.id.tv_fault_analysis_time_public)
    TextView tvFaultAnalysisTimePublic;
    @Bind(R.id.tv_fault_analysis_publisher)
    TextView tvFaultAnalysisPublisher;
    @Bind(R.id.et_tv_fault_analysis_location)
    TextView tvTvFaultAnalysisLocation;
    @Bind(R.id.et_tv_fault_analysis_dead_people)
    TextView tvTvFaultAnalysisDeadPeople;
    @Bind(R.id.tv_fault_analysis_manager)
    TextView tvFaultAnalysisManager;
    @Bind(R.id.tv_fault_analysis_phone)
    TextView tvFaultAnalysisPhone;
    @Bind(R.id.et_tv_fault_analysis_happen_process)
    TextView tvFaultAnalysisHappenProcess;
    @Bind(R.id.tv_fault_analysis_responser)
    TextView tvFaultAnalysisResponser;
    @Bind(R.id.tv_fault_analysis_responser_liable)
    TextView tvFaultAnalysisResponserLiable;
    @Bind(R.id.rcv_fault_analysis_victim_list)
    RecyclerView rcvFaultAnalysisVictimList;
    @Bind(R.id.rcv_supervi_adapter_photo_list)
    MyGridView picgridview;
    @Bind(R.id.videogridview)
    MyGridView videogridview;
    @Bind(R.id.rcv_func_regu_plugin_list)
    RecyclerView rcvFuncReguPluginList;
    /**
     * Record id sent as QID in getHttpData; it stays empty when the fragment has no arguments.
     */
    private String mPageContentId = "";
    /**
     * Attachment list adapter; after a reply with XG_LIST, mFileList is its data, and its click
     * handler reads rows of mFileList by position.
     */
    private FilesAdditionalAdapter mFilesListAdapter = new FilesAdditionalAdapter();
    /**
     * Last selection returned by Take_Photo_Activity; it is sent back to that activity on the next
     * photo capture and used to remove the previous selection's entries from mMessage.
     */
    private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> mFileList = new ArrayList<Map<String, Object>>();
    /**
     * Replaced on each successful reply by the XC_LIST and SP_LIST values; mRefreshAdapterHandler
     * uses only their sizes.
     */
    private List<Map<String, Object>> FILELIST = new ArrayList<>();
    private List<Map<String, Object>> SP_LIST = new ArrayList<>();
    private PicGridViewAdapter picadapter;                    // 图片适配器
    private VideoGridViewAdapter videoadapter;                // 视频适配器
    /**
     * Holds the two seed placeholders and one Picture per file chunk; both grid adapters read it
     * only through getFile.
     */
    private List<Picture> mMessage = new ArrayList<Picture>();//存放上传视频和照片的list
    private DatabaseHelper dbhelper;
    private CustomDialog dowmTipDlg;
    private TextView messageDlg;
    private String save_id;
    private String code;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A null reply, or one whose code is not "00", only shows a toast; otherwise the data
            // map is read for LIST, XG_LIST, XC_LIST and SP_LIST, in that order.
            if (msg.what == HTTP_TYPE_GET_DETAIL) {
                PubData pd = (PubData) msg.obj;
                if (pd != null && "00".equals(pd.getCode())) {
                    List<Map<String, Object>> mData = (List<Map<String, Object>>) pd.getData().get("LIST");
                    if (mData != null && !mData.isEmpty()) {
                        // Only row 0 of LIST is shown; a missing or empty LIST leaves the fields as
                        // they are. A missing field falls back to the placeholder text.
                        tvFaultAnalysisContentTitle.setText(mData.get(0).get("ACCIDENT_NAME") != null ? mData.get(0).get("ACCIDENT_NAME").toString() : "暂无");
                        tvFaultAnalysisUnit.setText(mData.get(0).get("SGDEPTNAME") != null ? mData.get(0).get("SGDEPTNAME").toString() : "暂无");
                        tvFaultAnalysisTimeBegin.setText(mData.get(0).get("SG_DATE") != null ? mData.get(0).get("SG_DATE").toString() : "暂无");
                        tvFaultAnalysisStatus.setText(mData.get(0).get("ACCIDENT_STATE") != null ? mData.get(0).get("ACCIDENT_STATE").toString() : "暂无");
                        tvFaultAnalysisTimePublic.setText(mData.get(0).get("SG_DATE") != null ? mData.get(0).get("SG_DATE").toString() : "暂无");
                        tvFaultAnalysisPublisher.setText(mData.get(0).get("USERNAME") != null ? mData.get(0).get("USERNAME").toString() : "暂无");
                        tvTvFaultAnalysisLocation.setText(mData.get(0).get("SG_DD") != null ? mData.get(0).get("SG_DD").toString() : "暂无");
                        tvTvFaultAnalysisDeadPeople.setText(mData.get(0).get("ACCIDENT_LOSS") != null ? mData.get(0).get("ACCIDENT_LOSS").toString() : "暂无");
                        tvFaultAnalysisManager.setText(mData.get(0).get("SG_JBR") != null ? mData.get(0).get("SG_JBR").toString() : "暂无");
                        tvFaultAnalysisPhone.setText(mData.get(0).get("SG_LXDH") != null ? mData.get(0).get("SG_LXDH").toString() : "暂无");
                        tvFaultAnalysisHappenProcess.setText(mData.get(0).get("ACCIDENT_DESC") != null ? mData.get(0).get("ACCIDENT_DESC").toString() : "暂无");
                        tvFaultAnalysisResponser.setText(mData.get(0).get("PERSON_LIABLE") != null ? mData.get(0).get("PERSON_LIABLE").toString() : "暂无");
                        tvFaultAnalysisResponserLiable.setText(mData.get(0).get("RESPONSIBLE_PERSON") != null ? mData.get(0).get("RESPONSIBLE_PERSON").toString() : "暂无");
                    }
                    // 附件
                    if (pd.getData().get("XG_LIST") != null) {
                        // The attachment list replaces mFileList as well as the adapter data, so
                        // item clicks index the same rows that the adapter shows.
                        mFileList = (List<Map<String, Object>>) pd.getData().get("XG_LIST");
                        mFilesListAdapter.setNewData(mFileList);
                        mFilesListAdapter.notifyDataSetChanged();
                    }
                    // 现场照片
                    FILELIST = (List<Map<String, Object>>) pd.getData().get("XC_LIST");
                    // Each scene file is fetched according to its type. The listed image types
                    // download as photo<i> with type 1, mp4 and 3gp download as video<i> with type
                    // 6, and anything else, including a missing FTYPE, is skipped. For example,
                    // row 2 with FTYPE png saves to Config.FILEPATH/photo2.
                    if (FILELIST != null && !FILELIST.isEmpty()) {
                        for (int i = 0; i < FILELIST.size(); i++) {
                            String ftype = "";
                            if (FILELIST.get(i).get("FTYPE") != null) {
                                ftype = FILELIST.get(i).get("FTYPE").toString();
                            }
                            // ATTACHMENT_PATH is appended to a fixed base URL; a missing path
                            // leaves only the base.
                            String Url = "https://attachments.example/" + (FILELIST.get(i).get("ATTACHMENT_PATH") != null ?
                                    FILELIST.get(i).get("ATTACHMENT_PATH").toString() : "");
                            String name = "";
                            switch (ftype) {
                                case "jpg":
                                case "JPG":
                                case "jpeg":
                                case "PNG":
                                case "png":

                                    name = "photo" + i;
                                    downFile(Url, name, Config.FILEPATH, 1);
                                    break;
                                case "mp4":
                                case "3gp":
                                    name = "video" + i;
                                    downFile(Url, name, Config.FILEPATH, 6);
                                    break;
                                default:
                            }
                            // The download finishes later on its own thread; the grids gain the
                            // file only when downFile's posted task calls saveToList and notifies
                            // them again.
                            if (videoadapter != null) {
                                videoadapter.notifyDataSetChanged();
                            }
                            if (picadapter != null) {
                                picadapter.notifyDataSetChanged();
                            }

                        }
                    }
                    // 视频
                    SP_LIST = (List<Map<String, Object>>) pd.getData().get("SP_LIST");
                    // Same dispatch for the video list, which also accepts JPEG. Names again come
                    // from this list's own index, starting at photo0 or video0.
                    if (SP_LIST != null && !SP_LIST.isEmpty()) {
                        for (int i = 0; i < SP_LIST.size(); i++) {
                            String ftype = "";
                            if (SP_LIST.get(i).get("FTYPE") != null) {
                                ftype = SP_LIST.get(i).get("FTYPE").toString();
                            }
                            String Url = "https://attachments.example/" + (SP_LIST.get(i).get("ATTACHMENT_PATH") != null ?
                                    SP_LIST.get(i).get("ATTACHMENT_PATH").toString() : "");
                            String name = "";
                            switch (ftype) {
                                case "jpg":
                                case "JPG":
                                case "jpeg":
                                case "JPEG":
                                case "PNG":
                                case "png":
                                    name = "photo" + i;
                                    downFile(Url, name, Config.FILEPATH, 1);
                                    break;
                                case "mp4":
                                case "3gp":
                                    name = "video" + i;
                                    downFile(Url, name, Config.FILEPATH, 6);
                                    break;
                                default:
                            }

                            if (videoadapter != null) {
                                videoadapter.notifyDataSetChanged();
                            }
                            if (picadapter != null) {
                                picadapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ToastUtils.show(getContext(), "未获取相关数据");
                }
            }
        }

    };
    /**
     * Receives downFile's completion notice: what is the download type (1 photo, 6 video) and obj
     * is the directory passed as path. Both callers pass Config.FILEPATH, so the contains check
     * holds on the first pass, and the matching grid is refreshed once when FILELIST (for photos)
     * or SP_LIST (for videos) is non-empty.
     */
    private Handler mRefreshAdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String path = (String) msg.obj;
            int type = msg.what;

            if (type == 1) {
                for (int i = 0; i < FILELIST.size(); i++) {
                    if (path.contains(Config.FILEPATH)) {
                        picadapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (type == 6) {
                for (int i = 0; i < SP_LIST.size(); i++) {
                    if (path.contains(Config.FILEPATH)) {
                        videoadapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    public FaultAnalysisFragment() {
    }

    /**
     * Factory that puts the record id under param1 and a second value under param2; onCreate reads
     * only param1.
     */
    public static FaultAnalysisFragment newInstance(String param1, String param2) {
        FaultAnalysisFragment fragment = new FaultAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageContentId = getArguments().getString(ARG_PARAM1);
        }
        dbhelper = new DatabaseHelper(getActivity());
        dowmTipDlg = new CustomDialog(getActivity());
        dowmTipDlg.setCancelable(false);
        dowmTipDlg = new CustomDialog(getActivity());
        dowmTipDlg.setCancelable(false);
        messageDlg = (TextView) dowmTipDlg.findViewById(R.id.message);
        messageDlg.setText("正在上传数据...");
        // A saved list under "message" replaces the field; if that list is missing, an empty one
        // is used.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getParcelableArrayList("message");
            if (mMessage == null)
                mMessage = new ArrayList<Picture>();
        }
        // With no entries, two placeholders are added: type 0 for the photo grid and type 1 for
        // the video grid. Their isupload "1" makes the adapters draw the camera or video icon and
        // start a capture on tap. Their islast "1" and state "0" let getFile return them.
        if (mMessage.size() == 0) {
            Picture pic = new Picture();
            pic.setType("0");
            pic.setIslast("1");
            pic.setIsupload("1");
            pic.setState("0");
            pic.setPicturename("");
            pic.setPicturePath("");
            mMessage.add(pic);
            Picture pic2 = new Picture();
            pic2.setType("1");
            pic2.setIslast("1");
            pic2.setIsupload("1");
            pic2.setState("0");
            pic2.setPicturename("");
            pic2.setPicturePath("");
            mMessage.add(pic2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view. ButterKnife.bind has to run before the grids are
        // used, because it fills picgridview and videogridview. The adapters are only built here,
        // which is why handler and downFile's posted task check them for null.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        picadapter = new PicGridViewAdapter(getActivity());
        videoadapter = new VideoGridViewAdapter(getActivity());
        picgridview.setAdapter(picadapter);
        videogridview.setAdapter(videoadapter);
        return rootView;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.app_fragment_fault_analysis;
    }

    @Override
    protected void initData() {
        rcvFuncReguPluginList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvFuncReguPluginList.setAdapter(mFilesListAdapter);
        mFilesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = "";
                if (mFileList.get(position).get("DESC_INFO") != null) {
                    attName = mFileList.get(position).get("DESC_INFO").toString();
                }

                String attPath = "";
                if (mFileList.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = mFileList.get(position).get("ATTACHMENT_PATH").toString();
                }

                LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                OpenFilePresenter pre = new OpenFilePresenter(getActivity());
                pre.openFile(attPath, attName);
            }
        });
    }

    @Override
    protected void loadDataLazy() {
        getHttpData();
    }

    /**
     * Builds a stored-procedure request keyed by the signed-in user's id, read from the local
     * DatabaseHelper, and by the record id as QID. PubCommonServiceImpl delivers the reply to
     * handler with what set to HTTP_TYPE_GET_DETAIL.
     */
    private void getHttpData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getActivity());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SGFX_SINGLE");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("QID", mPageContentId);
        new PubCommonServiceImpl().loadData(resMap, handler, HTTP_TYPE_GET_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 0 comes from the photo placeholder. A non-empty take_path adds that single
            // photo; otherwise the returned "list" replaces the previous selection.
            case 0:
                String take_path = data.getStringExtra("take_path") == null ? "" : data.getStringExtra("take_path");
                if (!"".equals(take_path)) {
                    saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                }else{
                    // Removes every mMessage entry, chunks included, whose path matches one in the
                    // previous temp_list, and then adds the new list. For example, old [a, b] and
                    // new [b, c] drop all chunks of a and b and then add b and c, so b is not
                    // doubled.
                    for(int i = 0;i<temp_list.size();i++){
                        String path_i = temp_list.get(i).get("path")==null?"":(String)temp_list.get(i).get("path");
                        Iterator<Picture> iter = mMessage.iterator();
                        while(iter.hasNext()){
                            Picture pic = iter.next();
                            String path = pic.getPicturePath()==null?"":pic.getPicturePath();
                            if(path_i.equals(path)){
                                iter.remove();
                            }
                        }
                    }
                    temp_list = (List<Map<String, Object>>) data.getSerializableExtra("list");
                    if (temp_list == null) {
                        temp_list = new ArrayList<Map<String, Object>>();
                    }
                    System.out.println("temp_list.size()>>>>"+temp_list.size());
                    if (temp_list != null && temp_list.size() > 0) {
                        for (int i = 0; i < temp_list.size(); i++) {
                            String path = temp_list.get(i).get("path") == null ? "" : (String) temp_list.get(i).get("path");
                            saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                        }
                    }
                }
                // Photo entries are stored as type 0 with time "0"; the grid needs this refresh
                // because getCount rereads mMessage.
                picadapter.notifyDataSetChanged();
                break;
            // Request 1 comes from the video placeholder. The returned content URI is resolved to
            // a file path through its _data column, and the first row found is stored as a type 1,
            // 3gp entry.
            case 1:
                Uri uriVideo = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(uriVideo, null, null, null, null);
                if (cursor.moveToNext()) {
                    /** 视频文件路径，可跟换其他文件属性 */
                    String strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
                    saveToList(strVideoPath, UUID.randomUUID().toString() + ".3gp", "3gp", "1", "0");
                    videoadapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Downloads Url on a new thread into Config.FILEPATH/name, creating the directory if needed
     * and copying 2048 bytes at a time; the path argument only travels in the completion message.
     * Afterwards it notifies mRefreshAdapterHandler and posts a task that adds the file to
     * mMessage on that handler's thread. On a protocol or I/O error the stack trace is printed and
     * nothing is added.
     */
    private void downFile(final String Url, final String name, final String path, final int type) {
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient(); // 创建HttpClient
                // 对象
                HttpGet get = new HttpGet(Url);
                System.out.println(Url);
                try {
                    // 响应对象，是服务器返回给客户端的对象，需要通过execute执行的参数为httpget
                    HttpResponse response = client.execute(get);
                    // 实体对象，从响应对象中拿，是封装返回的具体数据信息
                    HttpEntity entity = response.getEntity();
                    // 实体对象也有相应的方法，来接收请求数据
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File destDir = new File(Config.FILEPATH);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        File file = new File(Config.FILEPATH, name);
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buffer = new byte[2048];
                        // 读取到的数据长度
                        int ch = 0;
                        // 累加读取的长度
                        int count = 0;
                        //一边读一边写
                        while ((ch = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, ch);
                            count += ch;
                            if (length < 0) {

                            } else {

                            }
                        }
                    }
                    fileOutputStream.flush();
                    Message msg = handler.obtainMessage();
                    msg.obj = path;
                    msg.what = type;
                    // what carries the download type, so the handler can pick the photo or video
                    // grid.
                    mRefreshAdapterHandler.sendMessage(msg);
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // The downloaded file is added to mMessage on the main thread, which reads it,
                    // split into chunks like a local capture. Photos get ext png and type "0";
                    // videos get mp4 and type "1".
                    mRefreshAdapterHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                            } else if (type == 6) {
                                saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".mp4", "mp4", "1", "0");
                            }
                            if (videoadapter != null) {
                                videoadapter.notifyDataSetChanged();
                            }
                            if(picadapter!=null){
                                picadapter.notifyDataSetChanged();
                            }
                        }
                    });

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    // 保存文件列表，将文件保存分段
    public void saveToList(String path, String name, String ext, String type, String time) {

        // Each offset from cutFileUploadNum becomes one Picture with the same path, name, ext,
        // type and time, with time kept in the size field; isupload is not set here. Only the last
        // Picture gets islast "1", so getFile lists the file once. With full reads, a 250000-byte
        // file adds three entries starting at 0, 102400 and 204800. A null or empty array, as for
        // an empty or unreadable file, adds nothing.
        long[] array = cutFileUploadNum(path);
        if (array != null && array.length > 0) {
            int length = array.length;
            for (int i = 0; i < length; i++) {
                Picture pic = new Picture();
                if (i == length - 1) {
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
                mMessage.add(pic);
            }
        }
    }

    /**
     * Returns chunk start offsets for the file, with 100 KB (102400-byte) slots. The array has one
     * slot per chunk, rounded up: a 250000-byte file gets 3 slots, which are 0, 102400 and 204800 if
     * each read returns a full buffer. Any exception gives null.
     */
    public long[] cutFileUploadNum(String filePath) {
        long[] arrayStr = null;
        try {
            // 文件形式上传
            FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            Long nStartPos = 0l;
            Long length = fileAccessI.getFileLength();
            int mBufferSize = 1024 * 100;
            // An empty file gets no slot.
            int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
            arrayStr = new long[lens];
            long nStart = nStartPos;
            int i = 0;
            // Records each chunk's start and then advances by the bytes actually read, so the
            // slots follow the reader's chunk size.
            while (nStart < length) {
                arrayStr[i] = nStart;
                // 读取指定长度文件内容
                FileAccessI.Detail detail = fileAccessI.getContent(nStart);
                long nRead = detail.length;
                nStart = nStart + nRead;
                i++;
            }
        } catch (Exception e) {
            arrayStr = null;
        }
        return arrayStr;
    }

    /**
     * Sends one chunk of filePath, starting at startpos, as a JSON request through upAttachment. A
     * start at or past the file length sends nothing, and any exception is dropped without
     * sending. An islast of "0" reads with getContent; any other value reads with getContent_last.
     */
    public void cutFileUploaddetail(String fileType, String filePath, String vedioFileName, String id, int pos, long startpos, String islast, String times) {

        try {
            FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            Long length = fileAccessI.getFileLength();
            long nStart = startpos;
            System.out.println("filePath》》》》》》》》》》》》》》" + filePath);
            System.out.println("islast》》》》》》》》》》》》》》" + islast);
            if (nStart < length) {
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Map<String, Object> resMap = new HashMap<String, Object>();
                FileAccessI.Detail detail;
                long nRead;
                if ("0".equals(islast)) {
                    detail = fileAccessI.getContent(nStart);
                    nRead = detail.length;
                } else {
                    // 读取指定长度文件内容
                    detail = fileAccessI.getContent_last(nStart);
                    nRead = detail.length;
                }
                String lastValidate = null;
                // The request's last flag comes from the bytes read, not from the islast argument.
                // The chunk that reaches the end of the file is marked "1" and carries the MD5 of
                // the whole file; other chunks carry a null MD5Str.
                if (nStart + nRead >= length) {
                    resMap.put("islast", "1");
                    lastValidate = MD5.getFileMD5String(new File(filePath));
                    resMap.put("MD5Str", lastValidate);

                } else {
                    resMap.put("islast", "0");
                    resMap.put("MD5Str", lastValidate);
                }
                resMap.put("start", nStart);
                String image_content = new String(Base64.encodeBase64(detail.b));
                resMap.put("VEDIO", image_content);
                resMap.put("FileName", vedioFileName);
                resMap.put("ext", fileType);
                resMap.put("TIMES", times);// 持续时间
                // OPTTYPE is 6 only for 3gp; mp4 and image types both send 1.
                resMap.put("OPTTYPE", "3gp".equals(fileType) ? "6" : "1");
                // Calendar.MONTH is zero-based, so the first month of the year gives 0 in this
                // folder path.
                String imagepath = "/images/attachment/" + year + "/" + month + "/" + day;
                resMap.put("path", imagepath);
                resMap.put("UPLOADID", id);
                resMap.put("sqlType", "sql");
                resMap.put("sqlKey", "sql_upload_picorvideo_client");
                String xml = XmlUtil.obj2JSON(resMap);
                upAttachment(xml, pos);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the XML to the service on a new thread and hands the string reply to handler, with
     * what set to 2 and arg1 set to the caller's pos.
     */
    public void upAttachment(final String xml, final int pos) {
        new Thread() {
            public void run() {
                String item = new PubCommonServiceImpl().updateInfoAttachment(xml);
                Message msg = handler.obtainMessage();
                msg.obj = item;
                msg.what = 2;
                msg.arg1 = pos;
                handler.sendMessage(msg);
            }

            ;
        }.start();
    }

    /**
     * Returns the entries of one type that end a file and have state "0": the placeholder and the
     * last chunk of each added file. Type "0" feeds the photo grid and "1" the video grid, and a
     * new list is built on each call.
     */
    public List<Picture> getFile(String type) {
        List<Picture> temp = new ArrayList<>();
        for (int i = 0; i < mMessage.size(); i++) {
            if (type.equals(mMessage.get(i).getType())
                    && "1".equals(mMessage.get(i).getIslast())
                    && "0".equals(mMessage.get(i).getState())) {
                temp.add(mMessage.get(i));
            }
        }
        return temp;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views through the generated unbind.
        ButterKnife.unbind(this);
    }

    /**
     * Video grid over getFile("1"). getCount refreshes pic and getView indexes that snapshot, so
     * getView relies on getCount having run after the last change to mMessage.
     */
    class VideoGridViewAdapter extends BaseAdapter {

        private Context context;
        private Holder holder = null;
        private List<Picture> pic = null;

        public VideoGridViewAdapter(Context context) {
            this.context = context;
        }


        public int getCount() {
            pic = getFile("1");
            if (pic == null || pic.isEmpty()) {
                return 0;
            }
            return pic.size();
        }

        /**
         * getItem and getItemId both return the position itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh Holder is created on each call, but it is replaced by the tagged one when
            // the row is recycled.
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String isupload = pic.get(position).getIsupload();
            // Any entry whose isupload is not "1", including those from saveToList, which never
            // sets it, shows a thumbnail of the file with the play mark. The placeholder shows the
            // video icon instead.
            if (!"1".equals(isupload)) {
                Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position).getPicturePath());
                if (bitmap_temp != null)
                    holder.imageView.setImageBitmap(bitmap_temp);
                holder.video_play_image.setVisibility(View.VISIBLE);
            } else {
                holder.video_play_image.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.icon_vedio);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The placeholder starts low-quality video capture with request code 1, which
                    // onActivityResult handles; other rows open the file with an intent built by
                    // OpenFile.
                    if ("1".equals(isupload)) {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//视频录制的质量，0为低画质，有1为高画质
                        startActivityForResult(intent, 1);
                    } else {
                        String path = pic.get(position).getPicturePath();
                        Intent intent = OpenFile.openFile(path);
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
     * Photo grid over getFile("0"), using the same pattern as the video grid: getCount refreshes
     * pic and getView indexes that snapshot.
     */
    class PicGridViewAdapter extends BaseAdapter {

        private Context context;
        private Holder holder = null;
        private List<Picture> pic = null;

        public PicGridViewAdapter(Context context) {
            this.context = context;
        }


        public int getCount() {
            pic = getFile("0");//查询是type=0的图片数据
            if (pic == null || pic.isEmpty()) {
                return 0;
            }
            return pic.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item, null);
                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String isupload = pic.get(position).getIsupload();
            // A non-placeholder entry with a non-empty path is decoded and drawn with rounded
            // corners of radius 5; an empty path leaves the recycled view's image unchanged.
            if (!"1".equals(isupload)) {
                String imagePath = pic.get(position).getPicturePath();
                if (imagePath != null && !"".equals(imagePath)) {
                    Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(getActivity(), imagePath), 5f));
                    holder.imageView.setImageDrawable(drawable);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_camera);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if ("1".equals(isupload)) {
                        // The placeholder opens Take_Photo_Activity with the current temp_list and
                        // request code 0, which onActivityResult handles.
                        Intent i = new Intent();
                        i.setClass(getActivity(), Take_Photo_Activity.class);
                        i.putExtra("list", (Serializable) temp_list);
                        startActivityForResult(i, 0);
                    } else {
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        // The viewer list starts at index 1, so pic[0] is treated as the
                        // placeholder, and position - 1 points into the new list. For example,
                        // with pic = [placeholder, A, B], tapping B at position 2 sends [A, B] and
                        // index 1.
                        for (int i = 1; i < pic.size(); i++) {
                            String type = pic.get(i).getIsupload();
                            if (!"1".equals(type)) {
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("url", pic.get(i).getPicturePath());
                                map.add(data);
                            }
                        }
                        Intent i = new Intent();
                        i.setClass(getActivity(), ImagePhotoViewActivity.class);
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
}
