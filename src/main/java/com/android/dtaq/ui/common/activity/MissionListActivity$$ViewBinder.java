/*
 * Binds the mission list screen's views and clicks into a MissionListActivity. bind looks up each
 * view by id, casts it and assigns it to the activity's field, and sends clicks on both the header
 * button and the exit button to the activity's single onViewClicked(View). unbind nulls the three
 * fields, so the fields are only usable between bind and unbind.
 */
package com.android.dtaq.ui.common.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class MissionListActivity$$ViewBinder<T extends MissionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    // The description string names both the field and the click method, and is what ends up in the
    // error text if this id is missing from the layout.
    view = finder.findRequiredView(source, R.id.ibtn_common_head, "field 'ibtnCommonHead' and method 'onViewClicked'");
    target.ibtnCommonHead = finder.castView(view, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
    // The debouncing listener lets a fast double tap reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_mission_list, "field 'rcvMissionList'");
    target.rcvMissionList = finder.castView(view, R.id.rcv_mission_list, "field 'rcvMissionList'");
    // The exit button is bound for its click only and has no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.ibtnCommonHead = null;
    target.rcvMissionList = null;
  }
}
