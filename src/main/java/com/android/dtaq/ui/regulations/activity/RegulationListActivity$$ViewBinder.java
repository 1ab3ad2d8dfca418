/*
 * Butter Knife view binder for RegulationListActivity. bind finds the title text view, the tab
 * layout and the view pager in source, stores them in the activity fields, and routes clicks on
 * the exit button to onViewClicked. unbind nulls the three fields but leaves the exit listener in
 * place.
 */
package com.android.dtaq.ui.regulations.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.androidkun.xtablayout.XTabLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class RegulationListActivity$$ViewBinder<T extends com.android.dtaq.ui.regulations.activity.RegulationListActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.xtl_regulation_list, "field 'xtlRegulationList'");
    target.xtlRegulationList = finder.castView(view, R.id.xtl_regulation_list, "field 'xtlRegulationList'");
    view = finder.findRequiredView(source, R.id.vp_regu_frag_container, "field 'vpReguFragContainer'");
    target.vpReguFragContainer = finder.castView(view, R.id.vp_regu_frag_container, "field 'vpReguFragContainer'");
    // The exit button is looked up only to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // The debounced listener ignores repeated clicks until the main thread handles its next posted
    // task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.xtlRegulationList = null;
    target.vpReguFragContainer = null;
  }
}
