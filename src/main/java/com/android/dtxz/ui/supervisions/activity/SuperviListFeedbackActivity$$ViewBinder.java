/*
 * Connects SuperviListFeedbackActivity to its layout: bind fills the list, refresh layout, title
 * and header-button fields from required views, and routes clicks on both the header button and
 * the exit button to the same onViewClicked(View); unbind nulls the four fields.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SuperviListFeedbackActivity$$ViewBinder<T extends SuperviListFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcv_supervi_work_feedback_list, "field 'rcvSuperviWorkFeedbackList'");
    target.rcvSuperviWorkFeedbackList = finder.castView(view, R.id.rcv_supervi_work_feedback_list, "field 'rcvSuperviWorkFeedbackList'");
    view = finder.findRequiredView(source, R.id.srl_supervi_work_feedback_list, "field 'srlSuperviWorkFeedbackList'");
    target.srlSuperviWorkFeedbackList = finder.castView(view, R.id.srl_supervi_work_feedback_list, "field 'srlSuperviWorkFeedbackList'");
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    // One lookup serves both the field and its click handler, so the header button is cast into
    // the field and then given a listener on the same view.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead' and method 'onViewClicked'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // The clicked view is passed on so onViewClicked can tell the two buttons apart by id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The two click listeners set in bind stay on their views; only the fields are cleared here.
    target.rcvSuperviWorkFeedbackList = null;
    target.srlSuperviWorkFeedbackList = null;
    target.tvDtxzCommonHeadTitle = null;
    target.ibtnDtxzCommonHead = null;
  }
}
