/*
 * Lets a user file a completion request for a supervision item, then uploads attached photos in
 * 100 KB chunks. onCreate reads the item's id, type and texts from the Intent and seeds mMessage,
 * which feeds both the photo grid and the upload queue; the camera result is split by saveToList
 * into one entry per chunk. Confirm sends the request through PubCommonServiceImpl, and that reply
 * and every chunk reply arrive on mDataHandler, which sends the queue entries one after another
 * from index 2. When the last entry is accepted, uploaded local files and drafts are cleaned up
 * and the activity finishes.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ClearEditText;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.Take_Photo_Activity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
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
 * Opened through ARouter at this path; onCreate expects page_id, page_type, processId,
 * approvalTitle and approvalContent as string extras.
 */
@Route(path = "/dcdb/FINISH_PAGE")
public class SuperviFinishActivity extends BaseParentActivity {
    @Bind(R.id.tv_dtxz_common_head_title)
    TextView tvDtxzCommonHeadTitle;
    @Bind(R.id.ibtn_dtxz_common_head)
    ImageButton ibtnDtxzCommonHead;

    @Bind(R.id.tv_supervi_detail_title)
    TextView tvSuperviDetailTitle;
    @Bind(R.id.tv_supervi_detail_needs)
    TextView tvSuperviDetailNeeds;
    @Bind(R.id.et_btn_goal_status)
    TextView etBtnGoalStatus;
    @Bind(R.id.consl_supervi_goals_status)
    ConstraintLayout conslSuperviGoalsStatus;
    @Bind(R.id.et_supervi_detail_approval_intro)
    ClearEditText etSuperviDetailApprovalIntro;
    @Bind(R.id.cl_file_upload_area)
    ConstraintLayout clFileUploadArea;
    @Bind(R.id.rcv_supervi_adapter_photo_list)
    MyGridView picGridView;
    @Bind(R.id.btn_area_supervi_post_confirm)
    Button btnAreaSuperviPostConfirm;

    private Handler mFinishHandler;
    /**
     * The what code of the completion-request reply; chunk replies use what 2, so the two values
     * must stay different.
     */
    private static final int MSG_SUBMIT_DATA = 11;

    //督查id
    private String mQID = "";
    /**
     * Chooses the QFLAG value (and whether QSTATE is sent) in getApprovalData.
     */
    private String mPageType = "";

    //流程id
    private String mProcessId = "";

    //督查结果状态
    private String mQSTATE = "";

    //当前年份
    private String mCurrentYear = "2020";
    //督查项目
    private String mFillContentStr = "";
    private String mNeedsContents = "";
    //数据持久化
    private DatabaseHelper mDbHelper;
    /**
     * Grid source and upload queue at once: the two tiles come first, then one entry per file
     * chunk in upload order. An entry's state turns from "0" to "1" once its file's last chunk is
     * accepted.
     */
    private List<Picture> mMessage = new ArrayList<Picture>();
    private CustomDialog mDowmTipDlg;
    /**
     * Message view inside mDowmTipDlg, reused to show the upload percentage.
     */
    private TextView mMessageDlg;
    //督查状态
    private List<String> mStatusStrList = new ArrayList<>();

    private List<Map<String, Object>> fileList;
    private PicGridViewAdapter mPicAdapter;
    //下载数据
    private List<Map<String, Object>> FILELIST = new ArrayList<Map<String, Object>>();
    private boolean mRefreshFlag = false;
    private String mSaveId;
    /**
     * Id taken from the submit reply's OFKID; it is sent as UPLOADID with every chunk.
     */
    private String mCode;
    /**
     * The photo list last returned by Take_Photo_Activity; it is handed back to the camera screen
     * and used to drop those photos from mMessage before a new list is queued.
     */
    private List<Map<String, Object>> mTempList = new ArrayList<Map<String, Object>>();

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_supervi_finish;
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any of the views below are touched, or the fields are still
        // null.
        ButterKnife.bind(this);

