package com.android.dthb.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span laid over an "@name" mention in a weibo text. It only marks the mention: the name is drawn
 * in blue without underline, and a tap does nothing.
 */
public class WeiboAtClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3F7FCF"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
