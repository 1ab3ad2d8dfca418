/*
 * Connects the search activity's layout to its fields and click callback under ButterKnife's
 * binder contract. bind looks up each required view in source through the finder, casts it to the
 * declared field type and stores it on target. It then gives seven clickable ids a debouncing
 * listener that forwards to target.onViewClicked, which tells them apart by view id. unbind clears
 * only the seven view fields, so the listeners stay attached to their views.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class SuperviSearchFeedWorkActivity$$ViewBinder<T extends com.android.dtxz.ui.supervisions.activity.SuperviSearchFeedWorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is absent from source, and the quoted text names
   * the field or method the view was wanted for. A layout that drops one of these ids therefore
   * stops binding here rather than leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    // castView converts the found View to the field's declared type, TextView here and ImageButton
    // for the head button below, and reuses the same id and description in its error.
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    view = finder.findRequiredView(source, R.id.tv_supervi_search_year, "field 'tvSuperviSearchYear'");
    target.tvSuperviSearchYear = finder.castView(view, R.id.tv_supervi_search_year, "field 'tvSuperviSearchYear'");
    view = finder.findRequiredView(source, R.id.tv_supervi_search_circle, "field 'tvSuperviSearchCircle'");
    target.tvSuperviSearchCircle = finder.castView(view, R.id.tv_supervi_search_circle, "field 'tvSuperviSearchCircle'");
    view = finder.findRequiredView(source, R.id.tv_supervi_search_classify, "field 'tvSuperviSearchClassify'");
    target.tvSuperviSearchClassify = finder.castView(view, R.id.tv_supervi_search_classify, "field 'tvSuperviSearchClassify'");
    view = finder.findRequiredView(source, R.id.tv_supervi_search_status, "field 'tvSuperviSearchStatus'");
    target.tvSuperviSearchStatus = finder.castView(view, R.id.tv_supervi_search_status, "field 'tvSuperviSearchStatus'");
    view = finder.findRequiredView(source, R.id.tv_supervi_search_progress, "field 'tvSuperviSearchProgress'");
    target.tvSuperviSearchProgress = finder.castView(view, R.id.tv_supervi_search_progress, "field 'tvSuperviSearchProgress'");
    // All seven listeners below call the single onViewClicked with the clicked view. Adding a
    // clickable id needs both a listener here and a matching case in the activity's switch.
    view = finder.findRequiredView(source, R.id.ll_btn_supervi_search_year, "method 'onViewClicked'");
    // DebouncingOnClickListener lets one click through and ignores clicks that follow in quick
    // succession, so a double tap on a picker row or the search button runs onViewClicked once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_supervi_search_circle, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_supervi_search_classify, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_supervi_search_status, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_supervi_search_progress, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn, "method 'onViewClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the view fields are nulled, so the activity no longer holds the views; the click
   * listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.tvDtxzCommonHeadTitle = null;
    target.ibtnDtxzCommonHead = null;
    target.tvSuperviSearchYear = null;
    target.tvSuperviSearchCircle = null;
    target.tvSuperviSearchClassify = null;
    target.tvSuperviSearchStatus = null;
    target.tvSuperviSearchProgress = null;
  }
}
