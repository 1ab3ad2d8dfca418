/*
 * Connects a HomeCostManaActivity instance to its layout. bind looks up the title, the cost list,
 * three filter buttons and two column-header containers by id and stores them in the activity's
 * fields. The three buttons, the header exit button and the unit row container also forward their
 * clicks to onViewClicked, which tells them apart by view id. unbind clears the seven view fields
 * but leaves the listeners in place.
 */
package com.android.dtaq.ui.homepage.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class HomeCostManaActivity$$ViewBinder<T extends com.android.dtaq.ui.homepage.activity.HomeCostManaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.rcv_cost_statis, "field 'rcvCostStatis'");
    target.rcvCostStatis = finder.castView(view, R.id.rcv_cost_statis, "field 'rcvCostStatis'");
    // This view serves as both a field and a click target, so one lookup covers both, and the
    // description names both for the missing-view error.
    view = finder.findRequiredView(source, R.id.abtn_cost_choose_year, "field 'abtnCostChooseYear' and method 'onViewClicked'");
    target.abtnCostChooseYear = finder.castView(view, R.id.abtn_cost_choose_year, "field 'abtnCostChooseYear'");
    // Debouncing keeps a fast double tap from opening two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.abtn_cost_choose_month, "field 'abtnCostChooseMonth' and method 'onViewClicked'");
    target.abtnCostChooseMonth = finder.castView(view, R.id.abtn_cost_choose_month, "field 'abtnCostChooseMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.abtn_cost_choose_unit, "field 'abtnCostChooseUnit' and method 'onViewClicked'");
    target.abtnCostChooseUnit = finder.castView(view, R.id.abtn_cost_choose_unit, "field 'abtnCostChooseUnit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two containers are looked up without listeners; the activity only toggles their
    // visibility.
    view = finder.findRequiredView(source, R.id.cl_safe_title, "field 'clSafeTitle'");
    target.clSafeTitle = finder.castView(view, R.id.cl_safe_title, "field 'clSafeTitle'");
    view = finder.findRequiredView(source, R.id.cl_envi_title, "field 'clEnviTitle'");
    target.clEnviTitle = finder.castView(view, R.id.cl_envi_title, "field 'clEnviTitle'");
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row container shares the unit button's case in onViewClicked, so tapping either one
    // opens the same unit picker.
    view = finder.findRequiredView(source, R.id.ll_btn_dust_static_choose_unit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.rcvCostStatis = null;
    target.abtnCostChooseYear = null;
    target.abtnCostChooseMonth = null;
    target.abtnCostChooseUnit = null;
    target.clSafeTitle = null;
    target.clEnviTitle = null;
  }
}
