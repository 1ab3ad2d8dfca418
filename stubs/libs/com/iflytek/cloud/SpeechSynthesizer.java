// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechSynthesizer).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Text-to-speech engine without sound: startSpeaking walks the listener through begin, buffered,
 * spoken and completed on the main thread; pauseSpeaking holds that walk until resumeSpeaking,
 * stopSpeaking drops it.
 */
public class SpeechSynthesizer {

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Deque<Runnable> mSteps = new ArrayDeque<>();
    private SynthesizerListener mListener;
    private boolean mPaused;

    private final Runnable mRunNext = new Runnable() {
        @Override
        public void run() {
            if (!mPaused && !mSteps.isEmpty()) {
                mSteps.poll().run();
                scheduleNext();
            }
        }
    };

    private SpeechSynthesizer() {
    }

    /** Reports SUCCESS to the listener, as the service does once it is ready. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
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

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        mListener = listener;
        final int length = text == null ? 0 : text.length();
        mSteps.add(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        });
        mSteps.add(new Runnable() {
            @Override
            public void run() {
                listener.onBufferProgress(100, 0, length, null);
            }
        });
        mSteps.add(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakProgress(100, 0, length);
            }
        });
        mSteps.add(new Runnable() {
            @Override
            public void run() {
                mListener = null;
                listener.onCompleted(null);
            }
        });
        scheduleNext();
        return ErrorCode.SUCCESS;
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mRunNext);
        if (!mPaused && !mSteps.isEmpty()) {
            mHandler.post(mRunNext);
        }
    }

    public void pauseSpeaking() {
        if (mListener != null && !mPaused) {
            mPaused = true;
            mListener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (mListener != null && mPaused) {
            mPaused = false;
            mListener.onSpeakResumed();
            scheduleNext();
        }
    }

    public void stopSpeaking() {
        mSteps.clear();
        mHandler.removeCallbacks(mRunNext);
        mPaused = false;
        mListener = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
