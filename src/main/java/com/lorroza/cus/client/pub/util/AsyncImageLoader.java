/*
 * Loads bitmaps for image views without blocking the caller. getDrawable first checks an in-memory
 * map of soft references keyed by image name. On a miss it starts a thread that runs
 * loadImageFromUrl and posts the result through a Handler to the ImageCallBack. loadImageFromUrl
 * prefers a copy in fileDir on external storage, scaling it to the constructor's w by h and
 * rounding its corners; otherwise it downloads through getIsByUrl, writes the file, checks its
 * size and calls itself again to decode the saved file. getIsByUrl builds the request URL from the
 * base URL and the flag field, and ties closing the stream to shutting down its HTTP client.
 */
package com.lorroza.cus.client.pub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 自定义异步图片下载类
 */
public class AsyncImageLoader{
    private String fileDir = Config.FILEPATH; // 文件目录的绝对路径
    /**
     * Maps image name to a soft reference, so the garbage collector may clear cached bitmaps under
     * memory pressure; every access locks the map itself because worker threads write to it.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache;
    private static String TAG = "图片异步下载";
    /**
     * Set by getIsByUrl to the Content-Length of the last response. The download check compares
     * the bytes read against the same value, kept per thread in responseLength.
     */
    private long length = 1;
    /**
     * Per-thread copy of the Content-Length, so a loader thread reads the length of its own
     * response even when several downloads run at once and the shared length field has been
     * overwritten.
     */
    private final ThreadLocal<Long> responseLength = new ThreadLocal<>();
    /**
     * Created once with the loader, so the date that getIsByUrl reads from it is the time of
     * construction, not of each request.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * When true, getIsByUrl inserts a year/month/day path segment before the file name; when false
     * it appends the image URL to the base URL unchanged.
     */
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Target size in pixels for every bitmap read from the local file; it is applied before the
     * corners are rounded.
     */
    private int w, h;

    public AsyncImageLoader(int w, int h) {
        imageCache = new HashMap<>();
        this.w = w;
        this.h = h;
    }

