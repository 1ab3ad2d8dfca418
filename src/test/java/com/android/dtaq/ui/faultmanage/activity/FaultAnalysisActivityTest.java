/*
 * Tests the accident analysis screens through SafetyDriver, which opens a menu entry after login
 * and reads the server's records. One path goes from the state list to an analysis, its second
 * tab, a follow toggle and then the camera. Other tests open analyses by id through PathRouter,
 * filter the list by state tab, and search by name. The last one uploads a scene photo so that the
 * reopened analysis downloads it. Follow state is read back from AppDriver.records as JSON.
 */
package com.android.dtaq.ui.faultmanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.faultmanage.FaultAnalysisFragment;
import com.android.dtaq.ui.regulations.activity.RegulationListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import com.lorroza.cus.client.pub.util.JsonTool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 事故分析: the list by state, an analysis with its 处理过程 tab, following it and adding a photo. */
@RunWith(RobolectricTestRunner.class)
public class FaultAnalysisActivityTest {

    @Test
    public void analysisFromTheStateListShowsBothTabsFollowsAndTakesAPhoto() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故分析");
        // The 事故分析 entry opens the shared RegulationListActivity, not an activity of its own.
        assertEquals(RegulationListActivity.class, list.getClass());
        assertTrue(SafetyDriver.shows(list, "待验证"));
        SafetyDriver.click(list, "尾矿输送管道破裂事故");
        AppCompatActivity analysis = SafetyDriver.openNext();
        assertEquals(FaultAnalysisActivity.class, analysis.getClass());
        assertTrue(SafetyDriver.shows(analysis, "管道老化破裂，尾砂外溢约5立方米"));
        assertTrue(SafetyDriver.shows(analysis, "事故调查报告.pdf"));

        ((ViewPager) analysis.findViewById(R.id.vp_fault_analysis_container)).setCurrentItem(1);
        // Page 1 of the pager is the 处理过程 tab, and its attachment only shows after switching to
        // it.
        assertTrue(SafetyDriver.shows(analysis, "整改验证记录.pdf"));

        SafetyDriver.press(analysis, R.id.ibtn_common_head); // followed already (seeded): the press unfollows
        // waitFor keeps polling while the supplier returns null, so mapping a mismatch to null
        // waits until the toast text matches.
        assertTrue(AppDriver.waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        SafetyDriver.press(analysis, R.id.ibtn_common_head);
        assertTrue(AppDriver.waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // Starts empty so that the assertion message prints an empty string when no follow record
        // for 5111 is found.
        String follow = "";
        // Every follow record is scanned, and the last one with QOBJECT_ID 5111 is the one kept.
        for (Object r : (List<?>) JsonTool.getMap4Json(AppDriver.records()).get("follow")) {
            if ("5111".equals(((Map<?, ?>) r).get("QOBJECT_ID"))) follow = JsonTool.obj2JSON(r);
        }
        // (?s) lets .* cross line breaks, and both QSTATE values, 00A and 00X, must appear in the
        // serialized record.
        assertTrue(follow, follow.matches("(?s).*\"QSTATE\":\"00A\".*") && follow.matches("(?s).*\"QSTATE\":\"00X\".*"));

        ((ViewPager) analysis.findViewById(R.id.vp_fault_analysis_container)).setCurrentItem(0);
        GridView photos = analysis.findViewById(R.id.rcv_supervi_adapter_photo_list);
        // Cell 0 is the camera tile, so after one photo the adapter holds two cells: the tile and
        // the photo.
        SafetyDriver.tapCell(photos, 0);
        SafetyDriver.takePhoto(analysis, "sgfx-photo");
        assertEquals(2, photos.getAdapter().getCount());
        // idle runs pending layout so that isShown reflects the drawn cell; child 1 is the photo's
        // cell.
        AppDriver.idle();
        assertFalse("a blank delete button shows under the photo", photos.getChildAt(1).findViewById(R.id.delete).isShown());
    }

    @Test
    public void analysisNoLongerOnTheServerOpensEmpty() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2FaultAnalysis("5999"); // taken away since the list showed it
        assertEquals(FaultAnalysisActivity.class, SafetyDriver.openNext().getClass());
        // The loading dialog must close even though no analysis comes back; the poll returns true
        // once the dialog is hidden.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true));
        MainDriver.settle(3000); // the 基本信息 tab's own request of the analysis
    }

    @Test
    public void stateTabsFilterTheAnalyses() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故分析");
        assertTrue(SafetyDriver.shows(list, "皮带机挤伤事故"));
        SafetyDriver.click(list, "待处理");
        ViewPager pager = list.findViewById(R.id.vp_regu_frag_container);
        // Clicking the 待处理 label moves the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
        // FragmentPagerAdapter tags its pages android:switcher:<pagerId>:<position>, so position 2
        // finds the 待处理 page.
        View toHandle = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_regu_frag_container + ":2").getView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(toHandle).contains("尾矿输送管道破裂事故") ? true : null));
        assertFalse(AppDriver.texts(toHandle).contains("皮带机挤伤事故"));
    }

    @Test
    public void searchFindsAnalysesByNameAndAWordMatchingNoneEmptiesTheList() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故分析");
        // The first page may not exist yet, so the lookup yields null until both the fragment and
        // its view have been created.
        View all = AppDriver.waitFor(() -> {
            android.support.v4.app.Fragment f = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_regu_frag_container + ":0");
            return f == null ? null : f.getView();
        });
        assertTrue(AppDriver.waitForText(all, "皮带机挤伤事故"));
        ((EditText) all.findViewById(R.id.et_common_search_bar)).setText("无此事故");
        // A word matching nothing empties the list, so the test waits for a name that was shown
        // before to disappear.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(all).contains("皮带机挤伤事故") ? null : true));
        ((EditText) all.findViewById(R.id.et_common_search_bar)).setText("管道");
        assertTrue(AppDriver.waitForText(all, "尾矿输送管道破裂事故"));
        assertFalse(AppDriver.texts(all).contains("皮带机挤伤事故"));
    }

    @Test
    public void aScenePhotoOnTheServerIsDownloadedIntoThePhotoGrid() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("事故分析");
        SafetyDriver.click(list, "皮带机挤伤事故");
        AppCompatActivity analysis = SafetyDriver.openNext();
        assertTrue(SafetyDriver.shows(analysis, "破碎车间"));
        File scene = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sgfx-scene.png");
        // A blank 64×64 RGB image is written as the file to upload.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", scene);
        // Fragment 0 is the 基本信息 fragment, and its upload method is called directly instead of
        // going through the camera.
        FaultAnalysisFragment basic = (FaultAnalysisFragment) analysis.getSupportFragmentManager().getFragments().get(0);
        basic.cutFileUploaddetail("png", scene.getPath(), "sgfx-scene.png", "5112", 0, 0, "1", "0"); // a scene photo the server holds
        // The upload is done once record 5112 names the file.
        assertTrue(AppDriver.waitFor(() -> SafetyDriver.record("5112").contains("sgfx-scene.png") ? true : null));

        PathRouter.route2FaultAnalysis("5112"); // it is downloaded on a worker thread, then listed and shown
        AppCompatActivity again = SafetyDriver.openNext();
        GridView photos = again.findViewById(R.id.rcv_supervi_adapter_photo_list);
        // idle runs inside the poll so that main-thread work posted after the download is
        // processed on each round; two children means the camera cell plus the downloaded photo.
        assertTrue("the downloaded photo shows beside the camera", AppDriver.waitFor(() -> {
            AppDriver.idle();
            return photos.getChildCount() == 2 ? true : null;
        }) != null);
    }
}
