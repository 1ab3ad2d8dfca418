/*
 * Looks up each view that FuncSpecInspectActivity uses in the given source, casts it to the
 * field's type and stores it in the activity. It also wires the exit button and the upload text
 * view to the activity's onViewClicked through debounced click listeners. unbind clears the same
 * ten fields. bind must run before the activity touches any of these fields.
 */
package com.android.dtaq.ui.specialinspect.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

/**
 * The type parameter lets the same binder fill a subclass of the activity, since only the fields
 * declared on FuncSpecInspectActivity are assigned.
 */
public class FuncSpecInspectActivity$$ViewBinder<T extends FuncSpecInspectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error quoting this description when the id is missing
        // from the layout, so a layout without this view stops binding here rather than leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
        // castView checks that the found view really is an ImageButton and reports the field name
        // if it is not.
        target.ibtnCommonHeadExit = (ImageButton) finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
        // DebouncingOnClickListener ignores further clicks until the previous one has been
        // handled, so a quick double tap on exit reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passing the clicked view lets onViewClicked switch on its id to tell exit from
                // upload.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = (TextView) finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.tv_func_spec_insp_content_title, "field 'tvFuncSpecInspContentTitle'");
        target.tvFuncSpecInspContentTitle = (TextView) finder.castView(view, R.id.tv_func_spec_insp_content_title, "field 'tvFuncSpecInspContentTitle'");
        view = finder.findRequiredView(source, R.id.tv_func_spec_insp_time_begin, "field 'tvFuncSpecInspTimeBegin'");
        target.tvFuncSpecInspTimeBegin = (TextView) finder.castView(view, R.id.tv_func_spec_insp_time_begin, "field 'tvFuncSpecInspTimeBegin'");
        view = finder.findRequiredView(source, R.id.tv_func_spec_insp_time_end, "field 'tvFuncSpecInspTimeEnd'");
        target.tvFuncSpecInspTimeEnd = (TextView) finder.castView(view, R.id.tv_func_spec_insp_time_end, "field 'tvFuncSpecInspTimeEnd'");
        view = finder.findRequiredView(source, R.id.rcv_func_spec_insp_crews, "field 'rcvFuncSpecInspCrews'");
        target.rcvFuncSpecInspCrews = (RecyclerView) finder.castView(view, R.id.rcv_func_spec_insp_crews, "field 'rcvFuncSpecInspCrews'");
        // This view shares onViewClicked with the exit button, so the description names both the
        // field and the method for error messages.
        view = finder.findRequiredView(source, R.id.tv_btn_func_spec_insp_updload, "field 'tvBtnFuncSpecInspUpdload' and method 'onViewClicked'");
        target.tvBtnFuncSpecInspUpdload = (TextView) finder.castView(view, R.id.tv_btn_func_spec_insp_updload, "field 'tvBtnFuncSpecInspUpdload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Only the field is set for the RecyclerViews. The activity attaches layout managers and
        // adapters afterwards.
        view = finder.findRequiredView(source, R.id.rcv_func_spec_insp_additional_files, "field 'rcvFuncSpecInspAdditionalFiles'");
        target.rcvFuncSpecInspAdditionalFiles = (RecyclerView) finder.castView(view, R.id.rcv_func_spec_insp_additional_files, "field 'rcvFuncSpecInspAdditionalFiles'");
        view = finder.findRequiredView(source, R.id.rcv_func_spec_insp_upload_data, "field 'rcvFuncSpecInspUploadData'");
        target.rcvFuncSpecInspUploadData = (RecyclerView) finder.castView(view, R.id.rcv_func_spec_insp_upload_data, "field 'rcvFuncSpecInspUploadData'");
        view = finder.findRequiredView(source, R.id.tv_func_spec_insp_time_intro, "field 'tvFuncSpecInspTimeIntro'");
        target.tvFuncSpecInspTimeIntro = (TextView) finder.castView(view, R.id.tv_func_spec_insp_time_intro, "field 'tvFuncSpecInspTimeIntro'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared. Click listeners set in bind stay on the views.
        target.ibtnCommonHeadExit = null;
        target.tvCommonHeadTitle = null;
        target.tvFuncSpecInspContentTitle = null;
        target.tvFuncSpecInspTimeBegin = null;
        target.tvFuncSpecInspTimeEnd = null;
        target.rcvFuncSpecInspCrews = null;
        target.tvBtnFuncSpecInspUpdload = null;
        target.rcvFuncSpecInspAdditionalFiles = null;
        target.rcvFuncSpecInspUploadData = null;
        target.tvFuncSpecInspTimeIntro = null;
    }
}
