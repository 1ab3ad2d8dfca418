/*
 * Sets each grid cell's outer offsets so the gaps between cells, and optionally around the grid,
 * are all spacing pixels wide.
 */
package com.android.dtaq.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：spanCount 列，格子之间留 spacing 像素；includeEdge 时四周也留。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A removed view has no adapter position and keeps zero offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each column gets the same total width: the left and right parts add up across columns.
        if (includeEdge) {
            // Example with 3 columns and spacing 30: left/right become 30/10, 20/20 and 10/30,
            // each 40 in all, and every inner gap (10 + 20) is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same case: 0/20, 10/10 and 20/0, so the outer edges get 0 and the inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
