package com.android.dthb.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.PhotoViewList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/**
 * Base of the screens of the environmental and hidden-danger parts.
 * <p>
 * The start comes from BaseMagicIndicatorActivity: onCreate sets the layout from getLayoutId,
 * colours the status bar, then calls initView (find the views) and initData (fill them, start the
 * first requests), in that order, so data code can rely on the views; the progress dialog and the
 * toast are its too. clearData is each screen's "done" step: reset the form or close the screen.
 * <p>
 * Photo upload: after a record has been saved, a screen calls commitDocumentData with the record
 * id. The photos are shrunk to the user's image settings, sent in chunks by CommonUpLoadDocUtil,
 * and the progress comes back to mRootHandler, which shows it and calls clearData when the upload
 * has ended.
 */
public abstract class CommonActivity extends BaseMagicIndicatorActivity {
    /** Upload progress dialog of commitDocumentData. */
    private CustomDialog mUploadDialog;
    private TextView mUploadMessage;
    /** Shrunk copies made for the running upload; deleted when it ends. */
    private final List<String> mZipFiles = new ArrayList<>();
    private DatabaseHelper mUploadDb;

    /**
     * Receives the messages of CommonUpLoadDocUtil; screens pass it to
     * CommonUpLoadDocUtil.getInstance(mRootHandler, this).
     */
    protected Handler mRootHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CommonUpLoadDocUtil.UPLOAD_PROGRESS:
                    if (mUploadMessage != null) {
                        mUploadMessage.setText("正在上传附件..." + msg.arg1 + "%");
                    }
                    break;
                case CommonUpLoadDocUtil.UPLOAD_SUCCESS:
                    finishUpload();
                    showToast("附件上传成功！");
                    clearData();
                    break;
                case CommonUpLoadDocUtil.UPLOAD_FAIL:
                    finishUpload();
                    // The record itself was saved before the upload began, so the screen still
                    // ends; only the attachments are missing.
                    showToast(msg.obj == null ? "网络异常，附件提交失败！" : String.valueOf(msg.obj));
                    clearData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends the screen's work: resets the form or closes the screen. Also called by mRootHandler
     * when a photo upload has ended.
     */
    protected abstract void clearData();

    @Override
    protected void onDestroy() {
        dissCustomDialog();
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The cast is unchecked; a view of another type fails where the result is assigned.
     */
    protected <T extends View> T bindViewId(@IdRes int id) {
        return (T) findViewById(id);
    }

    /**
     * The date as "yyyy-MM-dd" (e.g. 2020-03-05); callers drop the dashes for query values.
     */
    protected String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Opens the full-screen preview of a photo grid: the tapped photo alone when the grid holds
     * one, otherwise all of them starting at the tapped one. An empty grid opens nothing.
     */
    protected void photoPreView(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        File saveDir = new File(Config.FILEPATH);
        if (ninePhotoLayout.getItemCount() == 1) {
            startActivity(BGAPhotoPreviewActivity.newIntent(this, saveDir, ninePhotoLayout.getCurrentClickItem()));
        } else if (ninePhotoLayout.getItemCount() > 1) {
            startActivity(BGAPhotoPreviewActivity.newIntent(this, saveDir, ninePhotoLayout.getData(),
                    ninePhotoLayout.getCurrentClickItemPosition()));
        }
    }

    /**
     * Uploads the picked photos as attachments of the record uploadId.
     * Each photo is first shrunk and stamped with the time according to the logged-in user's
     * image settings (width, height, compression level kept in the local database), into a copy
     * under Config.FILEPATH that the database lists as a local file; a photo that cannot be read
     * as an image is sent as it is. The copies are then sent by upLoadUtil in chunks, recorded in
     * pictures. Progress and the end of the upload arrive at mRootHandler.
     */
    protected void commitDocumentData(final CommonUpLoadDocUtil upLoadUtil, final ArrayList<String> picPaths,
                                      final String uploadId, final List<Picture> pictures,
                                      final DatabaseHelper dbHelper) {
        if (mUploadDialog == null) {
            mUploadDialog = new CustomDialog(this);
            mUploadDialog.setCancelable(false);
            mUploadMessage = (TextView) mUploadDialog.findViewById(R.id.message);
        }
        mUploadMessage.setText("正在上传附件...");
        mUploadDialog.show();
        mUploadDb = dbHelper;
        // The picker's list may change while the worker runs, so the worker gets a copy.
        final ArrayList<String> paths = new ArrayList<>(picPaths);
        new Thread() {
            @Override
            public void run() {
                List<String> zipped = zipPictures(paths, dbHelper);
                upLoadUtil.upLoadDoc(zipped, uploadId, pictures);
            }
        }.start();
    }

    private List<String> zipPictures(List<String> paths, DatabaseHelper dbHelper) {
        List<String> result = new ArrayList<>();
        String[] attr = null;
        int zipLevel = 0;
        if (dbHelper != null) {
            UserInfo user = dbHelper.getUserInfo();
            if (user != null && user.getTelphone() != null) {
                attr = dbHelper.queryImageAttr(user.getTelphone());
                zipLevel = parseZipLevel(attr);
            }
        }
        if (attr == null) {
            attr = new String[3];
        }
        File dir = new File(Config.FILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            String zipPath = new File(dir, UUID.randomUUID().toString() + ".jpg").getPath();
            if (bitmap != null) {
                PhotoViewList.SizeReduction(this, zipLevel, zipPath, attr, bitmap, "");
            }
            if (new File(zipPath).exists()) {
                if (dbHelper != null) {
                    dbHelper.dbSaveFile(zipPath);
                }
                synchronized (mZipFiles) {
                    mZipFiles.add(zipPath);
                }
                result.add(zipPath);
            } else {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Scaling needs a numeric width and height besides the level; otherwise the photo is only
     * stamped and re-encoded (level 0).
     */
    private int parseZipLevel(String[] attr) {
        try {
            int level = Integer.parseInt(attr[2]);
            Integer.parseInt(attr[0]);
            Integer.parseInt(attr[1]);
            return level;
        } catch (Exception e) {
            return 0;
        }
    }

    private void finishUpload() {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        synchronized (mZipFiles) {
            for (String path : mZipFiles) {
                new File(path).delete();
                if (mUploadDb != null) {
                    mUploadDb.dbDelFile(path);
                }
            }
            mZipFiles.clear();
        }
    }
}
