/*
 * Connects the fault report screen's layout to the activity. bind finds each required view in
 * source by resource ID, casts it to the field's declared type and stores it on the target. For
 * views whose description also names 'onViewClicked', it attaches a listener that forwards every
 * click to that single handler. unbind sets every field that bind assigned back to null. bind has
 * to run before the activity reads any of these fields; the activity starts it by calling
 * ButterKnife.bind(this) in onCreate.
 */
package com.android.dtaq.ui.faultmanage.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

/**
 * T is the activity type, or a subtype of it. Its fields must be visible from this package,
 * because they are assigned directly by name.
 */
public class FaultUploadActivity$$ViewBinder<T extends com.android.dtaq.ui.faultmanage.activity.FaultUploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that contains this description when the ID is not in
    // the inflated layout, so every view listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
    target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
    // The debouncing listener ignores a second click that arrives before the main thread resets
    // it, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle' and method 'onViewClicked'");
    target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.acbtn_fault_chooser_unit, "field 'acbtnFaultChooserUnit' and method 'onViewClicked'");
    target.acbtnFaultChooserUnit = finder.castView(view, R.id.acbtn_fault_chooser_unit, "field 'acbtnFaultChooserUnit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views only have their fields filled. Their descriptions name no method, so they get no
    // click listener.
    view = finder.findRequiredView(source, R.id.tv_func_fault_title, "field 'tvFuncFaultTitle'");
    target.tvFuncFaultTitle = finder.castView(view, R.id.tv_func_fault_title, "field 'tvFuncFaultTitle'");
    view = finder.findRequiredView(source, R.id.acbtn_fault_chooser_type, "field 'acbtnFaultChooserType'");
    target.acbtnFaultChooserType = finder.castView(view, R.id.acbtn_fault_chooser_type, "field 'acbtnFaultChooserType'");
    view = finder.findRequiredView(source, R.id.acbtn_func_spec_chooser_time, "field 'acbtnFuncSpecChooserTime' and method 'onViewClicked'");
    target.acbtnFuncSpecChooserTime = finder.castView(view, R.id.acbtn_func_spec_chooser_time, "field 'acbtnFuncSpecChooserTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_fault_location, "field 'etFaultLocation'");
    target.etFaultLocation = finder.castView(view, R.id.et_fault_location, "field 'etFaultLocation'");
    view = finder.findRequiredView(source, R.id.et_fault_dead_intro, "field 'etFaultDeadIntro'");
    target.etFaultDeadIntro = finder.castView(view, R.id.et_fault_dead_intro, "field 'etFaultDeadIntro'");
    view = finder.findRequiredView(source, R.id.et_func_fault_more_disposer, "field 'etFuncFaultMoreDisposer'");
    target.etFuncFaultMoreDisposer = finder.castView(view, R.id.et_func_fault_more_disposer, "field 'etFuncFaultMoreDisposer'");
    view = finder.findRequiredView(source, R.id.et_func_fault_disposer_phone, "field 'etFuncFaultDisposerPhone'");
    target.etFuncFaultDisposerPhone = finder.castView(view, R.id.et_func_fault_disposer_phone, "field 'etFuncFaultDisposerPhone'");
    view = finder.findRequiredView(source, R.id.et_fault_upload_condition_intro, "field 'etFaultUploadConditionIntro'");
    target.etFaultUploadConditionIntro = finder.castView(view, R.id.et_fault_upload_condition_intro, "field 'etFaultUploadConditionIntro'");
    // The RecyclerView and LinearLayout fields are cast the same way as the buttons: castView uses
    // the type of the field being assigned.
    view = finder.findRequiredView(source, R.id.rcv_fault_victim_list, "field 'rcvFaultVictimList'");
    target.rcvFaultVictimList = finder.castView(view, R.id.rcv_fault_victim_list, "field 'rcvFaultVictimList'");
    view = finder.findRequiredView(source, R.id.ll_fault_upload_more_content, "field 'llFaultUploadMoreContent'");
    target.llFaultUploadMoreContent = finder.castView(view, R.id.ll_fault_upload_more_content, "field 'llFaultUploadMoreContent'");
    view = finder.findRequiredView(source, R.id.btn_spec_upload_submit, "field 'btnSpecUploadSubmit' and method 'onViewClicked'");
    target.btnSpecUploadSubmit = finder.castView(view, R.id.btn_spec_upload_submit, "field 'btnSpecUploadSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_common_head, "field 'ibtnCommonHead' and method 'onViewClicked'");
    target.ibtnCommonHead = finder.castView(view, R.id.ibtn_common_head, "field 'ibtnCommonHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name and the resource ID differ here. The description string always uses the field
    // name, so an error message points at the Java field.
    view = finder.findRequiredView(source, R.id.rcv_supervi_adapter_photo_list, "field 'picGridview'");
    target.picGridview = finder.castView(view, R.id.rcv_supervi_adapter_photo_list, "field 'picGridview'");
    view = finder.findRequiredView(source, R.id.videogridview, "field 'vidGridview'");
    target.vidGridview = finder.castView(view, R.id.videogridview, "field 'vidGridview'");
    view = finder.findRequiredView(source, R.id.rcv_fault_upload_plugin_list, "field 'rcvFuncReguPluginList'");
    target.rcvFuncReguPluginList = finder.castView(view, R.id.rcv_fault_upload_plugin_list, "field 'rcvFuncReguPluginList'");
    // This view gets a listener but no field, so the target never holds it and unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.tv_btn_fault_upload_show_more, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ibtnCommonHeadExit = null;
    target.tvCommonHeadTitle = null;
    target.acbtnFaultChooserUnit = null;
    target.tvFuncFaultTitle = null;
    target.acbtnFaultChooserType = null;
    target.acbtnFuncSpecChooserTime = null;
    target.etFaultLocation = null;
    target.etFaultDeadIntro = null;
    target.etFuncFaultMoreDisposer = null;
    target.etFuncFaultDisposerPhone = null;
    target.etFaultUploadConditionIntro = null;
    target.rcvFaultVictimList = null;
    target.llFaultUploadMoreContent = null;
    target.btnSpecUploadSubmit = null;
    target.ibtnCommonHead = null;
    target.picGridview = null;
    target.vidGridview = null;
    target.rcvFuncReguPluginList = null;
  }
}
