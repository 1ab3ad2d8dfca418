/*
 * Connects the activity's layout to its fields. bind looks up each view by id in the source and
 * casts it into the matching field of the target. For the exit button, the search bar and the
 * header button, it also installs a click listener that forwards to the target's onViewClicked.
 * unbind reverses the field half by nulling all six references.
 */
package com.android.dtaq.ui.common.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ClearEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonListAndSearchActivity$$ViewBinder<T extends CommonListAndSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent, so a layout
    // lacking any of these six views stops binding at that point.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    // DebouncingOnClickListener drops further clicks until its reset is posted back to the main
    // thread, so a quick double tap reaches onViewClicked once. All three listeners share that one
    // method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.et_common_search_bar, "field 'etCommonSearchBar' and method 'onViewClicked'");
    target.etCommonSearchBar = finder.castView(view, R.id.et_common_search_bar, "field 'etCommonSearchBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_common_list, "field 'rcvCommonList'");
    target.rcvCommonList = finder.castView(view, R.id.rcv_common_list, "field 'rcvCommonList'");
    view = finder.findRequiredView(source, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn' and method 'onViewClicked'");
    target.tvCommonHeadBtn = finder.castView(view, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.srl_common_refresh, "field 'srlCommonRefresh'");
    target.srlCommonRefresh = finder.castView(view, R.id.srl_common_refresh, "field 'srlCommonRefresh'");
  }

  /**
   * Only the six fields are cleared here; the listeners attached in bind are not touched.
   */
  @Override public void unbind(T target) {
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
    target.etCommonSearchBar = null;
    target.rcvCommonList = null;
    target.tvCommonHeadBtn = null;
    target.srlCommonRefresh = null;
  }
}
