/*
 * Wires a MySettingActivity's views when bind runs. Each id is looked up in the source, cast to
 * the type of the matching field and stored on the target. Six clickable views get listeners that
 * all forward to the target's one onViewClicked, which branches on the view id. unbind clears the
 * stored view fields so the target no longer holds them, while the listeners stay on the views.
 */
package com.android.dtaq.ui.common.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Generic over T so one binder serves MySettingActivity and its subclasses; it assigns the
 * target's fields directly, so those fields cannot be private.
 */
public class MySettingActivity$$ViewBinder<T extends MySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted text names the
    // field in that error, so a layout missing any of these ids stops binding here.
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view = finder.findRequiredView(source, R.id.qiv_mysetting_user_image, "field 'qivMysettingUserImage'");
    target.qivMysettingUserImage = finder.castView(view, R.id.qiv_mysetting_user_image, "field 'qivMysettingUserImage'");
    view = finder.findRequiredView(source, R.id.tv_mysetting_user_name, "field 'tvMysettingUserName'");
    target.tvMysettingUserName = finder.castView(view, R.id.tv_mysetting_user_name, "field 'tvMysettingUserName'");
    view = finder.findRequiredView(source, R.id.tv_mysetting_latest_login_data, "field 'tvMysettingLatestLoginData'");
    target.tvMysettingLatestLoginData = finder.castView(view, R.id.tv_mysetting_latest_login_data, "field 'tvMysettingLatestLoginData'");
    // This row both fills a field and gets a click listener, so its description names both; the
    // about and feedback rows follow the same pattern.
    view = finder.findRequiredView(source, R.id.cl_btn_my_setting_change_pw, "field 'clBtnMySettingChangePw' and method 'onViewClicked'");
    target.clBtnMySettingChangePw = finder.castView(view, R.id.cl_btn_my_setting_change_pw, "field 'clBtnMySettingChangePw'");
    // The debouncing listener ignores a repeat click that arrives before the earlier one has been
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cl_btn_my_setting_about, "field 'clBtnMySettingAbout' and method 'onViewClicked'");
    target.clBtnMySettingAbout = finder.castView(view, R.id.cl_btn_my_setting_about, "field 'clBtnMySettingAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cl_btn_my_setting_feedback, "field 'clBtnMySettingFeedback' and method 'onViewClicked'");
    target.clBtnMySettingFeedback = finder.castView(view, R.id.cl_btn_my_setting_feedback, "field 'clBtnMySettingFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The exit, sign-out and version views are only click targets; no field holds them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_m_setting_sign_out, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cl_btn_my_setting_version, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the seven fields set in bind are nulled; the listeners attached there remain on their
    // views.
    target.tvCommonHeadTitle = null;
    target.qivMysettingUserImage = null;
    target.tvMysettingUserName = null;
    target.tvMysettingLatestLoginData = null;
    target.clBtnMySettingChangePw = null;
    target.clBtnMySettingAbout = null;
    target.clBtnMySettingFeedback = null;
  }
}
