/*
 * Login-page input box with a clear button: a subclass that adds no behaviour of its own and
 * passes each of the three standard view constructors straight to ClearEditText.
 */
package com.android.dthb.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dtaq.utils.ClearEditText;

/**
 * 带清除按钮的输入框（登录页用），同 com.android.dtaq.utils.ClearEditText。
 */
public class ClearEditext extends ClearEditText {

    public ClearEditext(Context context) {
        super(context);
    }

    public ClearEditext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
