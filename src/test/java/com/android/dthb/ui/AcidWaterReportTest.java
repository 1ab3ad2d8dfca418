package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.loc_text), "酸性水库"));
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("156.3");
        ((EditText) form.findViewById(R.id.ed_distance)).setText("4.2");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功");
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.btn_upload), "修改"));

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "酸性水库");
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "156.3"));
        String row = AppDriver.texts(EnvForms.row((ListView) list.findViewById(R.id.listview), "156.3"));
        assertTrue(row, row.contains(new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date()))); // the day it was reported
        Activity detail = EnvForms.next(list);
        assertEquals("酸性水库", text(detail, R.id.loc_text));
        assertEquals("156.3", text(detail, R.id.tv_today));
        assertEquals("4.2", text(detail, R.id.tv_distance));
    }

    @Test
    public void levelOutside100To200MetresIsRefused() throws Exception {
        Activity form = EnvForms.open("酸水库水位");
        assertTrue(AppDriver.waitForText(form.findViewById(R.id.loc_text), "酸性水库"));
        ((EditText) form.findViewById(R.id.ed_distance)).setText("4.2");
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("200");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("水位超过限制200米");
        ((EditText) form.findViewById(R.id.tv_yesterday)).setText("99.5");
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("水位不能小于100米");
        assertFalse(AppDriver.records().contains("99.5"));
    }

    @Test
    public void treatedVolumeWithPhotoThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("酸水处理量");
        EnvForms.choose(form, R.id.ll_handle, R.id.listview_handle, "2#酸水池");
        ((EditText) form.findViewById(R.id.today_edit)).setText("1180");
        ((EditText) form.findViewById(R.id.problem_edit)).setText("两台泵运行");
        EnvForms.addPhoto(form, R.id.snpl_moment_add_photos);
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("附件上传成功！");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        EnvForms.search(list, R.id.rv_use_unit, R.id.listview_unit, "2#酸水池", java.time.LocalDate.now().minusDays(1).toString()); // the day it reports
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "1180"));
        Activity detail = EnvForms.next(list);
        assertEquals("2#酸水池", text(detail, R.id.tv_unit));
        assertEquals("两台泵运行", text(detail, R.id.tv_problem));
        BGANinePhotoLayout photos = (BGANinePhotoLayout) detail.findViewById(R.id.snpl_moment_add_photos);
        assertTrue(AppDriver.waitFor(() -> photos.getItemCount() == 1 ? true : null));
    }

    @Test
    public void transportedVolumeThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("酸水外运量");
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
        assertEquals("640", text(detail, R.id.today_edit));
    }

    /** A treated volume entered through its form. */
    private static void treat(String point, String volume) throws Exception {
        Activity form = EnvForms.open("酸水处理量");
        EnvForms.choose(form, R.id.ll_handle, R.id.listview_handle, point);
        ((EditText) form.findViewById(R.id.today_edit)).setText(volume);
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("登记成功!");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as tall as drawn
    public void treatedVolumeOnOneLineUnderHeadingsInTheBulletin() throws Exception {
        treat("1#酸水池", "1180");
        Activity bulletin = EnvScreens.open(InformationDayReportActivity.class, null);
        assertNotNull(((ImageButton) bulletin.findViewById(R.id.search_btn)).getDrawable());
        ListView section = (ListView) bulletin.findViewById(R.id.listview3);
        View point = ReportsTest.listRow(section, "1#酸水池");
        View first = section.getChildAt(0); // its title and headings
        assertTrue(AppDriver.texts(first.findViewById(R.id.ll_title)).contains("本月"));
        assertTrue(first.findViewById(R.id.tv_title).getBottom() <= first.findViewById(R.id.ll_title).getTop()); // the section's title on top
        View name = point.findViewById(R.id.tv_co_name);
        for (int id : new int[] {R.id.tv_today_num, R.id.tv_month_num, R.id.tv_year_num}) { // beside the point
            assertTrue(point.findViewById(id).getTop() < name.getBottom());
        }
    }

    @Test
    public void treatmentReportHoldsItsProgressInTheTappableArea() throws Exception {
        treat("1#酸水池", "1180");
        Activity report = EnvScreens.open(AcidWaterStatementActivity.class, null);
        assertEquals("返回", text(report, R.id.btn_back));
        View area = report.findViewById(R.id.ll_progress);
        assertTrue(AppDriver.waitFor(() -> area.isShown() ? true : null));
        for (int id : new int[] {R.id.tv_complete_num, R.id.tv_percent, R.id.progressbar}) { // shown and hidden with the area
            assertNotNull(area.findViewById(id));
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as tall as drawn
    public void consumptionReportsShowLabelledDatesAndADepartmentPerLine() throws Exception {
        treat("1#酸水池", "1180");
        for (Class<? extends Activity> cls : java.util.Arrays.asList(AcidWaterConsumeActivity.class, AcidWaterSingleConsumeActivity.class)) {
            Activity consume = EnvScreens.open(cls, null);
            assertEquals("返回", text(consume, R.id.btn_back));
            for (String label : new String[] {"开始", "结束", "部门"}) {
                assertNotNull(label, EnvForms.find(consume.getWindow().getDecorView(), label));
            }
            View dept = ReportsTest.listRow((ListView) consume.findViewById(R.id.listview), "生产运行部");
            assertTrue(dept.findViewById(R.id.dl_text).getTop() < dept.findViewById(R.id.dept_name_text).getBottom()); // beside the department
            if (cls == AcidWaterConsumeActivity.class) {
                assertTrue(Double.parseDouble(EnvScreens.text(dept, R.id.deal_count_text)) >= 1180);
            }
        }
    }
}
