/*
 * Fills the history screen's title, header button and list fields from the layout. Clicks on the
 * header button and the exit button both go to the target's single onViewClicked(View), which
 * tells them apart by view id. Each lookup fails with the quoted description when the id is
 * missing from the layout.
 */
package com.android.dtaq.ui.homepage.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class HomeUserHistoryActivity$$ViewBinder<T extends com.android.dtaq.ui.homepage.activity.HomeUserHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.ibtn_common_head, "field 'ibtnCommonHead' and method 'onViewClicked'");
        target.ibtnCommonHead = finder.castView(view, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rcv_history_list, "field 'rcvHistoryList'");
        target.rcvHistoryList = finder.castView(view, R.id.rcv_history_list, "field 'rcvHistoryList'");
        // The exit button gets a listener but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls the three bound fields; both click listeners stay on their views.
     */
    @Override
    public void unbind(T target) {
        target.tvCommonHeadTitle = null;
        target.ibtnCommonHead = null;
        target.rcvHistoryList = null;
    }
}
