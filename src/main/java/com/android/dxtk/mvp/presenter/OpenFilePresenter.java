package com.android.dxtk.mvp.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.OpenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens an attachment of a detail screen. The attachment is downloaded once into Config.FILEPATH
 * under its display name, then handed to a viewer app through OpenFile's VIEW intent. A path that
 * is not a full URL is relative to the server (CrashApplication.getUrl()).
 */
public class OpenFilePresenter {
    private static final int MSG_DOWNLOAD_OK = 0;
    private static final int MSG_DOWNLOAD_FAIL = 1;

    private Context ctx;
    private CustomProgressDialog Dialog = null;

    public OpenFilePresenter(Context ctx) {
        this.ctx = ctx;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Dialog != null && Dialog.isShowing()) {
                Dialog.dismiss();
            }
            switch (msg.what) {
                case MSG_DOWNLOAD_OK:
                    open((File) msg.obj);
                    break;
                case MSG_DOWNLOAD_FAIL:
                    Toast.makeText(ctx, "文件下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param path     attachment path as the server lists it (ATTACHMENT_PATH), or a full URL
     * @param fileName name shown for the attachment; the local copy is saved under it. Without
     *                 an extension of its own it takes the one of path.
     */
    public void openFile(String path, String fileName) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(ctx, "附件地址为空，无法打开！", Toast.LENGTH_SHORT).show();
            return;
        }
        String pathName = path.substring(path.lastIndexOf('/') + 1);
        String name = TextUtils.isEmpty(fileName) ? pathName : fileName;
        if (name.lastIndexOf('.') < 0 && pathName.lastIndexOf('.') >= 0) {
            name = name + pathName.substring(pathName.lastIndexOf('.'));
        }
        final File file = new File(Config.FILEPATH, name);
        if (file.exists() && file.length() > 0) {
            open(file);
            return;
        }
        final String url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
        } else {
            url = CrashApplication.getUrl() + (path.startsWith("/") ? path.substring(1) : path);
        }
        Dialog = CustomProgressDialog.createDialog(ctx);
        Dialog.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = download(url, file) ? MSG_DOWNLOAD_OK : MSG_DOWNLOAD_FAIL;
                msg.obj = file;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Writes the body of url to file; a failed or partial download leaves no file behind.
     */
    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void open(File file) {
        Intent intent = OpenFile.openFile(file.getPath());
        if (intent == null) {
            Toast.makeText(ctx, "文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, "没有可以打开该文件的应用！", Toast.LENGTH_SHORT).show();
        }
    }
}
