/*
 * Tests the accident quick report form, FaultUploadActivity, opened from the 事故快报 list or by
 * route2FaultUpload with a record id; an empty id gives a blank new report. In one test a new
 * report is filled in, given a photo and submitted, checked in the server records, then reopened
 * to see its photo downloaded. In another an existing report is loaded, completed and reloaded.
 * The remaining tests check that a photo survives activity recreation, that failure messages on
 * the private handler leave the form open, and the order in which required fields are asked for.
 */
package com.android.dtaq.ui.faultmanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 事故快报: a new report with a photo, completing an existing one, and the fields a report needs. */
@RunWith(RobolectricTestRunner.class)
public class FaultUploadActivityTest {

    @Test
    public void newReportWithAPhotoIsStoredWithItsChunks() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故快报");
        SafetyDriver.click(list, "上报");
        AppCompatActivity report = SafetyDriver.openNext();
        // A new report shows 事故上报 and 提交, while an existing one shows 事故上报详情 and 完善.
        assertEquals("事故上报", text(report, R.id.tv_common_head_title));
        assertEquals("提交", text(report, R.id.btn_spec_upload_submit));

        SafetyDriver.choose(report, R.id.acbtn_fault_chooser_unit, "安全环保部");
        ((EditText) report.findViewById(R.id.tv_func_fault_title)).setText("破碎机卡料伤手事故-新报");
        // The time chooser is pressed first because pick answers the picker that it opens.
        SafetyDriver.press(report, R.id.acbtn_func_spec_chooser_time);
        SafetyDriver.pick(null);
        ((EditText) report.findViewById(R.id.et_fault_location)).setText("粗碎车间");
        ((EditText) report.findViewById(R.id.et_fault_dead_intro)).setText("1人手指轻伤");
        SafetyDriver.tapCell((GridView) report.findViewById(R.id.rcv_supervi_adapter_photo_list), 0);
        SafetyDriver.takePhoto(report, "sgkb-photo");
        SafetyDriver.press(report, R.id.btn_spec_upload_submit);
        // confirm answers the dialog that follows the submit.
        SafetyDriver.confirm();

        // The form finishes itself once the upload succeeds.
        assertTrue(AppDriver.waitFor(() -> report.isFinishing() ? true : null));
        assertEquals("数据上报成功！", ShadowToast.getTextOfLatestToast());
        String rec = SafetyDriver.record("破碎机卡料伤手事故-新报");
        // The chosen unit 安全环保部 is stored by its id, 11, not by its name.
        assertTrue(rec.contains("\"QSGDW_ID\":\"11\""));
        // The stored attachment name is hex digits and dashes ending in .png, not the name
        // sgkb-photo given when the photo was taken.
        assertTrue(rec.matches("(?s).*\"ATTACHMENTNAME\":\"[0-9a-f-]+\\.png\".*"));

