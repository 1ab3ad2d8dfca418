package com.android.dxtk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the weibo edit screens that tells when the soft keyboard opens or closes. With
 * adjustResize the window shrinks by the keyboard's height when it opens and grows back when it
 * closes, so a height change larger than a quarter of the screen height counts as the keyboard.
 * The listener gets KEYBOARD_STATE_SHOW (-3) or KEYBOARD_STATE_HIDE (-2); KEYBOARD_STATE_INIT (-1)
 * is reported once when the layout is first sized.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_INIT = -1;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    private boolean hasInit = false;
    private boolean hasKeyboard = false;
    private int fullHeight;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.onKeyboardStateChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (!hasInit) {
            hasInit = true;
            fullHeight = h;
            notifyState(KEYBOARD_STATE_INIT);
            return;
        }
        if (h > fullHeight) {
            fullHeight = h;
        }
        if (!hasKeyboard && fullHeight - h > threshold) {
            hasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW);
        } else if (hasKeyboard && fullHeight - h <= threshold) {
            hasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (onKeyboardStateChangedListener != null) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(state);
        }
    }
}
