/*
 * Wires HomeMenuListActivity's annotated fields and both onViewClicked overloads to views found
 * through ButterKnife's finder, and clears the six fields on unbind. Each view is looked up as
 * required and cast to the field's declared type. Clickable ids also get a debouncing listener
 * that forwards the tap to the activity.
 */
package com.android.dtaq.ui.common.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.androidkun.xtablayout.XTabLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class HomeMenuListActivity$$ViewBinder<T extends HomeMenuListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = (TextView) finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    // The header text button is both stored in a field and clickable; its tap goes to the
    // no-argument onViewClicked overload, which does nothing.
    view = finder.findRequiredView(source, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn' and method 'onViewClicked'");
    target.tvCommonHeadBtn = (TextView) finder.castView(view, R.id.tv_common_head_btn, "field 'tvCommonHeadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_common_head, "field 'ibtnCommonHead' and method 'onViewClicked'");
    target.ibtnCommonHead = (ImageButton) finder.castView(view, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
    // The header image button and the exit button both call onViewClicked(View) and pass the
    // tapped view, so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_home_menu_my_func_list, "field 'rcvHomeMenuMyFuncList'");
    target.rcvHomeMenuMyFuncList = (RecyclerView) finder.castView(view, R.id.rcv_home_menu_my_func_list, "field 'rcvHomeMenuMyFuncList'");
    view = finder.findRequiredView(source, R.id.xtab_home_menu_list_tab, "field 'xtabHomeMenuListTab'");
    target.xtabHomeMenuListTab = (XTabLayout) finder.castView(view, R.id.xtab_home_menu_list_tab, "field 'xtabHomeMenuListTab'");
    view = finder.findRequiredView(source, R.id.vp_home_menu_container, "field 'vpHomeMenuContainer'");
    target.vpHomeMenuContainer = (QMUIViewPager) finder.castView(view, R.id.vp_home_menu_container, "field 'vpHomeMenuContainer'");
    // The exit button has no field, only a listener, so unbind has nothing of its own to clear.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Fields are nulled so the activity stops referencing the views after unbinding; the listeners
    // set above stay attached to the views.
    target.tvCommonHeadTitle = null;
    target.tvCommonHeadBtn = null;
    target.ibtnCommonHead = null;
    target.rcvHomeMenuMyFuncList = null;
    target.xtabHomeMenuListTab = null;
    target.vpHomeMenuContainer = null;
  }
}
