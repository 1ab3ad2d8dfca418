/*
 * Attaches the help-unit detail screen's layout views to the activity's fields and wires its exit
 * button, then detaches them again. bind looks up each view id in source, casts it to the field's
 * declared type and stores it on target. unbind nulls the same seven fields so the activity stops
 * holding those views.
 */
package com.android.dtaq.ui.firecontrol.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class FatalHelpUnitDetailActivity$$ViewBinder<T extends FatalHelpUnitDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these views stops binding at that point instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_title, "field 'tvFuncReguTitle'");
    target.tvFuncReguTitle = finder.castView(view, R.id.tv_func_regu_title, "field 'tvFuncReguTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_time, "field 'tvFuncReguTime'");
    target.tvFuncReguTime = finder.castView(view, R.id.tv_func_regu_time, "field 'tvFuncReguTime'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_publisher, "field 'tvFuncReguPublisher'");
    target.tvFuncReguPublisher = finder.castView(view, R.id.tv_func_regu_publisher, "field 'tvFuncReguPublisher'");
    view = finder.findRequiredView(source, R.id.tv_func_spec_insp_time_intro1, "field 'tvFuncSpecInspTimeIntro1'");
    target.tvFuncSpecInspTimeIntro1 = finder.castView(view, R.id.tv_func_spec_insp_time_intro1, "field 'tvFuncSpecInspTimeIntro1'");
    view = finder.findRequiredView(source, R.id.tv_func_spec_insp_time_intro, "field 'tvFuncSpecInspTimeIntro'");
    target.tvFuncSpecInspTimeIntro = finder.castView(view, R.id.tv_func_spec_insp_time_intro, "field 'tvFuncSpecInspTimeIntro'");
    view = finder.findRequiredView(source, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    target.rcvFuncReguPluginList = finder.castView(view, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    // The exit button gets no field, only a listener, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onViewClicked, and so finish, once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind assigned; the click listener set in bind stays on the button.
    target.tvCommonHeadTitle = null;
    target.tvFuncReguTitle = null;
    target.tvFuncReguTime = null;
    target.tvFuncReguPublisher = null;
    target.tvFuncSpecInspTimeIntro1 = null;
    target.tvFuncSpecInspTimeIntro = null;
    target.rcvFuncReguPluginList = null;
  }
}
