/*
 * Wires the views of HomePersonnelFragment's inflated layout to its fields and its click handler,
 * and clears those fields again. bind looks up each id in the source view and casts it into the
 * matching target field. For seven ids it also attaches a listener that passes the tapped view to
 * target.onViewClicked, which tells them apart by id. unbind sets the same eighteen fields back to
 * null. The fragment triggers it from onDestroyView, and its handler then checks
 * refreshlayoutHomePersonnel for null.
 */
package com.android.dtaq.ui.homepage.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

public class HomePersonnelFragment$$ViewBinder<T extends HomePersonnelFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view inflated in onCreateView, and finder resolves ids inside it.
   * findRequiredView fails when an id is absent from the layout and uses the quoted text to name
   * the field or method in the error, so every id listed here must exist in the fragment's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.constraintLayout, "field 'consLayJobRsp' and method 'onViewClicked'");
    // castView casts to the declared type of the field, so changing a field's type in the fragment
    // without changing the matching view in the layout fails here at bind time.
    target.consLayJobRsp = finder.castView(view, R.id.constraintLayout, "field 'consLayJobRsp'");
    // The debouncing listener lets only the first of quickly repeated taps through to doClick. It
    // passes the view on, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_home_cost_safe_num, "field 'tvHomeCostSafeNum'");
    target.tvHomeCostSafeNum = finder.castView(view, R.id.tv_home_cost_safe_num, "field 'tvHomeCostSafeNum'");
    view = finder.findRequiredView(source, R.id.tv_home_cost_envi_num, "field 'tvHomeCostEnviNum'");
    target.tvHomeCostEnviNum = finder.castView(view, R.id.tv_home_cost_envi_num, "field 'tvHomeCostEnviNum'");
    view = finder.findRequiredView(source, R.id.rcv_menu_list_work_submit, "field 'rcvMenuListWorkSubmit'");
    target.rcvMenuListWorkSubmit = finder.castView(view, R.id.rcv_menu_list_work_submit, "field 'rcvMenuListWorkSubmit'");
    view = finder.findRequiredView(source, R.id.tv_btn_home_goals_title, "field 'tvBtnHomeGoalsTitle'");
    target.tvBtnHomeGoalsTitle = finder.castView(view, R.id.tv_btn_home_goals_title, "field 'tvBtnHomeGoalsTitle'");
    view = finder.findRequiredView(source, R.id.tv_btn_more_year_goal, "field 'tvBtnHomeGoalsMore' and method 'onViewClicked'");
    target.tvBtnHomeGoalsMore = finder.castView(view, R.id.tv_btn_more_year_goal, "field 'tvBtnHomeGoalsMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView5, "field 'textView5'");
    target.textView5 = finder.castView(view, R.id.textView5, "field 'textView5'");
    view = finder.findRequiredView(source, R.id.ll_cost_control, "field 'llCostControl'");
    target.llCostControl = finder.castView(view, R.id.ll_cost_control, "field 'llCostControl'");
    view = finder.findRequiredView(source, R.id.tv_home_tips_latest_news, "field 'tvHomeTipsLatestNews'");
    target.tvHomeTipsLatestNews = finder.castView(view, R.id.tv_home_tips_latest_news, "field 'tvHomeTipsLatestNews'");
    view = finder.findRequiredView(source, R.id.home_pers_iv_btn_messages, "field 'ivBtnMessage' and method 'onViewClicked'");
    target.ivBtnMessage = finder.castView(view, R.id.home_pers_iv_btn_messages, "field 'ivBtnMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refreshlayout_home_personnel, "field 'refreshlayoutHomePersonnel'");
    target.refreshlayoutHomePersonnel = finder.castView(view, R.id.refreshlayout_home_personnel, "field 'refreshlayoutHomePersonnel'");
    view = finder.findRequiredView(source, R.id.tv_home_first_news_title, "field 'tvHomeFirstNewsTitle'");
    target.tvHomeFirstNewsTitle = finder.castView(view, R.id.tv_home_first_news_title, "field 'tvHomeFirstNewsTitle'");
    view = finder.findRequiredView(source, R.id.tv_home_first_news_locate_and_num, "field 'tvHomeFirstNewsLocateAndNum'");
    target.tvHomeFirstNewsLocateAndNum = finder.castView(view, R.id.tv_home_first_news_locate_and_num, "field 'tvHomeFirstNewsLocateAndNum'");
    view = finder.findRequiredView(source, R.id.tv_home_first_news_date, "field 'tvHomeFirstNewsDate'");
    target.tvHomeFirstNewsDate = finder.castView(view, R.id.tv_home_first_news_date, "field 'tvHomeFirstNewsDate'");
    view = finder.findRequiredView(source, R.id.rcv_dt_news, "field 'rcvDtNews'");
    target.rcvDtNews = finder.castView(view, R.id.rcv_dt_news, "field 'rcvDtNews'");
    view = finder.findRequiredView(source, R.id.iv_home_first_news_photo, "field 'ivHomeFirstNewsPhoto'");
    target.ivHomeFirstNewsPhoto = finder.castView(view, R.id.iv_home_first_news_photo, "field 'ivHomeFirstNewsPhoto'");
    view = finder.findRequiredView(source, R.id.iv_home_msg_post_logo, "field 'ivHomeMsgPostLogo'");
    target.ivHomeMsgPostLogo = finder.castView(view, R.id.iv_home_msg_post_logo, "field 'ivHomeMsgPostLogo'");
    view = finder.findRequiredView(source, R.id.home_tv_messages_num, "field 'tvMessagesNum'");
    target.tvMessagesNum = finder.castView(view, R.id.home_tv_messages_num, "field 'tvMessagesNum'");
    // These four ids have a click handler but no field, so the view is found and given a listener
    // but nothing is stored on the target.
    view = finder.findRequiredView(source, R.id.tv_btn_more_cost_mana, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_safe_input, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_envir_input, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btn_home_msg_post, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls each of the eighteen fields set in bind; the click listeners attached in bind are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.consLayJobRsp = null;
    target.tvHomeCostSafeNum = null;
    target.tvHomeCostEnviNum = null;
    target.rcvMenuListWorkSubmit = null;
    target.tvBtnHomeGoalsTitle = null;
    target.tvBtnHomeGoalsMore = null;
    target.textView5 = null;
    target.llCostControl = null;
    target.tvHomeTipsLatestNews = null;
    target.ivBtnMessage = null;
    target.refreshlayoutHomePersonnel = null;
    target.tvHomeFirstNewsTitle = null;
    target.tvHomeFirstNewsLocateAndNum = null;
    target.tvHomeFirstNewsDate = null;
    target.rcvDtNews = null;
    target.ivHomeFirstNewsPhoto = null;
    target.ivHomeMsgPostLogo = null;
    target.tvMessagesNum = null;
  }
}
