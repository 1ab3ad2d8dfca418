/*
 * Binds the danger-work detail screen. Seven text views and one RecyclerView are looked up in the
 * source, cast to their field types and stored on the activity, and the header exit button gets a
 * click listener that calls the activity's onViewClicked. unbind nulls those eight fields but does
 * not remove the listener from the exit button.
 */
package com.android.dtaq.ui.functions.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class FuncDangerConstructionAccountActivity$$ViewBinder<T extends FuncDangerConstructionAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each found view is cast and stored before the
    // next findRequiredView call.
    View view;
    // findRequiredView takes the quoted field name so a missing view is reported by name, and
    // castView does the same for a view of the wrong type.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_car_number, "field 'tvFuncCqtxCarNumber'");
    target.tvFuncCqtxCarNumber = finder.castView(view, R.id.tv_func_cqtx_car_number, "field 'tvFuncCqtxCarNumber'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_car_type, "field 'tvFuncCqtxCarType'");
    target.tvFuncCqtxCarType = finder.castView(view, R.id.tv_func_cqtx_car_type, "field 'tvFuncCqtxCarType'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_car_type_number, "field 'tvFuncCqtxCarTypeNumber'");
    target.tvFuncCqtxCarTypeNumber = finder.castView(view, R.id.tv_func_cqtx_car_type_number, "field 'tvFuncCqtxCarTypeNumber'");
    view = finder.findRequiredView(source, R.id.tv_func_spec_insp_time_intro, "field 'tvFuncSpecInspTimeIntro'");
    target.tvFuncSpecInspTimeIntro = finder.castView(view, R.id.tv_func_spec_insp_time_intro, "field 'tvFuncSpecInspTimeIntro'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_pass_begin, "field 'tvFuncCqtxPassBegin'");
    target.tvFuncCqtxPassBegin = finder.castView(view, R.id.tv_func_cqtx_pass_begin, "field 'tvFuncCqtxPassBegin'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_pass_end, "field 'tvFuncCqtxPassEnd'");
    target.tvFuncCqtxPassEnd = finder.castView(view, R.id.tv_func_cqtx_pass_end, "field 'tvFuncCqtxPassEnd'");
    view = finder.findRequiredView(source, R.id.rcv_func_spec_insp_additional_files, "field 'rcvFuncSpecInspAdditionalFiles'");
    target.rcvFuncSpecInspAdditionalFiles = finder.castView(view, R.id.rcv_func_spec_insp_additional_files, "field 'rcvFuncSpecInspAdditionalFiles'");
    // The exit button is looked up only to attach the listener and is not kept in a field, so the
    // quoted text names the method instead, and unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // The debouncing base class ignores clicks that follow too quickly after one it has just
    // handled, so a fast double tap calls onViewClicked, and through it finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // target is declared final so this anonymous listener can call back into the activity that
        // was bound.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.tvFuncCqtxCarNumber = null;
    target.tvFuncCqtxCarType = null;
    target.tvFuncCqtxCarTypeNumber = null;
    target.tvFuncSpecInspTimeIntro = null;
    target.tvFuncCqtxPassBegin = null;
    target.tvFuncCqtxPassEnd = null;
    target.rcvFuncSpecInspAdditionalFiles = null;
  }
}
