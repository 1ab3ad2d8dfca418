/*
 * Connects SuperviListApprovalActivity to its layout: bind looks up four views by id, casts each
 * into the matching activity field, and gives the header exit button a click listener that calls
 * onViewClicked; unbind clears those four fields again.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.androidkun.xtablayout.XTabLayout;

public class SuperviListApprovalActivity$$ViewBinder<T extends SuperviListApprovalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView fails with the given description if the id is absent from source, so a
    // layout without one of these views stops binding instead of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    view = finder.findRequiredView(source, R.id.xtl_supervi_approval_list, "field 'xtlSuperviApprovalList'");
    target.xtlSuperviApprovalList = finder.castView(view, R.id.xtl_supervi_approval_list, "field 'xtlSuperviApprovalList'");
    view = finder.findRequiredView(source, R.id.vp_supervi_approval_container, "field 'vpSuperviApprovalContainer'");
    target.vpSuperviApprovalContainer = finder.castView(view, R.id.vp_supervi_approval_container, "field 'vpSuperviApprovalContainer'");
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    // The debouncing listener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap on exit reaches onViewClicked once.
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
    // Only the view fields are nulled; the exit button keeps its listener.
    target.tvDtxzCommonHeadTitle = null;
    target.ibtnDtxzCommonHead = null;
    target.xtlSuperviApprovalList = null;
    target.vpSuperviApprovalContainer = null;
  }
}
