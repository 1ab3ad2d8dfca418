package com.android.dxtk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and pull-up (or tap) "load more".
 * <ul>
 * <li>A header row is always the first row, so item positions seen by an OnItemClickListener are
 * one higher than the adapter index. The header is zero-high until the user pulls the list down
 * at its top; releasing it pulled past its full height starts a refresh.</li>
 * <li>The footer row ("查看更多") is shown only after setPullLoadEnable(true); pulling up at the
 * end of the list or tapping the footer starts loading more.</li>
 * <li>Both report to the IXListViewListener given to setXListViewListener, together with the id
 * given there. The caller ends the indicators with stopRefresh / stopLoadMore when its data has
 * arrived, and may set the "last updated" text with setRefreshTime.</li>
 * </ul>
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Pull distances are damped by this factor, so the list follows the finger more slowly. */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private IXListViewListener listener;
    private int listenerId;

    private LinearLayout headerView;
    private LinearLayout headerContainer;
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    private int headerContentHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;
    private int headerState = STATE_NORMAL;

    private LinearLayout footerView;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;
    private int pullLoadMoreDelta;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean footerReady = false;
    private int footerState = STATE_NORMAL;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        float density = context.getResources().getDisplayMetrics().density;
        headerContentHeight = (int) (60 * density);
        pullLoadMoreDelta = (int) (50 * density);

        // Header: a wrap-content row holding a box whose height is the visible part, with the
        // content at the box's bottom. (A list row's own zero height would count as "unset".)
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.BOTTOM);
        headerView.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.INVISIBLE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(
                (int) (28 * density), (int) (28 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding((int) (10 * density), 0, 0, 0);
        headerHint = new TextView(context);
        headerHint.setTextColor(Color.GRAY);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(12);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        headerContainer.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        addHeaderView(headerView, null, false);

        // Footer: the content's bottom margin is the pulled-up distance.
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerContent.setPadding(0, pad, 0, pad);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(
                (int) (24 * density), (int) (24 * density)));
        footerHint = new TextView(context);
        footerHint.setTextColor(Color.GRAY);
        footerHint.setText("查看更多");
        footerHint.setPadding((int) (8 * density), 0, 0, 0);
        footerContent.addView(footerHint);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, last, so it stays below every data row.
        if (!footerReady) {
            footerReady = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            footerContent.setVisibility(View.GONE);
            footerContent.setOnClickListener(null);
        } else {
            pullLoading = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            footerContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** Ends the refresh indicator and folds the header away. */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
        setHeaderState(STATE_NORMAL);
    }

    /** Ends the load-more indicator. */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
        }
        setFooterState(STATE_NORMAL);
    }

    /** Text shown under the hint, e.g. "刚刚". */
    public void setRefreshTime(String time) {
        headerTime.setText("上次更新：" + time);
    }

    /**
     * id is handed back in onRefresh / onLoadMore, so one listener can serve several lists.
     */
    public void setXListViewListener(IXListViewListener l, int id) {
        listener = l;
        listenerId = id;
    }

    private int getHeaderVisibleHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        if (state == headerState) {
            return;
        }
        headerState = state;
        switch (state) {
            case STATE_READY:
                headerProgress.setVisibility(View.INVISIBLE);
                headerHint.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                headerProgress.setVisibility(View.VISIBLE);
                headerHint.setText("正在加载...");
                break;
            default:
                headerProgress.setVisibility(View.INVISIBLE);
                headerHint.setText("下拉刷新");
                break;
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        switch (state) {
            case STATE_READY:
                footerProgress.setVisibility(View.GONE);
                footerHint.setText("松开载入更多");
                break;
            case STATE_LOADING:
                footerProgress.setVisibility(View.VISIBLE);
                footerHint.setText("正在加载...");
                break;
            default:
                footerProgress.setVisibility(View.GONE);
                footerHint.setText("查看更多");
                break;
        }
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    /** Folds the header away, or back to its full height while a refresh is running. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        if (pullRefreshing && height <= headerContentHeight) {
            return;
        }
        int finalHeight = pullRefreshing ? headerContentHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            setFooterState(height > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        setFooterState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore(listenerId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // At the top: pulling down opens the header.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // At the end: pulling up stretches the footer.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing
                            && getHeaderVisibleHeight() > headerContentHeight) {
                        pullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (listener != null) {
                            listener.onRefresh(listenerId);
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (enablePullLoad && getFooterBottomMargin() > pullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                setFooterBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
