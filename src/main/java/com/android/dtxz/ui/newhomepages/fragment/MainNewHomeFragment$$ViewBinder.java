/*
 * Copies six views from an inflated layout into the fragment's matching fields and clears them
 * again. bind looks up each view by id in the given source, casts it to the field's type and
 * assigns it. unbind sets every one of those fields back to null.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;

public class MainNewHomeFragment$$ViewBinder<T extends MainNewHomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is absent from
   * source, so a layout missing any of the six views stops binding instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_main_new_top_search_bar, "field 'etMainNewTopSearchBar'");
    target.etMainNewTopSearchBar = finder.castView(view, R.id.et_main_new_top_search_bar, "field 'etMainNewTopSearchBar'");
    view = finder.findRequiredView(source, R.id.iv_btn_main_pen_book, "field 'ivBtnMainPenBook'");
    target.ivBtnMainPenBook = finder.castView(view, R.id.iv_btn_main_pen_book, "field 'ivBtnMainPenBook'");
    view = finder.findRequiredView(source, R.id.iv_btn_main_msg_tips_dot, "field 'ivBtnMainMsgTipsDot'");
    target.ivBtnMainMsgTipsDot = finder.castView(view, R.id.iv_btn_main_msg_tips_dot, "field 'ivBtnMainMsgTipsDot'");
    view = finder.findRequiredView(source, R.id.iv_btn_main_address_book, "field 'ivBtnMainAddressBook'");
    target.ivBtnMainAddressBook = finder.castView(view, R.id.iv_btn_main_address_book, "field 'ivBtnMainAddressBook'");
    view = finder.findRequiredView(source, R.id.xtl_main_home_tabs, "field 'xtlMainHomeTabs'");
    target.xtlMainHomeTabs = finder.castView(view, R.id.xtl_main_home_tabs, "field 'xtlMainHomeTabs'");
    view = finder.findRequiredView(source, R.id.vp_main_home_container, "field 'vpMainHomeContainer'");
    target.vpMainHomeContainer = finder.castView(view, R.id.vp_main_home_container, "field 'vpMainHomeContainer'");
  }

  /**
   * Drops the view references so the fragment does not keep the destroyed layout alive.
   */
  @Override public void unbind(T target) {
    target.etMainNewTopSearchBar = null;
    target.ivBtnMainPenBook = null;
    target.ivBtnMainMsgTipsDot = null;
    target.ivBtnMainAddressBook = null;
    target.xtlMainHomeTabs = null;
    target.vpMainHomeContainer = null;
  }
}
