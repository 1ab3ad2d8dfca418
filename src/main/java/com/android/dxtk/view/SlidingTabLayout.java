package com.android.dxtk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs over a ViewPager: one tab per page, the selected tab in blue with a
 * line under it. Tapping a tab switches the page, and swiping the pager moves the selection and
 * scrolls the row so the selected tab stays in view. Tab titles come from the adapter: through
 * TabItemName when the adapter implements it, otherwise from getPageTitle.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Implemented by the pager adapter to name its pages.
     */
    public interface TabItemName {
        String getTabName(int position);
    }

    private static final int COLOR_SELECTED = 0xFF3F7FCF;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selected = 0;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's current adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = pager;
        tabStrip.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (16 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            String name;
            if (adapter instanceof TabItemName) {
                name = ((TabItemName) adapter).getTabName(i);
            } else {
                CharSequence title = adapter.getPageTitle(i);
                name = title == null ? "" : title.toString();
            }
            tab.setText(name);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padH, 0, padH, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the selected tab when the row is wider than the screen.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        tabStrip.invalidate();
    }

    /**
     * The row of tabs; draws the line under the selected one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            paint.setColor(COLOR_SELECTED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            if (tab == null) {
                return;
            }
            float lineHeight = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), paint);
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), paint);
            paint.setColor(COLOR_SELECTED);
        }
    }
}