        // SGKB reopens the quick report list so the new report can be found in it.
        PathRouter.route2CommonListSearch("SGKB");
        AppCompatActivity again = SafetyDriver.openNext();
        assertTrue(SafetyDriver.shows(again, "破碎机卡料伤手事故-新报"));
        SafetyDriver.click(again, "破碎机卡料伤手事故-新报");
        GridView photos = (GridView) SafetyDriver.openNext().findViewById(R.id.rcv_supervi_adapter_photo_list);
        assertEquals(2, SafetyDriver.countAtRefresh(photos)); // the camera tile and the photo
        File photo = new File(Config.FILEPATH, "photo0"); // the reopened report downloads its photo, not a short 404 page
        assertTrue(AppDriver.waitFor(() -> photo.length() > 10000 ? true : null));
    }

    @Test
    public void existingReportIsShownAndCompleted() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故快报");
        SafetyDriver.click(list, "运输车辆侧翻事故");
        AppCompatActivity report = SafetyDriver.openNext();
        assertEquals("事故上报详情", text(report, R.id.tv_common_head_title));
        assertEquals("完善", text(report, R.id.btn_spec_upload_submit));
        // The fields fill in asynchronously, so the test waits for the location before reading any
        // other field.
        assertTrue(AppDriver.waitFor(() -> "北采场运输道路".equals(text(report, R.id.et_fault_location)) ? true : null));
        // The unit chooser shows the unit's name, while the record holds its id.
        assertEquals("生产运行部", text(report, R.id.acbtn_fault_chooser_unit));

        // The condition field is filled only after pressing 更多信息.
        SafetyDriver.click(report, "更多信息");
        ((EditText) report.findViewById(R.id.et_fault_upload_condition_intro)).setText("车辆转弯超速侧翻-补充");
        ((EditText) report.findViewById(R.id.et_fault_dead_intro)).setText("1人轻伤，已出院");
        SafetyDriver.press(report, R.id.btn_spec_upload_submit);
        SafetyDriver.confirm();

        assertTrue(AppDriver.waitFor(() -> report.isFinishing() ? true : null));
        // Record 5101 must hold the condition text under QSGJG.
        assertTrue(SafetyDriver.record("5101").contains("\"QSGJG\":\"车辆转弯超速侧翻-补充\""));

        // Reopening by id checks that the completed casualty text was saved and is loaded again.
        PathRouter.route2FaultUpload("5101");
        AppCompatActivity again = SafetyDriver.openNext();
        assertTrue(AppDriver.waitFor(() -> "北采场运输道路".equals(text(again, R.id.et_fault_location)) ? true : null));
        assertEquals("1人轻伤，已出院", text(again, R.id.et_fault_dead_intro));
    }

    @Test
    public void photoTakenBeforeTheScreenIsRecreatedStaysListed() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2FaultUpload(""); // a new report, as 上报 opens it
        // The Intent is launched here rather than through openNext so that the test holds the
        // ActivityController, which recreate needs.
        android.content.Intent next = AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        org.robolectric.android.controller.ActivityController<FaultUploadActivity> screen = org.robolectric.Robolectric.buildActivity(FaultUploadActivity.class, next).setup();
        SafetyDriver.tapCell((GridView) screen.get().findViewById(R.id.rcv_supervi_adapter_photo_list), 0);
        SafetyDriver.takePhoto(screen.get(), "sgkb-kept");
        screen.recreate(); // as the system does, e.g. on rotation
        // Still two cells after recreation: the camera tile and the photo.
        assertEquals(2, ((GridView) screen.get().findViewById(R.id.rcv_supervi_adapter_photo_list)).getAdapter().getCount());
    }

    /** A detail load or a submit that gets no reply (a dropped connection) says so, and the report stays open. */
    @Test
    public void detailOrSubmitWithoutAReplySaysTheRequestFailed() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2FaultUpload("5101");
        AppCompatActivity report = SafetyDriver.openNext();
        assertTrue(AppDriver.waitFor(() -> "北采场运输道路".equals(text(report, R.id.et_fault_location)) ? true : null)); // the stand-in's own reply first
        // mDataHandler is private, so reflection is used to deliver messages whose object is null.
        java.lang.reflect.Field field = FaultUploadActivity.class.getDeclaredField("mDataHandler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(report);
        handler.handleMessage(handler.obtainMessage(11, null)); // no reply, as the service hands on a dropped connection
        assertEquals("请求出错，请重试", ShadowToast.getTextOfLatestToast());
        // Message 10's toast differs from message 11's only in its ASCII comma, so the two are
        // told apart.
        handler.handleMessage(handler.obtainMessage(10, null));
        assertEquals("请求出错,请重试", ShadowToast.getTextOfLatestToast());
        // Neither failure closes the form.
        assertTrue(!report.isFinishing());
    }

    @Test
    public void aReportNeedsUnitNameTimePlaceAndCasualties() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2FaultUpload("");
        AppCompatActivity report = SafetyDriver.openNext();
        // Each press of 提交 names the first empty field, and the switch fills that field so that
        // the next press reaches the following one.
        String[] asked = {"请选择 事故单位", "请填写 事故名称", "请选择 事发时间", "请填写 事发地点", "请填写 伤亡描述"};
        for (int i = 0; i < asked.length; i++) {
            SafetyDriver.press(report, R.id.btn_spec_upload_submit);
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            switch (i) {
                case 0: SafetyDriver.choose(report, R.id.acbtn_fault_chooser_unit, "生产运行部"); break;
                case 1: ((EditText) report.findViewById(R.id.tv_func_fault_title)).setText("未填完的事故"); break;
                case 2: SafetyDriver.press(report, R.id.acbtn_func_spec_chooser_time); SafetyDriver.pick(null); break;
                case 3: ((EditText) report.findViewById(R.id.et_fault_location)).setText("选矿厂"); break;
                // The casualty field is never filled, so the last press still stops at 伤亡描述.
                default: break;
            }
        }
        // No confirmation dialog was shown, so nothing was submitted.
        assertTrue(ShadowAlertDialog.getLatestDialog() == null || !ShadowAlertDialog.getLatestDialog().isShowing());
        // The half-filled report never reached the records.
        assertTrue(!AppDriver.records().contains("未填完的事故"));
    }

    /**
     * Serves EditTexts and buttons alike, since both extend TextView.
     */
    static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


}
