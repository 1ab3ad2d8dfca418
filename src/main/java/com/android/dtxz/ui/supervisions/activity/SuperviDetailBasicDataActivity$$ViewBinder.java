/*
 * Binder in ButterKnife's style for SuperviDetailBasicDataActivity. bind resolves ten text views
 * and the header image button by id, casts each one to its field's type and assigns it to the
 * target. It then gives the exit button a click listener that calls the target's onViewClicked.
 * unbind clears the same eleven fields. The ids and field names mirror the activity's @Bind and
 * @OnClick annotations, so the two must change together.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class SuperviDetailBasicDataActivity$$ViewBinder<T extends com.android.dtxz.ui.supervisions.activity.SuperviDetailBasicDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup and is handed to castView before the next
    // lookup replaces it.
    View view;
    // findRequiredView throws if the layout lacks this id, so a view removed from the layout
    // breaks bind at once; the quoted text only names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    // castView casts to the field's declared type, so a view of the wrong class under this id
    // fails here rather than later when the activity uses it.
    target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_number, "field 'tvSuperviDetailBasicNumber'");
    target.tvSuperviDetailBasicNumber = finder.castView(view, R.id.tv_supervi_detail_basic_number, "field 'tvSuperviDetailBasicNumber'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_type, "field 'tvSuperviDetailBasicType'");
    target.tvSuperviDetailBasicType = finder.castView(view, R.id.tv_supervi_detail_basic_type, "field 'tvSuperviDetailBasicType'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_lead_unit, "field 'tvSuperviDetailBasicLeadUnit'");
    target.tvSuperviDetailBasicLeadUnit = finder.castView(view, R.id.tv_supervi_detail_basic_lead_unit, "field 'tvSuperviDetailBasicLeadUnit'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_responser, "field 'tvSuperviDetailBasicResponser'");
    target.tvSuperviDetailBasicResponser = finder.castView(view, R.id.tv_supervi_detail_basic_responser, "field 'tvSuperviDetailBasicResponser'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_end_time, "field 'tvSuperviDetailBasicEndTime'");
    target.tvSuperviDetailBasicEndTime = finder.castView(view, R.id.tv_supervi_detail_basic_end_time, "field 'tvSuperviDetailBasicEndTime'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_stuff_resourse, "field 'tvSuperviDetailBasicStuffResourse'");
    target.tvSuperviDetailBasicStuffResourse = finder.castView(view, R.id.tv_supervi_detail_basic_stuff_resourse, "field 'tvSuperviDetailBasicStuffResourse'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_response_leader, "field 'tvSuperviDetailResponseLeader'");
    target.tvSuperviDetailResponseLeader = finder.castView(view, R.id.tv_supervi_detail_response_leader, "field 'tvSuperviDetailResponseLeader'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_work_name, "field 'tvSuperviDetailBasicWorkName'");
    target.tvSuperviDetailBasicWorkName = finder.castView(view, R.id.tv_supervi_detail_basic_work_name, "field 'tvSuperviDetailBasicWorkName'");
    view = finder.findRequiredView(source, R.id.tv_supervi_detail_basic_work_content, "field 'tvSuperviDetailBasicWorkContent'");
    target.tvSuperviDetailBasicWorkContent = finder.castView(view, R.id.tv_supervi_detail_basic_work_content, "field 'tvSuperviDetailBasicWorkContent'");
    // The header image button is bound to a field so the activity can hide it after binding.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
    // The exit button is looked up only to attach a listener; it has no field on the target.
    view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a rapid
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Nulls each of the eleven fields that bind assigned; the listener on the exit button is left in
   * place.
   */
  @Override
  public void unbind(T target) {
    target.tvDtxzCommonHeadTitle = null;
    target.tvSuperviDetailBasicNumber = null;
    target.tvSuperviDetailBasicType = null;
    target.tvSuperviDetailBasicLeadUnit = null;
    target.tvSuperviDetailBasicResponser = null;
    target.tvSuperviDetailBasicEndTime = null;
    target.tvSuperviDetailBasicStuffResourse = null;
    target.tvSuperviDetailResponseLeader = null;
    target.tvSuperviDetailBasicWorkName = null;
    target.tvSuperviDetailBasicWorkContent = null;
    target.ibtnDtxzCommonHead = null;
  }
}
