/*
 * Drives the hazard-statistics screens end to end under Robolectric and checks the counts, lists
 * and screens each tap leads to. Each test seeds hazards or reports with WorkflowYhTest.assignTo
 * or Yh.did, then opens FaultManagerAnalActivity as a given user. It taps a count tile or a row
 * and asserts, through Yh.next, which activity starts next, going on down to a single record. tab
 * selects a ViewPager page and waits for the page the user now sees. row builds a list row by its
 * text so that a sub-view inside the row can be tapped. pick drives the ranking's period
 * drop-downs through the latest popup window.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.analysis.activity.FaultManagerAnalActivity;
import com.android.dthb.ui.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 隐患治理分析: the statistics host's four tabs and their drill-downs, computed by the stand-in from the hazards. */
@RunWith(RobolectricTestRunner.class)
public class StatsYhTest {
    /** The 隐患治理分析 menu entry opens FaultManagerAnalActivity, which shows Fragment_Statistics_YH; returns a tab. */
    static Fragment tab(int page, String phone) throws Exception {
        // The main screen is shown first, under the given phone, because per the last test it
        // stores the dates the statistics use.
        Yh.main(phone);
        FaultManagerAnalActivity host = Yh.open(FaultManagerAnalActivity.class);
        ViewPager pager = (ViewPager) host.findViewById(R.id.id_viewpager);
        // Setting the page and then idling lets the pager attach that page and run its queued work
        // before the fragments are looked up.
        pager.setCurrentItem(page);
        AppDriver.idle();
        // The statistics fragment is taken as the host's first fragment, and its child fragment
        // manager holds the tab pages.
        Fragment stats = host.getSupportFragmentManager().getFragments().get(0);
        // The lambda returns null while no page qualifies, so the wait goes on until the selected
        // page has been built.
        return AppDriver.waitFor(() -> {
            for (Fragment f : stats.getChildFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages attached, so only the page with the
                // user-visible hint counts. A page must also have a view, which rules out pages
                // not yet created.
                if (f.getUserVisibleHint() && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
    }

    /**
     * Yh.row gives the position of the row showing text. getView with a null convertView then
     * builds a fresh row bound to that position, whose sub-views carry the row's own click
     * listeners.
     */
    static View row(ListView list, String text) throws Exception {
        int pos = Yh.row(list, text);
        return list.getAdapter().getView(pos, null, list);
    }

    /** Opens a drop-down of the ranking's periods and taps its entry showing text. */
    static void pick(AnalysisActivity_YH ranking, int id, String text) throws Exception {
        // Each click opens a new popup, so the latest popup is read right after the click; its
        // R.id.listview holds the choices.
        ranking.findViewById(id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Yh.clickRow((ListView) popup.getContentView().findViewById(R.id.listview), text);
    }

    @Test
    public void firstTabCountsHazardsAndDrillsByStateDepartmentMonthAndRecord() throws Exception {
        // A LATER deadline keeps the hazard pending rather than overtime, in contrast to the PAST
        // deadline used in the overtime test.
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "统计：卸料口无防护", WorkflowYhTest.LATER);
        Fragment first = tab(0, Yh.ZHANG);
        View v = first.getView();
        // A positive found-hazard count shows the tab's data has arrived; the drill-down taps
        // below need it.
        AppDriver.waitFor(() -> Integer.parseInt(Yh.text(v, R.id.find_danger_count_text)) > 0 ? true : null);
        v.findViewById(R.id.stay_reply_layout).performClick(); // 待批复 counts tasks 200 and 500 here
        StatisticDeptListStateActivity depts = Yh.next(first.getActivity(), StatisticDeptListStateActivity.class);
        // On the department row, un_ip_vw opens that department's months as a
        // StatisticMonthListStateActivity, the state variant reached from a state tile.
        row((ListView) depts.findViewById(R.id.listview), "安全环保部").findViewById(R.id.un_ip_vw).performClick();
        StatisticMonthListStateActivity months = Yh.next(depts, StatisticMonthListStateActivity.class);
        ListView monthList = (ListView) months.findViewById(R.id.listview);
        monthList.getAdapter();
        // On the month row matched by "-", count_layout opens that month's records.
        row(monthList, "-").findViewById(R.id.count_layout).performClick();
        StatisticRecordListActivity_V2 records = Yh.next(months, StatisticRecordListActivity_V2.class);
        // Tapping the seeded record's row must open the hazard detail.
        Yh.clickRow((AdapterView<?>) records.findViewById(R.id.listview), "统计：卸料口无防护");
        Yh.next(records, DangerInfoDetailActivity_YH.class);
    }

    @Test
    public void aStateRowTappedBeforeThePeriodArrivesOpensNothingThenItsList() throws Exception {
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "统计：先点后到", WorkflowYhTest.LATER);
        Yh.main(Yh.ZHANG);
        FaultManagerAnalActivity host = Yh.open(FaultManagerAnalActivity.class);
        Fragment stats = host.getSupportFragmentManager().getFragments().get(0);
        // The first page is found by its class instead of through tab(). tab() idles and waits,
        // which would give the period time to arrive before the early tap.
        Fragment first = stats.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Statistics_First).findFirst().get();
        View v = first.getView();
        v.findViewById(R.id.stay_reply_layout).performClick(); // the year's dates have not come yet
        // A null next-started activity proves the early tap started nothing.
        assertNull(org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());
        // Once the count is positive, the same tile must open the department list.
        AppDriver.waitFor(() -> Integer.parseInt(Yh.text(v, R.id.find_danger_count_text)) > 0 ? true : null);
        v.findViewById(R.id.stay_reply_layout).performClick();
        Yh.next(host, StatisticDeptListStateActivity.class);
    }

    @Test
    public void typeRowLeadsThroughDepartmentsAndMonthsToAHazard() throws Exception {
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "统计：管理隐患一条", WorkflowYhTest.LATER);
        Fragment first = tab(0, Yh.ZHANG);
        // A type row opens StatisticDeptListActivity_V2, the non-state variant of the department
        // list.
        Yh.clickRow((AdapterView<?>) first.getView().findViewById(R.id.listview), "设备隐患");
        StatisticDeptListActivity_V2 depts = Yh.next(first.getActivity(), StatisticDeptListActivity_V2.class);
        row((ListView) depts.findViewById(R.id.listview), "安全环保部").findViewById(R.id.un_ip_vw).performClick();
        StatisticMonthListActivity_V2 months = Yh.next(depts, StatisticMonthListActivity_V2.class);
        row((ListView) months.findViewById(R.id.listview), "-").findViewById(R.id.count_layout).performClick();
        StatisticRecordListActivity_V2 records = Yh.next(months, StatisticRecordListActivity_V2.class);
        Yh.clickRow((AdapterView<?>) records.findViewById(R.id.listview), "统计：管理隐患一条");
        Yh.next(records, DangerInfoDetailActivity_YH.class);
        first.getView().findViewById(R.id.find_danger_layout).performClick(); // 发现隐患: every hazard, by department and month
        StatisticDeptListActivity_V2 all = Yh.next(first.getActivity(), StatisticDeptListActivity_V2.class);
        row((ListView) all.findViewById(R.id.listview), "安全环保部").findViewById(R.id.un_ip_vw).performClick();
        StatisticMonthListActivity_V2 allMonths = Yh.next(all, StatisticMonthListActivity_V2.class);
        row((ListView) allMonths.findViewById(R.id.listview), "-").findViewById(R.id.count_layout).performClick();
        ListView found = (ListView) Yh.next(allMonths, StatisticRecordListActivity_V2.class).findViewById(R.id.listview);
        // Yh.row serves here as the check that the seeded hazard is listed.
        Yh.row(found, "统计：管理隐患一条");
        for (int i = 0; i < found.getAdapter().getCount(); i++) { // hazards only: the seed's normal patrol of 张三 is no hazard
            assertFalse(AppDriver.texts(found.getAdapter().getView(i, null, found)).contains("北采场边坡巡检完成"));
        }
    }

    @Test
    public void inspectionTabLeadsByMonthWeekAndQuarterToANormalReportAndTheMissedOnes() throws Exception {
        Yh.login(Yh.ZHANG);
        // The upload procedure is called directly with QDANGER_FLAG 100. Later in this test its
        // record opens as DangerInfoDetailNormalActivity, not as a hazard detail.
        Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "统计：日常巡视正常", "QEQUIPMENT_ID", "61", "QDANGER_FLAG", "100");
        Fragment third = tab(2, Yh.ZHANG);
        View v = third.getView();
        // The monthly actual count turning positive means the report has been counted.
        AppDriver.waitFor(() -> Integer.parseInt(Yh.text(v, R.id.month_actul_count_text)) > 0 ? true : null);
        assertEquals("3", Yh.text(v, R.id.month_plan_count_text)); // one inspection a month for each piece of equipment
        assertEquals("2", Yh.text(v, R.id.month_miss_count_text)); // one device inspected: the patrol and hazards of the seed are none
        // The missed-inspection tile opens its list by department.
        v.findViewById(R.id.chang_miss_layout).performClick();
        MissInspectActivity missed = Yh.next(third.getActivity(), MissInspectActivity.class);
        assertEquals("1", Yh.text(row((ListView) missed.findViewById(R.id.listview), "生产运行部"), R.id.miss_counts_text)); // 1#脱硫塔 was inspected
        v.findViewById(R.id.chang_actual_layout).performClick();
        StatisticTimeListActivity byDept = Yh.next(third.getActivity(), StatisticTimeListActivity.class);
        row((ListView) byDept.findViewById(R.id.record_listview), "安全环保部").findViewById(R.id.stat_tc_name_vw).performClick();
        StatisticSlotListActivity byMonth = Yh.next(byDept, StatisticSlotListActivity.class);
        // Calendar.MONTH counts from zero, so in March it gives 2 and the row label is "3".
        String month = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        row((ListView) byMonth.findViewById(R.id.record_listview), month).findViewById(R.id.stat_tc_name_vw).performClick();
        StatisticRecordListActivity_V2 records = Yh.next(byMonth, StatisticRecordListActivity_V2.class);
        Yh.clickRow((AdapterView<?>) records.findViewById(R.id.listview), "统计：日常巡视正常");
        DangerInfoDetailNormalActivity normal = Yh.next(records, DangerInfoDetailNormalActivity.class);
        Yh.sees(normal, "统计：日常巡视正常");
        v.findViewById(R.id.day_inspect_layout).performClick(); // 日常巡检次数: today's reports, each with its 检查时间
        View today = row((ListView) Yh.next(third.getActivity(), StatisticRecordListActivity_V2.class).findViewById(R.id.listview), "统计：日常巡视正常");
        // LocalDate.toString gives the ISO form yyyy-MM-dd, so the check time must begin with
        // today's date.
        assertTrue(Yh.text(today, R.id.date_text).startsWith(java.time.LocalDate.now().toString()));

        v.findViewById(R.id.gongduan_actual_layout).performClick();
        StatisticTimeListActivity weekDepts = Yh.next(third.getActivity(), StatisticTimeListActivity.class);
        row((ListView) weekDepts.findViewById(R.id.record_listview), "安全环保部").findViewById(R.id.stat_tc_name_vw).performClick();
        StatisticSlotListActivity byWeek = Yh.next(weekDepts, StatisticSlotListActivity.class);
        // For example, a Wednesday on the 2nd of a month is listed under the previous month, where
        // its Monday fell.
        String weekMonth = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).getMonthValue() + "月"; // a week is under the month of its Monday
        // Each month row holds its own nested week list, listview1.
        ListView weeks = (ListView) row((ListView) byWeek.findViewById(R.id.listview_form), weekMonth).findViewById(R.id.listview1);
        weeks.getAdapter().getView(0, null, weeks).findViewById(R.id.stat_fo_name_vw).performClick(); // this week, the newest
        StatisticRecordListActivity_V2 weekRecords = Yh.next(byWeek, StatisticRecordListActivity_V2.class);
        Yh.row((AdapterView<?>) weekRecords.findViewById(R.id.listview), "统计：日常巡视正常");

