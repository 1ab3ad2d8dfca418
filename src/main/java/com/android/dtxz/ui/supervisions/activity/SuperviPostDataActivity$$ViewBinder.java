/*
 * Wires SuperviPostDataActivity's views to its fields and click handler once the layout is set.
 * bind looks up each view by resource id in the source, casts it to the field's type and stores it
 * on the target, and unbind clears those fields again. The confirm button, the goal-status row and
 * the header exit button all send their clicks to the single onViewClicked method, which tells
 * them apart by view id. bind must run before the activity touches any bound field, and nothing
 * may read those fields after unbind.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class SuperviPostDataActivity$$ViewBinder<T extends SuperviPostDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the quoted text
    // names the field in that error. A layout change that drops an id therefore fails here at bind
    // time, not later as a null field.
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_title, "field 'tvSuperviDetailTitle'");
    target.tvSuperviDetailTitle = finder.castView(view, R.id.tv_supervi_detail_title, "field 'tvSuperviDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_needs, "field 'tvSuperviDetailNeeds'");
    target.tvSuperviDetailNeeds = finder.castView(view, R.id.tv_supervi_detail_needs, "field 'tvSuperviDetailNeeds'");
    view = finder.findRequiredView(source, R.id.textView56, "field 'textView56'");
    target.textView56 = finder.castView(view, R.id.textView56, "field 'textView56'");
    view = finder.findRequiredView(source, R.id.et_supervi_detail_approval_intro, "field 'etSuperviDetailApprovalIntro'");
    target.etSuperviDetailApprovalIntro = finder.castView(view, R.id.et_supervi_detail_approval_intro, "field 'etSuperviDetailApprovalIntro'");
    view = finder.findRequiredView(source, R.id.btn_area_supervi_post_confirm, "field 'btnAreaSuperviPostConfirm' and method 'onViewClicked'");
    target.btnAreaSuperviPostConfirm = finder.castView(view, R.id.btn_area_supervi_post_confirm, "field 'btnAreaSuperviPostConfirm'");
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap on confirm
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    view = finder.findRequiredView(source, R.id.et_btn_goal_status, "field 'etBtnGoalStatus'");
    target.etBtnGoalStatus = finder.castView(view, R.id.et_btn_goal_status, "field 'etBtnGoalStatus'");
    view = finder.findRequiredView(source, R.id.consl_supervi_goals_status, "field 'conslSuperviGoalsStatus' and method 'onViewClicked'");
    target.conslSuperviGoalsStatus = finder.castView(view, R.id.consl_supervi_goals_status, "field 'conslSuperviGoalsStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_supervi_adapter_photo_list, "field 'picGridView'");
    target.picGridView = finder.castView(view, R.id.rcv_supervi_adapter_photo_list, "field 'picGridView'");
    // The exit button is bound only for its click and is not stored on the target, which is why
    // unbind has no line for it.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing the fields drops the activity's references to the view tree; the listeners set in
   * bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tvDtxzCommonHeadTitle = null;
    target.tvSuperviDetailTitle = null;
    target.tvSuperviDetailNeeds = null;
    target.textView56 = null;
    target.etSuperviDetailApprovalIntro = null;
    target.btnAreaSuperviPostConfirm = null;
    target.ibtnDtxzCommonHead = null;
    target.etBtnGoalStatus = null;
    target.conslSuperviGoalsStatus = null;
    target.picGridView = null;
  }
}
