/*
 * Loads one record by page id, shows its text fields and an attachment list, and downloads its
 * photo and video files into the photo and video grids. It then uploads queued media to the server
 * in resumable chunks. mMessage is the shared queue: two placeholder entries come first, and every
 * later entry is one chunk of one file, added by saveToList from camera results, picked photos or
 * finished downloads. The grid adapters read that queue through getFile. Submitting sends index 2
 * through cutFileUploaddetail on a worker thread. mDataHandler case 2 then takes each reply on the
 * main thread and either sends the next index, retries, or finishes and cleans up local files.
 */
package com.android.dtaq.ui.firecontrol.activity;

import android.annotation.SuppressLint;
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
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.FilesAdditionalAdapter;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.Take_Photo_Activity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.MyDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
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

/**
 * Opened through the router path given here; initData reads a "page_id" string extra from the
 * launching intent.
 */
@Route(path = "/fire_control/drill")
public class FireDrillUploadActivity extends BaseParentActivity implements MyDialog.Receive {

    private static final int HTTP_TYPE_POST_SUBMIT_DATA = 10;
    private static final int HTTP_TYPE_GET_DETAIL_DATA = 11;
    private static final int HTTP_TYPE_GET_UNIT_LIST_DATA = 111;

    @Bind(R.id.videogridview)
    MyGridView vidGridview;
    @Bind(R.id.rcv_supervi_adapter_photo_list)
    MyGridView picgridview;
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.rcv_drill_additional_list)
    RecyclerView rcvDrillAdditionalList;
    @Bind(R.id.acbtn_drill_plan_name)
    AppCompatButton acbtnDrillPlanName;
    @Bind(R.id.acbtn_drill_drill_name)
    AppCompatButton acbtnDrillDrillName;
    @Bind(R.id.et_drill_attend_unit)
    TextView etDrillAttendUnit;
    @Bind(R.id.acbtn_drill_attend_begin_time)
    AppCompatButton acbtnDrillAttendBeginTime;
    @Bind(R.id.acbtn_drill_attend_end_time)
    AppCompatButton acbtnDrillAttendEndTime;
    @Bind(R.id.et_drill_intro)
    TextView etDrillIntro;

    /**
     * A progress dialog that cannot be cancelled; mMessageDlg is its message view, whose text
     * mDataHandler overwrites with the upload percentage.
     */
    private CustomDialog mDowmTipDlg;
    private DatabaseHelper mDbhelper;
    /**
     * Draft id. When it is set, the local draft is deleted after a successful upload. It is also
     * passed to the image relation count during cleanup, with an empty string used when it is
     * null.
     */
    private String mSaveId;
    private String mCode;
    private PicGridViewAdapter mPicadapter;
    private VideoGridViewAdapter mVideoAdapter;
    private TextView mMessageDlg;
    private boolean mIsRefreshFlag = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_fire_drill;
    }

    /**
     * Record id from the "page_id" extra. It is sent as QID when loading the record and as
     * UPLOADID with every chunk.
     */
    private String mPageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @Bind fields; any code that touches those views must run after this.
        ButterKnife.bind(this);
        mDbhelper = new DatabaseHelper(this);
        mDowmTipDlg = new CustomDialog(this);
        mDowmTipDlg.setCancelable(false);
        mDowmTipDlg = new CustomDialog(this);
        mDowmTipDlg.setCancelable(false);
        // The message view is taken from the dialog's layout so that mDataHandler can replace its
        // text with progress.
        mMessageDlg = (TextView) mDowmTipDlg.findViewById(R.id.message);
        mMessageDlg.setText("正在上传数据...");

        // Restores the queue from the "message" list in the saved state. A missing list falls back
        // to an empty queue, which initView then seeds with the two placeholders.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getParcelableArrayList("message");
            if (mMessage == null) {
                mMessage = new ArrayList<Picture>();
            }
        }
    }

    @Override
    public void initData() {
        // If the extra is absent, mPageId is null and null is sent as QID.
        mPageId = getIntent().getStringExtra("page_id");
        // The request is asynchronous; the record arrives later in mDataHandler, which fills the
        // views.
        getHttpData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("应急演练详情");
        rcvDrillAdditionalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // mAddtionalListAdapter is created at field initialization, so it exists here. It stays
        // empty until the detail reply calls setNewData.
        rcvDrillAdditionalList.setAdapter(mAddtionalListAdapter);
        mAddtionalListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String attName = "";
                if (ylzjList.get(position).get("DESC_INFO") != null) {
                    attName = ylzjList.get(position).get("DESC_INFO").toString();
                }
                String attPath = "";
                if (ylzjList.get(position).get("ATTACHMENT_PATH") != null) {
                    attPath = ylzjList.get(position).get("ATTACHMENT_PATH").toString();
                }
                LogUtils.i("attName:" + attName + "; attPath:" + attPath);
                OpenFilePresenter pre = new OpenFilePresenter(FireDrillUploadActivity.this);
                pre.openFile(attPath, attName);
            }
        });
        // Neither adapter keeps its own list; each rebuilds its rows from mMessage through getFile
        // on every getCount.
        mPicadapter = new PicGridViewAdapter(this);
        picgridview.setAdapter(mPicadapter);
        mVideoAdapter = new VideoGridViewAdapter(this);
        vidGridview.setAdapter(mVideoAdapter);
        // Seeds the placeholders at indices 0 and 1: type "0" for the photo grid and type "1" for
        // the video grid. Islast "1" and state "0" let getFile list them, and Isupload "1" makes
        // each adapter draw it as a capture button. Real chunks therefore always start at index 2.
        if (mMessage.size() == 0) {
            Picture picture = new Picture();
            picture.setType("0");
            picture.setIslast("1");
            picture.setIsupload("1");
            picture.setState("0");
            picture.setPicturename("");
            picture.setPicturePath("");
            mMessage.add(picture);
            picture = new Picture();
            picture.setType("1");
            picture.setIslast("1");
            picture.setIsupload("1");
            picture.setState("0");
            picture.setPicturename("");
            picture.setPicturePath("");
            mMessage.add(picture);
        }
    }

    private void getHttpData() {
        DatabaseHelper sqlutil = new DatabaseHelper(this);
        sqlutil.getUserInfo();
        // The sqlKey selects the server query and QID carries the record id. The final argument 4
        // is the message code this class handles as the detail reply.
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YJYL_SINGLE");
        resMap.put("QID", mPageId);
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 4);
    }

    /**
     * photoList and SP_LIST are replaced by the detail reply and are also read by
     * mRefreshAdapterHandler, so the reply handler never leaves them null. ylzjList backs the
     * attachment list's clicks.
     */
    private List<Map<String, Object>> photoList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> SP_LIST = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> ylzjList = new ArrayList<Map<String, Object>>();

    /**
     * Created with the activity on the main thread, so every case runs there and may touch views
     * and mMessage. what 0 is a submit reply, 4 the detail reply, and 2 a chunk reply whose code
     * is in obj and queue index in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            List<Map<String, Object>> tempList;
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    // "00" counts as success. With chunks queued (size above 2), it goes straight
                    // into the chunk upload at index 2; otherwise it finishes here.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        if (mMessage.size() > 2) {
                            cutFileUploaddetail(mMessage.get(2).getExt(),
                                    mMessage.get(2).getPicturePath(), mMessage.get(2)
                                            .getPicturename(),
                                    mPageId, 2, mMessage.get(2).getStartPos(), mMessage
                                            .get(2).getIslast(), mMessage.get(2).getSize());
                        } else {
                            mDowmTipDlg.dismiss();
                            Toast toast = Toast.makeText(FireDrillUploadActivity.this, "数据上报成功！",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            if (!"".equals(mSaveId)) {
                                mDbhelper.deletepatrol_draft(mSaveId);
                            }
                            mPicadapter.notifyDataSetChanged();
                            mIsRefreshFlag = true;
                            dissCustomDialog();
                        }
                    } else {
                        // Any other code, or a null reply, closes the progress dialog and shows a
                        // prompt whose callback is recClick.
                        mDowmTipDlg.dismiss();
                        MyDialog dominDialog = new MyDialog(FireDrillUploadActivity.this,
                                R.style.Theme_dialog, "温馨提示",
                                "网络异常，提交失败，请重试", "确定",
                                "取消", null);
                        dominDialog.setCallfuc(FireDrillUploadActivity.this);
                        dominDialog.show();
                    }
                    break;
                case 4:
                    PubData pd = (PubData) msg.obj;
                    // A null reply, a code other than "00" or missing data stops here with a
                    // toast, leaving the views empty.
                    if (pd == null || !"00".equals(pd.getCode()) || pd.getData() == null) {
                        ToastUtils.show(getApplicationContext(), "请退出重试");
                        return;
                    }
                    // Only row 0 of LIST is shown; a drill no longer on the server (no row) stops
                    // here as well. A missing column shows as an empty string.
                    tempList = (List) pd.getData().get("LIST");
                    if (tempList == null || tempList.isEmpty()) {
                        ToastUtils.show(getApplicationContext(), "请退出重试");
                        return;
                    }
                    acbtnDrillPlanName.setText(tempList.get(0).get("YA_NAME") != null
                            ? tempList.get(0).get("YA_NAME").toString() : "");
                    acbtnDrillDrillName.setText(tempList.get(0).get("YX_NAME") != null
                            ? tempList.get(0).get("YX_NAME").toString() : "");
                    etDrillAttendUnit.setText(tempList.get(0).get("CYDEPTNAMES") != null
                            ? tempList.get(0).get("CYDEPTNAMES").toString() : "");
                    etDrillIntro.setText(tempList.get(0).get("YX_YQ") != null
                            ? tempList.get(0).get("YX_YQ").toString() : "");
                    acbtnDrillAttendBeginTime.setText(tempList.get(0).get("START_TIME") != null
                            ? tempList.get(0).get("START_TIME").toString() : "");
                    acbtnDrillAttendEndTime.setText(tempList.get(0).get("END_TIME") != null
                            ? tempList.get(0).get("END_TIME").toString() : "");

                    // Each attachment is downloaded into Config.FILEPATH. Type 1 means photo and 6
                    // means video, and saveToList queues it for upload once the download
                    // completes. A missing list is kept empty, since the refresh handler reads it.
                    photoList = (List<Map<String, Object>>) pd.getData().get("FILELIST");
                    if (photoList == null) {
                        photoList = new ArrayList<Map<String, Object>>();
                    }
                    if (photoList != null && !photoList.isEmpty()) {
                        String type;
                        for (int i = 0; i < photoList.size(); i++) {
                            if (photoList.get(i).get("FTYPE") != null) {
                                type = photoList.get(i).get("FTYPE").toString();
                            } else {
                                type = "";
                            }
                            // The download address is a fixed base plus ATTACHMENT_PATH; a missing
                            // path leaves only the base.
                            String url = "https://files.example/"
                                    + (photoList.get(i).get("ATTACHMENT_PATH") != null
                                    ? photoList.get(i).get("ATTACHMENT_PATH").toString() : "");
                            // Matching is exact and case-sensitive; any FTYPE not listed,
                            // including an empty one, is not downloaded.
                            switch (type) {
                                case "jpg":
                                case "JPG":
                                case "jpeg":
                                case "png":
                                case "PNG":
                                    // The local name comes from the row index, for example
                                    // "photo2" for row 2. A later download with the same name
                                    // overwrites that file.
                                    String name = "photo" + i;
                                    downFile(url, name, Config.FILEPATH, 1);
                                    break;
                                case "3gp":
                                case "mp4":
                                    name = "video" + i;
                                    downFile(url, name, Config.FILEPATH, 6);
                                    break;
                            }
                        }
                    }
                    // Same handling as FILELIST, with local names of their own so that a row at
                    // the same index does not share a file. Here the grids are also refreshed once
                    // per row.
                    SP_LIST = (List<Map<String, Object>>) pd.getData().get("SP_LIST");
                    if (SP_LIST == null) {
                        SP_LIST = new ArrayList<Map<String, Object>>();
                    }
                    if (SP_LIST != null && !SP_LIST.isEmpty()) {
                        String type;
                        for (int i = 0; i < SP_LIST.size(); i++) {
                            if (SP_LIST.get(i).get("FTYPE") != null) {
                                type = SP_LIST.get(i).get("FTYPE").toString();
                            } else {
                                type = "";
                            }
                            String url = "https://files.example/"
                                    + (SP_LIST.get(i).get("ATTACHMENT_PATH") != null
                                    ? SP_LIST.get(i).get("ATTACHMENT_PATH").toString() : "");
                            switch (type) {
                                case "jpg":
                                case "JPG":
                                case "jpeg":
                                case "JPEG":
                                case "png":
                                case "PNG":
                                    String name = "sp_photo" + i;
                                    downFile(url, name, Config.FILEPATH, 1);
                                    break;
                                case "3gp":
                                case "mp4":
                                    name = "sp_video" + i;
                                    downFile(url, name, Config.FILEPATH, 6);
                                    break;
                            }
                            if (mVideoAdapter != null) {
                                mVideoAdapter.notifyDataSetChanged();
                            }
                            if (mPicadapter != null) {
                                mPicadapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // YLZJLIST replaces the attachment rows, and setNewData gives the adapter that
                    // same list, so click positions line up with ylzjList.
                    ylzjList = (List<Map<String, Object>>) pd.getData().get("YLZJLIST");
                    mAddtionalListAdapter.setNewData(ylzjList);
                    mAddtionalListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // obj is the server's code, or "99" when cutFileUploaddetail failed locally.
                    // arg1 is the queue index of the chunk that was sent.
                    String code = (String) msg.obj;
                    int num = msg.arg1;
                    // "99" and "04" are treated as failures; any other code counts as the chunk
                    // having been accepted.
                    if ("99".equals(code) || "04".equals(code)) {
                        if ("04".equals(code)) {
                            // Num limits "04" retries. Each one increments it, and once it reaches
                            // 3 the background-upload prompt is shown instead.
                            if (Num < 3) {
                                Num++;
                                // The scan starts at index 2, after the two placeholders, which
                                // are in state "0" too.
                                for (int l = 2; l < mMessage.size(); l++) {
                                    if ("0".equals(mMessage.get(l).getState())) {
                                        cutFileUploaddetail(mMessage.get(l).getExt(),
                                                mMessage.get(l).getPicturePath(),
                                                mMessage.get(l).getPicturename(), mPageId, l,
                                                mMessage.get(l).getStartPos(),
                                                mMessage.get(l).getIslast(), mMessage.get(l).getSize());
                                        return;
                                    }
                                }
                            } else {
                                mDowmTipDlg.dismiss();
                                MyDialog dominDialog = new MyDialog(FireDrillUploadActivity.this,
                                        R.style.Theme_dialog, "传输失败提示",
                                        "当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定",
                                        "取消", null);
                                dominDialog.setCallfuc(FireDrillUploadActivity.this);
                                dominDialog.show();
                            }
                        } else {
                            // A "99" resends the same index. failueNum counts failures in a row:
                            // the first two resend, and the third shows the prompt.
                            failueNum++;
                            if (failueNum > 2) {
                                mDowmTipDlg.dismiss();
                                MyDialog dominDialog = new MyDialog(FireDrillUploadActivity.this,
                                        R.style.Theme_dialog, "传输失败提示",
                                        "当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定",
                                        "取消", null);
                                dominDialog.setCallfuc(FireDrillUploadActivity.this);
                                dominDialog.show();
                            } else {
                                cutFileUploaddetail(mMessage.get(num).getExt(), mMessage.get(num)
                                                .getPicturePath(), mMessage.get(num).getPicturename(),
                                        mPageId, num, mMessage.get(num).getStartPos(),
                                        mMessage.get(num).getIslast(), mMessage.get(num).getSize());
                            }
                        }
                    } else {
                        // Progress counts queue entries handled, placeholders included, using
                        // integer division. For example, index 4 in a queue of 10 gives 100*5/10 =
                        // 50%, and the last index gives 100%.
                        mMessageDlg.setText("已上传" + 100 * (num + 1) / mMessage.size() + "%");
                        // Any accepted chunk resets the "99" counter, so only consecutive failures
                        // reach the limit.
                        failueNum = 0;
                        // When a file's final chunk is accepted, every entry sharing its server
                        // name gets state "1". getFile then drops the file from the grids, and the
                        // cleanup below picks it up.
                        if ("1".equals(mMessage.get(num).getIslast())) {
                            for (int n = 2; n < mMessage.size(); n++) {
                                if (mMessage.get(n).getPicturename().equals(
                                        mMessage.get(num).getPicturename())) {
                                    mMessage.get(n).setState("1");
                                }
                            }
                        }
                        int size = mMessage.size();
                        // Chunks go out one at a time in index order, each only after the previous
                        // reply. Reaching the last index therefore means the whole queue has been
                        // sent.
                        if (num == size - 1) {
                            mDowmTipDlg.dismiss();
                            Toast.makeText(FireDrillUploadActivity.this, "数据上报成功！",
                                    Toast.LENGTH_LONG).show();
                            // For each finished file's final entry, the relations to its path are
                            // counted. When there are none, the local file and both database
                            // records are deleted. Otherwise only the draft record is removed.
                            for (int o = 2; o < mMessage.size(); o++) {
                                if ("1".equals(mMessage.get(o).getState())
                                        && "1".equals(mMessage.get(o).getIslast())) {
                                    File img2 = new File(mMessage.get(o).getPicturePath());
                                    int count;
                                    if (mSaveId == null) {
                                        count = mDbhelper.query_other_relation_image("",
                                                mMessage.get(o).getPicturePath());
                                    } else {
                                        count = mDbhelper.query_other_relation_image(mSaveId,
                                                mMessage.get(o).getPicturePath());
                                    }
                                    System.out.println("count>>>>>>>>>>" + count);
                                    System.out.println("img2>>>>>>>>>>"
                                            + mMessage.get(o).getPicturePath());
                                    if (count == 0) {
                                        Files.deleteFile(img2);
                                        mDbhelper.dbDelDraftFile(mMessage.get(o).getPicturePath());
                                        mDbhelper.dbDelFile(mMessage.get(o).getPicturePath());
                                    } else {
                                        mDbhelper.dbDelDraftFile(mMessage.get(o).getPicturePath());
                                    }
                                }
                            }
                            // Unlike case 0, this checks for null as well as empty before deleting
                            // the draft.
                            if (mSaveId != null && !"".equals(mSaveId)) {
                                mDbhelper.deletepatrol_draft(mSaveId);
                            }
                            mIsRefreshFlag = true;
                            dissCustomDialog();
                        } else {
                            // The next index may be another chunk of the same file; its start
                            // offset was fixed when the file was queued.
                            cutFileUploaddetail(mMessage.get(num + 1).getExt(), mMessage.get(num + 1)
                                            .getPicturePath(), mMessage.get(num + 1).getPicturename(),
                                    mPageId, num + 1, mMessage.get(num + 1).getStartPos(),
                                    mMessage.get(num + 1).getIslast(), mMessage.get(num + 1).getSize());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Refreshes a grid after a download finishes. Type 1 refreshes only when photoList is
     * non-empty, and type 6 only when SP_LIST is non-empty. downFile always passes Config.FILEPATH
     * as the path, so the contains check then passes.
     */
    private Handler mRefreshAdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type;
            String path = (String) msg.obj;
            type = msg.what;
            if (type == 1) {
                for (int i = 0; i < photoList.size(); i++) {
                    if (path.contains(Config.FILEPATH)) {
                        mPicadapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (type == 6) {
                for (int i = 0; i < SP_LIST.size(); i++) {
                    if (path.contains(Config.FILEPATH)) {
                        mVideoAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    };

    /**
     * Called from the listeners set up by the ViewBinder. Exit finishes the activity, and submit
     * starts the chunk chain.
     */
    @OnClick({R.id.ibtn_common_head_exit, R.id.btn_spec_upload_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            case R.id.btn_spec_upload_submit:
                // More than two entries means at least one chunk is queued. The chain starts at
                // index 2 and continues in mDataHandler case 2.
                if (mMessage.size() > 2) {
                    showCustomDialog();
                    cutFileUploaddetail(mMessage.get(2).getExt(),
                            mMessage.get(2).getPicturePath(), mMessage.get(2).getPicturename(),
                            mPageId, 2,mMessage.get(2).getStartPos(),mMessage.get(2).getIslast(),
                            mMessage.get(2).getSize());
                } else {
                    ToastUtils.show(getApplicationContext(),"请上传图片后点击完善");
                }
                break;
        }
    }

    @Override
    public void recClick(String infoId, int formType, Map<String, Object> map) {
    }

    /**
     * Request codes passed to startActivityForResult by the two adapters and matched again in
     * onActivityResult.
     */
    private static final int IMAGE_CAPTURE = 0;
    private static final int VIDEO_CAPTURE = 1;
    /**
     * Num counts "04" retries, and failueNum counts consecutive "99" failures; both are read only
     * in mDataHandler case 2.
     */
    private int Num = 0;
    private int failueNum = 0;
    /**
     * The photo selection last returned by the photo screen. It is sent back to that screen as
     * "list" and used to drop the old selection from the queue before the new one is added.
     */
    private List<Map<String, Object>> mTempPhotolist = new ArrayList<Map<String, Object>>();
    private FilesAdditionalAdapter mAddtionalListAdapter = new FilesAdditionalAdapter();
    /**
     * Shared upload queue. Each entry past the placeholders holds a path, a server name, a start
     * offset and Islast, which is "1" only on a file's final chunk. State turns "1" once the whole
     * file is accepted.
     */
    private List<Picture> mMessage = new ArrayList<Picture>();


    /**
     * 断点续传
     */
    public void cutFileUploaddetail(final String fileType,
                                    final String fileName, final String vedioFileName, final String id,
                                    final int num, long start, String islast, String time) {
        // Sends one chunk of fileName starting at byte start. The fileName parameter is the local
        // path, and vedioFileName is the name stored on the server. Any exception is posted as a
        // "99" reply for num.
        try {
            FileAccessI fileAccessI = new FileAccessI(fileName, 0);
            // start comes from the queue entry, as computed earlier by cutFileUploadNum for this
            // file.
            final Long nStartPos = start;
            final Long length = fileAccessI.getFileLength();
            final String time2 = time;
            final String islast2 = islast;
            LogUtils.i("fileName" + fileName);
            LogUtils.i("islast" + islast2);
            // If start is at or past the file's length, nothing is sent and no reply is posted, so
            // mDataHandler does not advance.
            if (nStartPos < length) {
                final Map<String, Object> resMap = new HashMap<String, Object>();
                // The date builds the server folder. Calendar.MONTH counts from 0, so a chunk sent
                // in March goes under month 2.
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String lastValidate = null;
                FileAccessI.Detail detail =null;
                long nRead=0;
                // An entry with Islast "0" is read with getContent and a final chunk with
                // getContent_last; detail.length is the byte count read and detail.b the bytes.
                if ("0".equals(islast2)) {
                    detail = fileAccessI.getContent(nStartPos);
                    nRead = detail.length;
                }else{
                    detail = fileAccessI.getContent_last(nStartPos);
                    nRead = detail.length;
                }
                // The islast sent to the server is worked out from the bytes read, not copied from
                // the entry. Only the final chunk carries an MD5 of the whole file; the others
                // send null. For example, a 256000-byte file read from 204800 gets 51200 bytes,
                // reaches the length and sends "1".
                if (nStartPos + nRead >= length) {
                    resMap.put("islast", "1");
                    lastValidate = MD5.getFileMD5String(new File(fileName));
                    resMap.put("MD5Str", lastValidate);
                } else {
                    resMap.put("islast", "0");
                    resMap.put("MD5Str", lastValidate);
                }

                resMap.put("start", nStartPos);
                // The chunk is Base64 text because the whole map is serialized to JSON by
                // obj2JSON.
                resMap.put("VEDIO",
                        new String(Base64.encodeBase64(detail.b)));
                resMap.put("FileName", vedioFileName);
                resMap.put("ext", fileType);
                resMap.put("TIMES", time2);
                // Only "3gp" gets OPTTYPE "3"; png and mp4 both get "1".
                resMap.put("OPTTYPE", "3gp".equals(fileType) ? "3" : "1");
                String imagepath = "/images/attachment/" + year + "/" + month + "/"
                        + day;
                resMap.put("path", imagepath);
                resMap.put("UPLOADID", id);
                resMap.put("sqlType", "sql");
                resMap.put("sqlKey", "sql_upload_picorvideo_client");
                final String value = XmlUtil.obj2JSON(resMap);
                // num travels with the request so the reply tells mDataHandler which entry it
                // answers.
                upAttachment(value,num);
            }

        } catch (Exception e) {
            // Any local error is reported as "99", so case 2 retries it under the failueNum limit.
            Message msg = mDataHandler.obtainMessage();
            msg.obj = "99";
            msg.what = 2;
            msg.arg1 = num;
            mDataHandler.sendMessage(msg);
        }
    }

    // 上传文件
    public void upAttachment(final String xml,final int num) {
        // updateInfoAttachment runs on a new thread so the main thread is not held while the
        // request is sent. Its code is posted back as what 2 with the queue index in arg1, and
        // case 2 handles it on the main thread.
        new Thread() {
            public void run() {
                PubCommonServiceImpl pubCom = new PubCommonServiceImpl();
                String code = pubCom.updateInfoAttachment(xml);
                Message msg = mDataHandler.obtainMessage();
                msg.obj = code;
                msg.what = 2;
                msg.arg1=num;
                mDataHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Downloads url into Config.FILEPATH/name on a background thread. It then queues the file for
     * upload and signals the grid. Type 1 is queued as png photo type "0", and type 6 as mp4 video
     * type "1". The path argument is only forwarded in the message.
     */
    private void downFile(final String url, final String name, final String path, final int type) {
        new Thread() {
            public void run() {
                HttpClient client = null;
                FileOutputStream fos = null;
                InputStream is = null;
                byte[] buffer = new byte[2048];
                try {
                    client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    System.out.println(url);
                    HttpResponse response = client.execute(get);
                    HttpEntity httpEntity = response.getEntity();
                    long length = httpEntity.getContentLength();
                    is = httpEntity.getContent();
                    if (is != null) {
                        // Creates the download folder on first use; FileOutputStream then
                        // truncates any existing file with the same name.
                        File ff = new File(Config.FILEPATH);
                        if (!ff.exists()) {
                            ff.mkdirs();
                        }
                        File file = new File(Config.FILEPATH, name);
                        fos = new FileOutputStream(file);
                        int count = 0, ch = 0;
                        // Copies the body in 2048-byte blocks until read returns -1 at end of
                        // stream.
                        while ((ch = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, ch);
                            count += ch;
                            if (length < 0) {
                                continue;
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // Each downloaded file gets a fresh UUID name, so a new download is never
                    // grouped with earlier chunks. It is listed on the main thread, which reads
                    // mMessage, before the refresh message is handled.
                    mRefreshAdapterHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                saveToList(Config.FILEPATH + "/" + name,
                                        UUID.randomUUID().toString() + ".png", "png", "0",
                                        "0");
                            } else if (type == 6) {
                                saveToList(Config.FILEPATH + "/" + name,
                                        UUID.randomUUID().toString() + ".mp4", "mp4", "1",
                                        "0");
                            }
                        }
                    });
                    // Sent once the file is listed, so the grid's refresh shows it. The message is
                    // taken from mDataHandler, but sendMessage re-targets it to
                    // mRefreshAdapterHandler. That handler therefore receives the type as what and
                    // the path as obj.
                    Message msg = mDataHandler.obtainMessage();
                    msg.obj = path;
                    msg.what = type;
                    mRefreshAdapterHandler.sendMessage(msg);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so the branches below read data only after
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_CAPTURE:
                // A non-empty take_path means one camera shot, which is queued by itself.
                // Otherwise the result is a picked list that replaces the previous selection.
                String take_path = data.getStringExtra("take_path") == null ? ""
                        : data.getStringExtra("take_path");
                if (!"".equals(take_path)) {// 拍照
                    saveToList(take_path,
                            UUID.randomUUID().toString() + ".png", "png", "0", "0");
                } else {
                    // Removes every queue entry, each chunk included, whose path matches one in
                    // the previous selection, so a photo picked again is not queued twice.
                    for (int i = 0; i < mTempPhotolist.size(); i++) {
                        String path_i = mTempPhotolist.get(i).get("path") == null ? ""
                                : (String) mTempPhotolist.get(i).get("path");
                        for (Iterator<Picture> iter = mMessage.iterator(); iter.hasNext(); ) {
                            Picture Picture = iter.next();
                            String path = Picture.getPicturePath() == null ? ""
                                    : Picture.getPicturePath();
                            if (path_i.equals(path)) {
                                iter.remove();
                            }
                        }
                    }
                    // A missing "list" extra becomes an empty list, so mTempPhotolist stays usable
                    // on the next visit to the photo screen.
                    mTempPhotolist = (List<Map<String, Object>>) data
                            .getSerializableExtra("list");
                    if (mTempPhotolist == null) {
                        mTempPhotolist = new ArrayList<Map<String, Object>>();
                    }
                    System.out.println("temp_list.size()>>>>"
                            + mTempPhotolist.size());
                    if (mTempPhotolist != null && mTempPhotolist.size() > 0) {
                        for (int i = 0; i < mTempPhotolist.size(); i++) {
                            String path = mTempPhotolist.get(i).get("path") == null ? ""
                                    : (String) mTempPhotolist.get(i).get("path");
                            saveToList(path,
                                    UUID.randomUUID().toString() + ".png", "png",
                                    "0", "0");
                        }
                    }
                }
                mPicadapter.notifyDataSetChanged();
                break;
            case VIDEO_CAPTURE:
                // Resolves the returned content uri through the media store's "_data" column to
                // get a file path. Only the first row is read.
                Uri uriVideo = data.getData();
                Cursor cursor = this.getContentResolver().query(uriVideo, null,
                        null, null, null);
                if (cursor.moveToNext()) {
                    /* _data：文件的绝对路径 ，_display_name：文件名 */
                    String strVideoPath = cursor.getString(cursor
                            .getColumnIndex("_data"));
                    // Queued as a "3gp" of type "1", so the video grid lists it and the upload
                    // later sends OPTTYPE "3".
                    saveToList(strVideoPath,
                            UUID.randomUUID().toString() + ".3gp", "3gp", "1", "0");
                    mVideoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 文件计断点大小
     *
     * @param filePath
     */
    public long[] cutFileUploadNum(String filePath) {
        // Returns the start offset of each chunk, or null if the file cannot be opened or read. An
        // empty file gives an empty array.
        long[] arrayStr = null;
        try {
            FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            Long nStartPos = (long) 0;
            Long length = fileAccessI.getFileLength();
            int mBufferSize = 100 * 1024;
            // One slot per chunk, rounded up. For example, 256000 bytes gives 3 slots: 0, 102400
            // and 204800.
            int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
            arrayStr = new long[lens];
            Long nStart = nStartPos;
            int i = 0;
            // Offsets advance by the bytes getContent actually returns, so the whole file is read
            // once to compute them.
            while (nStart < length) {
                arrayStr[i] = nStart;
                FileAccessI.Detail detail = fileAccessI.getContent(nStart);
                long nRead = detail.length;
                nStart += nRead;
                i++;
            }
        } catch (Exception e) {
            arrayStr = null;
        }
        return arrayStr;
    }

    /**
     * Adds one queue entry per offset from cutFileUploadNum. With three offsets, entries one and
     * two get Islast "0" and entry three gets "1". All of them share the path, server name, type
     * and ext. time is stored as the entry's size and later sent as TIMES. If the file is
     * unreadable or empty, nothing is added.
     */
    public void saveToList(String path, String name, String ext, String type,
                           String time) {
        long[] Array = cutFileUploadNum(path);
        if (Array != null && Array.length > 0) {
            for (int i = 0, j = Array.length; i < j; i++) {
                Picture Picture = new Picture();
                if (i == Array.length - 1) {
                    Picture.setPicturePath(path);
                    Picture.setState("0");
                    Picture.setType(type);
                    Picture.setExt(ext);
                    Picture.setStartPos(Array[i]);
                    Picture.setIslast("1");
                    Picture.setSize(time);
                    if ("3gp".equals(ext)) {
                        Picture.setPicturename(name);
                    } else {
                        Picture.setPicturename(name);
                    }
                } else {
                    Picture.setPicturePath(path);
                    Picture.setState("0");
                    Picture.setType(type);
                    Picture.setExt(ext);
                    Picture.setStartPos(Array[i]);
                    Picture.setIslast("0");
                    Picture.setSize(time);
                    if ("3gp".equals(ext)) {
                        Picture.setPicturename(name);
                    } else {
                        Picture.setPicturename(name);
                    }
                }
                mMessage.add(Picture);
            }
        }
    }

    /**
     * Collects what a grid draws: the given type, a file's final chunk only, and not yet accepted.
     * The placeholder also qualifies and, sitting at the front of the queue, always comes first.
     */
    public List<Picture> getFile(String type) {
        List<Picture> temp = new ArrayList<Picture>();
        for (int i = 0; i < mMessage.size(); i++) {
            if (type.equals(mMessage.get(i).getType())
                    && "1".equals(mMessage.get(i).getIslast())
                    && "0".equals(mMessage.get(i).getState())) {
                temp.add(mMessage.get(i));
            }
        }
        return temp;
    }

    /**
     * 视频gridview
     */
    class VideoGridViewAdapter extends BaseAdapter {
        private Context context;
        private List<Picture> pic = null;
        private Holder holder = null;

        public VideoGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            pic = getFile("1");
            if (pic != null && !pic.isEmpty()) {
                return pic.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Bitmap bitmap_temp = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.gridview_image_item_yh, null);
                holder.imageView = (ImageButton) convertView
                        .findViewById(R.id.ItemImage);
                holder.video_play_image = (ImageView) convertView
                        .findViewById(R.id.video_play_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Only an entry whose Isupload is "1", as set on the placeholder, shows the capture
            // icon; every other entry shows a thumbnail of its file with the play overlay.
            final String isupload = pic.get(position).getIsupload();
            if (!"1".equals(isupload)) {
                bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position)
                        .getPicturePath());
                if (bitmap_temp != null) {
                    holder.imageView.setImageBitmap(bitmap_temp);
                }
                holder.video_play_image.setVisibility(View.VISIBLE);
            } else {
                holder.video_play_image.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.icon_vedio);
            }
            // The placeholder records a new video with EXTRA_VIDEO_QUALITY 0, the low-quality
            // setting, and the result returns as VIDEO_CAPTURE. Any other tile opens its file with
            // whatever viewer OpenFile picks.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(isupload)) {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, VIDEO_CAPTURE);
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
     * 拍照gridview
     */
    class PicGridViewAdapter extends BaseAdapter {

        private Context context;
        private List<Picture> pic = null;
        private Holder holder = null;

        public PicGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            pic = getFile("0");
            if (pic != null && !pic.isEmpty()) {
                return pic.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item,
                        null);
                holder.imageView = (ImageButton) convertView
                        .findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String isupload = pic.get(position).getIsupload();
            if (!"1".equals(isupload)) {
                String imagePath = pic.get(position).getPicturePath();
                if (imagePath != null && !"".equals(imagePath)) {
                    // The local file is decoded and its corners are rounded with radius 5 before
                    // display.
                    Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(
                            ImageUtil.getbitmap(FireDrillUploadActivity.this, imagePath), 5));
                    holder.imageView.setImageDrawable(drawable);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_camera);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder opens the photo screen with the current selection, and its
                    // result returns as IMAGE_CAPTURE.
                    if ("1".equals(isupload)) {
                        Intent i = new Intent();
                        i.setClass(FireDrillUploadActivity.this, Take_Photo_Activity.class);
                        i.putExtra("list", (Serializable) mTempPhotolist);
                        startActivityForResult(i, IMAGE_CAPTURE);
                    } else {
                        // The viewer list starts at pic index 1, skipping the placeholder at 0,
                        // and position - 1 maps a grid tile into it. For example, tile 3 opens
                        // viewer item 2.
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        for (int i = 1; i < pic.size(); i++) {
                            String type = pic.get(i).getIsupload();
                            if (!"1".equals(type)) {
                                Map<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("url", pic.get(i).getPicturePath());
                                map.add(hashMap);
                            }
                        }
                        Intent i = new Intent();
                        i.setClass(FireDrillUploadActivity.this, ImagePhotoViewActivity.class);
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

    @Override
    protected void clearData() {
        mPicadapter.notifyDataSetChanged();
    }
}
