/*
 * Binds and releases the fragment's RecyclerView field: bind finds the required view by its id,
 * casts it and stores it on the target, and unbind sets that field back to null.
 */
package com.android.dtaq.ui.homepage.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;

public class HomeMenuListFragment$$ViewBinder<T extends HomeMenuListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcv_home_menu_other_func_list, "field 'rcvHomeMenuOtherFuncList'");
    target.rcvHomeMenuOtherFuncList = finder.castView(view, R.id.rcv_home_menu_other_func_list, "field 'rcvHomeMenuOtherFuncList'");
  }

  @Override public void unbind(T target) {
    target.rcvHomeMenuOtherFuncList = null;
  }
}
