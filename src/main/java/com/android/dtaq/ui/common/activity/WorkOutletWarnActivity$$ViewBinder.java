/*
 * Connects WorkOutletWarnActivity to its inflated layout. bind looks up each required view by id,
 * casts it into the matching target field and hooks the header exit button to the activity's
 * onViewClicked. unbind later clears the three view fields.
 */
package com.android.dtaq.ui.common.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorkOutletWarnActivity$$ViewBinder<T extends WorkOutletWarnActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only to name the field in the error raised when this id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.rcv_outlet_warn_list, "field 'rcvOutletWarnList'");
    target.rcvOutletWarnList = finder.castView(view, R.id.rcv_outlet_warn_list, "field 'rcvOutletWarnList'");
    view = finder.findRequiredView(source, R.id.srl_refresh_list, "field 'srlRefreshList'");
    target.srlRefreshList = finder.castView(view, R.id.srl_refresh_list, "field 'srlRefreshList'");
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    // The exit button is looked up but not stored in a field, because only its click listener is
    // needed.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    // The debouncing listener keeps a quick double tap from calling onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rcvOutletWarnList = null;
    target.srlRefreshList = null;
    target.tvCommonHeadTitle = null;
  }
}
