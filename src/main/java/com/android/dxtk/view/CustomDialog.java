/*
 * Builds the whole progress panel in the constructor, so a new instance is ready to show without
 * any layout file. Only the message text view is meant to change after construction.
 */
package com.android.dxtk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dtaq.ui.R;

/**
 * Progress dialog for uploads and downloads. The caller looks up the text view with id
 * R.id.message and writes the progress into it ("正在上传数据...", "已下载 35%"), and shows and
 * dismisses the dialog itself.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.Theme_dialog);
        // Sizes are given in dp and turned into pixels by the screen density, e.g. at density 2
        // the padding becomes 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(pad, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (36 * density), (int) (36 * density)));

        TextView message = new TextView(context);
        // Callers find the text view only through this id, so changing the id leaves their
        // progress text with nowhere to go.
        message.setId(R.id.message);
        message.setTextColor(Color.BLACK);
        message.setTextSize(15);
        message.setPadding(pad, 0, 0, 0);
        panel.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(panel);
        // A tap outside cannot close the panel mid-transfer, but back still cancels it unless the
        // caller sets it not cancelable.
        setCanceledOnTouchOutside(false);
    }
}
