/*
 * Fills in the lime forms (plan, arrival, consumption, emergency dosing) through EnvForms, uploads
 * them, then goes through btn_next to each form's records list, searches by unit and opens the
 * detail to compare the stored values. EnvForms.open picks a form by its title, choose selects a
 * unit from a picker list, and toast waits for the given message. The plan test also reads the
 * supply statement, where plans are grouped by the department of their point, and the remaining
 * tests check the refusals for missing fields.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** Lime: tomorrow's plan, arrivals, consumption and emergency dosing; each found in its records and opened. */
@RunWith(RobolectricTestRunner.class)
public class LimeReportTest {
    /**
     * Reads a TextView's current text, so an empty field compares as "".
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void planThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("石灰计划");
        // choose takes the picker view, the list it shows, and the label of the row to pick.
        EnvForms.choose(form, R.id.rv_use_unit, R.id.point_listview, "石灰仓");
        ((EditText) form.findViewById(R.id.ed_tomorrow_plan)).setText("36");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.point_listview, "石灰乳投加站"); // another department's lime point
        ((EditText) form.findViewById(R.id.ed_tomorrow_plan)).setText("24");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");

        form.findViewById(R.id.btn_next).performClick();
        // next returns the activity started from the form, here its records list.
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.point_listview, "石灰仓");
        // tapRow returns false when no row shows the text, so the assertion fails at the search
        // and not later.
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "石灰仓"));
        Activity detail = EnvForms.next(list);
        assertEquals("石灰仓", text(detail, R.id.tv_use_unit));
        // The 36 entered comes back as "36.0", so the amount is stored and shown as a decimal.
        assertEquals("36.0", text(detail, R.id.tv_today_num));
        // 石灰供应报表: each plan under its point's department, in this month's plan unless tomorrow is next month's
        boolean thisMonth = java.time.LocalDate.now().plusDays(1).getDayOfMonth() > 1;
        LimeSupplyStatementActivity report = EnvScreens.open(LimeSupplyStatementActivity.class, null);
        // The 生产运行部 row of the outer list holds a nested second_listview of departments.
        ListView depts = (ListView) ReportsTest.listRow((ListView) report.findViewById(R.id.listview), "生产运行部").findViewById(R.id.second_listview);
        assertEquals(thisMonth ? "36" : "0", EnvScreens.text(ReportsTest.listRow(depts, "生产运行部"), R.id.tv_first_plan_month));
        // The 24 entered for 石灰乳投加站 is listed under 设备管理部, its point's department.
        assertEquals(thisMonth ? "24" : "0", EnvScreens.text(ReportsTest.listRow(depts, "设备管理部"), R.id.tv_first_plan_month));
    }

    @Test
    public void arrivalThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("石灰到货");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.listview_unit, "石灰仓");
        ((EditText) form.findViewById(R.id.ed_get)).setText("28");
        ((EditText) form.findViewById(R.id.problem_edit)).setText("云A12345到货");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "石灰仓");
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "石灰仓"));
        Activity detail = EnvForms.next(list);
        assertEquals("石灰仓", text(detail, R.id.text_put_unit));
        // The typed 28 also comes back as "28.0" in the arrival detail.
        assertEquals("28.0", text(detail, R.id.tv_today_num));
        assertEquals("云A12345到货", text(detail, R.id.tv_problem));
    }

    @Test
    public void secondArrivalTakesAPhotoAgain() throws Exception {
        Activity form = EnvForms.open("石灰到货");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.listview_unit, "石灰仓");
        ((EditText) form.findViewById(R.id.ed_get)).setText("28");
        EnvForms.addPhoto(form, R.id.snpl_moment_add_photos);
        form.findViewById(R.id.btn_upload).performClick();
        // With a photo attached, success is reported by the attachment toast rather than 上报成功!.
        EnvForms.toast("附件上传成功！");
        // the form is cleared for the next report, whose photo grid still offers "+"
        EnvForms.addPhoto(form, R.id.snpl_moment_add_photos);
        // After the upload the form is cleared, so the second photo is the only one: a count of 2
        // would mean the old photo stayed.
        assertEquals(1, ((BGASortableNinePhotoLayout) form.findViewById(R.id.snpl_moment_add_photos)).getItemCount());
    }

    @Test
    public void consumptionThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("石灰消耗");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.listview_unit, "石灰仓");
        ((EditText) form.findViewById(R.id.ed_yesetrday_spent)).setText("8");
        ((EditText) form.findViewById(R.id.price_edit)).setText("."); // a price begun with its point: no cost yet
        // A lone "." is no number, so no cost is computed and the field stays empty rather than
        // failing.
        assertEquals("", text(form, R.id.ed_money));
        ((EditText) form.findViewById(R.id.price_edit)).setText("320");
        // 8 spent at 320 each gives 8 × 320 = 2560, shown with two decimals.
        assertEquals("2560.00", text(form, R.id.ed_money));
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
        // Consumption is reported for yesterday, so the search passes yesterday's ISO date and the
        // row is labelled in MM/dd form.
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "石灰仓", yesterday.toString()); // found by the day it reports
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), yesterday.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd"))));
        Activity detail = EnvForms.next(list);
        assertEquals("320", text(detail, R.id.price_text));
        assertEquals("2560.00", text(detail, R.id.ed_money));
    }

    @Test
    public void emergencyDosingThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("应急投灰");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.listview_unit, "生产运行部");
        ((EditText) form.findViewById(R.id.text_put_location)).setText("尾矿库回水池");
        ((EditText) form.findViewById(R.id.ed_put_all)).setText("3");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");
        ((EditText) form.findViewById(R.id.text_put_location)).setText("尾矿库回水池"); // the next report names its unit anew
        ((EditText) form.findViewById(R.id.ed_put_all)).setText("2");
        form.findViewById(R.id.btn_upload).performClick();
        // The unit was cleared after the first upload, so the second is refused until a unit is
        // chosen again.
        EnvForms.toast("请选择投放单位!");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "生产运行部");
        // This records list is a RecyclerView, so tapItem is used instead of tapRow.
        assertTrue(EnvForms.tapItem((RecyclerView) list.findViewById(R.id.recyclerview), "生产运行部"));
        Activity detail = EnvForms.next(list);
        assertEquals("尾矿库回水池", text(detail, R.id.tv_location));
        assertEquals("生产运行部", text(detail, R.id.tv_department));
    }

    @Test
    public void planNeedsAmountAndUnit() throws Exception {
        Activity form = EnvForms.open("石灰计划");
        // Waiting for the point list to load ensures the refusal below comes from no unit being
        // chosen, not from an empty list.
        assertTrue(AppDriver.waitFor(() -> ((ListView) form.findViewById(R.id.point_listview)).getCount() > 0 ? true : null));
        ((EditText) form.findViewById(R.id.ed_tomorrow_plan)).setText("20");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("请选择使用单位!");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.point_listview, "石灰仓");
        ((EditText) form.findViewById(R.id.ed_tomorrow_plan)).setText("");
        form.findViewById(R.id.btn_upload).performClick();
        // With a unit chosen, an empty amount is refused with its own message.
        EnvForms.toast("请输入明日计划!");
    }
}
