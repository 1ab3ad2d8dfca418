/*
 * Binds the mine-area pass detail screen. Ten text views are looked up in the source by resource
 * ID, cast to TextView and stored on the activity, and the header exit button gets a click
 * listener that calls onViewClicked. unbind nulls those ten fields in the same order and does not
 * remove the listener.
 */
package com.android.dtaq.ui.functions.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class FuncMineAreaPasscardActivity$$ViewBinder<T extends FuncMineAreaPasscardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view only until it has been cast and stored.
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
    // The danger-work screen's binder does not bind these four IDs (first account, user unit,
    // driver, telephone). The other text view IDs here are shared with it.
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_first_account, "field 'tvFuncCqtxFirstAccount'");
    target.tvFuncCqtxFirstAccount = finder.castView(view, R.id.tv_func_cqtx_first_account, "field 'tvFuncCqtxFirstAccount'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_car_user_unit, "field 'tvFuncCqtxCarUserUnit'");
    target.tvFuncCqtxCarUserUnit = finder.castView(view, R.id.tv_func_cqtx_car_user_unit, "field 'tvFuncCqtxCarUserUnit'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_car_driver, "field 'tvFuncCqtxCarDriver'");
    target.tvFuncCqtxCarDriver = finder.castView(view, R.id.tv_func_cqtx_car_driver, "field 'tvFuncCqtxCarDriver'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_telephone, "field 'tvFuncCqtxTelephone'");
    target.tvFuncCqtxTelephone = finder.castView(view, R.id.tv_func_cqtx_telephone, "field 'tvFuncCqtxTelephone'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_pass_begin, "field 'tvFuncCqtxPassBegin'");
    target.tvFuncCqtxPassBegin = finder.castView(view, R.id.tv_func_cqtx_pass_begin, "field 'tvFuncCqtxPassBegin'");
    view = finder.findRequiredView(source, R.id.tv_func_cqtx_pass_end, "field 'tvFuncCqtxPassEnd'");
    target.tvFuncCqtxPassEnd = finder.castView(view, R.id.tv_func_cqtx_pass_end, "field 'tvFuncCqtxPassEnd'");
    // The exit button is looked up only to attach the listener and is not kept in a field, so
    // unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // Debouncing keeps a quick double tap from calling onViewClicked, and so finish, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Any use of these fields after unbind finds null.
   */
  @Override
  public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.tvFuncCqtxCarNumber = null;
    target.tvFuncCqtxCarType = null;
    target.tvFuncCqtxCarTypeNumber = null;
    target.tvFuncCqtxFirstAccount = null;
    target.tvFuncCqtxCarUserUnit = null;
    target.tvFuncCqtxCarDriver = null;
    target.tvFuncCqtxTelephone = null;
    target.tvFuncCqtxPassBegin = null;
    target.tvFuncCqtxPassEnd = null;
  }
}
