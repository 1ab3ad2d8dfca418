/*
 * Checks the environmental statistics screens, trend charts and tables against records that each
 * test first stores, so every expected figure follows from those records. A test opens a report
 * activity, follows taps down to month, department, device or record screens through
 * EnvScreens.follow, and reads their texts back. The static helpers find rows by text after
 * forcing a layout, compare window positions to check that cells sit side by side, tap through the
 * root view, and pick periods from the chooser dialogs. Tests that change the period call openMain
 * first, because the choosers offer only what the stored date table holds.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.dtaq.ui.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The environmental reports and trend charts, computed by the stand-in from the records the forms stored. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in; logIn must return a non-null result.
        assertNotNull(AppDriver.logIn());
    }

    /** The row of a ListView whose texts contain want (waits for it). */
    static View listRow(ListView list, String want) throws Exception {
        // Each try lays the list out at a fixed 1080×4000 size, because a ListView only creates
        // child views during layout. Returning null keeps the wait going until a child containing
        // want appears.
        return AppDriver.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // Only the children built by that layout are searched, so a row lying beyond 4000
            // pixels of content is not found.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(want)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** right stands on the line of left, after it (a row's cells, not stacked). */
    static boolean beside(View left, View right) {
        int[] l = new int[2], r = new int[2];
        left.getLocationInWindow(l);
        right.getLocationInWindow(r);
        // right must start at or past left's right edge, and the two tops may differ by at most
        // half of left's height. Example: left at (0,100), width 300, height 60; right at
        // (320,120) passes, right at (0,160) fails.
        return r[0] >= l[0] + left.getWidth() && Math.abs(r[1] - l[1]) <= left.getHeight() / 2;
    }

    static void clickRow(ListView list, View row) {
        // Runs the list's item-click listener with the row's adapter position, as a tap would,
        // without sending touch events; the id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The last value the chart draws, once it has one. */
    static float lastValue(LineChart chart) throws Exception {
        // The lambda returns null while the chart has no data or no data set, then the first set.
        // Only that first set is read.
        ILineDataSet set = AppDriver.waitFor(() -> chart.getData() == null || chart.getData().getDataSetCount() == 0 ? null : chart.getData().getDataSetByIndex(0));
        assertNotNull("the chart got no data", set);
        // The on-screen check comes before the value is read, so a chart pushed off the page fails
        // even when its data is right.
        onScreen(chart);
        return set.getEntryForIndex(set.getEntryCount() - 1).getY();
    }

    /** The view starts on the screen: a statistics page's tab bar leaves room for its table or chart. */
    static void onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Only the top edge is compared with the root's height. A view that starts above the
        // bottom passes even if most of it runs off the screen.
        assertTrue(at[1] < v.getRootView().getHeight());
    }

    /** A finger's tap at the centre of v, through its window. */
    static void touch(View v) throws Exception {
        Rect r = new Rect();
        // getGlobalVisibleRect fills r with the visible part of v in window coordinates and
        // returns false when none of it is visible. The message lists v's texts, so a failure
        // shows which view it was.
        assertTrue("not shown: " + AppDriver.texts(v), AppDriver.waitFor(() -> true) && v.getGlobalVisibleRect(r));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same centre point, 50 ms apart, are sent to the root view. They
        // are routed like a real tap and reach whichever view lies on top at that point.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        AppDriver.idle();
    }

    /** Taps the chooser's label, then the row of the period dialog it opens that shows period (scrolled to). */
    static void choose(android.app.Activity screen, int label, String period) throws Exception {
        touch(screen.findViewById(label));
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The latest dialog Robolectric recorded is taken as the chooser; having a tv_right view
        // is what marks it as one.
        assertTrue("no chooser opened", chooser != null && chooser.isShowing() && chooser.findViewById(R.id.tv_right) != null);
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        // While the period is not found, each try scrolls down by half the list's height; once
        // found, it scrolls by 0. This brings periods further down into view over several tries.
        View row = AppDriver.waitFor(() -> {
            View found = EnvForms.find(list, period);
            list.scrollBy(0, found == null ? list.getHeight() / 2 : 0);
            return found;
        });
        assertNotNull(period + " not offered: " + AppDriver.texts(list), row);
        // The row is tapped through the window like a finger, so it must be on the screen after
        // the scrolling.
        touch(row);
    }

    /** Opens the main screen as the log-in does: it stores the date table the period choosers offer. */
    static void openMain() throws Exception {
        MainDriver.open(AppDriver.logIn());
        // Waits until the option preferences hold a nonzero DATE_VERSION_CODE, the sign used here
        // that the date table has been stored.
        assertNotNull(AppDriver.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("option", 0).getInt("DATE_VERSION_CODE", 0) == 0 ? null : true));
    }

    static String month(int offset) {
        // Gives the month number plus 月 for a month offset from today. plusMonths wraps across
        // years: offset 1 in November gives 12月, and in December gives 1月.
        return (java.time.LocalDate.now().plusMonths(offset).getMonthValue()) + "月";
    }

    /** A month of this year with no records. */
    static String otherMonth() {
        // In December the next month would fall in next year, so the previous month is used
        // instead. December gives 11月, March gives 4月.
        return java.time.LocalDate.now().getMonthValue() == 12 ? month(-1) : month(1);
    }

    /** On a trend chart a tap on 月 picks another month (no readings: the chart empties), then this month (its reading). */
    static void pickMonths(android.app.Activity screen, int shown, float reading) throws Exception {
        // The trend screen's title bar must carry the 返回 back button.
        assertEquals("返回", EnvScreens.text(screen.getWindow().getDecorView(), R.id.btn_back));
        LineChart chart = screen.findViewById(shown);
        choose(screen, R.id.tv_month, otherMonth());
        // A month with no readings must set the chart's data back to null, which proves that
        // choosing a month reloads the chart.
        assertNotNull(AppDriver.waitFor(() -> chart.getData() == null ? true : null));
        choose(screen, R.id.tv_month, month(0));
        // Back on this month, the chart's last value must equal the stored reading to within
        // 0.001.
        assertEquals(reading, lastValue(chart), 0.001f);
    }

    @Test
    public void equipmentMonthlyChecksByMonthDepartmentToTheRecords() throws Exception {
        android.app.Activity form = EnvFlow.fromEnvMenu("设施巡检"); // 1#脱硫塔 (checked monthly) is chosen first
        // Waits for the form to load with 1#脱硫塔 chosen before typing, so the report goes to that
        // device.
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.risk_text), "1#脱硫塔"));
        EnvFlow.type(form, R.id.content_edit, "脱硫塔运行正常");
        EnvFlow.click(form, R.id.normal_btn);
        assertTrue(EnvFlow.toast("上报成功!"));
        // Adds a second monthly check of device 61 and a daily check of device 62. The counts
        // below can then show a device counted once, and other check types left out.
        EnvScreens.store("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL", "QEQUIPMENT_ID", "61", "QTYPE_ID", "M", "QCONTENT", "脱硫塔复查正常");
        EnvScreens.store("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL", "QEQUIPMENT_ID", "62", "QTYPE_ID", "D", "QCONTENT", "日检除尘器");
        EquipmentCheckCountActivity stats = EnvScreens.open(EquipmentCheckCountActivity.class, null);
        View card = EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "月检");
        assertEquals(1, EnvScreens.number(card, R.id.tv_month_ischeck)); // the devices checked, not the reports
        assertEquals(0, EnvScreens.number(card, R.id.tv_month_nocheck));

        card.findViewById(R.id.ll_month_ischeck).performClick();
        // Tapping the checked count opens the per-month department breakdown, which is reached
        // through EnvScreens.follow.
        EquipmentDeptCheckCountActivity months = EnvScreens.follow(EquipmentDeptCheckCountActivity.class);
        assertEquals("返回", EnvScreens.text(months.getWindow().getDecorView(), R.id.btn_back));
        View month = listRow((ListView) months.findViewById(R.id.listview), month(0));
        // The current month's label and its total must sit side by side in one line.
        assertTrue(beside(month.findViewById(R.id.content_text), month.findViewById(R.id.allcount_text)));
        // Each month row nests its own ListView of departments.
        ListView depts = month.findViewById(R.id.second_listview);
        View dept = listRow(depts, "生产运行部"); // 1#脱硫塔's department, not the reporter's
        assertEquals("1", EnvScreens.text(dept, R.id.count_text)); // the monthly device once, not the daily one
        assertTrue(beside(dept.findViewById(R.id.dept_text), dept.findViewById(R.id.count_text)));
        clickRow(depts, dept);
        EquipmentRoutingActivity records = EnvScreens.follow(EquipmentRoutingActivity.class);
        assertSame(records.findViewById(R.id.refreshlayout), records.findViewById(R.id.recyclerview).getParent()); // pulls and paging reach the list
        View row = EnvScreens.row((RecyclerView) records.findViewById(R.id.recyclerview), "脱硫塔运行正常");
        // The row joins the check type and the content, so 月检 must come right before the reported
        // text.
        assertTrue(AppDriver.texts(row).contains("月检脱硫塔运行正常"));
        // The daily record of device 62 must not be listed among the monthly records.
        assertTrue(!AppDriver.texts(records.findViewById(R.id.recyclerview)).contains("日检除尘器"));
        // The same card's unchecked count opens the same breakdown activity, this time for
        // unchecked devices.
        card.findViewById(R.id.ll_month_nocheck).performClick();
        View unchecked = listRow((ListView) EnvScreens.follow(EquipmentDeptCheckCountActivity.class).findViewById(R.id.listview), month(0));
        assertEquals(0, EnvScreens.number(unchecked, R.id.allcount_text)); // the monthly devices only, as on the card
        // Opens the department's unchecked-device list for the current month, which reports no
        // data through a toast.
        clickRow(unchecked.findViewById(R.id.second_listview), listRow(unchecked.findViewById(R.id.second_listview), "生产运行部"));
        EnvScreens.follow(EquipmentDeptUnCheckListActivity.class);
        assertTrue(EnvFlow.toast("没有数据！")); // 1#脱硫塔 was checked this month
    }

    @Test
    public void equipmentCountsOpenTheYearAfterTheMonthIsCancelled() throws Exception {
        // A monthly check in the current month, so the year's breakdown has a row for this month.
        EnvScreens.store("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL", "QEQUIPMENT_ID", "61", "QTYPE_ID", "M", "QCONTENT", "脱硫塔月检");
        openMain();
        EquipmentCheckCountActivity stats = EnvScreens.open(EquipmentCheckCountActivity.class, null);
        // Picking a month with no records and then cancelling it checks that the breakdown opened
        // next follows the cancelled state, not the picked month.
        choose(stats, R.id.tv_month, otherMonth());
        touch(stats.findViewById(R.id.tv_month));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel)); // back to the whole year
        EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "月检").findViewById(R.id.ll_month_ischeck).performClick();
        ListView months = EnvScreens.follow(EquipmentDeptCheckCountActivity.class).findViewById(R.id.listview);
        assertNotNull(listRow(months, month(0))); // the year's months, as the card counts them, not the cancelled month
    }

    @Test
    public void equipmentWeeklyUncheckedByMonthAndDepartment() throws Exception {
        // No weekly check is stored, so the 周检 card must read 0 checked against 1 unchecked.
        View card = EnvScreens.row((RecyclerView) EnvScreens.open(EquipmentCheckCountActivity.class, null).findViewById(R.id.recyclerview), "周检");
        assertEquals("0 / 1", EnvScreens.text(card, R.id.tv_week_ischeck) + " / " + EnvScreens.text(card, R.id.tv_week_nocheck)); // 污水处理站, unchecked
        card.findViewById(R.id.ll_week_nocheck).performClick();
        View month = listRow((ListView) EnvScreens.follow(EquipmentDeptCheckCountActivity.class).findViewById(R.id.listview), month(0));
        assertEquals(1, EnvScreens.number(month, R.id.allcount_text)); // a row though no weekly device was checked
        ListView depts = month.findViewById(R.id.second_listview);
        View dept = listRow(depts, "生产运行部");
        assertEquals("1", EnvScreens.text(dept, R.id.count_text));
        clickRow(depts, dept);
        // Tapping the department opens its list of unchecked weekly devices.
        ListView devices = EnvScreens.follow(EquipmentDeptUnCheckListActivity.class).findViewById(R.id.listview);
        assertNotNull(listRow(devices, "污水处理站"));
        assertFalse(AppDriver.texts(devices).contains("1#脱硫塔")); // the department's, but checked monthly
    }

    @Test
    public void dailyUncheckedEquipmentByDepartment() throws Exception {
        // Device 62 is checked today, so today drops out of its unchecked days below.
        EnvScreens.store("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL", "QEQUIPMENT_ID", "62", "QTYPE_ID", "D", "QCONTENT", "日检除尘器");
        openMain(); // the date table: the screen's period is this year up to today
        EquipmentCheckCountActivity stats = EnvScreens.open(EquipmentCheckCountActivity.class, null);
        // The daily card's unchecked count opens the per-department daily list.
        EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "日检").findViewById(R.id.ll_day_nocheck).performClick();
        EquipmentDeptDailyUnCheckListActivity depts = EnvScreens.follow(EquipmentDeptDailyUnCheckListActivity.class);
        assertEquals("返回", EnvScreens.text(depts.getWindow().getDecorView(), R.id.btn_back));
        ListView list = depts.findViewById(R.id.listview);
        View dept = listRow(list, "设备管理部");
        assertEquals("1", EnvScreens.text(dept, R.id.equipment_text)); // the seed's 2#除尘器
        assertEquals("0", EnvScreens.text(dept, R.id.uncheck_count_text)); // checked by 张三 of another department
        assertTrue(beside(dept.findViewById(R.id.dept_text), dept.findViewById(R.id.equipment_text)));
        clickRow(list, dept);
        EquipmentDeptDailyUnCheckDetailListActivity equipment = EnvScreens.follow(EquipmentDeptDailyUnCheckDetailListActivity.class);
        ListView devices = equipment.findViewById(R.id.listview);
        View device = listRow(devices, "2#除尘器");
        assertTrue(AppDriver.texts(device.findViewById(R.id.top_layout)).contains("2#除尘器")); // its tap opens the days
        assertTrue(beside(device.findViewById(R.id.equipment_text), device.findViewById(R.id.count_text)));
        // For the count below: on 10 February getDayOfYear is 41, so 40 unchecked days are
        // expected, with today left out because it was checked.
        java.time.LocalDate today = java.time.LocalDate.now();
        assertEquals(today.getDayOfYear() - 1, EnvScreens.number(device, R.id.count_text)); // the year's days so far but today (none on 1 January)
        assertFalse(AppDriver.texts(devices).contains("1#脱硫塔")); // another department's
        device.findViewById(R.id.top_layout).performClick();
        // The row is looked up anew after the tap, so its texts include the expanded days.
        String days = AppDriver.texts(listRow(devices, "2#除尘器")); // with its unchecked days
        // Days are matched in LocalDate.toString's yyyy-MM-dd form, and today must be absent.
        // Yesterday is checked only when it still falls in this year.
        assertFalse(days, days.contains(today.toString()));
        assertEquals(days, today.getDayOfYear() > 1, days.contains(today.minusDays(1).toString())); // yesterday, when it is of this year
    }

    /**
     * Opens a fresh waste report, switches to the 废酸 tab, waits for the total, then parses it.
     * Each call starts its own activity, so totals read before and after storing come from
     * separate loads.
     */
    private static double wasteTotal(int id) throws Exception {
        WasateStatementActivity report = (WasateStatementActivity) EnvForms.start(new android.content.Intent(RuntimeEnvironment.getApplication(), WasateStatementActivity.class)); // loaded before a tab is picked
        EnvScreens.click(report.findViewById(R.id.magic_indicator), "废酸");
        View total = report.findViewById(id);
        // The regex accepts only digits and dots, so an empty or unfilled text keeps the wait
        // going and the parse below sees a number.
        AppDriver.waitFor(() -> total.isShown() && EnvScreens.text(total, id).matches("[0-9.]+") ? total : null);
        onScreen(total);
        return Double.parseDouble(EnvScreens.text(total, id));
    }

    @Test
    public void hazardousWasteReportSumsStorageAndTransfer() throws Exception {
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_REGISTRATIONV2", "qWaste_id", "82", "qNum", "1", "qHeavy", "1");
        // The totals read now are the baseline that the next records must add to.
        double in = wasteTotal(R.id.tv_produce2_total), out = wasteTotal(R.id.tv_out2_total);
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_REGISTRATIONV2", "qWaste_id", "82", "qNum", "4", "qHeavy", "2.5");
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_OUT_TRANSFERV2", "qWaste_id", "82", "out_num", "1", "out_num_ton", "0.5");
        // A registration adds its weight qHeavy (2.5), not its count qNum (4). For example, a
        // produced baseline of 1 must become 3.5. The transfer likewise adds out_num_ton 0.5 to
        // the out total.
        assertEquals(in + 2.5, wasteTotal(R.id.tv_produce2_total), 0.001);
        assertEquals(out + 0.5, wasteTotal(R.id.tv_out2_total), 0.001);
    }

    @Test
    public void hazardousWasteReportForTheMonthPicked() throws Exception {
        // A registration in the current month, so the 安全环保部 row shows until another month is
        // picked.
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_REGISTRATIONV2", "qWaste_id", "82", "qNum", "17", "qHeavy", "3.4");
        openMain();
        WasateStatementActivity report = (WasateStatementActivity) EnvForms.start(new android.content.Intent(RuntimeEnvironment.getApplication(), WasateStatementActivity.class)); // loaded before a tab is picked
        EnvScreens.click(report.findViewById(R.id.magic_indicator), "废酸");
        ListView list = report.findViewById(R.id.listview);
        assertNotNull(EnvForms.row(list, "安全环保部"));
        String other = otherMonth();
        choose(report, R.id.tv_month, other);
        assertEquals(other, EnvScreens.text(report.getWindow().getDecorView(), R.id.tv_month));
        // A month without records must leave the adapter empty, not keep the previous rows.
        assertNotNull(AppDriver.waitFor(() -> list.getAdapter().getCount() == 0 ? true : null));
        choose(report, R.id.tv_month, month(0));
        assertNotNull(EnvForms.row(list, "安全环保部"));
        // Weeks are numbered from the year's first Monday: that Monday starts week 1, the next
        // week 2. Example: first Monday on day 6 and this Monday on day 20 give (20 - 6) / 7 + 1 =
        // 3, so 3周.
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));
        String week = ((monday.getDayOfYear() - monday.with(java.time.temporal.TemporalAdjusters.firstDayOfYear())
                .with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.MONDAY)).getDayOfYear()) / 7 + 1) + "周"; // weeks count from the year's first Monday
        choose(report, R.id.tv_year, monday.getYear() + "年"); // this week's year and month: those of its Monday
        choose(report, R.id.tv_month, monday.getMonthValue() + "月");
        choose(report, R.id.tv_week, week);
        // The chooser's label shows the picked week with 第 in front.
        assertEquals("第" + week, EnvScreens.text(report.getWindow().getDecorView(), R.id.tv_week));
        assertNotNull(EnvForms.row(list, "安全环保部"));
    }

    @Test
    public void radioactiveSourceReportCountsAbnormalPatrolsToTheMonth() throws Exception {
        EnvScreens.store("DTHB_CLINET_RADIOACTIVE_PKS.radioactive_daily_report", "qRadioactive_id", "9101", "QXJ_TYPE", "1", "is_in_position", "", "qFive_cm", "3.0"); // over the limit: 超标
        RadioactiveSourceWatchStatementActivity report = EnvScreens.open(RadioactiveSourceWatchStatementActivity.class, null);
        View dept = listRow((ListView) report.findViewById(R.id.list), "生产运行部"); // the source's (Cs-137料位计源) department
        // At least one, not exactly one, because the check only needs the stored patrol to be
        // counted.
        assertTrue(EnvScreens.number(dept, R.id.tv_unusual_num) >= 1);
        dept.findViewById(R.id.tv_unusual_num).performClick();
        FixWorkNumActivity months = EnvScreens.follow(FixWorkNumActivity.class);
        assertEquals("统计数量", EnvScreens.text(months.getWindow().getDecorView(), R.id.title_text));
        // Calendar.MONTH counts from 0, so adding 1 gives the label the row shows; for example, 0
        // in January becomes 1.
        EnvScreens.row((RecyclerView) months.findViewById(R.id.recyclerview), String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1)).performClick();
        ErrorWorkStatementActivity records = EnvScreens.follow(ErrorWorkStatementActivity.class);
        String row = AppDriver.texts(EnvScreens.row((RecyclerView) records.findViewById(R.id.recyclerview), "Cs-137料位计源"));
        // The row's texts are the failure message; the record must name the patrol type, the
        // department and 超标.
        assertTrue(row, row.contains("放射源监测") && row.contains("生产运行部") && row.contains("超标"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the chart's pixels
    public void effluentPhTrendChartShowsTheLatestReading() throws Exception {
        // A single pH reading of 7.35 at point 77.
        EnvScreens.store("DTHB_EFFLUX_PKS.INSERT_EFFLUX", "QPOINT_ID", "77", "QVALUE", "7.35");
        openMain();
        OutPutWaterStatementActivity chart = EnvScreens.open(OutPutWaterStatementActivity.class, null);
        LineChart line = chart.findViewById(R.id.line_chart);
        assertEquals(7.35f, lastValue(line), 0.001f);
        // Renders the chart into a bitmap of its own size. It then looks for any pixel of exactly
        // ColorTemplate.getHoloBlue, the colour expected for the single reading's dot.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(line.getWidth(), line.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        line.draw(new android.graphics.Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue("no dot for the single reading", java.util.Arrays.stream(pixels).anyMatch(p -> p == com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue()));
        // The month choosers must then empty the chart and bring the same reading back.
        pickMonths(chart, R.id.line_chart, 7.35f);
    }

    @Test
    public void rainfallTrendChartShowsTheLatestReading() throws Exception {
        // A rainfall of 23.5 dated today, so this month's chart ends on it.
        EnvScreens.store("DTHB_RAINFALL_PKS.INSERT_RAINFALL", "QPOINT_ID", "78", "QVALUE", "23.5", "QDATE", EnvScreens.today());
        openMain();
        RainWaterStatementActivity chart = EnvScreens.open(RainWaterStatementActivity.class, null);
        assertEquals(23.5f, lastValue((LineChart) chart.findViewById(R.id.line_chart)), 0.001f);
        pickMonths(chart, R.id.line_chart, 23.5f);
    }

    @Test
    public void reservoirLevelTrendChartShowsTheLatestReading() throws Exception {
        EnvScreens.store("DTHB_ACIDIC_WATER_LEVEL_PKS.INSERT_WATER_LEVEL", "QPOINT_ID", "73", "QVALUE", "156.2", "QLENGTH", "3"); // under the 180 warning line: temp_chart is the one shown
        openMain();
        AcidReservoirLevelStatementActivity chart = EnvScreens.open(AcidReservoirLevelStatementActivity.class, null);
        assertEquals(156.2f, lastValue((LineChart) chart.findViewById(R.id.temp_chart)), 0.001f);
        pickMonths(chart, R.id.temp_chart, 156.2f);
    }

    /**
     * Waits until the text starts with 累计完成, then strips every character but digits and dots
     * before parsing. For example, 累计完成50.0 followed by a unit gives 50.0.
     */
    private static double completed(LimeSupplyStatementActivity report) throws Exception {
        View done = report.findViewById(R.id.tv_complete_num);
        AppDriver.waitFor(() -> EnvScreens.text(done, R.id.tv_complete_num).startsWith("累计完成") ? done : null);
        return Double.parseDouble(EnvScreens.text(done, R.id.tv_complete_num).replaceAll("[^0-9.]", ""));
    }

    @Test
    public void limeSupplyReportShowsTheShareOfTheWholePlan() throws Exception {
        // A plan and a use of 50 each, for the same point and day.
        EnvScreens.store("DTHB_LIME_PLAN_PKS.INSERT_LIME_PLAN", "QPOINT_ID", "74", "QVALUE", "50", "QDATE", EnvScreens.today());
        EnvScreens.store("DTHB_LIME_PKS.INSERT_LIME_USE", "QPOINT_ID", "74", "QVALUE", "50", "QDATE", EnvScreens.today());
        // The whole plan is summed from the PLAN_TOTAL of every department in LIME_STATISTICS's
        // PLAN_LIST, read from the stored data rather than from the screen.
        double plan = 0;
        for (Object dept : (java.util.List<?>) EnvScreens.store("HB_STATISTICS_EXTEND_PKS.LIME_STATISTICS").get("PLAN_LIST")) {
            plan += ((Number) ((java.util.Map<?, ?>) dept).get("PLAN_TOTAL")).doubleValue();
        }
        LimeSupplyStatementActivity report = EnvScreens.open(LimeSupplyStatementActivity.class, null);
        double done = completed(report);
        // The percent must equal done / plan × 100 within 0.01; for example, 50 done against a
        // plan of 200 must read 25%.
        String percent = EnvScreens.text(report.findViewById(R.id.tv_percent), R.id.tv_percent);
        assertEquals(done / plan * 100, Double.parseDouble(percent.replace("%", "")), 0.01); // of the plan, not of the plan plus one
    }

    @Test
    public void limeSupplyReportToMonthAndDayTables() throws Exception {
        // Baseline from a first opening, taken before the new use is stored.
        double before = completed(EnvScreens.open(LimeSupplyStatementActivity.class, null));
        java.time.LocalDate now = java.time.LocalDate.now();
        // On the 1st no earlier day of the month exists, so the day after is used.
        String used = (now.getDayOfMonth() > 1 ? now.minusDays(1) : now.plusDays(1)).toString(); // another day of this month
        EnvScreens.store("DTHB_LIME_PKS.INSERT_LIME_USE", "QPOINT_ID", "74", "QVALUE", "8.5", "QDATE", used);
        LimeSupplyStatementActivity report = EnvScreens.open(LimeSupplyStatementActivity.class, null);
        // The 8.5 must add to the accumulated figure even though its date is not today.
        assertEquals(before + 8.5, completed(report), 0.001);

        // Tapping the progress area opens the month table, whose tab bar selects a department.
        report.findViewById(R.id.ll_progress).performClick();
        MonthExcelActivity months = EnvScreens.follow(MonthExcelActivity.class);
        View panel = months.findViewById(R.id.panel);
        EnvScreens.click(months.findViewById(R.id.magicindicator), "生产运行部"); // 石灰仓's department
        assertTrue(AppDriver.waitForText(panel, "石灰仓"));
        // Calendar.MONTH is 0-based, so 1 is added to get the month used in the day table's title.
        String month = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        EnvScreens.click(panel, ""); // the table's first figure: 石灰仓, this month
        DayExcelActivity days = EnvScreens.follow(DayExcelActivity.class);
        // Waits until tv_x shows non-empty text, then requires it to be 石灰仓.
        assertEquals("石灰仓", AppDriver.waitFor(() -> EnvScreens.text(days.getWindow().getDecorView(), R.id.tv_x).isEmpty() ? null : EnvScreens.text(days.getWindow().getDecorView(), R.id.tv_x)));
        assertNotNull(EnvScreens.row((RecyclerView) days.findViewById(R.id.recyclerview), used)); // the day the record names
        // Switching the month table to another department must clear 石灰仓 from the panel. The day
        // screen opened earlier must still carry this month in its title.
        EnvScreens.click(months.findViewById(R.id.magicindicator), "安全环保部");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(panel).contains("石灰仓") ? null : true)); // no lime point there
        assertTrue(EnvScreens.text(days.getWindow().getDecorView(), R.id.title_text).contains(month + "月份"));
    }

    @Test
    public void monthTableShowsTheLastDepartmentPickedOnce() throws Exception {
        EnvScreens.store("DTHB_LIME_PKS.INSERT_LIME_USE", "QPOINT_ID", "74", "QVALUE", "8.5", "QDATE", EnvScreens.today());
        LimeSupplyStatementActivity report = EnvScreens.open(LimeSupplyStatementActivity.class, null);
        // Waits until the progress area is shown, so the click below reaches a loaded report.
        AppDriver.waitFor(() -> report.findViewById(R.id.ll_progress).isShown() ? true : null);
        report.findViewById(R.id.ll_progress).performClick();
        MonthExcelActivity months = EnvScreens.follow(MonthExcelActivity.class);
        View bar = months.findViewById(R.id.magicindicator), panel = months.findViewById(R.id.panel);
        // The tab views are found by their texts; waiting on the first lets the tab bar build
        // before both are taken.
        View ours = AppDriver.waitFor(() -> EnvForms.find(bar, "生产运行部")), other = EnvForms.find(bar, "安全环保部");
        Thread.sleep(1000);
        AppDriver.idle(); // the first department's table has come
        for (View tab : new View[] {ours, other, ours}) { // three quick taps: each request goes before any reply comes
            View c = tab;
            // The found view is a text inside the tab; the loop climbs its parents to the first
            // view with a click listener and clicks that.
            while (!c.hasOnClickListeners()) {
                c = (View) c.getParent();
            }
            c.performClick();
        }
        assertTrue(AppDriver.waitForText(panel, "石灰仓"));
        Thread.sleep(2000);
        AppDriver.idle(); // every reply has come
        // Splitting on 石灰仓 with limit -1 keeps trailing empty parts. A panel text containing the
        // name once splits into two parts, giving 1; a table filled twice by replies arriving out
        // of order would give 2.
        assertEquals(AppDriver.texts(panel), 1, AppDriver.texts(panel).split("石灰仓", -1).length - 1);
    }

    @Test
    public void acidWaterReportOpensItsMonthTable() throws Exception {
        // Point 71 has 120 this month. The next records are dated in earlier months, so they must
        // show only in those months' rows.
        EnvScreens.store("DTHB_ACIDIC_WATER_HANDLE_PKS.INSERT_WATER_HANDLE", "QPOINT_ID", "71", "QVALUE", "120", "QDATE", EnvScreens.today());
        EnvScreens.store("DTHB_ACIDIC_WATER_HANDLE_PKS.INSERT_WATER_HANDLE", "QPOINT_ID", "71", "QVALUE", "500", "QDATE", java.time.LocalDate.now().minusMonths(2).toString()); // entered today, of another month
        EnvScreens.store("DTHB_ACIDIC_WATER_HANDLE_PKS.INSERT_WATER_HANDLE", "QPOINT_ID", "72", "QVALUE", "300", "QDATE", java.time.LocalDate.now().minusMonths(1).toString()); // 2#酸水池: read in another month only
        AcidWaterStatementActivity report = EnvScreens.open(AcidWaterStatementActivity.class, null);
        assertEquals("返回", EnvScreens.text(report.getWindow().getDecorView(), R.id.btn_back));
        View area = report.findViewById(R.id.ll_progress);
        AppDriver.waitFor(() -> area.isShown() ? Boolean.TRUE : null);
        for (int id : new int[] {R.id.tv_complete_num, R.id.tv_percent, R.id.progressbar}) { // shown and hidden with the area
            assertNotNull(area.findViewById(id));
        }
        // The percent must be digits, a dot, exactly two decimals and %, for example 12.50%.
        assertNotNull(EnvScreens.text(report.getWindow().getDecorView(), R.id.tv_percent), AppDriver.waitFor( // a share of the plan, not ∞%
                () -> EnvScreens.text(report.getWindow().getDecorView(), R.id.tv_percent).matches("[0-9]*\\.[0-9]{2}%") ? true : null));
        // The department row nests a second list, and the same department name is looked up again
        // inside it.
        ListView depts = (ListView) listRow((ListView) report.findViewById(R.id.listview), "生产运行部").findViewById(R.id.second_listview);
        View dept = listRow(depts, "生产运行部");
        assertEquals("120", EnvScreens.text(dept, R.id.tv_first_true_month)); // 1#酸水池 is the department's
        assertTrue(beside(dept.findViewById(R.id.tv_first_coname), dept.findViewById(R.id.tv_first_true_month)));
        area.performClick();
        MonthExcelActivity months = EnvScreens.follow(MonthExcelActivity.class);
        EnvScreens.click(months.findViewById(R.id.magicindicator), "生产运行部");
        assertTrue(AppDriver.waitForText(months.findViewById(R.id.panel), "1#酸水池"));
        // Month numbers without 月, as the table's row labels use, for one and two months back.
        String last = String.valueOf(java.time.LocalDate.now().minusMonths(1).getMonthValue()), before = String.valueOf(java.time.LocalDate.now().minusMonths(2).getMonthValue());
        assertEquals("300", cell(months.findViewById(R.id.panel), "2#酸水池", last)); // each figure under its point, in its month's row
        // A point with no record in a month shows 0 in that cell, not an empty cell.
        assertEquals("0", cell(months.findViewById(R.id.panel), "1#酸水池", last));
        assertEquals("500", cell(months.findViewById(R.id.panel), "1#酸水池", before));
        assertEquals("0", cell(months.findViewById(R.id.panel), "2#酸水池", before));
    }

    /** The text of the table's cell in the column headed x and the row headed y, as they line up on the screen. */
    private static String cell(View table, String x, String y) throws Exception {
        // Both the column heading and the row label are waited for. The cell is the TextView
        // placed at the heading's x and the label's y.
        View head = AppDriver.waitFor(() -> EnvForms.find(table, x)), label = AppDriver.waitFor(() -> EnvForms.find(table, y));
        assertTrue(x + ", " + y + ": " + AppDriver.texts(table), head != null && label != null);
        int[] h = new int[2], l = new int[2];
        head.getLocationInWindow(h);
        label.getLocationInWindow(l);
        // Example: heading at x 400 and label at y 900 return the TextView whose window position
        // is exactly (400, 900). Cells must therefore line up with their headings to the pixel.
        android.widget.TextView found = at(table, h[0], l[1]);
        return found == null ? null : found.getText().toString();
    }

    /**
     * Depth-first search for a TextView whose window location is exactly (x, y). It checks v
     * before its children and returns the first match in child order, or null.
     */
    private static android.widget.TextView at(View v, int x, int y) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        if (v instanceof android.widget.TextView && p[0] == x && p[1] == y) {
            return (android.widget.TextView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.TextView found = at(((android.view.ViewGroup) v).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void acidWaterReportClosesItsLoadingDialogWhenTheReplyFails() throws Exception {
        AcidWaterStatementActivity report = EnvScreens.open(AcidWaterStatementActivity.class, null);
        // The latest dialog right after opening is taken as the screen's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppDriver.waitFor(() -> loading.isShowing() ? null : true); // the stand-in's own reply, which may come at once
        loading.show(); // as while a request is under way: the screen shows this same dialog for each request
        // mHandler is private, so it is read through reflection. handleMessage is then called
        // directly, with what 0 and a null obj, instead of going through a looper.
        java.lang.reflect.Field field = AcidWaterStatementActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(report);
        handler.handleMessage(handler.obtainMessage(0, null)); // no reply, as the service hands on a dropped connection
        // A failed reply must both close the dialog and show the network-error toast.
        assertFalse(loading.isShowing());
        assertEquals("网络异常，获取数据失败!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consumptionAndUnitConsumptionByDepartment() throws Exception {
        // Point 76 gets a dosing costing 6 today and one costing 100 tomorrow; point 71 gets 2070
        // of acid water today.
        EnvScreens.store("DTHB_ANDROID_COST_PKS.INSERT_FLOCULANT", "QPOINT_ID", "76", "QVALUE", "2", "QPRICE", "3", "QCOST", "6", "QDATE", EnvScreens.today());
        EnvScreens.store("DTHB_ACIDIC_WATER_HANDLE_PKS.INSERT_WATER_HANDLE", "QPOINT_ID", "71", "QVALUE", "2070", "QDATE", EnvScreens.today());
        EnvScreens.store("DTHB_ANDROID_COST_PKS.INSERT_FLOCULANT", "QPOINT_ID", "76", "QVALUE", "5", "QPRICE", "20", "QCOST", "100", "QDATE", java.time.LocalDate.now().plusDays(1).toString());
        AcidWaterConsumeActivity consume = EnvScreens.open(AcidWaterConsumeActivity.class, null);
        View dept = listRow((ListView) consume.findViewById(R.id.listview), "生产运行部"); // the point's department, not the reporter's
        assertEquals("6", EnvScreens.text(dept, R.id.xnj_cb_text)); // up to 结束 (today): tomorrow's dosing is booked under its own day
        AcidWaterSingleConsumeActivity single = EnvScreens.open(AcidWaterSingleConsumeActivity.class, null);
        View perUnit = listRow((ListView) single.findViewById(R.id.listview), "生产运行部");
        for (android.app.Activity screen : new android.app.Activity[] {consume, single}) { // title bar, labelled dates, a department per line
            assertEquals("返回", EnvScreens.text(screen.getWindow().getDecorView(), R.id.btn_back));
            // Each label must be found somewhere among the window's views.
            for (String label : new String[] {"开始", "结束", "部门"}) {
                assertNotNull(label, EnvForms.find(screen.getWindow().getDecorView(), label));
            }
        }
        assertTrue(beside(dept.findViewById(R.id.dept_name_text), dept.findViewById(R.id.xnj_cb_text)));
        assertTrue(beside(perUnit.findViewById(R.id.dept_name_text), perUnit.findViewById(R.id.dl_text)));
        assertTrue(EnvScreens.text(perUnit, R.id.xnj_text), Double.parseDouble(EnvScreens.text(perUnit, R.id.xnj_text)) > 0); // 2 t over 2070 m³: a figure, not 0.0
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as tall as drawn
    public void dailyBulletinForTheChosenDate() throws Exception {
        // Seeds one record for each bulletin section checked below: rainfall, emergency lime
        // dosing by department 12, yesterday's lime use and plan at point 79, and an effluent
        // reading with a remark.
        EnvScreens.store("DTHB_RAINFALL_PKS.INSERT_RAINFALL", "QPOINT_ID", "78", "QVALUE", "31.5", "QDATE", EnvScreens.today());
        EnvScreens.store("DTHB_LIME_EMERGENCY_PKS.INSERT_LIME_EMERGENCY", "QIN_DEPT_ID", "12", "QPOINT_NAME", "尾矿库出口", "QNUM", "6.5");
        String yesterday = java.time.LocalDate.now().minusDays(1).toString(); // 石灰消耗 entered today for yesterday, and that day's 石灰计划
        EnvScreens.store("DTHB_LIME_PKS.INSERT_LIME_USE", "QPOINT_ID", "79", "QVALUE", "8", "QDATE", yesterday);
        EnvScreens.store("DTHB_LIME_PLAN_PKS.INSERT_LIME_PLAN", "QPOINT_ID", "79", "QVALUE", "40", "QDATE", yesterday);
        EnvScreens.store("DTHB_EFFLUX_PKS.INSERT_EFFLUX", "QPOINT_ID", "77", "QVALUE", "5.1", "QREMARK", "排口水色发黄");
        InformationDayReportActivity bulletin = EnvScreens.open(InformationDayReportActivity.class, null);
        // The search button must show an image.
        assertNotNull(((android.widget.ImageButton) bulletin.findViewById(R.id.search_btn)).getDrawable());
        // The date picker opens on today, so finishing it unchanged must put today's date into the
        // title.
        bulletin.findViewById(R.id.search_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_finish).performClick(); // the picker starts on today
        assertTrue(EnvScreens.text(bulletin.getWindow().getDecorView(), R.id.title_text).contains(EnvScreens.today()));
        View rain = listRow((ListView) bulletin.findViewById(R.id.listview1), "厂区雨量站"); // under its section's title and headings
        assertTrue(AppDriver.texts(rain.findViewById(R.id.ll_title)).contains("本月"));
        // The section title must end at or above the point where the heading row begins.
        assertTrue(rain.findViewById(R.id.tv_title).getBottom() <= rain.findViewById(R.id.ll_title).getTop());
        assertTrue(beside(rain.findViewById(R.id.tv_co_name), rain.findViewById(R.id.tv_today_num)));
        assertTrue(AppDriver.texts(listRow((ListView) bulletin.findViewById(R.id.listview6), "生产运行部")).contains("6.5")); // 石灰应急投加: by the department dosed
        assertEquals("总排口", EnvScreens.text(listRow((ListView) bulletin.findViewById(R.id.listview8), "排口水色发黄"), R.id.tv_error)); // 运行异常: its point under 地点
        assertEquals("0", EnvScreens.text(listRow((ListView) bulletin.findViewById(R.id.listview5), "石灰乳投加站"), R.id.tv_true_num)); // yesterday's reading
        // Picking yesterday reloads the lime section, which now shows the plan of 40 and the use
        // of 8 stored for that day.
        EnvForms.pickDay(bulletin, R.id.search_btn, yesterday);
        View lime = listRow((ListView) bulletin.findViewById(R.id.listview5), "40"); // the day's 石灰计划
        assertEquals("石灰乳投加站 40 8", EnvScreens.text(lime, R.id.tv_co_name) + " " + EnvScreens.text(lime, R.id.tv_plan_num) + " " + EnvScreens.text(lime, R.id.tv_true_num));
    }

    @Test
    public void monthAndDayStatementsFilledByTheScreens() throws Exception {
        // Both statements open with nothing stored first; they must show names from the data
        // loaded on opening, and the day statement gets ID 1 as an extra.
        AcidWaterMonthStatementActivity month = EnvScreens.open(AcidWaterMonthStatementActivity.class, null);
        assertTrue(AppDriver.texts(month.getWindow().getDecorView()).contains("HDS一厂"));
        AcidWaterDayStatementActivity day = EnvScreens.open(AcidWaterDayStatementActivity.class, new android.content.Intent().putExtra("ID", "1"));
        assertTrue(AppDriver.texts(day.getWindow().getDecorView()).contains("杨桃坞"));
    }
}
