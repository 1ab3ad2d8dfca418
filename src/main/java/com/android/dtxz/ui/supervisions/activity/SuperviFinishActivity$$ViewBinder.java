/*
 * Wires SuperviFinishActivity's layout into its annotated fields and its click handler. bind looks
 * up each required view in source by id, casts it to the field's type and stores it on target, and
 * it attaches debounced listeners that forward taps on the confirm and exit buttons to
 * target.onViewClicked. unbind clears the same ten fields, so it belongs after bind, and the
 * fields must not be used once it has run.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ClearEditText;
import com.lorroza.cus.client.pub.view.MyGridView;

/**
 * 由ButterKnife提供代码绑定
 */
public class SuperviFinishActivity$$ViewBinder<T extends SuperviFinishActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each cast and assignment must read it before
        // the next findRequiredView call replaces it.
        View view;
        view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
        target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
        view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
        target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
        view = finder.findRequiredView(source, R.id.tv_supervi_detail_title, "field 'tvSuperviDetailTitle'");
        target.tvSuperviDetailTitle = finder.castView(view, R.id.tv_supervi_detail_title, "field 'tvSuperviDetailTitle'");
        view = finder.findRequiredView(source, R.id.tv_supervi_detail_needs, "field 'tvSuperviDetailNeeds'");
        target.tvSuperviDetailNeeds = finder.castView(view, R.id.tv_supervi_detail_needs, "field 'tvSuperviDetailNeeds'");
        view = finder.findRequiredView(source, R.id.et_btn_goal_status, "field 'etBtnGoalStatus'");
        target.etBtnGoalStatus = finder.castView(view, R.id.et_btn_goal_status, "field 'etBtnGoalStatus'");
        view = finder.findRequiredView(source, R.id.consl_supervi_goals_status, "field 'conslSuperviGoalsStatus'");
        target.conslSuperviGoalsStatus = finder.castView(view, R.id.consl_supervi_goals_status, "field 'conslSuperviGoalsStatus'");
        view = finder.findRequiredView(source, R.id.et_supervi_detail_approval_intro, "field 'etSuperviDetailApprovalIntro'");
        target.etSuperviDetailApprovalIntro = finder.castView(view, R.id.et_supervi_detail_approval_intro, "field 'etSuperviDetailApprovalIntro'");
        view = finder.findRequiredView(source, R.id.cl_file_upload_area, "field 'clFileUploadArea'");
        target.clFileUploadArea = finder.castView(view, R.id.cl_file_upload_area, "field 'clFileUploadArea'");
        // The description names both the field and the method because this one view is stored and
        // also wired to onViewClicked; ButterKnife puts this text in the error it raises when the
        // view is absent.
        view = finder.findRequiredView(source, R.id.btn_area_supervi_post_confirm, "field 'btnAreaSuperviPostConfirm' and method 'onViewClicked'");
        target.btnAreaSuperviPostConfirm = finder.castView(view, R.id.btn_area_supervi_post_confirm, "field 'btnAreaSuperviPostConfirm'");
        // DebouncingOnClickListener drops taps that arrive while an earlier one is still pending,
        // so a quick double tap on confirm reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rcv_supervi_adapter_photo_list, "field 'picGridView'");
        target.picGridView = finder.castView(view, R.id.rcv_supervi_adapter_photo_list, "field 'picGridView'");
        // The exit button is only wired to the handler and never stored, so unbind has no field to
        // clear for it.
        view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head_exit, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields bind assigned; the click listeners stay attached to the views
        // themselves.
        target.tvDtxzCommonHeadTitle = null;
        target.ibtnDtxzCommonHead = null;
        target.tvSuperviDetailTitle = null;
        target.tvSuperviDetailNeeds = null;
        target.etBtnGoalStatus = null;
        target.conslSuperviGoalsStatus = null;
        target.etSuperviDetailApprovalIntro = null;
        target.clFileUploadArea = null;
        target.btnAreaSuperviPostConfirm = null;
        target.picGridView = null;
    }
}
