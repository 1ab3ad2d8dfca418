// Stand-in for ScrollablePanel (com.kelin.scrollablepanel.library.ScrollablePanel), written from the
// callers in src/main/java; the library is not served by any registry here.
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A table that scrolls both ways: a column of rows, each row a horizontal line of cells made by
 * the adapter's onCreateViewHolder and filled by its onBindViewHolder.
 */
public class ScrollablePanel extends FrameLayout {

    private final LinearLayout mRows;
    private PanelAdapter mPanelAdapter;

    public ScrollablePanel(Context context) {
        this(context, null);
    }

    public ScrollablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(mRows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        vertical.addView(horizontal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPanelAdapter(PanelAdapter panelAdapter) {
        mPanelAdapter = panelAdapter;
        notifyDataSetChanged();
    }

    /** Builds every cell again from the adapter. */
    public void notifyDataSetChanged() {
        mRows.removeAllViews();
        if (mPanelAdapter == null) {
            return;
        }
        for (int row = 0; row < mPanelAdapter.getRowCount(); row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            mRows.addView(rowView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int column = 0; column < mPanelAdapter.getColumnCount(); column++) {
                RecyclerView.ViewHolder holder = mPanelAdapter.onCreateViewHolder(rowView,
                        mPanelAdapter.getItemViewType(row, column));
                mPanelAdapter.onBindViewHolder(holder, row, column);
                rowView.addView(holder.itemView);
            }
        }
    }
}