        tvDtxzCommonHeadTitle.setText("督办办结申请");
        mQID = getIntent().getStringExtra("page_id");
        mPageType = getIntent().getStringExtra("page_type");
        ibtnDtxzCommonHead.setVisibility(View.GONE);
        mFinishHandler = new Handler();
        mDbHelper = new DatabaseHelper(this);
        mDowmTipDlg = new CustomDialog(this);
        // setCancelable(false) keeps the user from closing the upload dialog while chunks are
        // still in flight.
        mDowmTipDlg.setCancelable(false);
        mMessageDlg = (TextView) mDowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
        mMessageDlg.setText("正在上传数据...");
        // After a restart the queued pictures come back from the "message" key; a missing list
        // falls back to an empty one, which the tile seeding below then fills, so tiles are never
        // added twice.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getParcelableArrayList("message");
            if (mMessage == null) {
                mMessage = new ArrayList<Picture>();
            }
        }
        // The adapter keeps no copy of the pictures; getCount re-filters mMessage each time, so
        // notifyDataSetChanged is all a change to mMessage needs.
        mPicAdapter = new PicGridViewAdapter(getApplicationContext());
        picGridView.setAdapter(mPicAdapter);

        mProcessId = getIntent().getStringExtra("processId");
        mFillContentStr = getIntent().getStringExtra("approvalTitle");
        mNeedsContents = getIntent().getStringExtra("approvalContent");
        tvSuperviDetailTitle.setText(mFillContentStr);
        tvSuperviDetailNeeds.setText(mNeedsContents);
        // The camera tile (index 0) and the video tile (index 1): the grid opens the camera from
        // them, and the upload starts after them, at index 2.
        if (mMessage.size() == 0) {
            for (String type : new String[] {"0", "1"}) {
                Picture pic = new Picture();
                pic.setType(type);
                pic.setIslast("1");
                pic.setIsupload("1");
                pic.setState("0");
                pic.setPicturename("");
                pic.setPicturePath("");
                mMessage.add(pic);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SUBMIT_DATA:
                    dissCustomDialog();
                    PubData submitRes = (PubData) msg.obj;
                    // A null reply or any code other than "00" ends here, before mCode is set, so
                    // no chunk is sent.
                    if (submitRes == null || !"00".equals(submitRes.getCode())) {
                        ToastUtils.show(getApplicationContext(), "请求出错，请稍后再试！！");
                        return;
                    }
                    ToastUtils.show(getApplicationContext(), "提交成功！");
                    mCode = (String) submitRes.getData().get("OFKID");

                    // More than two entries means at least one chunk was queued behind the tiles;
                    // sending starts at index 2 and continues through the what 2 replies.
                    if (mMessage.size() > 2) {
                        cutFileUploaddetail(mMessage.get(2).getExt(), mMessage.get(2).getPicturePath(),
                                mMessage.get(2).getPicturename(), mCode, 2, mMessage.get(2).getStartPos(),
                                mMessage.get(2).getIslast(), mMessage.get(2).getSize());
                    } else {
                        // Only the tiles are present, so the request alone completes the work and
                        // the screen closes.
                        mDowmTipDlg.dismiss();
                        Toast t1 = Toast.makeText(getApplicationContext(), "数据上报成功！", Toast.LENGTH_SHORT);
                        t1.setGravity(Gravity.CENTER, 0, 0);
                        t1.show();
                        if (!"".equals(mSaveId)) {
                            mDbHelper.deletepatrol_draft(mSaveId);
                        }
                        mPicAdapter.notifyDataSetChanged();
                        mRefreshFlag = true;
                        dissCustomDialog();
                        finish();
                    }
                    break;
                case 2:
                    String MD5Type = (String) msg.obj;
                    int pos = msg.arg1;
                    // Reply "04" re-sends the first chunk still in state "0" while Num is below 3.
                    // Reply "99", which cutFileUploaddetail also posts when it throws, retries the
                    // same index; with failueNum at 0, the third "99" in a row gives up, and any
                    // accepted chunk resets the count.
                    if ("99".equals(MD5Type) || "04".equals(MD5Type)) {
                        if ("04".equals(MD5Type)) {
                            if (Num < 3) {
                                Num++;
                                // The scan starts at 2 to skip the tiles; since chunks are only
                                // marked done once their whole file is, this picks the earliest
                                // chunk of the first file not yet fully accepted.
                                for (int i = 2; i < mMessage.size(); i++) {
                                    if ("0".equals(mMessage.get(i).getState())) {
                                        cutFileUploaddetail(mMessage.get(i).getExt(), mMessage.get(i)
                                                        .getPicturePath(), mMessage.get(i).getPicturename(), mCode, i,
                                                mMessage.get(i).getStartPos(), mMessage.get(i).getIslast(),
                                                mMessage.get(i).getSize());
                                        break;
                                    }
                                }
                            } else {
                                mDowmTipDlg.dismiss();
                            }
                        } else {
                            failueNum++;
                            if (failueNum > 2) {
                                //如果失败次数大于2次，停止上传数据
                                mDowmTipDlg.dismiss();
                                ToastUtils.show(getApplicationContext(), "传输失败，请稍后重试");
                            } else {
                                cutFileUploaddetail(mMessage.get(pos).getExt(), mMessage.get(pos).getPicturePath(),
                                        mMessage.get(pos).getPicturename(), mCode, pos,
                                        mMessage.get(pos).getStartPos(), mMessage.get(pos).getIslast(), mMessage.get(pos).getSize());
                            }
                        }
                    } else {
                        // The percentage counts the tiles too: with 5 entries, accepting index 2
                        // shows (2+1)*100/5 = 60%, and the last index shows 100%.
                        mMessageDlg.setText("已上传" + (pos + 1) * 100 / mMessage.size() + "%");
                        failueNum = 0;
                        // When a file's last chunk is accepted, every chunk with the same picture
                        // name is marked done, which also takes the file out of the grid, because
                        // getFile keeps only state "0".
                        if ("1".equals(mMessage.get(pos).getIslast())) {
                            for (int j = 2; j < mMessage.size(); j++) {
                                if (mMessage.get(j).getPicturename()
                                        .equals(mMessage.get(pos).getPicturename())) {
                                    mMessage.get(j).setState("1");
                                }
                            }
                        }
                        // Reaching the last index ends the run; each file whose chunks were all
                        // marked done is then cleaned up locally.
                        if (pos == mMessage.size() - 1) {
                            mDowmTipDlg.dismiss();
                            Toast.makeText(getApplicationContext(), "数据上报成功！", Toast.LENGTH_LONG).show();
                            for (int i = 2; i < mMessage.size(); i++) {
                                if ("1".equals(mMessage.get(i).getState())
                                        && "1".equals(mMessage.get(i).getIslast())) {
                                    File img2 = new File(mMessage.get(i).getPicturePath());
                                    int count = 0;
                                    // A nonzero count from query_other_relation_image means
                                    // another record still uses the file, so only its draft-file
                                    // row is removed and the file on disk is kept; with no draft
                                    // id, an empty string is queried instead.
                                    if (mSaveId == null) {
                                        count = mDbHelper.query_other_relation_image("",
                                                mMessage.get(i).getPicturePath());
                                    } else {
                                        count = mDbHelper.query_other_relation_image(mSaveId,
                                                mMessage.get(i).getPicturePath());
                                    }
                                    System.out.println("count>>>>>>>>>>" + count);
                                    System.out.println("img2>>>>>>>>>>" + mMessage.get(i).getPicturePath());
                                    if (count == 0) {
                                        Files.deleteFile(img2);
                                        mDbHelper.dbDelDraftFile(mMessage.get(i).getPicturePath());
                                        mDbHelper.dbDelFile(mMessage.get(i).getPicturePath());
                                    } else {
                                        mDbHelper.dbDelDraftFile(mMessage.get(i).getPicturePath());
                                    }
                                }
                            }
                            if (mSaveId != null && !"".equals(mSaveId))
                                mDbHelper.deletepatrol_draft(mSaveId);
                            mRefreshFlag = true;
                            dissCustomDialog();
                            finish();
                        } else {
                            // Otherwise the next queue entry goes out, and its reply returns here
                            // with arg1 one higher.
                            cutFileUploaddetail(mMessage.get(pos + 1).getExt(), mMessage.get(pos + 1)
                                            .getPicturePath(), mMessage.get(pos + 1).getPicturename(), mCode, pos + 1,
                                    mMessage.get(pos + 1).getStartPos(), mMessage.get(pos + 1).getIslast(), mMessage
                                            .get(pos + 1).getSize());
                        }
                    }
                    break;
            }

        }
    };


    @OnClick({R.id.ibtn_dtxz_common_head_exit, R.id.btn_area_supervi_post_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //退出
            case R.id.ibtn_dtxz_common_head_exit:
                finish();
                break;
            //提交审批
            case R.id.btn_area_supervi_post_confirm:
                String etContent = etSuperviDetailApprovalIntro.getText().toString();
                // Only the exact empty string is rejected; whitespace-only text is still
                // submitted.
                if (!"".equals(etContent)) { //内容不为空
                    getApprovalData(etContent);
                } else {
                    ToastUtils.show(getApplicationContext(), "请填写相关内容！");
                }

                break;
        }
    }

    /**
     * Sends the completion request under key ANDROID_DCDB_SP.DCDB_BJSQ with sqlType proc; loadData
     * answers on mDataHandler with MSG_SUBMIT_DATA. Company, user and department ids come from the
     * user stored in the local database.
     */
    private void getApprovalData(String etContent) {
        // The wait dialog opened here is closed by dissCustomDialog at the top of the
        // MSG_SUBMIT_DATA branch, on success and on failure alike.
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlKey", "ANDROID_DCDB_SP.DCDB_BJSQ");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mQID);
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("QSUBID", mProcessId);
        resMap.put("QTEXT", etContent);
        resMap.put("QYEAR", mCurrentYear);

        // Page type "1" sends QFLAG 1; "2" sends QFLAG 2 plus QSTATE; any other type sends neither
        // key.
        switch (mPageType) {
            case "1":
                resMap.put("QFLAG", "1");
                break;
            case "2":
                resMap.put("QFLAG", "2");
                resMap.put("QSTATE", mQSTATE);
                break;
        }
        PubCommonServiceImpl detailImpl = new PubCommonServiceImpl();
        detailImpl.loadData(resMap, mDataHandler, MSG_SUBMIT_DATA);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-filters the grid on return from the camera or the photo viewer.
        if (mPicAdapter != null) {
            mPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String take_path;
                    if (data.getStringExtra("take_path") == null) {
                        take_path = "";
                    } else {
                        take_path = data.getStringExtra("take_path");
                    }
                    // 拍照返回
                    if (!"".equals(take_path)) {
                        saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                    } else {
                        // First every entry whose path appears in the previous mTempList is
                        // removed, so photos chosen again are not queued twice.
                        for (int i = 0; i < mTempList.size(); i++) {
                            String path_i;
                            if (mTempList.get(i).get("path") == null)
                                path_i = "";
                            else
                                path_i = (String) mTempList.get(i).get("path");
                            Iterator<Picture> ite = mMessage.iterator();
                            while (ite.hasNext()) {
                                Picture p = ite.next();
                                String path;
                                if (p.getPicturePath() == null)
                                    path = "";
                                else
                                    path = p.getPicturePath();
                                if (path_i.equals(path)) {
                                    // Iterator.remove keeps the traversal valid while deleting
                                    // from mMessage.
                                    ite.remove();
                                }
                            }
                        }

                        // A missing list becomes empty, so the removal loop on the next result
                        // still has a list to walk.
                        mTempList = (List<Map<String, Object>>) data.getSerializableExtra("list");
                        if (mTempList == null) {
                            mTempList = new ArrayList<Map<String, Object>>();
                        }
                        System.out.println("temp_list.size()>>>>" + mTempList.size());
                        if (mTempList != null && mTempList.size() > 0) {
                            for (int i = 0; i < mTempList.size(); i++) {
                                String path;
                                if (mTempList.get(i).get("path") == null)
                                    path = "";
                                else
                                    path = (String) mTempList.get(i).get("path");
                                // Each photo gets a fresh random .png name; all chunks of one file
                                // share it, which is how the handler groups them when marking them
                                // done.
                                saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                            }

                        }
                    }
                    mPicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Appends one Picture per chunk offset of the file at path, in offset order, all sharing path,
     * name, ext, type and time (stored as size and sent as TIMES); only the last gets islast "1".
     * If cutFileUploadNum returns null or an empty array, nothing is added. Example: a 250000-byte
     * file gives offsets 0, 102400 and 204800, so three entries are added, the third marked last.
     */
    public void saveToList(String path, String name, String ext, String type, String time) {
        int i = 0;
        final long[] array = cutFileUploadNum(path);
        if (array != null && array.length > 0) {
            int length = array.length;
            for (int l = 0; l < length; l++) {
                Picture pic = new Picture();
                // i advances in step with l, so this branch is the final offset.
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
                    i++;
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
                    i++;
                }
                mMessage.add(pic);
            }

        }
    }

    /**
     * Returns the start offsets of the file's upload chunks. The array is sized for 100 KB steps.
     * With 250000 bytes that is 3 slots, filled with 0, 102400 and 204800 when each read returns a
     * full buffer. An empty file yields no slot. A failure is swallowed, returning null.
     */
    public long[] cutFileUploadNum(String filePath) {
        // Stays null if anything below throws, which makes saveToList add nothing.
        long[] arrayStr = null;

        try {

            FileAccessI fileAccessI = new FileAccessI(filePath, 0l);

            Long nStartPos = 0l;
            Long length = fileAccessI.getFileLength();

            int mBufferSize = 1024 * 100;// 100 KB

            // Rounding up leaves room for the final partial chunk.
            int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
            arrayStr = new long[lens];
            long nStart = nStartPos;
            int i = 0;
            // The offset is recorded before each read, and the next one moves on by the bytes the
            // read actually returned.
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
     * Reads the chunk at st, Base64-encodes it and posts it through upAttachment. When st is not
     * below the file length, nothing is sent and no reply reaches mDataHandler. A thrown exception
     * is reported to mDataHandler as a "99" reply for that chunk.
     */
    public void cutFileUploaddetail(String ext, String filePath, String name, String factorid, int position, long st,
                                    String islast, String TIMES) {
        try {
            FileAccessI fileAccessI = new FileAccessI(filePath, 0l);

            Long length = fileAccessI.getFileLength();
            long nStart = st;
            System.out.println("filePath》》》》》》》》》》》》》》" + filePath);
            System.out.println("islast》》》》》》》》》》》》》》" + islast);

            if (nStart < length) {

                Calendar cal = Calendar.getInstance(Locale.CHINA);
                final int year = cal.get(Calendar.YEAR);// 获取年
                int month = cal.get(Calendar.MONTH);// 获取月份，0表示1月份
                int day = cal.get(Calendar.DAY_OF_MONTH);// 获取当前天数

                Map<String, Object> resMap = new HashMap<String, Object>();
                FileAccessI.Detail detail;
                long nRead;
                String last_valistr = null;

                // Non-last chunks are read with getContent and the last one with getContent_last,
                // following the flag saveToList stored.
                if ("0".equals(islast)) {
                    detail = fileAccessI.getContent(nStart);
                    nRead = detail.length;
                } else {
                    detail = fileAccessI.getContent_last(nStart);
                    nRead = detail.length;
                }
                // End of file is decided from this read, not the stored flag; only then is the MD5
                // of the whole file sent, otherwise MD5Str is null.
                if (nStart + nRead >= length) {
                    resMap.put("islast", "1");
                    last_valistr = MD5.getFileMD5String(new File(filePath));
                    resMap.put("MD5Str", last_valistr);
                } else {
                    resMap.put("islast", "0");
                    resMap.put("MD5Str", last_valistr);
                }
                resMap.put("start", nStart);
                // The chunk bytes travel Base64-encoded inside the JSON, under the key VEDIO for
                // photos and videos alike.
                resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
                resMap.put("FileName", name);
                resMap.put("ext", ext);
                resMap.put("TIMES", TIMES);
                // 3gp files are sent with OPTTYPE 6, every other extension with 1.
                resMap.put("OPTTYPE", "3gp".equals(ext) ? "6" : "1");
                // Calendar.MONTH is zero-based and goes into the folder unchanged, so a chunk sent
                // in March lands under .../<year>/2/<day>.
                String imagepath = "/images/attachment/" + year + "/" + month + "/" + day;
                resMap.put("path", imagepath);
                resMap.put("UPLOADID", factorid);
                resMap.put("sqlType", "sql");
                resMap.put("sqlKey", "sql_upload_picorvideo_client");
                String res = XmlUtil.obj2JSON(resMap);
                // The request runs on a background thread; its reply reaches mDataHandler as what
                // 2 carrying this position.
                upAttachment(res, position);
            }

        } catch (Exception e) {
            Message msg = mDataHandler.obtainMessage();
            msg.obj = "99";
            msg.what = 2;
            msg.arg1 = position;
            mDataHandler.sendMessage(msg);
        }
    }

    /**
     * Returns, in queue order, the last-chunk entry of each not-yet-uploaded file of the given
     * type, so each pending file appears once. The camera tile matches type "0" as well, since
     * onCreate gives it islast "1" and state "0".
     */
    public List<Picture> getFile(String type) {
        List<Picture> temp = new ArrayList<Picture>();
        for (int i = 0; i < mMessage.size(); i++) {
            if (type.equals(mMessage.get(i).getType()) && "1".equals(mMessage.get(i).getIslast())
                    && "0".equals(mMessage.get(i).getState())) {
                temp.add(mMessage.get(i));
            }
        }
        return temp;
    }

    private void downFile(String url, String name, String path, int type) {
        new Thread() {

            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                System.out.println(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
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

                        byte[] b = new byte[2048];
                        int j = 0;
                        int count = 0;
                        while ((j = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, j);
                            count += j;
                            if ((int) ((count / (float) length) * 100) == 100) {
                            }
                        }
                    }
                    fileOutputStream.flush();
                    Message msg = mDataHandler.obtainMessage();
                    msg.obj = path;
                    msg.what = type;
                    mRefreshAdapterHandler.sendMessage(msg);
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (type == 1) {
                        saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".png", "png", "0", "0");
                    } else if (type == 6) {
                        saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".mp4", "mp4", "1", "0");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends str with updateInfoAttachment on a new thread, then hands the returned string to
     * mDataHandler as what 2 with the chunk's position in arg1; the handler reads that string as
     * the result code.
     */
    public void upAttachment(String str, int position) {
        final String xml = str;
        final int pos = position;
        new Thread() {

            public void run() {

                PubCommonServiceImpl detailImpl = new PubCommonServiceImpl();
                String data = detailImpl.updateInfoAttachment(xml);
                Message msg = mDataHandler.obtainMessage();
                msg.obj = data;
                msg.what = 2;
                msg.arg1 = pos;
                mDataHandler.sendMessage(msg);
            }
        }.start();

    }

    @SuppressLint("HandlerLeak")
    private Handler mRefreshAdapterHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            for (int i = 0; i < FILELIST.size(); i++) {
                String path_ = (String) msg.obj;
                if (msg.what == 1) {
                    for (int j = 0; j < FILELIST.size(); j++) {
                        if (path_.contains(Config.FILEPATH)) {
                            mPicAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                break;
            }
        }

    };

    /**
     * Shows getFile("0") in a grid: the camera tile first, then one cell per pending photo. pic is
     * refreshed in getCount and read in getView, so getView relies on getCount having run after
     * the latest change to mMessage.
     */
    class PicGridViewAdapter extends BaseAdapter {
        private Context context;
        private Holder holder = null;
        private List<Picture> pic = null;

        public PicGridViewAdapter(Context c) {
            this.context = c;
        }

        public int getCount() {
            if (getFile("0") != null) {
                pic = getFile("0");
                if (pic.isEmpty() || pic == null) {
                    return 0;
                } else
                    return pic.size();
            } else {
                return 0;
            }

        }

        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {

            return arg0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new Holder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_image_item, null);
                holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Drawable drawable = null;
            /* 将BitMap转Drawable */

            //是否是占位图
            final String isupload = pic.get(position).getIsupload();

            // Only isupload "1" draws the camera icon and opens the camera; any other value is
            // drawn from its file path with rounded corners and opens the viewer.
            if (!"1".equals(isupload)) {
                String imagePath = pic.get(position).getPicturePath();
                if (imagePath != null && !"".equals(imagePath)) {
                    drawable = new BitmapDrawable(ImageUtil.roundCorners(ImageUtil.getbitmap(SuperviFinishActivity.this, imagePath), 5));
                    holder.imageView.setImageDrawable(drawable);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.icon_camera);
            }

            // 点击图片的监听
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if ("1".equals(isupload)) { //跳转相机界面
                        Intent i = new Intent();
                        i.setClass(SuperviFinishActivity.this, Take_Photo_Activity.class);
                        // The current selection goes to the camera screen, and the list it returns
                        // replaces mTempList in onActivityResult.
                        i.putExtra("list", (Serializable) mTempList);
                        startActivityForResult(i, 0);
                    } else {
                        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                        // The viewer list starts at index 1, skipping the camera tile at index 0,
                        // which is why the tapped cell is passed as position - 1 under "postion".
                        for (int i = 1; i < pic.size(); i++) {
                            String imagePath;
                            String type = pic.get(i).getIsupload();
                            // 取sd卡的图片路径
                            if (!"1".equals(type)) {
                                imagePath = pic.get(i).getPicturePath();
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("url", imagePath);
                                map.add(data);
                            }
                        }
                        Intent i = new Intent();
                        i.setClass(SuperviFinishActivity.this, ImagePhotoViewActivity.class);
                        i.putExtra("data", (Serializable)map);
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
