package com.android.dthb.ui.yh.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob: blue with the knob on the right when
 * on, grey with the knob on the left when off. A tap flips it, and so does dragging the knob past
 * the middle. Only a change made by the user is reported to the listener; setCheck does not.
 */
public class SlipButton extends View {

    /**
     * Told about a change made by the user. tag is the string given to SetOnChangedListener, so
     * one listener can tell several switches apart.
     */
    public interface OnChangedListener {
        void OnChanged(String tag, boolean checkState);
    }

    private static final int COLOR_ON = 0xFF3F7FCF;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private boolean checked = false;
    private boolean sliding = false;
    private float slideX;
    private float downX;
    private String tag;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state from code, without calling the listener.
     */
    public void setCheck(boolean check) {
        checked = check;
        sliding = false;
        invalidate();
    }

    public void SetOnChangedListener(String tag, OnChangedListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (52 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        float knobRadius = radius - 3 * getResources().getDisplayMetrics().density;

        // The knob centre runs between radius and w - radius.
        float knobX;
        if (sliding) {
            knobX = Math.max(radius, Math.min(w - radius, slideX));
        } else {
            knobX = checked ? w - radius : radius;
        }
        boolean onSide = sliding ? knobX >= w / 2f : checked;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(onSide ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, h / 2f, knobRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                slideX = checked ? getWidth() - getHeight() / 2f : getHeight() / 2f;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > getHeight() / 4f) {
                    sliding = true;
                    slideX = event.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean newState;
                if (sliding) {
                    newState = event.getX() >= getWidth() / 2f;
                } else {
                    newState = !checked;
                }
                sliding = false;
                boolean changed = newState != checked;
                checked = newState;
                invalidate();
                if (changed && listener != null) {
                    listener.OnChanged(tag, checked);
                }
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
