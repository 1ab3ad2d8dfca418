/*
 * Robolectric tests of the three acid-water forms, each opened through EnvForms.open by its name:
 * the reservoir level, the treated volume with a photo, and the transported volume. After a
 * successful report, the form's next button leads to the record list, where the test searches by
 * point, taps the matching row and checks the fields on the detail screen. Refused inputs are
 * checked by their toast texts and by the stored records not holding the value. text() reads any
 * TextView by id as a string.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/** Acid water: the reservoir level (range checked), the treated volume with photos and the transported volume. */
@RunWith(RobolectricTestRunner.class)
public class AcidWaterReportTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void reservoirLevelThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("酸水库水位");
        // The location comes from the server's reply, so the test waits for it before typing.
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.loc_text), "酸性水库"));
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("156.3");
        ((EditText) form.findViewById(R.id.ed_distance)).setText("4.2");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功");
        // After a successful report the upload button reads 修改.
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.btn_upload), "修改"));

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "酸性水库");
        // tapRow reports whether a row holding 156.3 was found and tapped; row then reads that
        // same row's texts for the date check.
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "156.3"));
        String row = AppDriver.texts(EnvForms.row((ListView) list.findViewById(R.id.listview), "156.3"));
        // The expected date is built from today in MM/dd form, so the check holds whatever day the
        // test runs.
        assertTrue(row, row.contains(new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date()))); // the day it was reported
        Activity detail = EnvForms.next(list);
        assertEquals("酸性水库", text(detail, R.id.loc_text));
        assertEquals("156.3", text(detail, R.id.tv_today));
        assertEquals("4.2", text(detail, R.id.tv_distance));
    }

    @Test
    public void levelOutside100To200MetresOrNoNumberIsRefused() throws Exception {
        Activity form = EnvForms.open("酸水库水位");
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.loc_text), "酸性水库"));
        ((EditText) form.findViewById(R.id.ed_distance)).setText("4.2");
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("200");
        // Exactly 200 is refused, so the upper bound is exclusive.
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("水位超过限制200米");
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("99.5");
        form.findViewById(R.id.btn_upload).performClick();
        // 99.5 falls below the 100 m floor.
        EnvForms.toast("水位不能小于100米");
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText(".");
        form.findViewById(R.id.btn_upload).performClick();
        // A lone decimal point is taken as no entry at all.
        EnvForms.toast("请输入今日水位！");
        // 99.5 is checked in the server's stored records to show that the refused report was never
        // sent.
        assertFalse(AppDriver.records().contains("99.5"));
    }

    @Test
    public void treatedVolumeWithPhotoThenFindAndOpenInRecords() throws Exception {
        // Seeds a stored row of 500 for point 72, dated two months back, so that the month total
        // below shows such a row is not counted in the current month.
        EnvScreens.store("DTHB_ACIDIC_WATER_HANDLE_PKS.INSERT_WATER_HANDLE", "QPOINT_ID", "72", "QVALUE", "500", "QDATE", java.time.LocalDate.now().minusMonths(2).toString()); // entered today for an earlier month
        Activity form = EnvForms.open("酸水处理量");
        EnvForms.choose(form, R.id.ll_handle, R.id.listview_handle, "2#酸水池");
        assertEquals("0.0", text(form, R.id.month_text)); // the month of the day it reports
        ((EditText) form.findViewById(R.id.today_edit)).setText("1180");
        ((EditText) form.findViewById(R.id.problem_edit)).setText("两台泵运行");
        EnvForms.addPhoto(form, R.id.snpl_moment_add_photos);
        form.findViewById(R.id.btn_upload).performClick();
        // With a photo attached, success is shown by the attachment toast.
        EnvForms.toast("附件上传成功！");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "2#酸水池", java.time.LocalDate.now().minusDays(1).toString()); // the day it reports
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "1180"));
        Activity detail = EnvForms.next(list);
        assertEquals("2#酸水池", text(detail, R.id.tv_unit));
        assertEquals("两台泵运行", text(detail, R.id.tv_problem));
        BGANinePhotoLayout photos = (BGANinePhotoLayout) detail.findViewById(R.id.snpl_moment_add_photos);
        // The photo grid fills after the detail screen opens, so its item count is polled until it
        // reaches one.
        assertTrue(AppDriver.waitFor(() -> photos.getItemCount() == 1 ? true : null));
    }

    @Test
    public void treatedVolumeAgainNeedsItsPointChosenAgain() throws Exception {
        Activity form = EnvForms.open("酸水处理量");
        EnvForms.choose(form, R.id.ll_handle, R.id.listview_handle, "1#酸水池");
        ((EditText) form.findViewById(R.id.today_edit)).setText("1230");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("登记成功!");
        assertEquals("", text(form, R.id.company1_text)); // the form is cleared for the next entry
        ((EditText) form.findViewById(R.id.today_edit)).setText("1240");
        form.findViewById(R.id.btn_upload).performClick();
        // Once the form is cleared, the point must be chosen again; without that the report is
        // refused and 1240 is never stored.
        EnvForms.toast("请选择处理单位!");
        assertFalse(AppDriver.records().contains("1240"));
    }

    @Test
    public void transportedVolumeThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("酸水外运量");
        // This form picks its point from the rv_unit dropdown, not from the ll_handle one that the
        // treated-volume form uses.
        EnvForms.choose(form, R.id.rv_unit, R.id.listview_unit, "1#酸水池");
        ((EditText) form.findViewById(R.id.today_edit)).setText("640");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功!");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "1#酸水池");
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "640"));
        Activity detail = EnvForms.next(list);
        assertEquals("1#酸水池", text(detail, R.id.company1_text));
        // The detail screen reuses the form's ids: the point is in company1_text and the volume in
        // today_edit.
        assertEquals("640", text(detail, R.id.today_edit));
    }
}
