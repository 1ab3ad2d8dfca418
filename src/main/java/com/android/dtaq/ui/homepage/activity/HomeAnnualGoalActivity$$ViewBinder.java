/*
 * Connects a HomeAnnualGoalActivity instance to its layout. bind looks up the title text, the goal
 * list and the refresh container by id and stores them in the activity's fields, and it routes
 * clicks on two header views to onViewClicked. unbind clears the three fields.
 */
package com.android.dtaq.ui.homepage.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeAnnualGoalActivity$$ViewBinder<T extends com.android.dtaq.ui.homepage.activity.HomeAnnualGoalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted text names the
    // field in that error; castView likewise fails when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.rcv_annual_goal, "field 'rcvAnnualGoalList'");
    target.rcvAnnualGoalList = finder.castView(view, R.id.rcv_annual_goal, "field 'rcvAnnualGoalList'");
    view = finder.findRequiredView(source, R.id.srl_annual_goal, "field 'srlAnnualGoal'");
    target.srlAnnualGoal = finder.castView(view, R.id.srl_annual_goal, "field 'srlAnnualGoal'");
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // cannot call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_head_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners set in bind stay on their views.
    target.tvCommonHeadTitle = null;
    target.rcvAnnualGoalList = null;
    target.srlAnnualGoal = null;
  }
}
