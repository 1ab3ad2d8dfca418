/*
 * Connects DustStaticsActivity's annotated fields to the views in its layout, and sends clicks on
 * four of those views to its onViewClicked. bind looks up each id in source, casts the view to the
 * field's type and stores it on target. unbind sets the same nine fields back to null. bind needs
 * the layout to be in place already, because every lookup here is required.
 */
package com.android.dtaq.ui.analysis.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class DustStaticsActivity$$ViewBinder<T extends com.android.dtaq.ui.analysis.activity.DustStaticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is absent, so
    // every id below must exist in the layout the activity inflates. The local view is reused for
    // each lookup in turn.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    // The debouncing listener ignores a click that follows another one too closely, so a quick
    // double tap opens a chooser or exits only once. All four listeners call the same target
    // method, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn'");
    target.tvCommonHeadBtn = finder.castView(view, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn'");
    view = finder.findRequiredView(source, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
    target.ibtnCommonHead = finder.castView(view, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
    view = finder.findRequiredView(source, R.id.abtn_dust_static_choose_year, "field 'abtnDustStaticChooseYear' and method 'onViewClicked'");
    target.abtnDustStaticChooseYear = finder.castView(view, R.id.abtn_dust_static_choose_year, "field 'abtnDustStaticChooseYear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.abtn_dust_static_choose_month, "field 'abtnDustStaticChooseMonth' and method 'onViewClicked'");
    target.abtnDustStaticChooseMonth = finder.castView(view, R.id.abtn_dust_static_choose_month, "field 'abtnDustStaticChooseMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is set on the unit button itself. Taps go to the surrounding layout bound next,
    // and the button only shows the chosen name.
    view = finder.findRequiredView(source, R.id.abtn_dust_static_choose_unit, "field 'abtnDustStaticChooseUnit'");
    target.abtnDustStaticChooseUnit = finder.castView(view, R.id.abtn_dust_static_choose_unit, "field 'abtnDustStaticChooseUnit'");
    view = finder.findRequiredView(source, R.id.ll_btn_dust_static_choose_unit, "field 'llBtnDustStaticChooseUnit' and method 'onViewClicked'");
    target.llBtnDustStaticChooseUnit = finder.castView(view, R.id.ll_btn_dust_static_choose_unit, "field 'llBtnDustStaticChooseUnit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_dust_statis, "field 'rcvDustStatis'");
    target.rcvDustStatis = finder.castView(view, R.id.rcv_dust_statis, "field 'rcvDustStatis'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the nine fields that bind assigned, so the activity stops referring to the
    // views after unbind.
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
    target.tvCommonHeadBtn = null;
    target.ibtnCommonHead = null;
    target.abtnDustStaticChooseYear = null;
    target.abtnDustStaticChooseMonth = null;
    target.abtnDustStaticChooseUnit = null;
    target.llBtnDustStaticChooseUnit = null;
    target.rcvDustStatis = null;
  }
}
