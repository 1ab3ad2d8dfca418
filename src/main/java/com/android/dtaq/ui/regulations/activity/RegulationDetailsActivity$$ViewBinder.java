/*
 * Butter Knife view binder for RegulationDetailsActivity. bind looks up each required view in
 * source, casts it into the matching activity field, and wires the header exit button to
 * onViewClicked; unbind clears the fields afterwards. bind must run before any bound field is
 * read, and it stops at the first id the layout lacks.
 */
package com.android.dtaq.ui.regulations.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class RegulationDetailsActivity$$ViewBinder<T extends com.android.dtaq.ui.regulations.activity.RegulationDetailsActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each description string names the target field or
    // method in the error thrown when a required view is missing.
    View view;
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_title, "field 'tvFuncReguTitle'");
    target.tvFuncReguTitle = finder.castView(view, R.id.tv_func_regu_title, "field 'tvFuncReguTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_time, "field 'tvFuncReguTime'");
    target.tvFuncReguTime = finder.castView(view, R.id.tv_func_regu_time, "field 'tvFuncReguTime'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_publisher, "field 'tvFuncReguPublisher'");
    target.tvFuncReguPublisher = finder.castView(view, R.id.tv_func_regu_publisher, "field 'tvFuncReguPublisher'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_level, "field 'tvFuncReguLevel'");
    target.tvFuncReguLevel = finder.castView(view, R.id.tv_func_regu_level, "field 'tvFuncReguLevel'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_type, "field 'tvFuncReguType'");
    target.tvFuncReguType = finder.castView(view, R.id.tv_func_regu_type, "field 'tvFuncReguType'");
    view = finder.findRequiredView(source, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    target.rcvFuncReguPluginList = finder.castView(view, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks until the main thread runs its next posted
    // task, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Only the seven view fields are nulled; the click listener stays attached to the exit button
   * view.
   */
  @Override public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.tvFuncReguTitle = null;
    target.tvFuncReguTime = null;
    target.tvFuncReguPublisher = null;
    target.tvFuncReguLevel = null;
    target.tvFuncReguType = null;
    target.rcvFuncReguPluginList = null;
  }
}
