/*
 * Binds the plan detail screen's header, five text fields and two lists to the activity, and
 * routes exit-button taps to onViewClicked. bind stores each found view on target after casting it
 * to the field type. unbind nulls all nine fields.
 */
package com.android.dtaq.ui.firecontrol.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class FireControlPlanActivity$$ViewBinder<T extends FireControlPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The exit button here is both a field and a click target, so the description names both. If
    // the id is missing, binding fails with that text.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
    // The listener below is set on this same view object, so the field and the click target are
    // one button.
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
    // Each pair repeats the pattern of looking up the required id, then casting it. castView fails
    // if the view is not the field's type, for example a view at
    // rcv_func_fire_plan_additional_files that is not a RecyclerView.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_fire_plan_title, "field 'tvFirePlanTitle'");
    target.tvFirePlanTitle = finder.castView(view, R.id.tv_fire_plan_title, "field 'tvFirePlanTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_fire_control_unit, "field 'tvFuncFireControlUnit'");
    target.tvFuncFireControlUnit = finder.castView(view, R.id.tv_func_fire_control_unit, "field 'tvFuncFireControlUnit'");
    view = finder.findRequiredView(source, R.id.tv_func_fire_plan_type, "field 'tvFuncFirePlanType'");
    target.tvFuncFirePlanType = finder.castView(view, R.id.tv_func_fire_plan_type, "field 'tvFuncFirePlanType'");
    view = finder.findRequiredView(source, R.id.tv_func_fire_control_time, "field 'tvFuncFireControlTime'");
    target.tvFuncFireControlTime = finder.castView(view, R.id.tv_func_fire_control_time, "field 'tvFuncFireControlTime'");
    view = finder.findRequiredView(source, R.id.tv_func_fire_plan_time_intro, "field 'tvFuncFirePlanTimeIntro'");
    target.tvFuncFirePlanTimeIntro = finder.castView(view, R.id.tv_func_fire_plan_time_intro, "field 'tvFuncFirePlanTimeIntro'");
    view = finder.findRequiredView(source, R.id.rcv_func_fire_plan_additional_files, "field 'rcvFuncFirePlanAdditionalFiles'");
    target.rcvFuncFirePlanAdditionalFiles = finder.castView(view, R.id.rcv_func_fire_plan_additional_files, "field 'rcvFuncFirePlanAdditionalFiles'");
    view = finder.findRequiredView(source, R.id.rcv_func_fire_control_upload_data, "field 'rcvFuncFireControlUploadData'");
    target.rcvFuncFireControlUploadData = finder.castView(view, R.id.rcv_func_fire_control_upload_data, "field 'rcvFuncFireControlUploadData'");
  }

  @Override
  public void unbind(T target) {
    // Clears the nine fields set in bind, in the same order; the exit button's listener is not
    // removed.
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
    target.tvFirePlanTitle = null;
    target.tvFuncFireControlUnit = null;
    target.tvFuncFirePlanType = null;
    target.tvFuncFireControlTime = null;
    target.tvFuncFirePlanTimeIntro = null;
    target.rcvFuncFirePlanAdditionalFiles = null;
    target.rcvFuncFireControlUploadData = null;
  }
}
