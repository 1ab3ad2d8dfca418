/*
 * Fills the news detail screen's bound view fields from its inflated layout, wires its exit
 * button, and later clears those fields again. bind looks up each id with findRequiredView, which
 * fails with the quoted field description if the layout lacks that id. castView then converts the
 * view to the field's declared type. unbind is meant to follow bind and leaves the click listener
 * attached.
 */
package com.android.dtaq.ui.homepage.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class HomeNewsWebviewActivity$$ViewBinder<T extends com.android.dtaq.ui.homepage.activity.HomeNewsWebviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The exit button is both a field and a click target, so its view gets a listener right
        // after the cast.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
        target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a double tap cannot call onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
        target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
        view = finder.findRequiredView(source, R.id.tv_home_first_news_title, "field 'tvHomeFirstNewsTitle'");
        target.tvHomeFirstNewsTitle = finder.castView(view, R.id.tv_home_first_news_title, "field 'tvHomeFirstNewsTitle'");
        view = finder.findRequiredView(source, R.id.tv_home_first_news_locate_and_num, "field 'tvHomeFirstNewsLocateAndNum'");
        target.tvHomeFirstNewsLocateAndNum = finder.castView(view, R.id.tv_home_first_news_locate_and_num, "field 'tvHomeFirstNewsLocateAndNum'");
        view = finder.findRequiredView(source, R.id.tv_home_first_news_date, "field 'tvHomeFirstNewsDate'");
        target.tvHomeFirstNewsDate = finder.castView(view, R.id.tv_home_first_news_date, "field 'tvHomeFirstNewsDate'");
    }

    /**
     * Only the seven fields bound above are nulled, which lets the views be released while the
     * target lives on; the exit button keeps its click listener.
     */
    @Override
    public void unbind(T target) {
        // 给@Bind注解的域置空
        target.ibtnCommonHeadExit = null;
        target.tvCommonHeadTitle = null;
        target.progressBar = null;
        target.wvContent = null;
        target.tvHomeFirstNewsTitle = null;
        target.tvHomeFirstNewsLocateAndNum = null;
        target.tvHomeFirstNewsDate = null;
    }
}
