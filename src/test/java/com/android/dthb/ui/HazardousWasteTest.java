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

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/**
 * Hazardous waste: waste produced is registered into storage and its arrival confirmed; waste is moved out of
 * storage and its manifest (联单) entered. Each is found in its records through the search and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HazardousWasteTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** From a record list: search for the unit shown as unit (on the day, yyyy-MM-dd), open the row showing row. */
    private static Activity findAndOpen(Activity list, String unit, String row, String... day) throws Exception {
        EnvForms.search(list, R.id.rv_use_unit, R.id.point_listview, unit, day);
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), row));
        return EnvForms.next(list);
    }

    @Test
    public void registerWithPhotoThenConfirmArrival() throws Exception {
        Activity form = EnvForms.open("危废入库");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.listview_unit, "安全环保部");
        EnvForms.choose(form, R.id.rv_produce_man, R.id.listview_produce_man, "张三");
        EnvForms.choose(form, R.id.rv_use_unit, R.id.listview_unit, "生产运行部"); // another unit: its operator is picked anew
        assertEquals("", text(form, R.id.tv_produce));
        EnvForms.choose(form, R.id.rv_produce_man, R.id.listview_produce_man, "李四");
        EnvForms.choose(form, R.id.rv_wasate_code, R.id.listview_code, "废矿物油");
        java.time.LocalDate made = java.time.LocalDate.now().minusDays(1); // produced yesterday, registered today
        EnvForms.pickDay(form, R.id.rv_time_begin, made.toString());
        type(form, R.id.et_number, "17");
        type(form, R.id.tv_provetry, "3.4");
        EnvForms.choose(form, R.id.rv_save_unit, R.id.listview_save, "废油回收站");
        EnvForms.choose(form, R.id.rv_save_man, R.id.listview_save_man, "李四");
        EnvForms.choose(form, R.id.rv_save_unit, R.id.listview_save, "危废暂存库"); // another store: its keeper is picked anew
        assertEquals("", text(form, R.id.tv_save_man));
        EnvForms.choose(form, R.id.rv_save_man, R.id.listview_save_man, "张三");
        EnvForms.addPhoto(form, R.id.snpl_moment_add_photos);
        form.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("附件上传成功！");

        form.findViewById(R.id.btn_next).performClick();
        Activity detail = findAndOpen(EnvForms.next(form), "危废暂存库", "废矿物油", made.toString());
        assertEquals("17", text(detail, R.id.et_number));
        assertEquals("李四", text(detail, R.id.tv_produce_man));
        assertEquals("生产运行部", text(detail, R.id.tv_unit));
        BGANinePhotoLayout photos = (BGANinePhotoLayout) detail.findViewById(R.id.npl_item_moment_photos);
        assertTrue(AppDriver.waitFor(() -> photos.getItemCount() == 1 ? true : null));

        // the storage keeper confirms the arrival: open the pending row, confirm; 李四's entry is not his to confirm
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_REGISTRATIONV2", "qWaste_id", "81", "qNum", "23", "qStorage_operator", "1002");
        Activity confirm = EnvForms.menu("入库确认");
        ListView pending = (ListView) confirm.findViewById(R.id.listview);
        assertTrue(EnvForms.tapRow(pending, "17"));
        assertEquals(1, pending.getAdapter().getCount() - pending.getHeaderViewsCount() - pending.getFooterViewsCount());
        EnvForms.row(pending, "17").findViewById(R.id.btn_sure).performClick();
        EnvForms.toast("上报成功！");
        confirm.findViewById(R.id.search_btn).performClick();
        Activity history = EnvForms.next(confirm);
        Activity confirmed = findAndOpen(history, "生产运行部", "17", made.toString());
        String row = AppDriver.texts(EnvForms.row((ListView) history.findViewById(R.id.listview), "17"));
        assertTrue(row, row.contains("时间" + made.toString().replace("-", ""))); // the day it was produced
        assertEquals("废矿物油", text(confirmed, R.id.tv_wasate_code));
        assertEquals("危废暂存库", text(confirmed, R.id.tv_save_unit));
        // 危废报表: the waste in under the unit that produced it, in the year it was produced
        ReportsTest.openMain(); // the date table the year chooser offers
        Activity report = EnvForms.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), WasateStatementActivity.class)); // loaded
        ReportsTest.choose(report, R.id.tv_year, made.getYear() + "年");
        assertEquals("17", EnvScreens.text(ReportsTest.listRow((ListView) report.findViewById(R.id.listview), "生产运行部"), R.id.tv_produce));
    }

    @Test
    public void moveOutThenEnterItsManifest() throws Exception {
        Activity move = EnvForms.open("危废转移");
        EnvForms.choose(move, R.id.rv_use_unit, R.id.listview_unit, "危废暂存库");
        EnvForms.choose(move, R.id.rv_wasate_code, R.id.listview_code, "废酸");
        EnvForms.choose(move, R.id.rv_use_unit, R.id.listview_unit, "废油回收站"); // holds no 废酸: no stock of it shows
        assertEquals("", text(move, R.id.tv_code) + text(move, R.id.tv_have_num));
        EnvForms.choose(move, R.id.rv_use_unit, R.id.listview_unit, "危废暂存库");
        EnvForms.choose(move, R.id.rv_wasate_code, R.id.listview_code, "废酸");
        double stock = Double.parseDouble(text(move, R.id.tv_have_num));
        type(move, R.id.et_out_num, "3");
        type(move, R.id.et_out_num2, "0.6");
        type(move, R.id.et_num_bytime, String.valueOf((int) stock - 3));
        type(move, R.id.tv_provetry, "4.4");
        EnvForms.choose(move, R.id.rv_use_department, R.id.listview_department, "云南危废处置中心");
        assertEquals("云危证5301001", text(move, R.id.tv_sure_code));
        move.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("转移确认成功!");

        Activity again = EnvForms.menu("危废转移");
        again.findViewById(R.id.btn_next).performClick();
        Activity moved = findAndOpen(EnvForms.next(again), "云南危废处置中心", "废酸");
        assertEquals("3", text(moved, R.id.et_number));
        assertEquals("云南危废处置中心", text(moved, R.id.tv_save_unit));
        assertEquals(String.valueOf((int) stock), text(moved, R.id.tv_have_num));

        // its manifest: the transfer waits in 危废联单; the manifest names the disposer, handler, way and amount
        Activity forms = EnvForms.menu("危废联单");
        assertTrue(EnvForms.tapRow((ListView) forms.findViewById(R.id.listview), "云南危废处置中心"));
        Activity sign = EnvForms.next(forms);
        EnvForms.choose(sign, R.id.ll_use, R.id.listview_use, "云南危废处置中心");
        type(sign, R.id.ed_people, "王建国");
        EnvForms.choose(sign, R.id.ll_hanler, R.id.listview_handle, "处置");
        type(sign, R.id.ed_num, "0.6");
        sign.findViewById(R.id.btn_upload).performClick();
        EnvForms.toast("上报成功！");
        forms.findViewById(R.id.btn_next).performClick();
        Activity manifest = findAndOpen(EnvForms.next(forms), "云南危废处置中心", "废酸");
        assertEquals("处置", text(manifest, R.id.tv_handler));
        assertEquals("王建国", text(manifest, R.id.tv_handler_man));
        assertEquals("云危证5301001", text(manifest, R.id.tv_client_code));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as tall as drawn
    public void wasteReportShowsEachDepartmentOnOneLineUnderHeadings() throws Exception {
        ReportsTest.openMain(); // the date table: the report's range is this year
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_REGISTRATIONV2", "qWaste_id", "81", "qNum", "17", "qHeavy", "3.4");
        EnvScreens.store("DTHB_WASTE_PKS.WASTE_REGISTRATIONV2", "qWaste_id", "81", "qNum", "5", "qHeavy", "1", "qIn_date", java.time.LocalDate.now().minusYears(1).toString()); // entered today, of last year
        Activity report = EnvScreens.open(WasateStatementActivity.class, null);
        assertEquals("返回", text(report, R.id.btn_back));
        assertTrue(EnvForms.find(report.getWindow().getDecorView(), "转移(吨)") != null);
        android.view.View dept = AppDriver.waitFor(() -> EnvForms.find(report.findViewById(R.id.listview), "安全环保部"));
        assertEquals("17", EnvScreens.text(ReportsTest.listRow((ListView) report.findViewById(R.id.listview), "安全环保部"), R.id.tv_produce)); // this year's, by the date sent
        for (int id : new int[] {R.id.tv_produce, R.id.tv_produce2, R.id.tv_out, R.id.tv_out2}) { // beside the department
            assertTrue(((android.view.View) dept.getParent()).findViewById(id).getTop() < dept.getBottom());
        }
    }
}
