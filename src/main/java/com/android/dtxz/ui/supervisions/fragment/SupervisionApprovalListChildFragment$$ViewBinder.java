/*
 * Wires the fragment's list and its refresh layout to views found by id in the inflated layout,
 * and clears both fields on unbind. findRequiredView fails with the quoted field name when a view
 * is absent, so the layout must contain both ids.
 */
package com.android.dtxz.ui.supervisions.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SupervisionApprovalListChildFragment$$ViewBinder<T extends com.android.dtxz.ui.supervisions.fragment.SupervisionApprovalListChildFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcv_supervi_work_feedback_list, "field 'rcvSuperviWorkFeedbackList'");
    target.rcvSuperviWorkFeedbackList = finder.<RecyclerView>castView(view, R.id.rcv_supervi_work_feedback_list, "field 'rcvSuperviWorkFeedbackList'");
    view = finder.findRequiredView(source, R.id.srl_supervi_work_feedback_list, "field 'srlSuperviWorkFeedbackList'");
    target.srlSuperviWorkFeedbackList = finder.<SmartRefreshLayout>castView(view, R.id.srl_supervi_work_feedback_list, "field 'srlSuperviWorkFeedbackList'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references after the view is gone keeps the fragment from holding the old
    // view tree.
    target.rcvSuperviWorkFeedbackList = null;
    target.srlSuperviWorkFeedbackList = null;
  }
}
