/*
 * Connects SuperviApprovalApplyBookActivity's views to its fields and its exit button to its close
 * method, in ButterKnife's binder style. bind looks up each view by id in the source, casts it to
 * the field's type and stores it on the target. unbind later clears those same fields.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class SuperviApprovalApplyBookActivity$$ViewBinder<T extends com.android.dtxz.ui.supervisions.activity.SuperviApprovalApplyBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup, and each found view goes to castView
    // before the next lookup overwrites it.
    View view;
    // findRequiredView throws if the layout has no view with this id, so every id here must exist
    // in the activity's layout; the quoted text only names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = finder.castView(view, R.id.tv_header, "field 'tvHeader'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_content_end, "field 'tvContentEnd'");
    target.tvContentEnd = finder.castView(view, R.id.tv_content_end, "field 'tvContentEnd'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.tv_appaly_user, "field 'tvAppalyUser'");
    target.tvAppalyUser = finder.castView(view, R.id.tv_appaly_user, "field 'tvAppalyUser'");
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    // The exit button gets a listener but no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Nulls exactly the eight fields that bind assigned; the click listener set in bind stays on its
   * view.
   */
  @Override
  public void unbind(T target) {
    target.tvDtxzCommonHeadTitle = null;
    target.tvTitle = null;
    target.tvHeader = null;
    target.tvContent = null;
    target.tvContentEnd = null;
    target.tvEndTime = null;
    target.tvAppalyUser = null;
    target.ibtnDtxzCommonHead = null;
  }
}
