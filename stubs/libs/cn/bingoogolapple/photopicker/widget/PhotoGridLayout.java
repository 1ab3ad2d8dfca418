// Stand-in for BGAPhotoPicker 1.2.x: the grid shared by the stand-in BGANinePhotoLayout and
// BGASortableNinePhotoLayout (the library is not served by any registry here).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import cn.bingoogolapple.photopicker.util.PhotoViews;

/** Lays cells out in rows of three, each cell a third of the width. */
abstract class PhotoGridLayout extends LinearLayout {

    static final int COLUMNS = 3;

    PhotoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    void showCells(List<View> cells) {
        removeAllViews();
        int gap = PhotoViews.dp(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(gap, gap, gap, gap);
            row.addView(cells.get(i), lp);
        }
    }
}
