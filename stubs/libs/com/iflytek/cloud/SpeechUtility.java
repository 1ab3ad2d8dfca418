// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechUtility).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

import android.content.Context;

/** Holds the app's SDK parameters ("appid=..."); nothing is registered anywhere. */
public class SpeechUtility {

    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
