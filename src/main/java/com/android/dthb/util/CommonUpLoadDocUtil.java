/*
 * Uploads the chosen local files one chunk at a time on a background thread and reports each step
 * to the caller's Handler. upLoadDoc first fills the caller's pictures list with one entry per
 * chunk, each holding its file path and start offset. The thread then sends these entries in order
 * through upload, which reads the chunk, Base64-encodes it and posts it as JSON. Each result goes
 * through send. The pictures list is shared with the caller and written from the worker thread.
 */
package com.android.dthb.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.XmlUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 公用附件上传：业务数据提交成功、服务器返回记录号后，把选中的本地照片/文件按 100K 分块，
 * 一块一块地以 sql_upload_picorvideo_client 上传到该记录下。进度和结果发给创建时传入的
 * Handler（界面的 mRootHandler）：
 * UPLOAD_PROGRESS（arg1 = 已上传百分比）、UPLOAD_SUCCESS、UPLOAD_FAIL（obj = 提示文字）。
 */
public class CommonUpLoadDocUtil {
    public static final int UPLOAD_PROGRESS = 0x1001;
    public static final int UPLOAD_SUCCESS = 0x1002;
    public static final int UPLOAD_FAIL = 0x1003;
    /**
     * Chunk size in bytes: 102400.
     */
    private static final int BUFFER_SIZE = 1024 * 100;
    /**
     * Gives up after this many failed attempts in a row; a success resets the count.
     */
    private static final int MAX_FAIL = 3;

    private Handler mHandler;
    private Activity mActivity;

    private CommonUpLoadDocUtil(Handler handler, Activity activity) {
        mHandler = handler;
        mActivity = activity;
    }

    /** 每个界面一个实例，结果发给该界面的 handler。 */
    public static CommonUpLoadDocUtil getInstance(Handler handler, Activity activity) {
        return new CommonUpLoadDocUtil(handler, activity);
    }

    /**
     * 上传 filePaths 中的文件，挂到记录 uploadId 下。每个文件的每一块作为一条 Picture 加入
     * pictures（state "0" 待传，传完为 "1"；最后一块 islast 为 "1"）。
     */
    public void upLoadDoc(final List<String> filePaths, final String uploadId, final List<Picture> pictures) {
        // Any chunks left from an earlier call are discarded. With no paths, the loop never runs
        // and UPLOAD_SUCCESS is sent at once.
        pictures.clear();
        for (String path : filePaths) {
            cutFile(path, pictures);
        }
        new Thread() {
            public void run() {
                int failNum = 0;
                // The index only moves forward on success, so a failed chunk is retried at the
                // same index instead of being skipped.
                for (int i = 0; i < pictures.size(); ) {
                    String code = upload(pictures.get(i), uploadId);
                    // A reply of "99" or "04", or a null from a read or send error, counts as a
                    // failure.
                    if ("99".equals(code) || "04".equals(code) || code == null) {
                        failNum++;
                        if (failNum >= MAX_FAIL) {
                            send(UPLOAD_FAIL, 0, "网络异常，附件提交失败！");
                            return;
                        }
                        continue;
                    }
                    failNum = 0;
                    pictures.get(i).setState("1");
                    i++;
                    // The percentage uses whole numbers: with 3 chunks it reports 33, 66 and then
                    // 100.
                    send(UPLOAD_PROGRESS, i * 100 / pictures.size(), null);
                }
                send(UPLOAD_SUCCESS, 100, null);
            }
        }.start();
    }

    // 按块切分文件：记下每块的起点
    private void cutFile(String path, List<Picture> pictures) {
        File file = new File(path);
        String name = file.getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        long length = file.length();
        // The start == 0 test ensures at least one chunk, even for an empty file. A file of 256000
        // bytes gives starts 0, 102400 and 204800.
        for (long start = 0; start == 0 || start < length; start += BUFFER_SIZE) {
            Picture pic = new Picture();
            pic.setPicturePath(path);
            pic.setPicturename(name);
            pic.setExt(ext);
            pic.setType("3gp".equals(ext) || "mp4".equals(ext) ? "1" : "0");
            pic.setSize("0");
            pic.setState("0");
            pic.setStartPos(start);
            // The last chunk is the one whose end reaches the file length: 204800 + 102400 >=
            // 256000. A 0-byte file gets a single chunk marked last.
            pic.setIslast(start + BUFFER_SIZE >= length ? "1" : "0");
            pictures.add(pic);
        }
    }

    // 上传一块，返回服务器的应答码；读文件失败时返回 null
    private String upload(Picture pic, String uploadId) {
        try {
            FileAccessI fileAccessI = new FileAccessI(pic.getPicturePath(), 0);
            long start = pic.getStartPos();
            // The last chunk is read with getContent_last, and every other chunk with getContent.
            FileAccessI.Detail detail = "1".equals(pic.getIslast())
                    ? fileAccessI.getContent_last(start) : fileAccessI.getContent(start);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            Map<String, Object> resMap = new HashMap<String, Object>();
            if ("1".equals(pic.getIslast())) {
                resMap.put("islast", "1");// 最后一块，服务器据此合成文件并校验 MD5
                // The MD5 of the whole file is sent only with the last chunk; earlier chunks send
                // null.
                resMap.put("MD5Str", MD5.getFileMD5String(new File(pic.getPicturePath())));
            } else {
                resMap.put("islast", "0");
                resMap.put("MD5Str", null);
            }
            resMap.put("start", start);
            resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
            resMap.put("FileName", pic.getPicturename());
            resMap.put("ext", pic.getExt());
            resMap.put("TIMES", pic.getSize());
            resMap.put("OPTTYPE", "A");
            resMap.put("path", "/images/attachment/" + calendar.get(Calendar.YEAR) + "/"
                    + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.DATE));
            resMap.put("UPLOADID", uploadId);
            resMap.put("sqlType", "sql");
            resMap.put("sqlKey", "sql_upload_picorvideo_client");
            return new PubCommonServiceImpl().updateInfoAttachment(XmlUtil.obj2JSON(resMap));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void send(int what, int arg1, Object obj) {
        // Messages are dropped once the activity is finishing, but the worker thread keeps
        // uploading.
        if (mActivity.isFinishing()) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
