package com.android.dxtk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same on/off switch as com.android.dthb.ui.yh.utils.SlipButton, under the name that some
 * layouts use.
 */
public class SlipButton extends com.android.dthb.ui.yh.utils.SlipButton {

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
