/*
 * Binds the troubleshooting detail screen's views to the activity's fields and wires the header
 * exit button to onViewClicked; bind fills the fields and unbind clears them again.
 */
package com.android.dtaq.ui.troubleshooting.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class TroubleShootDetailActivity$$ViewBinder<T extends TroubleShootDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id; the quoted text only names the field in
    // that error message.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    // The title and publisher fields are looked up by the tv_func_regu_* ids, so the layout must
    // keep those ids even though the field names say Trou.
    view = finder.findRequiredView(source, R.id.tv_func_regu_title, "field 'tvFuncTrouTitle'");
    target.tvFuncTrouTitle = finder.castView(view, R.id.tv_func_regu_title, "field 'tvFuncTrouTitle'");
    view = finder.findRequiredView(source, R.id.tv_func_regu_publisher, "field 'tvFuncTrouPublisher'");
    target.tvFuncTrouPublisher = finder.castView(view, R.id.tv_func_regu_publisher, "field 'tvFuncTrouPublisher'");
    view = finder.findRequiredView(source, R.id.tv_func_trou_time, "field 'tvFuncTrouTime'");
    target.tvFuncTrouTime = finder.castView(view, R.id.tv_func_trou_time, "field 'tvFuncTrouTime'");
    view = finder.findRequiredView(source, R.id.tv_func_trouble_range, "field 'tvFuncTroubleRange'");
    target.tvFuncTroubleRange = finder.castView(view, R.id.tv_func_trouble_range, "field 'tvFuncTroubleRange'");
    view = finder.findRequiredView(source, R.id.tv_func_trou_intro, "field 'tvFuncTrouIntro'");
    target.tvFuncTrouIntro = finder.castView(view, R.id.tv_func_trou_intro, "field 'tvFuncTrouIntro'");
    view = finder.findRequiredView(source, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    target.rcvFuncReguPluginList = finder.castView(view, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    // The exit button must exist but is not stored in a field; only its listener is kept.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // The debouncing listener drops further clicks that arrive before it re-enables itself, so a
    // double tap calls onViewClicked, and thus finish, once.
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
    // Only the fields are nulled; the exit button's listener stays attached to its view.
    target.tvCommonHeadTitle = null;
    target.tvFuncTrouTitle = null;
    target.tvFuncTrouPublisher = null;
    target.tvFuncTrouTime = null;
    target.tvFuncTroubleRange = null;
    target.tvFuncTrouIntro = null;
    target.rcvFuncReguPluginList = null;
  }
}
