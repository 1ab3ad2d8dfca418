/*
 * Connects the fragment's view fields to the views of its inflated layout and later clears them.
 * bind looks up each view id in the source, casts the view to the field's declared type and stores
 * it on the target. unbind sets the same twelve fields back to null. The fragment reaches these
 * methods through ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so the
 * fields hold views only between those two calls.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.dtaq.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The type bound lets one binder fill the package-visible fields of WorkChildAdminisFragment or of
 * any subclass of it.
 */
public class WorkChildAdminisFragment$$ViewBinder<T extends com.android.dtxz.ui.newhomepages.fragment.WorkChildAdminisFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each find and its cast must name the same id or the
    // wrong view lands in the field.
    View view;
    // findRequiredView fails when the id is absent from the layout, and castView fails when the
    // view is not of the field's type; both use the quoted field description in their error
    // message.
    view = finder.findRequiredView(source, R.id.tv_work_child_classify_adminis, "field 'tvWorkChildClassifyAdminis'");
    target.tvWorkChildClassifyAdminis = finder.castView(view, R.id.tv_work_child_classify_adminis, "field 'tvWorkChildClassifyAdminis'");
    view = finder.findRequiredView(source, R.id.ll_work_child_adminis, "field 'llWorkChildAdminis'");
    target.llWorkChildAdminis = finder.castView(view, R.id.ll_work_child_adminis, "field 'llWorkChildAdminis'");
    view = finder.findRequiredView(source, R.id.tv_work_child_adminis_work_mission_num, "field 'tvWorkChildAdminisWorkMissionNum'");
    target.tvWorkChildAdminisWorkMissionNum = finder.castView(view, R.id.tv_work_child_adminis_work_mission_num, "field 'tvWorkChildAdminisWorkMissionNum'");
    view = finder.findRequiredView(source, R.id.tv_work_child_adminis_work_finished_num, "field 'tvWorkChildAdminisWorkFinishedNum'");
    target.tvWorkChildAdminisWorkFinishedNum = finder.castView(view, R.id.tv_work_child_adminis_work_finished_num, "field 'tvWorkChildAdminisWorkFinishedNum'");
    view = finder.findRequiredView(source, R.id.tv_work_child_adminis_work_done_rates, "field 'tvWorkChildAdminisWorkDoneRates'");
    target.tvWorkChildAdminisWorkDoneRates = finder.castView(view, R.id.tv_work_child_adminis_work_done_rates, "field 'tvWorkChildAdminisWorkDoneRates'");
    view = finder.findRequiredView(source, R.id.tv_work_child_adminis_my_mission_num, "field 'tvWorkChildAdminisMyMissionNum'");
    target.tvWorkChildAdminisMyMissionNum = finder.castView(view, R.id.tv_work_child_adminis_my_mission_num, "field 'tvWorkChildAdminisMyMissionNum'");
    view = finder.findRequiredView(source, R.id.tv_work_child_adminis_my_mission_num_finished, "field 'tvWorkChildAdminisMyMissionNumFinished'");
    target.tvWorkChildAdminisMyMissionNumFinished = finder.castView(view, R.id.tv_work_child_adminis_my_mission_num_finished, "field 'tvWorkChildAdminisMyMissionNumFinished'");
    // The three RecyclerView fields (mission list, concerned list, menu list) are bound here and
    // get their layout managers and adapters later in the fragment's initData.
    view = finder.findRequiredView(source, R.id.rcv_work_child_admins_mission_list, "field 'rcvWorkChildAdminsMissionList'");
    target.rcvWorkChildAdminsMissionList = finder.castView(view, R.id.rcv_work_child_admins_mission_list, "field 'rcvWorkChildAdminsMissionList'");
    view = finder.findRequiredView(source, R.id.tv_main_work_admins_concern_num, "field 'tvMainWorkAdminsConcernNum'");
    target.tvMainWorkAdminsConcernNum = finder.castView(view, R.id.tv_main_work_admins_concern_num, "field 'tvMainWorkAdminsConcernNum'");
    view = finder.findRequiredView(source, R.id.rcv_work_child_admins_concerned_list, "field 'rcvWorkChildAdminsConcernedList'");
    target.rcvWorkChildAdminsConcernedList = finder.castView(view, R.id.rcv_work_child_admins_concerned_list, "field 'rcvWorkChildAdminsConcernedList'");
    view = finder.findRequiredView(source, R.id.rcv_work_child_menu_list, "field 'rcvWorkChildMenuList'");
    target.rcvWorkChildMenuList = finder.castView(view, R.id.rcv_work_child_menu_list, "field 'rcvWorkChildMenuList'");
    // The refresh layout is bound last, but order does not matter here because each lookup is
    // independent of the others.
    view = finder.findRequiredView(source, R.id.srl_work_child_admins, "field 'srlWorkChildAdmins'");
    target.srlWorkChildAdmins = finder.castView(view, R.id.srl_work_child_admins, "field 'srlWorkChildAdmins'");
  }

  @Override
  public void unbind(T target) {
    // Unbind must null exactly the fields that bind sets, so adding a bound view means adding a
    // line in both methods.
    target.tvWorkChildClassifyAdminis = null;
    target.llWorkChildAdminis = null;
    target.tvWorkChildAdminisWorkMissionNum = null;
    target.tvWorkChildAdminisWorkFinishedNum = null;
    target.tvWorkChildAdminisWorkDoneRates = null;
    target.tvWorkChildAdminisMyMissionNum = null;
    target.tvWorkChildAdminisMyMissionNumFinished = null;
    target.rcvWorkChildAdminsMissionList = null;
    target.tvMainWorkAdminsConcernNum = null;
    target.rcvWorkChildAdminsConcernedList = null;
    target.rcvWorkChildMenuList = null;
    target.srlWorkChildAdmins = null;
  }
}
