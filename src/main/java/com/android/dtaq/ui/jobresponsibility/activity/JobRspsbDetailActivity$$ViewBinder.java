/*
 * Wires the views of JobRspsbDetailActivity for ButterKnife: bind looks up each required view in
 * source by its id, casts it and stores it in the matching target field, and attaches the exit
 * button's click handler; unbind nulls the same four fields so the activity no longer holds those
 * views.
 */
package com.android.dtaq.ui.jobresponsibility.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class JobRspsbDetailActivity$$ViewBinder<T extends JobRspsbDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and onViewClicked because this one view serves
        // both, and ButterKnife puts that text in its error if the view is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
        target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
        // The debouncing listener drops extra clicks that arrive in quick succession, so a double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.rcv_job_rspsb_content, "field 'rcvJobRspsbContent'");
        target.rcvJobRspsbContent = finder.castView(view, R.id.rcv_job_rspsb_content, "field 'rcvJobRspsbContent'");
        view = finder.findRequiredView(source, R.id.tv_job_rspsb_detail_title, "field 'tvJobRspsbDetailTitle'");
        target.tvJobRspsbDetailTitle = finder.castView(view, R.id.tv_job_rspsb_detail_title, "field 'tvJobRspsbDetailTitle'");
    }

    @Override
    public void unbind(T target) {
        target.ibtnCommonHeadExit = null;
        target.tvCommonHeadTitle = null;
        target.rcvJobRspsbContent = null;
        target.tvJobRspsbDetailTitle = null;
    }
}
