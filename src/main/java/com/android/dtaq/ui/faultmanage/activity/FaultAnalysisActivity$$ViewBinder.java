/*
 * Connects FaultAnalysisActivity's fields to the views of its inflated layout, and later lets them
 * go. bind looks up each view by id through the Finder, casts it to the field's type and stores it
 * on the target. It also gives the exit and head image buttons a debouncing click listener that
 * forwards to the shared onViewClicked handler, which tells the two apart by view id. unbind
 * clears every bound field so the activity stops holding its views.
 */
package com.android.dtaq.ui.faultmanage.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.androidkun.xtablayout.XTabLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class FaultAnalysisActivity$$ViewBinder<T extends FaultAnalysisActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so a layout without this id
    // fails with a message saying what needed it.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on exit or on the
    // follow button reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn'");
    target.tvCommonHeadBtn = finder.castView(view, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn'");
    view = finder.findRequiredView(source, R.id.ibtn_common_head, "field 'ibtnCommonHead' and method 'onViewClicked'");
    target.ibtnCommonHead = finder.castView(view, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.xtl_fault_analysis, "field 'xtlFaultAnalysis'");
    target.xtlFaultAnalysis = finder.castView(view, R.id.xtl_fault_analysis, "field 'xtlFaultAnalysis'");
    view = finder.findRequiredView(source, R.id.vp_fault_analysis_container, "field 'vpFaultAnalysisContainer'");
    target.vpFaultAnalysisContainer = finder.castView(view, R.id.vp_fault_analysis_container, "field 'vpFaultAnalysisContainer'");
  }

  /**
   * Only the six view fields are cleared here; the click listeners set in bind are not removed
   * from the views.
   */
  @Override public void unbind(T target) {
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
    target.tvCommonHeadBtn = null;
    target.ibtnCommonHead = null;
    target.xtlFaultAnalysis = null;
    target.vpFaultAnalysisContainer = null;
  }
}
