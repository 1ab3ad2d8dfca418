/*
 * Fills the three view fields a RegulationListCommonFragment uses. It finds each id in the
 * inflated source and casts it into the matching field. A required lookup fails with the quoted
 * field name when the id is absent.
 */
package com.android.dtaq.ui.regulations.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RegulationListCommonFragment$$ViewBinder<T extends RegulationListCommonFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_common_search_bar, "field 'etCommonSearchBar'");
    target.etCommonSearchBar = finder.castView(view, R.id.et_common_search_bar, "field 'etCommonSearchBar'");
    view = finder.findRequiredView(source, R.id.rcv_common_list, "field 'rcvCommonList'");
    target.rcvCommonList = finder.castView(view, R.id.rcv_common_list, "field 'rcvCommonList'");
    view = finder.findRequiredView(source, R.id.srl_common_refresh, "field 'srlCommonRefresh'");
    target.srlCommonRefresh = finder.castView(view, R.id.srl_common_refresh, "field 'srlCommonRefresh'");
  }

  /**
   * Nulling the fields lets the fragment see, through srlCommonRefresh being null, that late
   * server replies have no views to update.
   */
  @Override
  public void unbind(T target) {
    target.etCommonSearchBar = null;
    target.rcvCommonList = null;
    target.srlCommonRefresh = null;
  }
}
