/*
 * Binds the fragment's three RecyclerView fields to views found by id in the inflated layout, and
 * sets them back to null on unbind so the fragment holds no view references once its views are
 * gone.
 */
package com.android.dtaq.ui.faultmanage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;

public class FaultAnalysisProcessFragment$$ViewBinder<T extends FaultAnalysisProcessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so all three ids must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.rcv_files_analysis, "field 'rcvFilesAnalysis'");
    target.rcvFilesAnalysis = finder.castView(view, R.id.rcv_files_analysis, "field 'rcvFilesAnalysis'");
    view = finder.findRequiredView(source, R.id.rcv_files_compose, "field 'rcvFilesCompose'");
    target.rcvFilesCompose = finder.castView(view, R.id.rcv_files_compose, "field 'rcvFilesCompose'");
    view = finder.findRequiredView(source, R.id.rcv_files_comfirm, "field 'rcvFilesComfirm'");
    target.rcvFilesComfirm = finder.castView(view, R.id.rcv_files_comfirm, "field 'rcvFilesComfirm'");
  }

  @Override
  public void unbind(T target) {
    target.rcvFilesAnalysis = null;
    target.rcvFilesCompose = null;
    target.rcvFilesComfirm = null;
  }
}
