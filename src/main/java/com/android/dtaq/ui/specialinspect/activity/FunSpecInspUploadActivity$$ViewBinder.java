/*
 * Binds the activity's views by id. bind looks up each required view in the source, casts it into
 * the matching field, and gives every clickable view one shared debouncing listener that passes
 * the tapped view to onViewClicked; unbind later clears the fields.
 */
package com.android.dtaq.ui.specialinspect.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

/**
 * Connects the layout views and click handlers to FunSpecInspUploadActivity fields by resource id.
 */
public class FunSpecInspUploadActivity$$ViewBinder<T extends FunSpecInspUploadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every clickable view goes through onViewClicked, which switches on the view id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // findRequiredView fails when the layout lacks the id, and the description string only
        // names the field in that error, so a renamed view id breaks binding when the screen
        // starts rather than later.
        view = finder.findRequiredView(source, R.id.et_func_spec_insp_intro, "field 'etFuncSpecInspIntro'");
        target.etFuncSpecInspIntro = finder.castView(view, R.id.et_func_spec_insp_intro, "field 'etFuncSpecInspIntro'");
        view = finder.findRequiredView(source, R.id.rcv_supervi_adapter_photo_list, "field 'picGridview'");
        target.picGridview = finder.castView(view, R.id.rcv_supervi_adapter_photo_list, "field 'picGridview'");
        view = finder.findRequiredView(source, R.id.videogridview, "field 'vidGridview'");
        target.vidGridview = finder.castView(view, R.id.videogridview, "field 'vidGridview'");
        // The three chooser buttons are both stored in fields and routed to onViewClicked, so
        // their descriptions name the field and the method.
        view = finder.findRequiredView(source, R.id.acbtn_func_spec_chooser_type, "field 'acbtnFuncSpecChooserType' and method 'onViewClicked'");
        target.acbtnFuncSpecChooserType = finder.castView(view, R.id.acbtn_func_spec_chooser_type, "field 'acbtnFuncSpecChooserType'");
        // The listener debounces, so rapid repeat taps are dropped rather than each reaching
        // onViewClicked.
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.acbtn_func_spec_chooser_level, "field 'acbtnFuncSpecChooserLevel' and method 'onViewClicked'");
        target.acbtnFuncSpecChooserLevel = finder.castView(view, R.id.acbtn_func_spec_chooser_level, "field 'acbtnFuncSpecChooserLevel'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.acbtn_func_spec_chooser_unit, "field 'acbtnFuncSpecChooserUnit' and method 'onViewClicked'");
        target.acbtnFuncSpecChooserUnit = finder.castView(view, R.id.acbtn_func_spec_chooser_unit, "field 'acbtnFuncSpecChooserUnit'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        // The exit and submit buttons are only wired to clicks and get no field; onViewClicked
        // tells them apart by id.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "method 'onViewClicked'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.btn_spec_upload_submit, "method 'onViewClicked'");
        view.setOnClickListener(click);
    }

    /**
     * Clears the bound view fields. The click listeners set in bind stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        // Each field stored in bind is reset here; the exit and submit buttons had none, so
        // nothing else needs clearing.
        target.etFuncSpecInspIntro = null;
        target.picGridview = null;
        target.vidGridview = null;
        target.acbtnFuncSpecChooserType = null;
        target.acbtnFuncSpecChooserLevel = null;
        target.acbtnFuncSpecChooserUnit = null;
        target.tvCommonHeadTitle = null;
    }
}
