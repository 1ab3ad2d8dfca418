/*
 * Checks the main screen's home, work-menu and analysis tabs against the seeded data, each through
 * the pages of its view pager. Each test logs in through MainDriver, switches tab or page, and
 * waits for seeded text before asserting counts or layout. It then clicks an entry and checks
 * which activity the resulting intent names, sometimes opening that activity to check its content
 * too.
 */
package com.android.dtxz.ui.newhomepages.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainActivity;
import com.android.dthb.ui.MainDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's 我的任务, 功能菜单 and 统计 tabs and their safety / environment / administration pages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void homeEnvironmentPageShowsWarningsByKind() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        View home = main.findViewById(R.id.fragment_container);
        // Page 1 of the home pager is the environment page.
        MainDriver.page(home, R.id.vp_main_home_container, 1);
        assertTrue(AppDriver.waitForText(home, "监测点位离线"));
        assertTrue(AppDriver.texts(home).contains("排污许可证到期"));
        // All non-digits are stripped, so only the number of warnings is compared, whatever text
        // surrounds it.
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_home_child_envi_warning_num)).getText().toString().replaceAll("\\D", ""));
        home.findViewById(R.id.tv_home_child_envi_warning_more).performClick();
        // The intent the "more" link started, checked by class name instead of by opening.
        Intent warnings = MainDriver.next();
        assertEquals("com.android.dtaq.ui.common.activity.WorkOutletWarnActivity", warnings.getComponent().getClassName());
        View list = MainDriver.content(MainDriver.open(warnings));
        // The warning list groups the two offline monitoring points into one entry.
        assertTrue(AppDriver.waitForText(list, "2条预警")); // two offline points
        // The dispose button sits in the row two parents above the title's text view, so it is
        // found from there.
        TextView offline = MainDriver.findText(list, "监测点位离线");
        ((View) offline.getParent().getParent()).findViewById(R.id.btn_item_mission_dispose).performClick();
        assertEquals("com.android.dthb.ui.PointOfflineLIstActivity", MainDriver.next().getComponent().getClassName());
    }

    @Test
    public void homeAdministrationPageShowsSupervisionFigures() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        View home = main.findViewById(R.id.fragment_container);
        // Page 2 of the home pager is the administration page.
        MainDriver.page(home, R.id.vp_main_home_container, 2);
        TextView rate = home.findViewById(R.id.tv_home_child_adminis_done_rates);
        // Waiting until the rate shows a percent sign means the figures have loaded before the
        // counts below are read.
        assertTrue(AppDriver.waitFor(() -> rate.getText().toString().contains("%") ? true : null));
        // 张三 heads four supervision works of the seed, one of them done
        assertEquals("4", ((TextView) home.findViewById(R.id.tv_home_child_adminis_mission_num)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_home_child_adminis_finished_num)).getText().toString());
        // One finished out of four works gives 1 / 4 = 25%.
        assertEquals("25%", rate.getText().toString());
        assertTrue(AppDriver.texts(home).contains("完成尾矿库安全度汛检查")); // a work he signed for
    }

    @Test
    public void workSafetyPageOpensAMenuEntryByRouterPath() throws Exception {
        // Opens the 功能菜单 tab, whose first pager page is the safety menu.
        View work = MainDriver.tab(MainDriver.logInToMain(), R.id.menu_layout);
        MainDriver.clickText(work, "应急预案");
        Intent list = MainDriver.next();
        assertEquals("com.android.dtaq.ui.common.activity.CommonListAndSearchActivity", list.getComponent().getClassName());
        // The entry opened by its router path reaches the shared list screen and tells it what to
        // show through page_type.
        assertEquals("yjya", list.getStringExtra("page_type"));
    }

    @Test
    public void workEnvironmentPageOpensAMenuEntryByClassName() throws Exception {
        View work = MainDriver.tab(MainDriver.logInToMain(), R.id.menu_layout);
        // Page 1 of the work pager is the environment menu, whose entries name their activity
        // class directly.
        MainDriver.page(work, R.id.vp_main_work_container, 1);
        MainDriver.clickText(work, "雨量上报");
        assertEquals("com.android.dthb.ui.RainfallReportActivity", MainDriver.next().getComponent().getClassName());
    }

    @Test
    public void workAdministrationPageListsMyWorkAndOpensTheFeedbackList() throws Exception {
        View work = MainDriver.tab(MainDriver.logInToMain(), R.id.menu_layout);
        MainDriver.page(work, R.id.vp_main_work_container, 2);
        assertTrue(AppDriver.waitForText(work, "督办工作反馈"));
        // The figure counts works of that kind as done over all.
        assertTrue(AppDriver.texts(work).contains("1/3")); // done / all of that kind
        assertTrue(AppDriver.texts(work).contains("督办审批"));
        MainDriver.clickText(work, "去反馈");
        Intent list = MainDriver.next();
        assertEquals("com.android.dtxz.ui.newhomepages.activity.WorkAdminisMyMissionActivity", list.getComponent().getClassName());
        // Opens the feedback list and checks its header text and that its recycler sits in its
        // refresh layout.
        View feedback = MainDriver.content(MainDriver.open(list));
        assertTrue(AppDriver.waitForText(feedback, "落实危废暂存库整改"));
        assertEquals("返回", ((TextView) feedback.findViewById(R.id.ibtn_dtxz_common_head_exit)).getText().toString());
        assertEquals(feedback.findViewById(R.id.srl_work_feedback_list), feedback.findViewById(R.id.rcv_work_feedback_list).getParent()); // the list inside its refresh layout
        TextView title = MainDriver.findText(feedback, "落实危废暂存库整改");
        View row = title;
        // Climbs from the title to the first ancestor that holds the row's button, which is taken
        // as the row.
        while (row.findViewById(R.id.tv_work_mission_btn_name) == null) {
            row = (View) row.getParent();
        }
        // Window positions of the title and its button; the button's left edge must not be left of
        // the title's right edge.
        int[] t = new int[2], a = new int[2];
        title.getLocationInWindow(t);
        row.findViewById(R.id.tv_work_mission_btn_name).getLocationInWindow(a);
        assertTrue(a[0] >= t[0] + title.getWidth()); // 去反馈 at the right of the title, not under it
        assertTrue(AppDriver.texts(feedback).contains("完成尾矿库安全度汛检查"));
        assertTrue(!AppDriver.texts(feedback).contains("年度应急演练总结")); // done already
        MainDriver.clickText(feedback, "落实危废暂存库整改"); // the row's card opens its feedback, with the stages to feed back on
        // Opens the screen the card started and waits for its fourth stage line to appear.
        assertTrue(AppDriver.waitForText(MainDriver.content(MainDriver.open(MainDriver.next())), "阶段目标 4"));
    }

    @Test
    public void analysisPagesShowThisYearsInvestment() throws Exception {
        // The 统计 tab opens on the safety analysis page.
        View analysis = MainDriver.tab(MainDriver.logInToMain(), R.id.statistics_layout);
        assertTrue(AppDriver.waitForText(analysis, "安全设施投入"));
        assertTrue(AppDriver.texts(analysis).contains("150.5")); // 120.5 + 30 of that kind
        // Page 1 of the analysis pager is the environmental page.
        MainDriver.page(analysis, R.id.vp_main_analysis_container, 1);
        assertTrue(AppDriver.waitForText(analysis, "污水处理投入"));
        assertTrue(AppDriver.texts(analysis).contains("外排水质趋势")); // a statistics menu of the seed
        MainDriver.clickText(analysis, "环保投入");
        Intent cost = MainDriver.next();
        // The 环保投入 entry opens the cost screen, which is then opened to check it lists its own
        // kinds of investment.
        assertEquals("com.android.dtaq.ui.homepage.activity.HomeCostManaActivity", cost.getComponent().getClassName());
        View page = MainDriver.content(MainDriver.open(cost));
        assertTrue(AppDriver.waitForText(page, "环境监测投入"));
    }
}