    /**
     * Returns the cached bitmap at once when its soft reference still holds one; otherwise it
     * returns null and delivers the result later through imageCallBack on the thread that created
     * the Handler, which must have a Looper (normally the UI thread). A missing entry and a
     * cleared reference both start a fresh load. The key is imageName, not the URL.
     */
    public Bitmap getDrawable(final String imageUrl, final String imageName,
                              final ImageView imageView, final ImageCallBack imageCallBack) {

        synchronized (imageCache) {
            if (imageCache.containsKey(imageName)) {
                SoftReference<Bitmap> soft = imageCache.get(imageName);
                Bitmap bitmap = soft.get();
                if (bitmap != null) {
                    Log.i(TAG, "内存中存在该图片");
                    return bitmap;
                }
            }
        }
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                imageCallBack.imageLoad((Bitmap) msg.obj, imageView);
            }
        };

        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageFromUrl(imageUrl, imageName);

                synchronized (imageCache) {
                    // A null result is cached too; on the next call soft.get() returns null, so
                    // the image is loaded again.
                    imageCache.put(imageName, new SoftReference<>(bitmap));
                }
                // msg.obj carries the bitmap, possibly null, to handleMessage, which runs on the
                // Handler's thread.
                Message msg = mHandler.obtainMessage(0, bitmap);
                mHandler.sendMessage(msg);
            }
        }.start();
        return null;
    }

    /**
     * Runs on a worker thread and returns the rounded, scaled bitmap built from fileDir/imageName,
     * or null on failure. Without mounted external storage it decodes straight from the network
     * stream, with no file write, scaling or rounding.
     */
    protected Bitmap loadImageFromUrl(String imageUrl, String imageName) {
        Bitmap bitmap = null;
        Bitmap bitmap_tmp = null;
        Bitmap newBitmap = null;
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                InputStream is = getIsByUrl(imageUrl);
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    closeQuietly(is);
                }
                return bitmap;
            }
            Log.i(TAG, "SD卡可用！");
            File path = new File(fileDir);
            if (!path.exists()) {
                path.mkdirs();
                Log.i(TAG, "目录文件不存在，创建！");
            }
            // The image name is the file name, so two URLs passed with the same imageName share
            // one saved file.
            File file = new File(fileDir + "/" + imageName);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                bitmap = MediaStore.Images.Media.getBitmap(
                        CrashApplication.getAppContext()
                                .getContentResolver(), uri);
                if (bitmap != null) {
                    // The scaled copy is made first; roundCorners then draws it into a new ARGB
                    // bitmap and recycles the scaled copy.
                    newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    // 设置圆角弧度
                    float radius = 5;
                    bitmap_tmp = roundCorners(newBitmap, radius);
                    while (bitmap_tmp == null) {
                        bitmap_tmp = roundCorners(newBitmap, radius);
                    }
                }
                Log.i(TAG, "图片文件存在，直接从本地缓存中获取！");
                return bitmap_tmp;
            } else {
                // getIsByUrl returns null when the URL pre-check stops the request or the request
                // fails, and the method then falls through to return null.
                InputStream is = getIsByUrl(imageUrl);
                if (is != null) {
                    DataInputStream dis = new DataInputStream(is);
                    FileOutputStream fos = null;
                    // complete stays false if reading or writing throws, so the finally block
                    // deletes the partial file before the exception reaches the catch clauses
                    // below.
                    boolean complete = false;
                    int count = 0;
                    try {
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int bufferread;
                        while ((bufferread = dis.read(buffer)) != -1) {
                            fos.write(buffer, 0, bufferread);
                            count += bufferread;
                        }
                        fos.flush();
                        complete = true;
                    } finally {
                        closeQuietly(fos);
                        closeQuietly(dis);
                        if (!complete) {
                            Files.deleteFile(file);
                        }
                    }
                    // Read on the thread that called getIsByUrl, so this is that request's length;
                    // getContentLength gives a negative value when the server sends none.
                    long expected = responseLength.get();
                    // The file is kept only if bytes read divided by length is exactly 1 (long
                    // division). With length 2048: count 2048 gives 1 and the file is kept; count
                    // 1000 gives 0 and it is deleted. When length is not positive, the file is
                    // kept only if some bytes were read.
                    if ((expected > 0 ? count / expected != 1 : count == 0) || !file.isFile()) {
                        Files.deleteFile(file);
                        return null;
                    }
                    Log.i(TAG, "联网获取图片！");
                    // The second pass finds the file just written and takes the file.exists
                    // branch, so the downloaded bytes are decoded from disk with scaling and
                    // rounding applied.
                    return loadImageFromUrl(imageUrl, imageName);
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            Bitmap bitmapOriginal = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            bitmapOriginal = BitmapFactory.decodeFile(fileDir + "/"
                    + imageName, options);

            if (bitmapOriginal != null) {
                newBitmap = Bitmap.createScaledBitmap(bitmapOriginal, w, h,
                        true);

                float radius = 5;
                bitmap_tmp = roundCorners(newBitmap, radius);
                while (bitmap_tmp == null) {
                    bitmap_tmp = roundCorners(newBitmap, radius);
                }
                return bitmap_tmp;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the response body stream, or null. With flag false the URL is base + imageUrl. With
     * flag true the part before the last slash is kept and the date segment is placed before the
     * file name, so "img/a.png" becomes base + "img/Y/M/D/a.png".
     */
    private InputStream getIsByUrl(String imageUrl) {
        final HttpClient client = new DefaultHttpClient();
        // imageUrl must contain a slash, since lastIndexOf gives -1 otherwise and substring(-1)
        // throws; picname keeps its leading slash.
        int pos = imageUrl.lastIndexOf("/");
        String picname = imageUrl.substring(pos);
        String paths = imageUrl.substring(0, pos);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        HttpGet get;
        System.out.println(flag);
        if (!flag) {
            // Pre-check through NetworkTool; when it returns "01", no request is made and null is
            // returned.
            if (NetworkTool.isUserable_URL(CrashApplication.getUrl() + imageUrl).equals("01")) {
                return null;
            } else {
                get = new HttpGet(CrashApplication.getUrl() + imageUrl);
                System.out.println("url=" + CrashApplication.getUrl() + imageUrl);
            }
        } else {
            String date = "/" + year + "/" + month + "/" + day;
            picname = date + picname;
            if (NetworkTool.isUserable_URL(CrashApplication.getUrl() + paths + picname).equals("01")) {
                return null;
            } else {
                get = new HttpGet(CrashApplication.getUrl() + paths + picname);
                System.out.println("url=" + CrashApplication.getUrl() + paths + picname);
            }
        }

        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            long contentLength = entity.getContentLength();
            // Both the shared field and this thread's responseLength are set before the body is
            // read, for the size check in loadImageFromUrl.
            this.length = contentLength;
            responseLength.set(contentLength);
            InputStream is = entity.getContent();
            if (is != null) {
                // The wrapper shuts down the client's connection manager when the caller closes
                // the stream, so the connection lives exactly as long as the stream; the caller
                // owns the stream and must close it.
                return new FilterInputStream(is) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the request threw or the entity had no content; no wrapper exists to
        // shut the client down, so it is done here.
        client.getConnectionManager().shutdown();
        return null;
    }

    /**
     * Null-tolerant close that logs instead of throwing, so a close in a finally block can't
     * replace the exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the loaded bitmap, possibly null, together with the view that was passed to
     * getDrawable.
     */
    public interface ImageCallBack {
        public void imageLoad(Bitmap bitmap, ImageView imageView);
    }

    // 将图片设置为圆角
    public static Bitmap roundCorners(Bitmap source, float radius) {

        // Draws a white rounded rectangle the size of source, then paints source with SRC_IN, so
        // only pixels inside the rectangle keep the image and the corners stay transparent. Source
        // is recycled, so callers must not use it afterwards.
        int width = source.getWidth();
        int height = source.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(android.graphics.Color.WHITE);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0f, 0f, paint);
        source.recycle();
        return output;
    }

    public String getFileDir() {
        return fileDir;
    }

    /**
     * Affects later loads only; files saved under the old directory are no longer found.
     */
    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

}
