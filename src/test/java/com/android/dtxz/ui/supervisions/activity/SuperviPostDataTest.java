/*
 * Checks the two photo-upload screens under Robolectric, logged in by the @Before hook: stage
 * feedback and a close request. Each test opens the screen, adds a generated photo with
 * SuperviDriver.addPhoto, types a text made unique with System.nanoTime and submits. It waits for
 * the screen to finish, then finds the stored record by that text and checks its fields and
 * _FILES. The feedback test also reopens the detail, to see the feedback under its stage and open
 * its photo.
 */
package com.android.dtxz.ui.supervisions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dtxz.ui.supervisions.SuperviDriver;
import com.yanzhenjie.album.app.gallery.GalleryAlbumActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Feedback on a stage with photos (督办反馈), and a request to close an item with photos (督办办结申请). */
@RunWith(RobolectricTestRunner.class)
public class SuperviPostDataTest {

    @Before
    public void logIn() throws Exception {
        // Each test starts as this user; SuperviDriver.logIn fails the test if the log-in returns
        // null.
        SuperviDriver.logIn("13800000001");
    }

    /**
     * Feedback on one stage is stored with its item, stage and one PNG file. The reopened detail
     * must show it under that stage with the photo listed, and tapping the photo opens the gallery
     * screen.
     */
    @Test
    public void feedbackWithPhotoIsStoredAndShownUnderItsStage() throws Exception {
        SuperviDetailFeedWorkActivity detail = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("7101", "feedback", "", ""));
        View stage = SuperviDriver.row(detail.findViewById(R.id.rcv_supervi_detail_stages_goals), "完成全部隐患整改并上报台账");
        // The feedback button must be visible on this stage before the test can follow it.
        assertEquals(View.VISIBLE, stage.findViewById(R.id.tv_btn_supervi_work_feedback).getVisibility());
        SuperviPostDataActivity post = SuperviDriver.follow(stage.findViewById(R.id.tv_btn_supervi_work_feedback));
        assertTrue(AppDriver.texts(post.getWindow().getDecorView()).contains("开展厂区安全隐患专项排查整治"));
        // addPhoto taps the grid's first tile and answers with a PNG of about 200 KB, large enough
        // to need more than one upload chunk.
        SuperviDriver.addPhoto(post, (GridView) post.findViewById(R.id.rcv_supervi_adapter_photo_list));
        // The nanoTime suffix keeps the text unique, so the record lookup by text finds this run's
        // row; that lookup also scans from the newest row back.
        String text = "排查方案已印发 " + System.nanoTime();
        ((EditText) post.findViewById(R.id.et_supervi_detail_approval_intro)).setText(text);
        post.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        // The screen finishes only once the upload has ended; waitFor returns it then, or null on
        // timeout.
        assertNotNull("upload did not end", AppDriver.waitFor(() -> post.isFinishing() ? post : null));

        JSONObject feedback = SuperviDriver.record("supervisionFeedback", "QTEXT", text);
        assertEquals("7101", feedback.getString("QID"));
        assertEquals("7112", feedback.getString("QSUBID"));
        assertEquals("1", feedback.getString("QFLAG"));
        JSONArray files = feedback.getJSONArray("_FILES");
        // Exactly one file must be attached, the one photo added above.
        assertEquals(1, files.length());
        assertEquals("png", files.getJSONObject(0).getString("ext"));

        // A second route call builds a fresh detail, which loads the stored feedback again.
        SuperviDetailFeedWorkActivity again = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("7101", "feedback", "", ""));
        assertTrue(AppDriver.waitForText(again.getWindow().getDecorView(), "反馈内容：" + text));
        String fed = AppDriver.texts(SuperviDriver.row(again.findViewById(R.id.rcv_supervi_detail_stages_goals), "完成全部隐患整改并上报台账"));
        assertTrue(fed, fed.contains("目标状态: 待复审") && fed.contains("已反馈: 是"));
        // The feedback text and its photo list share a parent, so the search for the photo list
        // starts from that parent.
        View shown = (View) SuperviDriver.text(again.getWindow().getDecorView(), "反馈内容：" + text).getParent();
        RecyclerView photos = shown.findViewById(R.id.rcv_supervi_adapter_photo_list);
        assertEquals(1, photos.getAdapter().getItemCount());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The photo row is clicked, and the next activity the application recorded must be the
        // gallery.
        photos.getChildAt(0).performClick();
        assertEquals(GalleryAlbumActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A close request is stored as type 办结申请 with its item, one PNG file and STATE "0". The
     * approval tests show STATE becoming "1" once a request is approved.
     */
    @Test
    public void closeRequestWithPhotoIsStored() throws Exception {
        // The route passes the item id, its title and its task text; the other arguments are left
        // empty.
        SuperviFinishActivity finish = SuperviDriver.open(() -> PathRouter.route2SuperviFinishedData(
                "7103", "", "修订安全生产责任制", "修订各岗位安全生产责任制并组织培训", ""));
        String shown = AppDriver.texts(finish.getWindow().getDecorView());
        assertTrue(shown, shown.contains("督办办结申请") && shown.contains("修订安全生产责任制\n") && shown.contains("修订各岗位安全生产责任制并组织培训"));
        SuperviDriver.addPhoto(finish, (GridView) finish.findViewById(R.id.rcv_supervi_adapter_photo_list));
        // The unique text makes the lookup below find exactly this submission.
        String text = "责任制已修订并完成培训 " + System.nanoTime();
        ((EditText) finish.findViewById(R.id.et_supervi_detail_approval_intro)).setText(text);
        finish.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        assertNotNull("upload did not end", AppDriver.waitFor(() -> finish.isFinishing() ? finish : null));

        JSONObject request = SuperviDriver.record("supervisionApply", "QTEXT", text);
        assertEquals("7103", request.getString("QID"));
        assertEquals("办结申请", request.getString("SQLX"));
        // A new request starts at STATE "0" until someone decides it.
        assertEquals("0", request.getString("STATE"));
        assertEquals(1, request.getJSONArray("_FILES").length());
    }
}
