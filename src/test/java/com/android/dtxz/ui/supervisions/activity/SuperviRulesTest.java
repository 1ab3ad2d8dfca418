/*
 * Drives the supervision screens through the app's own routes as seeded users and checks each rule
 * twice: on screen (toasts, whether a screen is finishing, row texts, button visibility) and in
 * the records AppDriver reports as stored. Every test first logs in through SuperviDriver.logIn,
 * which also resets the shared toast and click-debounce statics, then opens screens with
 * SuperviDriver.open, which builds only the screen its route starts. The last test spans two users
 * and depends on order: the first user posts a stage feedback, then the second reviews it, and the
 * stored review is looked up by its unique text.
 */
package com.android.dtxz.ui.supervisions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dtxz.ui.supervisions.SuperviDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the supervision jobs rest on: required comment and text, who may review, refused and failed approvals. */
@RunWith(RobolectricTestRunner.class)
public class SuperviRulesTest {

    /**
     * Opens the detail screen in "approval" mode for one request and blocks until the "申请单位:"
     * label appears, so callers act only on a loaded request; the assertion fails the test if the
     * label never shows.
     */
    private static SuperviDetailFeedWorkActivity approval(String id, String type) throws Exception {
        SuperviDetailFeedWorkActivity detail = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail(id, "approval", "", type));
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "申请单位:"));
        return detail;
    }

    @Test
    public void approvalNeedsAComment() throws Exception {
        SuperviDriver.logIn("13800000001");
        SuperviDetailFeedWorkActivity detail = approval("7204", "延期申请");
        // An empty comment box must stop the approval with a toast before anything is sent; the
        // unchanged STATE of record 7204 shows nothing was stored.
        detail.findViewById(R.id.btn_area_supervi_agree).performClick();
        assertEquals("请填写审批说明！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", SuperviDriver.record("supervisionApply", "7204").getString("STATE"));
    }

    @Test
    public void rejectionIsStoredWithItsCommentAndLeavesItsItemInProgress() throws Exception {
        SuperviDriver.logIn("13800000002");
        SuperviDetailFeedWorkActivity detail = approval("7205", "办结申请");
        ((EditText) detail.findViewById(R.id.et_supervi_detail_approval_intro)).setText("月报缺排放数据");
        detail.findViewById(R.id.btn_area_supervi_disagree).performClick();
        // The rejection is sent asynchronously, so the test waits for the success toast; waitFor
        // returns null on timeout, which assertNotNull turns into a failure.
        assertNotNull(AppDriver.waitFor(() -> "审批成功！".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));
        JSONObject request = SuperviDriver.record("supervisionApply", "7205");
        // The verdict, request type and approval state are read from the request record itself,
        // not from the screen.
        assertEquals("0", request.getString("QSPJG"));
        assertEquals("3", request.getString("QSQLX"));
        assertEquals("已审批", request.getString("SPZT"));
        // The item's row is looked up in the list filtered by "在办" (built by
        // SuperviListTest.filtered) and must still say "在办" after its finish request was rejected.
        String row = AppDriver.texts(SuperviDriver.row(SuperviListTest.filtered(null, "在办", "环保设施运行月报"), "环保设施运行月报"));
        assertTrue(row, row.contains("在办")); // 督办工作 by 在办
    }

    @Test
    public void approvingAnApprovedRequestFailsAndTheScreenStays() throws Exception {
        SuperviDriver.logIn("13800000001");
        SuperviDetailFeedWorkActivity detail = approval("7203", "已审批");
        ((EditText) detail.findViewById(R.id.et_supervi_detail_approval_intro)).setText("再次同意");
        detail.findViewById(R.id.btn_area_supervi_agree).performClick();
        // The waiting dialog is captured right after the click; once it stops showing, the reply
        // has arrived, and the dialog itself is returned so the wait yields non-null.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertNotNull("no reply", AppDriver.waitFor(() -> waiting.isShowing() ? null : waiting));
        // No success toast, a screen still open and the record's earlier QSPSM text together show
        // the second approval changed nothing.
        assertNotEquals("审批成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("同意延期", SuperviDriver.record("supervisionApply", "7203").getString("QSPSM"));
    }

    @Test
    public void feedbackAndCloseRequestNeedText() throws Exception {
        SuperviDriver.logIn("13800000001");
        // Posting feedback with no text must be stopped by a toast and leave the screen open.
        SuperviPostDataActivity post = SuperviDriver.open(() -> PathRouter.route2SuperviPostData(
                "7101", "1", "开展厂区安全隐患专项排查整治", "", "7112"));
        post.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        assertEquals("请填写相关内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        SuperviFinishActivity finish = SuperviDriver.open(() -> PathRouter.route2SuperviFinishedData(
                "7104", "", "建设危废暂存库", "", ""));
        // Clearing toasts here means the next assertion can only pass on a toast raised by the
        // finish screen, not the identical text left from the post screen.
        ShadowToast.reset();
        finish.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        assertEquals("请填写相关内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(finish.isFinishing());
    }

    @Test
    public void onlyTheDepartmentHeadSeesTheReview() throws Exception {
        SuperviDriver.logIn("13800000001");
        SuperviDetailFeedWorkActivity detail = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("7101", "work", "", ""));
        // For this user on item 7101 in "work" mode the stage's review button must not be visible;
        // assertNotEquals accepts either GONE or INVISIBLE.
        View stage = SuperviDriver.row(detail.findViewById(R.id.rcv_supervi_detail_stages_goals), "完成隐患排查方案编制");
        assertNotEquals(View.VISIBLE, stage.findViewById(R.id.tv_btn_supervi_approval).getVisibility());
    }

    @Test
    public void aStageFedBackIsReviewedByItsItemsReviewerWithAGoalStatus() throws Exception {
        SuperviDriver.logIn("13800000001");
        // The first user posts stage feedback from "feedback" mode; the nanoTime suffix on the
        // text keeps each run's feedback distinct.
        SuperviDetailFeedWorkActivity feedback = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("D101", "feedback", "", ""));
        View fed = SuperviDriver.row(feedback.findViewById(R.id.rcv_supervi_detail_stages_goals), "整改检查发现的问题");
        SuperviPostDataActivity post = SuperviDriver.follow(fed.findViewById(R.id.tv_btn_supervi_work_feedback));
        ((EditText) post.findViewById(R.id.et_supervi_detail_approval_intro)).setText("检查问题已整改 " + System.nanoTime());
        post.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        // The post screen finishes only after a successful save, so waiting for isFinishing
        // confirms the feedback is stored before switching user.
        assertNotNull(AppDriver.waitFor(() -> post.isFinishing() ? post : null));
        SuperviDriver.logIn("13800000002"); // 李四 (1002), the item's reviewer
        SuperviDetailFeedWorkActivity detail = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("D101", "work", "", ""));
        View stage = SuperviDriver.row(detail.findViewById(R.id.rcv_supervi_detail_stages_goals), "整改检查发现的问题");
        // For the reviewer the fed-back stage now reads "目标状态: 待复审" and shows its review button.
        assertTrue(AppDriver.texts(stage), AppDriver.texts(stage).contains("目标状态: 待复审"));
        assertEquals(View.VISIBLE, stage.findViewById(R.id.tv_btn_supervi_approval).getVisibility());
        SuperviPostDataActivity review = SuperviDriver.follow(stage.findViewById(R.id.tv_btn_supervi_approval));
        assertTrue(AppDriver.texts(review.getWindow().getDecorView()).contains("督办复审"));
        String text = "整改到位 " + System.nanoTime();
        ((EditText) review.findViewById(R.id.et_supervi_detail_approval_intro)).setText(text);
        review.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        // Confirming a review without a goal status is refused by a toast; the status is then
        // chosen through the picker dialog before confirming again.
        assertEquals("请选择目标状态！", ShadowToast.getTextOfLatestToast());
        SuperviDriver.pick(review.findViewById(R.id.consl_supervi_goals_status), "完成");
        review.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        assertNotNull(AppDriver.waitFor(() -> review.isFinishing() ? review : null));
        // The review is found by its unique text (the newest match), and its flag, state and stage
        // id D113 are checked on the stored record.
        JSONObject stored = SuperviDriver.record("supervisionFeedback", "QTEXT", text);
        assertEquals("2", stored.getString("QFLAG"));
        assertEquals("200", stored.getString("STATE"));
        assertEquals("D113", stored.getString("QSUBID"));
        // Reopening the work screen must show the picked status and no review button, so one stage
        // cannot be reviewed twice.
        SuperviDetailFeedWorkActivity again = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("D101", "work", "", ""));
        View reviewed = SuperviDriver.row(again.findViewById(R.id.rcv_supervi_detail_stages_goals), "整改检查发现的问题");
        assertTrue(AppDriver.texts(reviewed), AppDriver.texts(reviewed).contains("目标状态: 完成")); // the state picked
        assertNotEquals(View.VISIBLE, reviewed.findViewById(R.id.tv_btn_supervi_approval).getVisibility()); // no second 复审
    }
}
