/*
 * ButterKnife binder for the unfinished-work list screen. bind finds each required view in the
 * source, casts it, and stores it in the activity field of the same name. It also attaches a
 * debouncing click listener to the exit button that calls onViewClicked. unbind clears only the
 * four view fields, so the exit button keeps its listener.
 */
package com.android.dtxz.ui.newhomepages.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorkAdminisMyMissionActivity$$ViewBinder<T extends WorkAdminisMyMissionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the given field if the id is missing from
    // the layout, so every id listed here must be present.
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    view = finder.findRequiredView(source, R.id.rcv_work_feedback_list, "field 'rcvWorkFeedbackList'");
    target.rcvWorkFeedbackList = finder.castView(view, R.id.rcv_work_feedback_list, "field 'rcvWorkFeedbackList'");
    view = finder.findRequiredView(source, R.id.srl_work_feedback_list, "field 'srlWorkFeedbackList'");
    target.srlWorkFeedbackList = finder.castView(view, R.id.srl_work_feedback_list, "field 'srlWorkFeedbackList'");
    // This view is not kept in a field; it only gets the click handler.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so finish is not run twice
    // from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling these lets the views be collected once the activity no longer uses them.
    target.tvDtxzCommonHeadTitle = null;
    target.ibtnDtxzCommonHead = null;
    target.rcvWorkFeedbackList = null;
    target.srlWorkFeedbackList = null;
  }
}
