// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui.widget.QMUIViewPager), written from the callers in
// src/main/java; the library is not served by any registry here. Its R ids come from aapt --extra-packages.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A plain ViewPager: the code uses only what ViewPager offers. */
public class QMUIViewPager extends ViewPager {

    public QMUIViewPager(Context context) {
        super(context);
    }

    public QMUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
