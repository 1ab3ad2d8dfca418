/*
 * Connects HomeMineFragment to its inflated layout. bind looks up each view by id, casts it into
 * the fragment's matching field, and attaches click handlers that all call the same onViewClicked
 * method. unbind clears the stored fields so the fragment stops holding views once its layout is
 * gone. The fragment calls bind in onCreateView and unbind in onDestroyView.
 */
package com.android.dtaq.ui.homepage.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

// Generated code from Butter Knife. Do not modify!
public class HomeMineFragment$$ViewBinder<T extends HomeMineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails binding with the given description when the id is missing, so every id
   * listed here must exist in the layout passed as source. The reused local view just holds the
   * last lookup while its field and listener are set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view both fills a field and gets a click handler, which is why its description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.QMUIRadiusImageView, "field 'QMUIRadiusImageView' and method 'onViewClicked'");
    target.QMUIRadiusImageView = finder.castView(view, R.id.QMUIRadiusImageView, "field 'QMUIRadiusImageView'");
    // DebouncingOnClickListener ignores a repeated click that arrives before the previous one has
    // been handled. Every click handler in this method forwards the clicked view to
    // target.onViewClicked, which branches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_home_user_latest_login, "field 'tvHomeUserLatestLogin'");
    target.tvHomeUserLatestLogin = finder.castView(view, R.id.tv_home_user_latest_login, "field 'tvHomeUserLatestLogin'");
    view = finder.findRequiredView(source, R.id.textView11, "field 'textView11'");
    target.textView11 = finder.castView(view, R.id.textView11, "field 'textView11'");
    view = finder.findRequiredView(source, R.id.ll_history_list_empty, "field 'llHistoryListEmpty'");
    target.llHistoryListEmpty = finder.castView(view, R.id.ll_history_list_empty, "field 'llHistoryListEmpty'");
    view = finder.findRequiredView(source, R.id.rcv_mine_history_list, "field 'rcvHistoryList'");
    target.rcvHistoryList = finder.castView(view, R.id.rcv_mine_history_list, "field 'rcvHistoryList'");
    view = finder.findRequiredView(source, R.id.refreshlayout_home_personnel, "field 'refreshlayoutHomePersonnel'");
    target.refreshlayoutHomePersonnel = finder.castView(view, R.id.refreshlayout_home_personnel, "field 'refreshlayoutHomePersonnel'");
    view = finder.findRequiredView(source, R.id.rcv_home_mine_server, "field 'rcvHomeMineServer'");
    target.rcvHomeMineServer = finder.castView(view, R.id.rcv_home_mine_server, "field 'rcvHomeMineServer'");
    view = finder.findRequiredView(source, R.id.home_pers_iv_btn_sign_out, "field 'ivBtnSignOut' and method 'onViewClicked'");
    target.ivBtnSignOut = finder.castView(view, R.id.home_pers_iv_btn_sign_out, "field 'ivBtnSignOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_tv_messages_num, "field 'tvMessagesNum'");
    target.tvMessagesNum = finder.castView(view, R.id.home_tv_messages_num, "field 'tvMessagesNum'");
    // The setting, messages and history buttons get only a listener and no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.home_pers_iv_btn_setting, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_pers_iv_btn_messages, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_btn_history_list, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the nine bound fields are nulled here; the click listeners stay attached to their views.
   * The fragment's response handler returns early when the refresh layout field is null, so
   * replies that arrive after this are ignored.
   */
  @Override public void unbind(T target) {
    target.QMUIRadiusImageView = null;
    target.tvHomeUserLatestLogin = null;
    target.textView11 = null;
    target.llHistoryListEmpty = null;
    target.rcvHistoryList = null;
    target.refreshlayoutHomePersonnel = null;
    target.rcvHomeMineServer = null;
    target.ivBtnSignOut = null;
    target.tvMessagesNum = null;
  }
}
