/*
 * Wires the views of JobRspsbListActivity for ButterKnife: bind finds each required view by id in
 * source, casts it into the target field and gives the exit button a click handler, and unbind
 * nulls the three fields again.
 */
package com.android.dtaq.ui.jobresponsibility.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class JobRspsbListActivity$$ViewBinder<T extends JobRspsbListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This lookup's description names the field and onViewClicked, since the same view is both
        // stored and given the click handler.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
        target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
        // Debounced so rapid repeated taps trigger onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.rcv_job_rspsb_list, "field 'rcvJobRspsbList'");
        target.rcvJobRspsbList = finder.castView(view, R.id.rcv_job_rspsb_list, "field 'rcvJobRspsbList'");
    }

    @Override
    public void unbind(T target) {
        // Clears the references so the activity does not hold its views past unbinding.
        target.ibtnCommonHeadExit = null;
        target.tvCommonHeadTitle = null;
        target.rcvJobRspsbList = null;
    }
}
