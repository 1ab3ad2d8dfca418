// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout),
// written from the callers in src/main/java; the library is not served by any registry here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Hosts one content child with a header above it and a footer below it. Pulling the content down
 * past the header height (or autoRefresh) calls the refresh listener; pulling up past the footer
 * height (or autoLoadmore) calls the load-more listener. finishRefresh / finishLoadmore put the
 * content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mLoadmoreFinished;

    /** How far the content is moved: positive shows the header, negative the footer. */
    private int mSpinner;
    private final int mTouchSlop;
    private final int mDefaultTriggerHeight;
    private float mDownY;
    private int mDragging; // 0 none, 1 down (refresh), -1 up (load more)

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeader == null && sHeaderCreater != null) {
            setRefreshHeader(sHeaderCreater.createRefreshHeader(getContext(), this));
        }
        if (mFooter == null && sFooterCreater != null) {
            setRefreshFooter(sFooterCreater.createRefreshFooter(getContext(), this));
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        if (mContent == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)
                && (mHeader == null || child != mHeader.getView())
                && (mFooter == null || child != mFooter.getView())) {
            mContent = child;
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeight;
            if (child == mContent) {
                childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidth, childHeight);
            if (child == mContent) {
                maxChildHeight = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (mContent != null) {
            mContent.layout(left, top + mSpinner, left + mContent.getMeasuredWidth(),
                    top + mSpinner + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top + mSpinner - header.getMeasuredHeight(),
                    left + header.getMeasuredWidth(), top + mSpinner);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(left, bottom + mSpinner, left + footer.getMeasuredWidth(),
                    bottom + mSpinner + footer.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        int h = mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
        return h > 0 ? h : mDefaultTriggerHeight;
    }

    private int footerHeight() {
        int h = mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
        return h > 0 ? h : mDefaultTriggerHeight;
    }

    private void moveSpinner(int spinner) {
        if (mSpinner != spinner) {
            mSpinner = spinner;
            requestLayout();
        }
    }

    private void notifyState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    // ---- pulling ----

    private boolean canRefresh() {
        return mEnableRefresh && mState == RefreshState.None
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && !mLoadmoreFinished && mState == RefreshState.None
                && (mContent == null || !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canRefresh()) {
                    mDragging = 1;
                } else if (dy < -mTouchSlop && canLoadmore()) {
                    mDragging = -1;
                }
                break;
            default:
                break;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mDragging == 0) {
                    if (dy > mTouchSlop && canRefresh()) {
                        mDragging = 1;
                    } else if (dy < -mTouchSlop && canLoadmore()) {
                        mDragging = -1;
                    }
                }
                if (mDragging == 1) {
                    int spinner = (int) Math.max(0, dy / 2);
                    // In this stub the content jumps straight to half the finger distance, with no
                    // easing, and layout is simply requested again. The library instead applies
                    // its own damped pull and animates the content.
                    moveSpinner(spinner);
                    notifyState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (mDragging == -1) {
                    int spinner = (int) Math.min(0, dy / 2);
                    moveSpinner(spinner);
                    notifyState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int dragging = mDragging;
                mDragging = 0;
                if (dragging == 1 && mSpinner >= headerHeight()) {
                    startRefresh();
                } else if (dragging == -1 && -mSpinner >= footerHeight()) {
                    startLoadmore();
                } else if (dragging != 0) {
                    // A release short of the trigger height snaps the content back at once and
                    // returns to None. The library animates this return.
                    moveSpinner(0);
                    notifyState(RefreshState.None);
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header != null) {
            super.addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        if (footer != null) {
            super.addView(footer.getView(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setLoadmoreFinished(mLoadmoreFinished);
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadmoreListener(listener);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        // The content jumps straight to the header height. The library scrolls it there with an
        // animation before the refresh runs.
        moveSpinner(headerHeight());
        notifyState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean autoLoadmore() {
        if (!mEnableLoadmore || mLoadmoreFinished || mState != RefreshState.None) {
            return false;
        }
        startLoadmore();
        return true;
    }

    private void startLoadmore() {
        moveSpinner(-footerHeight());
        notifyState(RefreshState.Loading);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing) {
                    // This stub passes through RefreshFinish to None in one step, so a header
                    // never gets time to show a finished state. The content then jumps back with
                    // no animation. The library keeps the finished header visible for a moment and
                    // animates the content back.
                    notifyState(RefreshState.RefreshFinish);
                    notifyState(RefreshState.None);
                    moveSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) {
                    // Loading finishes the same way as refreshing in this stub: LoadFinish then
                    // None at once, and the content jumps back with no animation. The library
                    // keeps the finished footer on screen for a while and animates the return.
                    notifyState(RefreshState.LoadFinish);
                    notifyState(RefreshState.None);
                    moveSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        if (mFooter != null) {
            mFooter.setLoadmoreFinished(finished);
        }
        return this;
    }

    public boolean isLoadmoreFinished() {
        return mLoadmoreFinished;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }
}
