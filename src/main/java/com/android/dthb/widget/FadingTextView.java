/*
 * Cycles a TextView through a list of texts. A Runnable posted on the view's own queue fades the
 * text out, switches to the next entry, fades it back in, and reposts itself every timeout
 * milliseconds. restart cancels any pending cycle and posts a fresh one, and runs on setTexts,
 * setTimeout and attach. stop removes the callback, cancels the fade and restores full opacity,
 * and runs on detach or when the list is cleared.
 */
package com.android.dthb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 轮流显示多条文字的 TextView：每条停留 setTimeout 的时长，然后淡出、换下一条、淡入。
 */
public class FadingTextView extends TextView {

    /** setTimeout 的时间单位 */
    private static final int MILLISECONDS = 1;
    private static final int SECONDS = 2;
    private static final int MINUTES = 3;
    /** 淡出和淡入各自的时长 (ms) */
    private static final long FADE_DURATION = 300;

    private CharSequence[] texts;
    private int position;
    private long timeout = 15000;

    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Wraps to the first entry after the last: with three texts, position goes 0,
                    // 1, 2, 0.
                    position = (position + 1) % texts.length;
                    setText(texts[position]);
                    animate().alpha(1f).setDuration(FADE_DURATION);
                }
            });
            // Reposts at once rather than after the fade ends, so the timeout counts from the
            // start of each fade-out.
            postDelayed(this, timeout);
        }
    };

    public FadingTextView(Context context) {
        super(context);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置轮流显示的文字，立即显示第一条 */
    public void setTexts(String[] texts) {
        if (texts == null || texts.length == 0) {
            this.texts = null;
            stop();
            return;
        }
        this.texts = texts;
        position = 0;
        setText(texts[0]);
        restart();
    }

    /**
     * 每条文字的停留时长
     * @param timeout 时长
     * @param unit    单位：1 毫秒，2 秒，3 分钟
     */
    public void setTimeout(double timeout, int unit) {
        double millis;
        switch (unit) {
            case MILLISECONDS:
                millis = timeout;
                break;
            case SECONDS:
                millis = timeout * 1000;
                break;
            case MINUTES:
                millis = timeout * 60 * 1000;
                break;
            default:
                throw new IllegalArgumentException("unknown time unit " + unit);
        }
        // Rounds to whole milliseconds with a floor of 1, e.g. 1.5 seconds gives 1500 and 0.0004
        // milliseconds rounds to 0 and becomes 1.
        this.timeout = Math.max(1, Math.round(millis));
        restart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /** Only one text: nothing to cycle. */
    private void restart() {
        stop();
        if (texts != null && texts.length > 1) {
            postDelayed(nextText, timeout);
        }
    }

    private void stop() {
        removeCallbacks(nextText);
        animate().cancel();
        // Opacity is reset because a fade cancelled midway would otherwise leave the text partly
        // or fully transparent.
        setAlpha(1f);
    }
}
