// Stand-in for XTabLayout 1.1.x (com.androidkun.xtablayout.XTabLayout), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of tabs made from a ViewPager adapter's page titles. Tapping a tab (or
 * Tab.select()) shows its page; swiping the pager moves the selection. The tabs are rebuilt when
 * the adapter reports a change. Tabs share the width (setxTabDisplayNum of them per width, or
 * all of them when they fit).
 */
public class XTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xFF2196F3;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final TabStrip mTabStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private int mSelectedPosition = -1;
    private int mDisplayNum;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /** How many tabs fill the width. */
    public void setxTabDisplayNum(int displayNum) {
        mDisplayNum = displayNum;
        requestLayout();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    private void populateFromPagerAdapter() {
        mTabStrip.removeAllViews();
        mTabs.clear();
        mSelectedPosition = -1;
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final Tab tab = new Tab(i, mPagerAdapter.getPageTitle(i));
            tab.mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.select();
                }
            });
            mTabs.add(tab);
            mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            updateSelection(mViewPager != null ? Math.min(mViewPager.getCurrentItem(), count - 1) : 0);
        }
        requestLayout();
    }

    private void updateSelection(int position) {
        mSelectedPosition = position;
        for (Tab tab : mTabs) {
            boolean selected = tab.mPosition == position;
            tab.mView.setSelected(selected);
            tab.mView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        if (position >= 0 && position < mTabs.size()) {
            View view = mTabs.get(position).mView;
            smoothScrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0);
        }
        mTabStrip.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int perWidth = mDisplayNum > 0 ? mDisplayNum : mTabs.size();
        if (width > 0 && perWidth > 0) {
            for (Tab tab : mTabs) {
                tab.mView.setMinimumWidth(width / perWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** One tab: its position and page title. */
    public class Tab {
        private final int mPosition;
        private final TextView mView;

        Tab(int position, CharSequence text) {
            mPosition = position;
            mView = new TextView(getContext());
            mView.setText(text);
            mView.setGravity(Gravity.CENTER);
            mView.setTextSize(15);
            mView.setSingleLine();
            int padding = dp(12);
            mView.setPadding(padding, 0, padding, 0);
            mView.setTextColor(NORMAL_COLOR);
        }

        /** Selects this tab and shows its page. */
        public void select() {
            if (mViewPager != null && mViewPager.getCurrentItem() != mPosition) {
                mViewPager.setCurrentItem(mPosition);
            }
            updateSelection(mPosition);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The row of tab views; draws a line under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            mIndicatorPaint.setColor(SELECTED_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
                View selected = getChildAt(mSelectedPosition);
                canvas.drawRect(selected.getLeft(), getHeight() - dp(2), selected.getRight(), getHeight(), mIndicatorPaint);
            }
        }
    }
}
