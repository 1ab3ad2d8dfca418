package com.lorroza.cus.client.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页显示用的 WebView (WebDisplayActivity 的 mWebView)。The screen uses only the plain WebView
 * API, so this class adds no behaviour of its own.
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
