/*
 * Covers special and quarterly inspections: viewing a check with its team and hazards, reporting a
 * finding with a photo, and the order in which the report form asks for missing fields. Checks are
 * reached through the safety menu or PathRouter. Hazard details are started by the app, but the
 * hazard helper builds them here with Robolectric from the Intent that was started. The photo test
 * renders natively, so a reopened photo can be compared pixel by pixel after Glide's fade.
 */
package com.android.dtaq.ui.specialinspect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.yh.DangerInfoDetailActivity_YH;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Special and quarterly inspections: the record with its team and hazards, and reporting findings with photos. */
@RunWith(RobolectricTestRunner.class)
public class SpecialInspectTest {

    @Test
    public void quarterlyCheckShowsTeamAndHazardsAndOpensAHazard() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("安全季度检查");
        SafetyDriver.click(list, "2025年第二季度安全检查");
        AppCompatActivity check = SafetyDriver.openNext();
        assertEquals(FuncSpecInspectActivity.class, check.getClass());
        assertTrue(SafetyDriver.shows(check, "小组成员:张三、王五"));
        assertTrue(SafetyDriver.shows(check, "检查详情"));
        // isShown requires every parent to be visible as well, not only the button.
        assertTrue(check.findViewById(R.id.tv_btn_func_spec_insp_updload).isShown());

        SafetyDriver.click(check, "配电室灭火器过期");
        Intent hazard = AppDriver.waitFor(() -> shadowOf(check.getApplication()).getNextStartedActivity());
        assertEquals(DangerInfoDetailActivity_YH.class.getName(), hazard.getComponent().getClassName());
        assertEquals("5205", hazard.getStringExtra("Qdanger_id"));
        assertEquals("1111", hazard.getStringExtra("mIsFromSpecInsp"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command: the reopened photo is drawn
    public void findingsWithAPhotoAreReportedAndOpenFromTheCheck() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2CommonDetailPage("5001", "01");
        AppCompatActivity check = SafetyDriver.openNext();
        SafetyDriver.click(check, "排洪沟局部淤堵"); // a seeded finding opens its hazard
        assertTrue(SafetyDriver.shows(hazard(), "环境隐患"));
        SafetyDriver.click(check, "隐患上报");
        AppCompatActivity upload = SafetyDriver.openNext();
        assertEquals(FunSpecInspUploadActivity.class, upload.getClass());

        SafetyDriver.choose(upload, R.id.acbtn_func_spec_chooser_type, "设备隐患");
        SafetyDriver.choose(upload, R.id.acbtn_func_spec_chooser_level, "较大隐患");
        SafetyDriver.choose(upload, R.id.acbtn_func_spec_chooser_unit, "生产运行部");
        ((EditText) upload.findViewById(R.id.et_func_spec_insp_intro)).setText("截洪沟护坡垮塌-专项");
        // Cell 0 is tapped first, as a user would, before the photo is supplied.
        SafetyDriver.tapCell((GridView) upload.findViewById(R.id.rcv_supervi_adapter_photo_list), 0);
        SafetyDriver.takePhoto(upload, "zxjc-photo");
        GridView grid = upload.findViewById(R.id.rcv_supervi_adapter_photo_list);
        AppDriver.idle();
        // getChildAt(1) needs a second cell after the photo; its delete button must stay hidden.
        assertFalse("a blank delete button shows under the photo", grid.getChildAt(1).findViewById(R.id.delete).isShown());
        SafetyDriver.press(upload, R.id.btn_spec_upload_submit);
        SafetyDriver.confirm();

        // The upload activity finishing marks a completed submit, so the wait polls isFinishing
        // before the toast and the stored record are read.
        assertTrue(AppDriver.waitFor(() -> upload.isFinishing() ? true : null));
        assertEquals("数据上报成功！", ShadowToast.getTextOfLatestToast());
        String rec = SafetyDriver.record("截洪沟护坡垮塌-专项");
        assertTrue(rec.contains("\"QID\":\"5001\""));
        // (?s) lets .* cross line breaks. The attachment name must be hex digits and dashes ending
        // in .png, with nothing of the name passed to takePhoto.
        assertTrue(rec.matches("(?s).*\"ATTACHMENTNAME\":\"[0-9a-f-]+\\.png\".*"));

        PathRouter.route2CommonDetailPage("5001", "01");
        SafetyDriver.click(SafetyDriver.openNext(), "截洪沟护坡垮塌-专项");
        Activity hazard = hazard();
        assertTrue(SafetyDriver.shows(hazard, "生产运行部"));
        GridView photos = hazard.findViewById(R.id.danger_info_picgridview);
        assertEquals(1, photos.getAdapter().getCount());
        ImageView cell = photos.getChildAt(0).findViewById(R.id.ItemImage);
        TransitionDrawable fade = AppDriver.waitFor(() -> cell.getDrawable() instanceof TransitionDrawable ? (TransitionDrawable) cell.getDrawable() : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Glide's fade from the placeholder takes 300 ms
        // After the fade, drawing the whole TransitionDrawable must give the same pixels as
        // drawing its layer 1, the loaded image, alone; a fade still showing the placeholder would
        // differ.
        assertTrue("the cell still shows the placeholder", drawn(fade).sameAs(drawn(fade.getDrawable(1))));
    }

    /**
     * Draws d into a new bitmap the size of its bounds; empty bounds make createBitmap throw, so d
     * must already have been laid out.
     */
    private static Bitmap drawn(Drawable d) {
        Bitmap b = Bitmap.createBitmap(d.getBounds().width(), d.getBounds().height(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        return b;
    }

    /**
     * Waits for the next Intent the app started, builds the hazard activity from it through setup,
     * then idles so its loading can complete before the caller reads it.
     */
    private static Activity hazard() throws Exception {
        Intent next = AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity a = Robolectric.buildActivity(DangerInfoDetailActivity_YH.class, next).setup().get();
        AppDriver.idle();
        return a;
    }

    @Test
    public void findingsNeedLevelTypeAndUnitInThatOrder() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2SpecialInspectUpload("5002", "02");
        AppCompatActivity upload = SafetyDriver.openNext();
        SafetyDriver.press(upload, R.id.btn_spec_upload_submit);
        // Each press is refused at the first missing field, in the order level, type, unit, with a
        // toast naming that field.
        assertEquals("请选择 隐患级别", ShadowToast.getTextOfLatestToast());
        SafetyDriver.choose(upload, R.id.acbtn_func_spec_chooser_level, "一般隐患");
        SafetyDriver.press(upload, R.id.btn_spec_upload_submit);
        assertEquals("请选择 隐患类别", ShadowToast.getTextOfLatestToast());
        SafetyDriver.choose(upload, R.id.acbtn_func_spec_chooser_type, "管理隐患");
        SafetyDriver.press(upload, R.id.btn_spec_upload_submit);
        assertEquals("请选择 所属单位", ShadowToast.getTextOfLatestToast());
        String quarterly = SafetyDriver.record("5002");
        // Record 5002 holding no QDANGER_GRADE shows that none of the three refused presses sent
        // data.
        assertFalse("a refused report reached the server", quarterly.contains("QDANGER_GRADE"));
    }


}
