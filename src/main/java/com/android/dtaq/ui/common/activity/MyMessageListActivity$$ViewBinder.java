/*
 * Binds the message list screen's title text, message RecyclerView and SmartRefreshLayout into
 * MyMessageListActivity fields by id. Clicks on the exit button go to the activity's no-argument
 * onViewClicked. unbind clears those three fields.
 */
package com.android.dtaq.ui.common.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyMessageListActivity$$ViewBinder<T extends MyMessageListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.rcv_msg_list, "field 'rcvMsgList'");
    target.rcvMsgList = finder.castView(view, R.id.rcv_msg_list, "field 'rcvMsgList'");
    view = finder.findRequiredView(source, R.id.sml_refresh_list, "field 'smlRefreshList'");
    target.smlRefreshList = finder.castView(view, R.id.sml_refresh_list, "field 'smlRefreshList'");
    // The exit button gets only a click listener and no field, so unbind leaves nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target method takes no arguments, so the clicked view p0 is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvCommonHeadTitle = null;
    target.rcvMsgList = null;
    target.smlRefreshList = null;
  }
}
