// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.RecognizerListener).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
