// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechRecognizer).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Dictation engine: keeps its parameters; the app only sets them, cancels and destroys. */
public class SpeechRecognizer {

    private final Map<String, String> mParams = new HashMap<>();

    private SpeechRecognizer() {
    }

    /** Reports SUCCESS to the listener, as the service does once it is ready. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** PARAMS with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public void cancel() {
    }

    public boolean destroy() {
        mParams.clear();
        return true;
    }
}
