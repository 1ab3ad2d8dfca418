/*
 * Binds the activity's layout views into its fields and attaches click listeners to the header
 * exit button and the submit button. Both listeners call target.onViewClicked. bind looks up each
 * view by id and casts it to the field's type. unbind clears the same eleven fields so the
 * activity no longer holds the views.
 */
package com.android.dtaq.ui.firecontrol.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.view.MyGridView;

/**
 * The type parameter lets any subclass of the activity be bound with the same field assignments.
 */
public class FireDrillUploadActivity$$ViewBinder<T extends FireDrillUploadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each lookup overwrites it before the next cast or
        // listener call.
        View view;
        // findRequiredView fails with the given description when the id is not in the layout.
        // castView fails the same way when the view is not of the field's type.
        view = finder.findRequiredView(source, R.id.videogridview, "field 'vidGridview'");
        target.vidGridview = finder.castView(view, R.id.videogridview, "field 'vidGridview'");
        view = finder.findRequiredView(source, R.id.rcv_supervi_adapter_photo_list, "field 'picgridview'");
        target.picgridview = finder.castView(view, R.id.rcv_supervi_adapter_photo_list, "field 'picgridview'");
        // This id feeds both a field and a click handler, so its description names both.
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
        target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit, "field 'ibtnCommonHeadExit'");
        // DebouncingOnClickListener ignores further taps until the first click has been handled,
        // so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title, "field 'tvCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.rcv_drill_additional_list, "field 'rcvDrillAdditionalList'");
        target.rcvDrillAdditionalList = finder.castView(view, R.id.rcv_drill_additional_list, "field 'rcvDrillAdditionalList'");
        view = finder.findRequiredView(source, R.id.acbtn_drill_plan_name, "field 'acbtnDrillPlanName'");
        target.acbtnDrillPlanName = finder.castView(view, R.id.acbtn_drill_plan_name, "field 'acbtnDrillPlanName'");
        view = finder.findRequiredView(source, R.id.acbtn_drill_drill_name, "field 'acbtnDrillDrillName'");
        target.acbtnDrillDrillName = finder.castView(view, R.id.acbtn_drill_drill_name, "field 'acbtnDrillDrillName'");
        view = finder.findRequiredView(source, R.id.et_drill_attend_unit, "field 'etDrillAttendUnit'");
        target.etDrillAttendUnit = finder.castView(view, R.id.et_drill_attend_unit, "field 'etDrillAttendUnit'");
        view = finder.findRequiredView(source, R.id.acbtn_drill_attend_begin_time, "field 'acbtnDrillAttendBeginTime'");
        target.acbtnDrillAttendBeginTime = finder.castView(view, R.id.acbtn_drill_attend_begin_time, "field 'acbtnDrillAttendBeginTime'");
        view = finder.findRequiredView(source, R.id.acbtn_drill_attend_end_time, "field 'acbtnDrillAttendEndTime'");
        target.acbtnDrillAttendEndTime = finder.castView(view, R.id.acbtn_drill_attend_end_time, "field 'acbtnDrillAttendEndTime'");
        view = finder.findRequiredView(source, R.id.et_drill_intro, "field 'etDrillIntro'");
        target.etDrillIntro = finder.castView(view, R.id.et_drill_intro, "field 'etDrillIntro'");
        // The submit button is looked up only to attach its listener and has no field.
        // onViewClicked tells the two buttons apart by view id.
        view = finder.findRequiredView(source, R.id.btn_spec_upload_submit, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners set in bind stay on the views.
        target.vidGridview = null;
        target.picgridview = null;
        target.ibtnCommonHeadExit = null;
        target.tvCommonHeadTitle = null;
        target.rcvDrillAdditionalList = null;
        target.acbtnDrillPlanName = null;
        target.acbtnDrillDrillName = null;
        target.etDrillAttendUnit = null;
        target.acbtnDrillAttendBeginTime = null;
        target.acbtnDrillAttendEndTime = null;
        target.etDrillIntro = null;
    }
}
