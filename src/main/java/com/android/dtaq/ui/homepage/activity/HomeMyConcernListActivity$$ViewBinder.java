/*
 * Finds each view the activity needs in the source, casts it into the matching field of the
 * target, and attaches click listeners to the exit button and the search bar that forward to the
 * target's onViewClicked. bind must run before any of these fields is read, and unbind sets the
 * same eight fields back to null.
 */
package com.android.dtaq.ui.homepage.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeMyConcernListActivity$$ViewBinder<T extends HomeMyConcernListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once with the quoted description if the id is missing from the
    // layout. A missing view therefore surfaces here, not later as a null field.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
    // castView converts the view to the field's declared type, and its description names the field
    // if the types do not match.
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    // ButterKnife's DebouncingOnClickListener merges rapid repeated clicks into one, so a double
    // tap on exit reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.et_common_search_bar, "field 'etCommonSearchBar' and method 'onViewClicked'");
    target.etCommonSearchBar = finder.castView(view, R.id.et_common_search_bar, "field 'etCommonSearchBar'");
    // The search bar gets the same forwarding listener. The activity's click handler takes no
    // action for this id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sml_concern_list, "field 'smlConcernList'");
    target.smlConcernList = finder.castView(view, R.id.sml_concern_list, "field 'smlConcernList'");
    view = finder.findRequiredView(source, R.id.rcv_my_concern_list_yh, "field 'rcvMyConcernListYh'");
    target.rcvMyConcernListYh = finder.castView(view, R.id.rcv_my_concern_list_yh, "field 'rcvMyConcernListYh'");
    view = finder.findRequiredView(source, R.id.rcv_my_concern_list_sg, "field 'rcvMyConcernListSg'");
    target.rcvMyConcernListSg = finder.castView(view, R.id.rcv_my_concern_list_sg, "field 'rcvMyConcernListSg'");
    view = finder.findRequiredView(source, R.id.tv_yh_item_num, "field 'textViewYH'");
    target.textViewYH = finder.castView(view, R.id.tv_yh_item_num, "field 'textViewYH'");
    view = finder.findRequiredView(source, R.id.tv_sg_item_num, "field 'textViewSG'");
    target.textViewSG = finder.castView(view, R.id.tv_sg_item_num, "field 'textViewSG'");
  }

  @Override
  public void unbind(T target) {
    // Clears only the field references. The click listeners set in bind stay attached to the
    // views.
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
    target.etCommonSearchBar = null;
    target.smlConcernList = null;
    target.rcvMyConcernListYh = null;
    target.rcvMyConcernListSg = null;
    target.textViewYH = null;
    target.textViewSG = null;
  }
}
