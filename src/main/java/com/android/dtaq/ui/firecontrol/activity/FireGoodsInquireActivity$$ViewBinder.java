/*
 * Looks up the shared header's exit button and title text by resource ID inside the given source
 * and stores them on the activity's two fields, and unbind sets both back to null. The quoted
 * field name is passed along so that a missing or wrongly typed view is reported by that name.
 */
package com.android.dtaq.ui.firecontrol.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;

public class FireGoodsInquireActivity$$ViewBinder<T extends FireGoodsInquireActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
  }

  @Override
  public void unbind(T target) {
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
  }
}
