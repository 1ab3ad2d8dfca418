// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui.RecognizerDialog).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

/**
 * The dictation dialog: "请说话…" with a "说完了" button. When the button is pressed, or one second
 * after it is shown (as when the speaker falls silent), it hands its result to the listener as
 * the last one and closes. The result holds no words unless "stub.speech.result" gives them (see
 * RecognizerResult).
 */
public class RecognizerDialog extends Dialog {

    private static final long END_OF_SPEECH_MILLIS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener mListener;

    private final Runnable mEndOfSpeech = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                if (mListener != null) {
                    mListener.onResult(RecognizerResult.fromStubProperty(), true);
                }
                dismiss();
            }
        }
    };

    public RecognizerDialog(Context context, final InitListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView hint = new TextView(context);
        hint.setText("请说话…");
        hint.setTextSize(18);
        content.addView(hint);
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mEndOfSpeech);
                mEndOfSpeech.run();
            }
        });
        content.addView(done);
        setContentView(content);
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.removeCallbacks(mEndOfSpeech);
        mHandler.postDelayed(mEndOfSpeech, END_OF_SPEECH_MILLIS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mEndOfSpeech);
    }
}
