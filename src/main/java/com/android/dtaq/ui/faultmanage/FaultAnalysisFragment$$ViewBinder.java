/*
 * Binds the views of FaultAnalysisFragment's layout to its @Bind fields and clears them again,
 * following ButterKnife's ViewBinder contract. ButterKnife.bind(this, rootView) in the fragment
 * leads to bind, which looks up each view by id in the source and assigns it after a cast to the
 * field's type. ButterKnife.unbind(this) in onDestroyView leads to unbind, which nulls the same
 * seventeen fields. The ids and fields here must stay in step with the @Bind annotations in the
 * fragment.
 */
package com.android.dtaq.ui.faultmanage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.view.MyGridView;

public class FaultAnalysisFragment$$ViewBinder<T extends FaultAnalysisFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair of calls looks up a required view and casts it to the declared field type; the
   * quoted string names the field, so a missing id or a wrong type is reported against that field.
   * Views are looked up in declaration order, so the first missing one stops binding and the
   * fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_content_title, "field 'tvFaultAnalysisContentTitle'");
    target.tvFaultAnalysisContentTitle = finder.castView(view, R.id.tv_fault_analysis_content_title, "field 'tvFaultAnalysisContentTitle'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_unit, "field 'tvFaultAnalysisUnit'");
    target.tvFaultAnalysisUnit = finder.castView(view, R.id.tv_fault_analysis_unit, "field 'tvFaultAnalysisUnit'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_time_begin, "field 'tvFaultAnalysisTimeBegin'");
    target.tvFaultAnalysisTimeBegin = finder.castView(view, R.id.tv_fault_analysis_time_begin, "field 'tvFaultAnalysisTimeBegin'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_status, "field 'tvFaultAnalysisStatus'");
    target.tvFaultAnalysisStatus = finder.castView(view, R.id.tv_fault_analysis_status, "field 'tvFaultAnalysisStatus'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_time_public, "field 'tvFaultAnalysisTimePublic'");
    target.tvFaultAnalysisTimePublic = finder.castView(view, R.id.tv_fault_analysis_time_public, "field 'tvFaultAnalysisTimePublic'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_publisher, "field 'tvFaultAnalysisPublisher'");
    target.tvFaultAnalysisPublisher = finder.castView(view, R.id.tv_fault_analysis_publisher, "field 'tvFaultAnalysisPublisher'");
    // Ids with the et_ prefix feed fields named tv..., and the field type is TextView, so the
    // layout view must be a TextView or a subclass for the cast to pass.
    view = finder.findRequiredView(source, R.id.et_tv_fault_analysis_location, "field 'tvTvFaultAnalysisLocation'");
    target.tvTvFaultAnalysisLocation = finder.castView(view, R.id.et_tv_fault_analysis_location, "field 'tvTvFaultAnalysisLocation'");
    view = finder.findRequiredView(source, R.id.et_tv_fault_analysis_dead_people, "field 'tvTvFaultAnalysisDeadPeople'");
    target.tvTvFaultAnalysisDeadPeople = finder.castView(view, R.id.et_tv_fault_analysis_dead_people, "field 'tvTvFaultAnalysisDeadPeople'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_manager, "field 'tvFaultAnalysisManager'");
    target.tvFaultAnalysisManager = finder.castView(view, R.id.tv_fault_analysis_manager, "field 'tvFaultAnalysisManager'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_phone, "field 'tvFaultAnalysisPhone'");
    target.tvFaultAnalysisPhone = finder.castView(view, R.id.tv_fault_analysis_phone, "field 'tvFaultAnalysisPhone'");
    view = finder.findRequiredView(source, R.id.et_tv_fault_analysis_happen_process, "field 'tvFaultAnalysisHappenProcess'");
    target.tvFaultAnalysisHappenProcess = finder.castView(view, R.id.et_tv_fault_analysis_happen_process, "field 'tvFaultAnalysisHappenProcess'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_responser, "field 'tvFaultAnalysisResponser'");
    target.tvFaultAnalysisResponser = finder.castView(view, R.id.tv_fault_analysis_responser, "field 'tvFaultAnalysisResponser'");
    view = finder.findRequiredView(source, R.id.tv_fault_analysis_responser_liable, "field 'tvFaultAnalysisResponserLiable'");
    target.tvFaultAnalysisResponserLiable = finder.castView(view, R.id.tv_fault_analysis_responser_liable, "field 'tvFaultAnalysisResponserLiable'");
    view = finder.findRequiredView(source, R.id.rcv_fault_analysis_victim_list, "field 'rcvFaultAnalysisVictimList'");
    target.rcvFaultAnalysisVictimList = finder.castView(view, R.id.rcv_fault_analysis_victim_list, "field 'rcvFaultAnalysisVictimList'");
    // The photo grid field picgridview is bound to the id rcv_supervi_adapter_photo_list; both
    // grid fields are MyGridView, so those layout views must be of that type.
    view = finder.findRequiredView(source, R.id.rcv_supervi_adapter_photo_list, "field 'picgridview'");
    target.picgridview = finder.castView(view, R.id.rcv_supervi_adapter_photo_list, "field 'picgridview'");
    view = finder.findRequiredView(source, R.id.videogridview, "field 'videogridview'");
    target.videogridview = finder.castView(view, R.id.videogridview, "field 'videogridview'");
    view = finder.findRequiredView(source, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
    target.rcvFuncReguPluginList = finder.castView(view, R.id.rcv_func_regu_plugin_list, "field 'rcvFuncReguPluginList'");
  }

  /**
   * Drops every reference that bind set, so the fragment holds no views after its view is
   * destroyed; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvFaultAnalysisContentTitle = null;
    target.tvFaultAnalysisUnit = null;
    target.tvFaultAnalysisTimeBegin = null;
    target.tvFaultAnalysisStatus = null;
    target.tvFaultAnalysisTimePublic = null;
    target.tvFaultAnalysisPublisher = null;
    target.tvTvFaultAnalysisLocation = null;
    target.tvTvFaultAnalysisDeadPeople = null;
    target.tvFaultAnalysisManager = null;
    target.tvFaultAnalysisPhone = null;
    target.tvFaultAnalysisHappenProcess = null;
    target.tvFaultAnalysisResponser = null;
    target.tvFaultAnalysisResponserLiable = null;
    target.rcvFaultAnalysisVictimList = null;
    target.picgridview = null;
    target.videogridview = null;
    target.rcvFuncReguPluginList = null;
  }
}
