/*
 * Loads images for list rows in the background. DisplayImage records the address each ImageView
 * wants, shows a memory hit at once, and otherwise hands a PhotosLoader to a shared pool of three
 * threads. The loader reads a local file, or the copy in the cache folder, or downloads into that
 * folder, then decodes with sampling and optional round corners. It caches the bitmap and posts it
 * to the UI thread. It only sets the bitmap if the imageViews map still holds the same address for
 * that view.
 */
package com.lorroza.cus.client.pub.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片的异步加载：内存缓存 → 本地文件缓存 (cacheDir) → 网络下载。
 * A local file path is shown directly. Rows are recycled, so a finished load is shown only if the
 * ImageView still asks for the same address.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /** 圆角弧度，与 AsyncImageLoader 相同 */
    private static final float RADIUS = 5;

    /**
     * Soft references let the system reclaim cached bitmaps under memory pressure. A cleared entry
     * just causes a new load.
     */
    private final Map<String, SoftReference<Bitmap>> memoryCache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * Weak keys let recycled or discarded views drop out. The value is the last address asked for,
     * which both checks in PhotosLoader compare against.
     */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /** Shared by all loaders, so adapters that make a loader each do not add threads. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final File cacheDir;
    /** 加载中和加载失败时显示的图片，0 为不显示 */
    private final int stubId;
    /** Longest side a decoded image keeps: small for thumbnails, the screen width otherwise. */
    private final int maxSide;
    private final boolean roundCorner;

    /**
     * @param cacheDir    下载的图片保存的目录
     * @param stubId      加载中/失败时显示的图片资源，0 为不显示
     * @param thumbnail   true: 按缩略图解码（屏幕宽度的 1/4），false: 按屏幕宽度解码
     * @param roundCorner true: 图片切成圆角
     */
    public ImageLoader(Context context, String cacheDir, int stubId, boolean thumbnail, boolean roundCorner) {
        this.cacheDir = new File(cacheDir);
        this.stubId = stubId;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: on a screen 1080 wide, thumbnails decode to a longer side of at least 270, full
        // images to at least 1080. The value is at least 1 so the sampling loop always ends.
        this.maxSide = Math.max(thumbnail ? screenWidth / 4 : screenWidth, 1);
        this.roundCorner = roundCorner;
    }

    /**
     * Shows url (an http(s) address or a local file path) in imageView, loading it in the
     * background when it is not in memory; the result is set on activity's UI thread.
     */
    public void DisplayImage(String url, ImageView imageView, Activity activity) {
        // The request is recorded first, so any earlier loader for this view sees a different
        // address and drops its result.
        imageViews.put(imageView, url);
        SoftReference<Bitmap> ref = memoryCache.get(url);
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (stubId != 0) {
            imageView.setImageResource(stubId);
        }
        EXECUTOR.submit(new PhotosLoader(url, imageView, activity));
    }

    private Bitmap getBitmap(String url) {
        // A string that names an existing local file is decoded directly and never copied into the
        // cache.
        File local = new File(url);
        if (local.isFile()) {
            return decode(local);
        }
        // Downloaded images are stored under the decimal hashCode of their address.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = decode(file);
        if (bitmap != null) {
            return bitmap;
        }
        // 从网络下载到缓存目录
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // Any reply other than 200 leaves no cache file, so the next display tries the network
            // again.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            // The download goes to a .tmp name and is renamed afterwards, so a broken transfer is
            // never decoded from the cache name.
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            InputStream is = null;
            OutputStream os = null;
            try {
                is = conn.getInputStream();
                os = new FileOutputStream(tmp);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            } finally {
                // The nested finally blocks still close the input and disconnect even if closing
                // the output throws.
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            }
            tmp.renameTo(file);
            return decode(file);
        } catch (Exception e) {
            Log.e(TAG, "图片下载失败：" + url, e);
            return null;
        }
    }

    private Bitmap decode(File file) {
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = ImageUtil.decodeSampled(file.getPath(), maxSide);
        // Rounding happens after decoding, so a cached file keeps the original image and the
        // rounding is applied on each decode.
        if (bitmap != null && roundCorner) {
            bitmap = AsyncImageLoader.roundCorners(bitmap, RADIUS);
        }
        return bitmap;
    }

    private class PhotosLoader implements Runnable {
        private final String url;
        private final ImageView imageView;
        private final Activity activity;

        PhotosLoader(String url, ImageView imageView, Activity activity) {
            this.url = url;
            this.imageView = imageView;
            this.activity = activity;
        }

        @Override
        public void run() {
            // Skips all work when the view was rebound before this task started.
            if (!url.equals(imageViews.get(imageView))) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                // The bitmap is cached even if the view has moved on, so the next request for this
                // address is a memory hit.
                memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
            }
            // Views may only be touched on the UI thread, so the result is posted through the
            // activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 行已被复用显示别的图片时不再设置
                    if (!url.equals(imageViews.get(imageView))) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else if (stubId != 0) {
                        imageView.setImageResource(stubId);
                    }
                }
            });
        }
    }
}
