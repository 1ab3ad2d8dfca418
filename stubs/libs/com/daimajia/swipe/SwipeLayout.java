// Stand-in for AndroidSwipeLayout 1.2.x (com.daimajia.swipe.SwipeLayout), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides left to show the children under it (the bottom
 * views, e.g. a delete button, laid at its right edge and hidden while it is closed). Swiping
 * left opens it, swiping right closes it; listeners hear of both.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * The library's listener also declares onUpdate and onHandRelease, which this stub leaves out.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isOpen() {
        return mOpen;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the surface moves: the widest bottom view, or 80dp before layout. */
    private int dragDistance() {
        int distance = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getWidth());
        }
        return distance > 0 ? distance : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        float offset = mOpen ? -dragDistance() : 0;
        surface.setTranslationX(offset);
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setTranslationX(mShowMode == ShowMode.PullOut && !mOpen ? dragDistance() : 0);
            getChildAt(i).setVisibility(mOpen ? VISIBLE : INVISIBLE); // a closed row's buttons are hidden
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount() - 1; i++) { // the bottom views sit at the right edge, which the surface uncovers
            View bottomView = getChildAt(i);
            bottomView.layout(getWidth() - getPaddingRight() - bottomView.getWidth(), bottomView.getTop(), getWidth() - getPaddingRight(), bottomView.getBottom());
        }
        applyOffset();
    }

    /**
     * Moves the surface at once and calls the listeners in the same call, as close() does too; the
     * library's open() slides the surface with an animation and reports onOpen only once it
     * settles.
     */
    public void open() {
        if (mOpen) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
            l.onStartOpen(this);
        }
        mOpen = true;
        applyOffset();
        for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        if (!mOpen) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
            l.onStartClose(this);
        }
        mOpen = false;
        applyOffset();
        for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
            l.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            // The surface does not follow the finger while it moves; on release it jumps open or
            // shut once the swipe passes a third of the drag distance, where the library drags it
            // along and settles it by position and speed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = ev.getX() - mDownX;
                mDragging = false;
                if (dx < -dragDistance() / 3f) {
                    open();
                } else if (dx > dragDistance() / 3f) {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
