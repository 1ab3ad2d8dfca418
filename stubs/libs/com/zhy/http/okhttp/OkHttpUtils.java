// Stand-in for okhttputils 2.6.x (hongyang) (com.zhy.http.okhttp.OkHttpUtils),
// written from the callers in src/main/java; the library is not served by any registry here. The
// request goes through okhttp3 (served).
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/** Entry point: OkHttpUtils.get().url(url).build().execute(callback). */
public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** The shared okhttp client. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /** Callbacks are run on the main thread. */
    public static synchronized void runOnMain(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
