/*
 * Tests the fire control and emergency screens reached from menu entries through SafetyDriver.
 * These cover a fire plan with its drills, a drill given a photo and submitted, a rescue team's
 * details, and ids missing from the server opened through PathRouter. The last test makes the
 * upload fail by putting a plain file where today's attachment folder goes under stub.files. It
 * then checks the retry offer, restores the folder in a finally block, and submits again, this
 * time with success.
 */
package com.android.dtaq.ui.firecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Plans, drills (adding their photos) and rescue teams. */
@RunWith(RobolectricTestRunner.class)
public class FireControlTest {

    @Test
    public void firePlanShowsItsDetailsAndDrills() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("消防预案");
        SafetyDriver.click(list, "选矿厂火灾消防预案");
        AppCompatActivity plan = SafetyDriver.openNext();
        // The plan opens with TYPE_XFYA as its page type extra.
        assertEquals(FireControlPlanActivity.TYPE_XFYA, plan.getIntent().getStringExtra(PathRouter.KEY_PAGE_TYPE));
        assertTrue(SafetyDriver.shows(plan, "适用于选矿厂厂房火灾"));
        assertTrue(SafetyDriver.shows(plan, "选矿厂消防演练"));
        // Each drill under the plan is listed with its time.
        assertTrue(SafetyDriver.shows(plan, "2025-11-09 14:00"));
    }

    @Test
    public void drillGetsAPhotoUploadedInChunksOntoItsRecord() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("应急演练");
        SafetyDriver.click(list, "尾矿库溃坝应急演练");
        AppCompatActivity drill = SafetyDriver.openNext();
        assertEquals(FireDrillUploadActivity.class, drill.getClass());
        assertTrue(SafetyDriver.shows(drill, "全员参加，按预案分工撤离"));
        assertTrue(SafetyDriver.shows(drill, "尾矿库溃坝演练总结.docx"));

        SafetyDriver.tapCell((GridView) drill.findViewById(R.id.rcv_supervi_adapter_photo_list), 0);
        SafetyDriver.takePhoto(drill, "yjyl-photo");
        SafetyDriver.press(drill, R.id.btn_spec_upload_submit);
        assertTrue(AppDriver.waitFor(() -> "数据上报成功！".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // Record 5021 must hold a _FILES array whose entry has a hex-and-dash .png name.
        assertTrue(SafetyDriver.record("5021").matches("(?s).*\"_FILES\":\\[.*\"ATTACHMENTNAME\":\"[0-9a-f-]+\\.png\".*"));

        // reopened, the drill fetches its uploaded photo again and the grid shows it beside the camera tile:
        // the refresh the download sends (taken here as soon as it comes) finds the photo listed
        SafetyDriver.click(list, "尾矿库溃坝应急演练");
        GridView photos = (GridView) SafetyDriver.openNext().findViewById(R.id.rcv_supervi_adapter_photo_list);
        assertEquals(2, SafetyDriver.countAtRefresh(photos));
        // Beyond the count at refresh, both children must also be laid out.
        assertTrue(AppDriver.waitFor(() -> photos.getChildCount() == 2 ? true : null));
    }

    @Test
    public void rescueTeamShowsItsMembersAndFiles() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("应急救援队伍");
        // The list rows label the team leader.
        assertTrue(SafetyDriver.shows(list, "队伍组长："));
        SafetyDriver.click(list, "矿山救护队");
        AppCompatActivity team = SafetyDriver.openNext();
        assertEquals(FatalHelpUnitDetailActivity.class, team.getClass());
        assertTrue(SafetyDriver.shows(team, "赵六、钱七、孙八"));
        assertTrue(SafetyDriver.shows(team, "救护队人员名单.xlsx"));
    }

    @Test
    public void rescueTeamNoLongerOnTheServerOpensEmpty() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2fatalHelpUnit("5999"); // taken away since the list showed it
        assertEquals(FatalHelpUnitDetailActivity.class, SafetyDriver.openNext().getClass());
        // The loading dialog hides even though the team no longer exists.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true));
    }

    @Test
    public void drillNoLongerOnTheServerAsksToLeave() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2FireDrill("5999"); // taken away since the list showed it
        assertEquals(FireDrillUploadActivity.class, SafetyDriver.openNext().getClass());
        // Unlike the other missing ids, a missing drill shows 请退出重试.
        assertTrue(AppDriver.waitFor(() -> "请退出重试".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
    }

    @Test
    public void drillWithoutPhotosIsRefusedAndAFailedUploadIsOfferedAgain() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2FireDrill("5022");
        AppCompatActivity drill = SafetyDriver.openNext();
        SafetyDriver.press(drill, R.id.btn_spec_upload_submit);
        // Submitting with no photo is refused before any upload starts.
        assertEquals("请上传图片后点击完善", ShadowToast.getTextOfLatestToast());

        SafetyDriver.tapCell((GridView) drill.findViewById(R.id.rcv_supervi_adapter_photo_list), 0);
        SafetyDriver.takePhoto(drill, "xfyl-photo");
        // the stand-in's storage for today's attachments fails: a plain file stands where its folder goes
        Calendar c = Calendar.getInstance(Locale.CHINA);
        File day = new File(System.getProperty("stub.files", "target/stub-files"), "images/attachment/"
                + c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH));
        // Any existing day folder is moved aside to .kept so that its files are not lost.
        File kept = new File(day.getPath() + ".kept");
        day.getParentFile().mkdirs();
        // Either no folder existed or it was moved away.
        assertTrue(!day.exists() || day.renameTo(kept));
        // A plain file at the folder's path makes the upload's storage step fail.
        assertTrue(day.createNewFile());
        try {
            SafetyDriver.press(drill, R.id.btn_spec_upload_submit);
            // The dialog is picked by its title, 传输失败提示, so other dialogs are ignored.
            Dialog offer = AppDriver.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains("传输失败提示") ? d : null;
            });
            assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("是否转为后台，待网络稳定后自动上传？"));
            offer.dismiss();
        } finally {
            // The blocking file is removed and the folder restored even if the offer never shows,
            // so later uploads can store files again.
            day.delete();
            if (kept.exists()) {
                kept.renameTo(day);
            }
        }
        // The failed attempt left no attachment on record 5022.
        assertTrue(SafetyDriver.record("5022").indexOf("ATTACHMENTNAME") < 0);

        // The photo is still listed, so pressing 提交 again uploads it now that the folder can be
        // created.
        SafetyDriver.press(drill, R.id.btn_spec_upload_submit);
        assertTrue(AppDriver.waitFor(() -> "数据上报成功！".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        assertTrue(SafetyDriver.record("5022").contains("ATTACHMENTNAME"));
    }
}
