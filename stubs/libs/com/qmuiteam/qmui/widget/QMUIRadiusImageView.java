// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui.widget.QMUIRadiusImageView), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView (the code only binds it and sets images and clicks). */
public class QMUIRadiusImageView extends ImageView {

    public QMUIRadiusImageView(Context context) {
        super(context);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
