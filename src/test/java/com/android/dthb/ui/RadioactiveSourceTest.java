/*
 * Runs the radioactive-source forms: the daily patrol and the monthly measurement are each
 * uploaded, then found in their records by unit, opened, cancelled and checked. The query screen
 * counts sources in use and in storage before and after a filter, and the watch report counts each
 * department's over-limit measurements. Layout tests run with native graphics so text heights and
 * positions are real, and an adapter test checks history rows built from short dates.
 * findOpenAndCancel holds the shared records path, and text reads a TextView's string.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Radioactive sources: the daily patrol and the monthly measurement of a source, each found in its records, opened
 * and cancelled; the sources in use and stored, filtered and one opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioactiveSourceTest {
    /**
     * Returns a TextView's current text as a String, so it can be compared with plain literals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the form: its records, searched by unit; opens the row, cancels it there and confirms. */
    private static Activity findOpenAndCancel(Activity form, String unit, String row) throws Exception {
        // btn_next on the form opens its records list.
        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        // Narrows the records to the chosen unit through that unit's dropdown list before tapping
        // the row.
        EnvForms.search(list, R.id.rv_unit, R.id.listview_unit, unit);
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), row));
        Activity detail = EnvForms.next(list);
        detail.findViewById(R.id.btn_next).performClick();
        // Cancelling asks for confirmation, and the OK button of the dialog completes it.
        EnvForms.confirmDialog(R.id.dialog_button_ok);
        // The detail's result is passed back to the list before the success toast is checked.
        EnvForms.returnResult(list, detail);
        EnvForms.toast("撤销成功！");
        return detail;
    }

    @Test
    public void dailyPatrolThenFindOpenAndCancel() throws Exception {
        Activity form = EnvForms.open("放射源巡检");
        EnvForms.choose(form, R.id.rv_unit, R.id.listview_unit, "生产运行部");
        EnvForms.choose(form, R.id.rv_location, R.id.listview_location, "一号厂区");
        // Choosing unit and place fills in the source name at that place.
        assertEquals("Cs-137料位计源", text(form, R.id.name_text));
        form.findViewById(R.id.btn_in).performClick();
        EnvForms.toast("上报成功!");

        Activity detail = findOpenAndCancel(form, "生产运行部", "一号厂区");
        // The cancelled record's detail still shows the source number and the unit it was filed
        // under.
        assertEquals("0314CS001373", text(detail, R.id.number_text));
        assertEquals("生产运行部", text(detail, R.id.company_text));
    }

    @Test
    public void monthlyMeasurementThenFindOpenAndCancel() throws Exception {
        Activity form = EnvForms.open("放射源监测");
        // 月巡 is picked as the kind before unit and place.
        EnvForms.choose(form, R.id.rv_kind, R.id.listview_kind, "月巡");
        EnvForms.choose(form, R.id.rv_unit, R.id.listview_unit, "设备管理部");
        EnvForms.choose(form, R.id.rv_location, R.id.listview_location, "一号厂区");
        assertEquals("Co-60密度计源", text(form, R.id.name_text));
        ((EditText) form.findViewById(R.id.ten_centimeter_edit)).setText("1.2");
        ((EditText) form.findViewById(R.id.hundred_centimeter_edit)).setText("0.3");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");
        ((EditText) form.findViewById(R.id.ten_centimeter_edit)).setText("1.5"); // new readings, the emptied choices not made again
        ((EditText) form.findViewById(R.id.hundred_centimeter_edit)).setText("0.4");
        form.findViewById(R.id.btn_upload).performClick();
        // Only the first upload is stored, so the detail below shows 1.2 and 0.3, not the second
        // readings.
        EnvForms.toast("请输入监测类别！");

        Activity detail = findOpenAndCancel(form, "设备管理部", "Co-60密度计源");
        assertEquals("月巡", text(detail, R.id.tv_kind));
        assertEquals("1.2", text(detail, R.id.ten_centimeter_edit));
        assertEquals("0.3", text(detail, R.id.hundred_centimeter_edit));
    }

    @Test
    public void unitAndPlaceMustBeChosen() throws Exception {
        Activity patrol = EnvForms.open("放射源巡检");
        // Waits until the unit list has loaded, so the prompt that follows comes from having no
        // choice made.
        assertTrue(AppDriver.waitFor(() -> ((ListView) patrol.findViewById(R.id.listview_unit)).getCount() > 0 ? true : null));
        patrol.findViewById(R.id.btn_in).performClick();
        EnvForms.toast("请选择所属单位!");
        // Tapping the place before any unit is chosen asks for the unit first.
        patrol.findViewById(R.id.rv_location).performClick();
        EnvForms.toast("请先选择所属单位!");
        EnvForms.choose(patrol, R.id.rv_unit, R.id.listview_unit, "生产运行部");
        patrol.findViewById(R.id.btn_out).performClick();
        EnvForms.toast("请选择工作位置!");
    }

    @Test
    public void sourcesInUseAndStoredFilteredThenOneOpens() throws Exception {
        Activity query = EnvForms.open("放射源查询");
        for (String reading : new String[] {"1.6", "3.0"}) { // measurements: one within the limit, one over it
            // Stores two measurements for source 9102, one at each reading.
            EnvScreens.store("DTHB_CLINET_RADIOACTIVE_PKS.radioactive_daily_report", "qRadioactive_id", "9102", "QXJ_TYPE", "1", "is_in_position", "", "qFive_cm", reading);
        }
        // Before filtering, one source is in use and one is stored.
        assertTrue(AppDriver.waitForText(query.findViewById(R.id.tv_use_num), "在用数量 1"));
        assertEquals("存放数量 1", text(query, R.id.tv_use_num2));

        query.findViewById(R.id.btn_next).performClick();
        Activity search = EnvForms.next(query);
        EnvForms.choose(search, R.id.rv_unit, R.id.listview_unit, "设备管理部");
        // After filtering on 设备管理部 with ck_free, the in-use count drops to 0 while the stored
        // count stays 1.
        search.findViewById(R.id.ck_free).performClick();
        search.findViewById(R.id.search_button).performClick();
        EnvForms.returnResult(query, search);
        assertTrue(AppDriver.waitForText(query.findViewById(R.id.tv_use_num), "在用数量 0"));
        assertEquals("存放数量 1", text(query, R.id.tv_use_num2));

        assertTrue(EnvForms.tapRow((ListView) query.findViewById(R.id.listview_use2), "Co-60密度计源"));
        Activity detail = EnvForms.next(query);
        assertEquals("编码:0317CO000812", text(detail, R.id.tv_code_name));
        assertEquals("使用位置:一号厂区", text(detail, R.id.tv_location));
        // The detail's counters are read as one text joined by newlines: two measurements, one of
        // them over the limit.
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "监测次数\n2\n超标次数\n1"));
        // 放射源检测报表: the measurements under the source's department, the one over the limit 异常
        RadioactiveSourceWatchStatementActivity report = EnvScreens.open(RadioactiveSourceWatchStatementActivity.class, null);
        // listRow finds the 设备管理部 row in the report, whose unusual count must be 1.
        assertEquals("1", EnvScreens.text(ReportsTest.listRow((ListView) report.findViewById(R.id.list), "设备管理部"), R.id.tv_unusual_num));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // as the start command's screen
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as tall as drawn
    public void sourceDetailShowsEachCountUnderItsTitle() throws Exception {
        Activity query = EnvForms.open("放射源查询");
        assertTrue(EnvForms.tapRow((ListView) query.findViewById(R.id.listview_use), "Cs-137料位计源"));
        android.view.View tabs = EnvForms.next(query).findViewById(R.id.magic_indicator);
        for (String title : new String[] {"监测次数", "超标次数", "整改次数", "超时次数"}) {
            android.view.View name = AppDriver.waitFor(() -> EnvForms.find(tabs, title));
            // Each count is the second child of the view that holds its title.
            TextView count = (TextView) ((android.view.ViewGroup) name.getParent()).getChildAt(1);
            android.graphics.Rect shown = new android.graphics.Rect();
            // getGlobalVisibleRect returns false when the view is fully hidden. A visible height
            // below one line means the count is cut off.
            assertTrue(title + "'s count is not shown whole", count.getGlobalVisibleRect(shown) && shown.height() >= count.getLineHeight());
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as tall as drawn
    public void watchReportHasItsTitleBarAndADepartmentPerLine() throws Exception {
        AppDriver.logIn();
        Activity report = EnvScreens.open(RadioactiveSourceWatchStatementActivity.class, null);
        assertEquals("返回", text(report, R.id.btn_back));
        assertTrue(EnvForms.find(report.getWindow().getDecorView(), "异常次数") != null);
        android.view.View dept = AppDriver.waitFor(() -> EnvForms.find(report.findViewById(R.id.list), "生产运行部"));
        // getLocationOnScreen writes x then y. Only the y values are compared below.
        int[] title = new int[2], list = new int[2];
        report.findViewById(R.id.title_text).getLocationOnScreen(title);
        report.findViewById(R.id.list).getLocationOnScreen(list);
        assertTrue("the title is not above the list", title[1] < list[1]);
        for (int id : new int[] {R.id.tv_num, R.id.tv_unusual_num}) { // beside the department, not under it
            // Each count's top lies above the department's bottom, so it sits on the same line and
            // not beneath it.
            assertTrue(((android.view.View) dept.getParent()).findViewById(id).getTop() < dept.getBottom());
        }
    }

    /** A record whose creation date is shorter than yyyy-MM-dd still shows as a row of the daily and the monthly history. */
    @Test
    public void historyRowWithAShortDateIsShown() throws Exception {
        // Map.of gives an immutable map that rejects nulls, so each row is copied into a mutable
        // HashMap. Both rows use a date with no zero padding.
        java.util.List<java.util.Map<String, Object>> rows = new java.util.ArrayList<>();
        rows.add(new java.util.HashMap<>(java.util.Map.of("CREATE_DATE", "2026-1-5", "ADDR_NAME", "一号厂区", "IS_EXIST", "1")));
        rows.add(new java.util.HashMap<>(java.util.Map.of("CREATE_DATE", "2026-1-5", "ADDR_NAME", "二号厂区", "IS_EXIST", "0")));
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.widget.BaseAdapter history : new android.widget.BaseAdapter[] {
                new com.android.dthb.adapter.RadioactiveSourceInspectHistoryAdapter(context, rows),
                new com.android.dthb.adapter.RadioactiveSourceMonitorHistoryAdapter(context, rows)}) {
            // getView(1) builds the second row with no recycled view. Both adapters must put 二号厂区
            // in point_text.
            android.view.View row = history.getView(1, null, new ListView(context));
            assertEquals("二号厂区", ((TextView) row.findViewById(R.id.point_text)).getText().toString());
        }
    }
}
