/*
 * Scrolls a list of strings through a TextSwitcher's two TextViews. A self-reposting Runnable
 * advances mCurrentId and puts the next string on the hidden view, and the switch plays the slide
 * animations; a tap maps mCurrentId back to a list index.
 */
package com.android.dtaq.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的消息条：每隔 setTextStillTime 的时长，下一条从下方滚入，当前条向上滚出。
 * Tapping reports the index of the line shown.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private float mTextSize = 16;
    private int mPadding = 5;
    private int mTextColor = 0xff000000;
    private long mStillTime = 3000;
    private ArrayList<String> mTextList = new ArrayList<String>();
    /** 当前显示的序号，-1 为还未显示 */
    private int mCurrentId = -1;
    private OnItemClickListener mItemClickListener;

    /**
     * Reposts itself every mStillTime even while the list is empty, so a list set later starts
     * showing at the next tick.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mTextList.size() > 0) {
                // mCurrentId only grows; the modulo maps it onto the list, e.g. with 3 strings the
                // ids 0, 1, 2, 3 show items 0, 1, 2, 0.
                mCurrentId++;
                showText(mTextList.get(mCurrentId % mTextList.size()));
            }
            postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher builds its two TextViews through makeView when the factory is set, so the
        // style fields must already hold their defaults here.
        setFactory(this);
        setAnimTime(300);
    }

    /** 设置文字大小 (sp)、内边距 (px) 和颜色 */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        // The children already exist, so they are restyled here; views made later get the style in
        // makeView.
        for (int i = 0; i < getChildCount(); i++) {
            styleText((TextView) getChildAt(i));
        }
    }

    /** 滚入和滚出动画的时长 (ms) */
    public void setAnimTime(long animDuration) {
        // The incoming line starts one own height below and slides up into place; the outgoing one
        // slides up by its height.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** 每条停留的时长 (ms) */
    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    /** 替换滚动的内容，从第一条重新开始 */
    public void setTextList(ArrayList<String> titles) {
        mTextList.clear();
        mTextList.addAll(titles);
        // -1 makes the next tick show index 0; the timer is not touched, so the new list appears
        // on its next run.
        mCurrentId = -1;
    }

    /** 开始滚动：立即显示下一条，之后每隔停留时长换一条。Calling it again restarts the timer. */
    public void startAutoScroll() {
        // Dropping the pending run first keeps a single loop, so two calls do not double the
        // speed.
        removeCallbacks(mScrollTask);
        mScrollTask.run();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window; startAutoScroll is needed again after it
        // is reattached.
        removeCallbacks(mScrollTask);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        styleText(t);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && mTextList.size() > 0 && mCurrentId >= 0) {
                    mItemClickListener.onItemClick(mCurrentId % mTextList.size());
                }
            }
        });
        return t;
    }

    /**
     * Puts text on the hidden line and switches to it (as TextSwitcher.setText does, but through
     * getDisplayedChild/setDisplayedChild only).
     */
    private void showText(String text) {
        int next = (getDisplayedChild() + 1) % getChildCount();
        ((TextView) getChildAt(next)).setText(text);
        setDisplayedChild(next);
    }

    private void styleText(TextView t) {
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(mTextColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
