/*
 * Connects FaultManagerAnalActivity's annotated fields and exit handler to views found through
 * ButterKnife's finder, and nulls those fields again on unbind.
 */
package com.android.dtaq.ui.analysis.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class FaultManagerAnalActivity$$ViewBinder<T extends FaultManagerAnalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout must contain all three ids, because each is looked up as required; the string
    // only labels the binding in the library's error when a view is missing.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = (TextView) finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.fl_framgent_container, "field 'flFramgentContainer'");
    target.flFramgentContainer = (FrameLayout) finder.castView(view, R.id.fl_framgent_container, "field 'flFramgentContainer'");
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // The debouncing listener collapses rapid repeat taps before calling onViewClicked, which
    // finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.flFramgentContainer = null;
  }
}
