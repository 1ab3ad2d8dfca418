/*
 * Connects the detail activity's view fields and clicks to its inflated layout. bind looks up each
 * required view by resource id in the source, casts it into the matching field of the target, and
 * gives four buttons a debouncing listener. Those buttons are the header button, disagree, agree
 * and the header exit button, and each listener forwards to the target's single onViewClicked,
 * which tells them apart by view id. unbind clears the fields that bind filled, so the fields are
 * usable only between the two calls.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

/**
 * Generic over T so the same binder fills the fields of the activity or of any subclass of it.
 */
public class SuperviDetailFeedWorkActivity$$ViewBinder<T extends SuperviDetailFeedWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the source, so a
    // layout that lacks any of these views fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead' and method 'onViewClicked'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    // The debouncing listener drops a further click that arrives while an earlier one is still
    // being dispatched, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_title, "field 'tvSuperviDetailTitle'");
    target.tvSuperviDetailTitle = finder.castView(view, R.id.tv_supervi_detail_title, "field 'tvSuperviDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_needs, "field 'tvSuperviDetailNeeds'");
    target.tvSuperviDetailNeeds = finder.castView(view, R.id.tv_supervi_detail_needs, "field 'tvSuperviDetailNeeds'");
    view = finder.findRequiredView(source, R.id.rcv_supervi_detail_stages_goals, "field 'rcvSuperviDetailStagesGoals'");
    target.rcvSuperviDetailStagesGoals = finder.castView(view, R.id.rcv_supervi_detail_stages_goals, "field 'rcvSuperviDetailStagesGoals'");
    view = finder.findRequiredView(source, R.id.et_supervi_detail_approval_intro, "field 'etSuperviDetailApprovalIntro'");
    target.etSuperviDetailApprovalIntro = finder.castView(view, R.id.et_supervi_detail_approval_intro, "field 'etSuperviDetailApprovalIntro'");
    view = finder.findRequiredView(source, R.id.consl_area_supervi_detail_approval_intro, "field 'conslAreaSuperviDetailApprovalIntro'");
    target.conslAreaSuperviDetailApprovalIntro = finder.castView(view, R.id.consl_area_supervi_detail_approval_intro, "field 'conslAreaSuperviDetailApprovalIntro'");
    view = finder.findRequiredView(source, R.id.rcv_supervi_detail_approval_delay_list, "field 'rcvSuperviDetailApprovalDelayList'");
    target.rcvSuperviDetailApprovalDelayList = finder.castView(view, R.id.rcv_supervi_detail_approval_delay_list, "field 'rcvSuperviDetailApprovalDelayList'");
    // The same handler serves disagree and agree; onViewClicked picks the approval result by the
    // clicked view's id.
    view = finder.findRequiredView(source, R.id.btn_area_supervi_disagree, "field 'btnAreaSuperviDisagree' and method 'onViewClicked'");
    target.btnAreaSuperviDisagree = finder.castView(view, R.id.btn_area_supervi_disagree, "field 'btnAreaSuperviDisagree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_area_supervi_agree, "field 'btnAreaSuperviAgree' and method 'onViewClicked'");
    target.btnAreaSuperviAgree = finder.castView(view, R.id.btn_area_supervi_agree, "field 'btnAreaSuperviAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_area_supervi_approval_detail, "field 'llBtnAreaSuperviApprovalDetail'");
    target.llBtnAreaSuperviApprovalDetail = finder.castView(view, R.id.ll_btn_area_supervi_approval_detail, "field 'llBtnAreaSuperviApprovalDetail'");
    // The exit button has no field, so only its listener is attached and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the eleven fields set in bind; the listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvDtxzCommonHeadTitle = null;
    target.ibtnDtxzCommonHead = null;
    target.tvSuperviDetailTitle = null;
    target.tvSuperviDetailNeeds = null;
    target.rcvSuperviDetailStagesGoals = null;
    target.etSuperviDetailApprovalIntro = null;
    target.conslAreaSuperviDetailApprovalIntro = null;
    target.rcvSuperviDetailApprovalDelayList = null;
    target.btnAreaSuperviDisagree = null;
    target.btnAreaSuperviAgree = null;
    target.llBtnAreaSuperviApprovalDetail = null;
  }
}
