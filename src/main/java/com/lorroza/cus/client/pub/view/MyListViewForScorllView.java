/*
 * A ListView that measures itself at the height of all its rows, so that a ScrollView around it
 * scrolls the whole list as one piece.
 */
package com.lorroza.cus.client.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度展开到显示全部行，由外层 ScrollView 滚动。
 */
public class MyListViewForScorllView extends ListView {

    public MyListViewForScorllView(Context context) {
        super(context);
    }

    public MyListViewForScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewForScorllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound makes ListView measure every row. The shift by two keeps the
        // size below the two top bits that MeasureSpec keeps for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
