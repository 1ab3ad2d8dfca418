/*
 * Binds the activity's views by looking up each required view by id and casting it into the
 * matching activity field, and sends clicks on the two header buttons through debouncing listeners
 * to onViewClicked; unbind clears the four fields again.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SuperviListiWorkActivity$$ViewBinder<T extends SuperviListiWorkActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description when the id is missing from the
		// layout, so every view bound here must exist there.
		view = finder.findRequiredView(source, R.id.rcv_supervi_work_list, "field 'rcvSuperviWorkList'");
		target.rcvSuperviWorkList = finder.castView(view, R.id.rcv_supervi_work_list, "field 'rcvSuperviWorkList'");
		view = finder.findRequiredView(source, R.id.srl_supervi_work_list, "field 'srlSuperviWorkList'");
		target.srlSuperviWorkList = finder.castView(view, R.id.srl_supervi_work_list, "field 'srlSuperviWorkList'");
		view = finder.findRequiredView(source, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
		target.tvDtxzCommonHeadTitle = finder.castView(view, R.id.tv_dtxz_common_head_title, "field 'tvDtxzCommonHeadTitle'");
		// The description names both the field and the click method, because this one view fills a
		// field and also forwards clicks.
		view = finder.findRequiredView(source, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead' and method 'onViewClicked'");
		target.ibtnDtxzCommonHead = finder.castView(view, R.id.ibtn_dtxz_common_head, "field 'ibtnDtxzCommonHead'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// The exit button gets only a click listener and no field holds it, so unbind has nothing
		// to clear for it.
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
		target.rcvSuperviWorkList = null;
		target.srlSuperviWorkList = null;
		target.tvDtxzCommonHeadTitle = null;
		target.ibtnDtxzCommonHead = null;
	}
}