        v.findViewById(R.id.kuang_actual_layout).performClick();
        StatisticTimeListActivity quarters = Yh.next(third.getActivity(), StatisticTimeListActivity.class);
        ListView list = (ListView) quarters.findViewById(R.id.record_listview);
        // This is the quarterly drill-down. The adapter null check lets the poll run before the
        // list is filled, and rows lacking stat_tc_name_tv are skipped. The first row whose count
        // is not "0" is taken.
        View quarter = AppDriver.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View r = list.getAdapter().getView(i, null, list);
                if (r.findViewById(R.id.stat_tc_name_tv) != null && !Yh.text(r, R.id.stat_tc_name_tv).equals("0")) {
                    return r;
                }
            }
            return null;
        });
        quarter.findViewById(R.id.stat_tc_name_vw).performClick();
        StatisticSlotListActivity byQuarter = Yh.next(quarters, StatisticSlotListActivity.class);
        // Integer division maps a month to its quarter: August is MONTH 7, 7 / 3 = 2, plus 1 gives
        // 第3季度.
        String q = "第" + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) / 3 + 1) + "季度";
        row((ListView) byQuarter.findViewById(R.id.record_listview), q).findViewById(R.id.stat_tc_name_vw).performClick();
        Yh.row((AdapterView<?>) Yh.next(byQuarter, StatisticRecordListActivity_V2.class).findViewById(R.id.listview), "统计：日常巡视正常");
        assertFalse("0".equals(Yh.text(v, R.id.week_actul_count_text))); // the tab asked for its year (QTIME_TYPE Y) still counts the report
    }

    @Test
    public void overtimeAndSpecialInspectionTabsCountTheHazards() throws Exception {
        // A PAST deadline makes this hazard overtime, so the overtime total includes it.
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "统计：超时隐患", WorkflowYhTest.PAST);
        // With the ten reports filed here, the list holds more than one page of checks.
        for (int i = 0; i < 10; i++) {
            Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "统计：专项检查" + i, "QDANGER_FLAG", "100");
        }
        Fragment second = tab(1, Yh.ZHANG);
        View v = second.getView();
        // A positive undealt count means the second tab's data has arrived.
        AppDriver.waitFor(() -> Integer.parseInt(Yh.text(v, R.id.undeal_danger_count_text)) > 0 ? true : null);
        v.findViewById(R.id.overtime_allcount_layout).performClick(); // 超时总数 by department, month, record
        StatisticDeptListStateActivity depts = Yh.next(second.getActivity(), StatisticDeptListStateActivity.class);
        View dept = row((ListView) depts.findViewById(R.id.listview), "安全环保部");
        // The department row must show exactly the one overtime hazard filed above.
        assertEquals("1", Yh.text(dept, R.id.un_ip_tv));
        dept.findViewById(R.id.un_ip_vw).performClick();
        StatisticMonthListStateActivity months = Yh.next(depts, StatisticMonthListStateActivity.class);
        row((ListView) months.findViewById(R.id.listview), "-").findViewById(R.id.count_layout).performClick();
        Yh.row((AdapterView<?>) Yh.next(months, StatisticRecordListActivity_V2.class).findViewById(R.id.listview), "统计：超时隐患");

        // The fourth page is reached through the same pager. Its fragment is then found by class
        // among the statistics fragment's children.
        ViewPager pager = (ViewPager) second.getActivity().findViewById(R.id.id_viewpager);
        pager.setCurrentItem(3);
        AppDriver.idle();
        Fragment forth = second.getParentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Statistics_forth).findFirst().get();
        View special = row((ListView) forth.getView().findViewById(R.id.listview), "安全环保部");
        special.findViewById(R.id.inspect_count_layout).performClick(); // 检查次数: over 10 checks, 10 a page
        StatisticRecordListActivity_V2 checks = Yh.next(forth.getActivity(), StatisticRecordListActivity_V2.class);
        ListView all = (ListView) checks.findViewById(R.id.listview);
        Yh.row(all, "统计：专项检查9");
        // HeaderViewListAdapter also counts header and footer views, so the wrapped adapter is
        // read to count only data rows: 10, the first page.
        assertEquals(10, ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getCount());
        checks.onLoadMore(all.getId()); // pull:up brings the older ones
        // The older patrol report appears only after the next page has loaded.
        Yh.row(all, "北采场边坡巡检完成");
        special.findViewById(R.id.danger_count_layout).performClick(); // the hazards found by the department's checks
        Yh.row((AdapterView<?>) Yh.next(forth.getActivity(), StatisticRecordListActivity_V2.class).findViewById(R.id.listview), "统计：超时隐患");
    }

    @Test
    public void rectificationRateOpensTheRankingOfDepartments() throws Exception {
        WorkflowYhTest.assignTo(Yh.ZHOU, Yh.ZHOU_ID, "统计：工段排名", WorkflowYhTest.LATER);
        Fragment first = tab(0, Yh.ZHANG);
        // The rectification-rate tile opens AnalysisActivity_YH.
        first.getView().findViewById(R.id.rectification_rate_layout).performClick();
        AnalysisActivity_YH ranking = Yh.next(first.getActivity(), AnalysisActivity_YH.class);
        RadioGroup tabs = ranking.findViewById(R.id.radiogroup); // the tab opened is named for its table
        assertEquals("整改率", ((RadioButton) ranking.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
        // The ranking list must hold the row for 一分厂.
        Yh.row((ListView) ranking.findViewById(R.id.listview), "一分厂");
    }

    @Test
    public void rankingBackInTheCurrentYearStillOffersTheWholeYear() throws Exception {
        Fragment first = tab(0, Yh.ZHANG);
        first.getView().findViewById(R.id.rectification_rate_layout).performClick();
        AnalysisActivity_YH ranking = Yh.next(first.getActivity(), AnalysisActivity_YH.class);
        // A month is chosen first. The year is then switched away and back, so the month drop-down
        // must be rebuilt for the current year.
        pick(ranking, R.id.linear_month, "3月");
        int year = java.time.Year.now().getValue();
        pick(ranking, R.id.linear_year, (year - 1) + "年"); // the month is kept in the other year
        pick(ranking, R.id.linear_year, year + "年");
        // This pick finds its entry only if the current year's month list offers it again after
        // the round trip.
        pick(ranking, R.id.linear_month, "月度排名");
        assertEquals("季度排名", Yh.text(ranking, R.id.quater));
    }

    @Test
    public void rankingOpenedBeforeTheDatesAreStoredFetchesThemAndLoads() throws Exception {
        Yh.login(Yh.ZHANG); // the main screen, which stores the dates, is not shown
        // The ranking is started directly with type 2, without the main screen, so it has to fetch
        // the dates itself before its list loads.
        AnalysisActivity_YH ranking = Yh.open(new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity_YH.class).putExtra("type", 2));
        Yh.row((ListView) ranking.findViewById(R.id.listview), "一分厂");
    }
}
