// Stand-in for okhttputils 2.6.x (hongyang) (com.zhy.http.okhttp.callback.Callback),
// written from the callers in src/main/java; the library is not served by any registry here. The
// request goes through okhttp3 (served).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Turns the response into T in the background, then reports it (or the error) on the main thread. */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Download progress, 0..1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }
}
