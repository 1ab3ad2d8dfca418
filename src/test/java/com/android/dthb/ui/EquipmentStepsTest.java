package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.dtaq.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The steps of a 设施巡检 hazard, each opened from the to-do list row of its step: handle, approve / ask / suspend,
 * verify, reassign when overdue, resume, assign or roll back.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentStepsTest {
    /**
     * Package call for a hazard assigned to a person; reported() uses it to choose QPERSON_ID over
     * QLEADER_ID.
     */
    private static final String ASSIGN = "DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD";

    @Before
    public void logIn() throws Exception {
        AppDriver.logIn();
    }

    /** A hazard filed as the patrol form files it: assigned to 张三, or (ASSIGN_APPLY) sent to 张三 for instructions. */
    private String reported(String sqlKey, String content) throws InterruptedException {
        // Either key files for user 1001 on point 62 with type 41 and a fixed deadline; only the
        // person field differs. The returned string is the new hazard's id.
        return EnvFlow.report(sqlKey, "QCONTENT", content, sqlKey.equals(ASSIGN) ? "QPERSON_ID" : "QLEADER_ID", "1001",
                "QEQUIPMENT_ID", "62", "QTYPE_ID", "41", "QCLOSING_TIME", "20260410");
    }

    @Test
    public void taskIsHandledWithPhotos() throws Exception {
        String id = reported(ASSIGN, "滤袋破损 ES1");
        // 200 is the row of a task waiting on its person, and it opens the handling screen.
        Activity a = EnvFlow.todo("200", "滤袋破损 ES1");
        assertTrue(a instanceof EquipmentOverhaulActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.risk_text), "2#除尘器"));
        // Type 41, sent by reported(), shows as 日常巡检.
        assertEquals("日常巡检", EnvFlow.text(a, R.id.type_text));
        EnvFlow.type(a, R.id.deal_content_edit, "已更换滤袋");
        EnvFlow.addPhoto(a, R.id.snpl_moment_add_photos, "es1.jpg");
        EnvFlow.click(a, R.id.upload_btn);
        // The success toast is the photo upload's, and the screen finishes only after it.
        assertTrue(EnvFlow.toast("附件上传成功！"));
        assertTrue(a.isFinishing());
        // Handling moves the task to 400, the step the verification tests open.
        Map<String, Object> r = EnvFlow.recordIn("task", "ID", id, "400");
        assertEquals("已更换滤袋", r.get("QDEAL_CONTENT"));
        // The handling photo must not be added to the report's own files.
        assertTrue(((List<?>) r.getOrDefault("_FILES", new java.util.ArrayList<>())).isEmpty()); // not among the report's photos
        List<Map<String, Object>> steps = (List<Map<String, Object>>) r.get("_HISTORY");
        // It belongs to the newest entry in _HISTORY, the handling step itself.
        assertEquals(1, ((List<?>) steps.get(steps.size() - 1).get("_FILES")).size()); // the handling's own
    }

    @Test
    public void requestIsApprovedToAPerson() throws Exception {
        String id = reported("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "池壁开裂 ES2");
        Activity a = EnvFlow.todo("100", "池壁开裂 ES2");
        assertTrue(a instanceof EquipmentPatrolReplyActivity);
        EnvFlow.pickPerson(a, R.id.person_layout, "王五", false);
        EnvFlow.type(a, R.id.reply_edit, "同意，立即检修");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("批复成功!"));
        // Approving to 王五 sends the task to 200 with his id, 1003.
        assertEquals("1003", EnvFlow.recordIn("task", "ID", id, "200").get("QPERSON_ID"));
    }

    @Test
    public void requestIsPassedUpToALeader() throws Exception {
        String id = reported("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "基础沉降 ES3");
        Activity a = EnvFlow.todo("100", "基础沉降 ES3");
        // Passing the request up keeps it at 100 and records the leader as QHEADER_ID, where the
        // patrol form writes QLEADER_ID.
        EnvFlow.click(a, R.id.apply_radio_btn);
        EnvFlow.pickPerson(a, R.id.leader_layout, "赵六", true);
        EnvFlow.type(a, R.id.apply_edit, "需设备部鉴定");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请示成功!"));
        assertEquals("1004", EnvFlow.recordIn("task", "ID", id, "100").get("QHEADER_ID"));
    }

    @Test
    public void taskIsSuspendedWithAReason() throws Exception {
        String id = reported("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "阀门内漏 ES4");
        Activity a = EnvFlow.todo("100", "阀门内漏 ES4");
        EnvFlow.click(a, R.id.handle_radio_btn);
        // Suspending without a reason is refused before anything is sent.
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请填写挂起原因！"));
        EnvFlow.type(a, R.id.handle_edit, "等待备件");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("挂起成功!"));
        // A suspended task sits at 500.
        EnvFlow.recordIn("task", "ID", id, "500");
    }

    @Test
    public void handledTaskPassesVerification() throws Exception {
        // Filed directly with a QRECTIFICATION so the history has an 整改要求 to show.
        String id = EnvFlow.report(ASSIGN, "QCONTENT", "管道泄漏 ES5", "QPERSON_ID", "1001", "QRECTIFICATION", "补焊管道",
                "QEQUIPMENT_ID", "62", "QTYPE_ID", "41", "QCLOSING_TIME", "20260410");
        // Sends the handling step through GJCL with the content the verification screen should
        // load.
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已补焊");
        Activity a = EnvFlow.todo("400", "管道泄漏 ES5");
        assertTrue(a instanceof EquipmentPatroResultVerificationActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.deal_content_edit), "已补焊"));
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.history_listview), "补焊管道")); // the first step shows the 整改要求 assigned
        EnvFlow.click(a, R.id.normal_btn);
        assertTrue(EnvFlow.toast("验证结果提交成功!"));
        // A pass closes the task at 99 with the opinion 通过.
        assertEquals("通过", EnvFlow.recordIn("task", "ID", id, "99").get("QOPINION"));
    }

    @Test
    public void failedVerificationNeedsAReasonAndReturnsTheTask() throws Exception {
        String id = reported(ASSIGN, "护栏缺失 ES6");
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已上报采购");
        Activity a = EnvFlow.todo("400", "护栏缺失 ES6");
        // The first press is refused: a failed verification needs an opinion.
        EnvFlow.click(a, R.id.error_btn);
        assertTrue(EnvFlow.toast("请填写验证意见！"));
        EnvFlow.type(a, R.id.opinion_edit, "护栏未安装");
        EnvFlow.click(a, R.id.error_btn);
        assertTrue(EnvFlow.toast("验证结果提交成功!"));
        // A failure returns the task to 200, back to its person.
        EnvFlow.recordIn("task", "ID", id, "200");
    }

    @Test
    public void stepOnATaskClosedMeanwhileIsRefused() throws Exception {
        String id = reported(ASSIGN, "标识牌脱落 ES7");
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已重新固定");
        Activity a = EnvFlow.todo("400", "标识牌脱落 ES7");
        // Another verification is sent while this screen is still open.
        EnvFlow.send("DTHB_EQUIPMENT_PKS.VERIFICATION", "QTASK_ID", id, "QSTATE", "100", "QOPINION", "已由他人验证");
        EnvFlow.click(a, R.id.normal_btn);
        assertTrue(EnvFlow.toast("验证结果提交失败!"));
        // On refusal the screen stays open and the other verification's opinion is kept.
        assertFalse(a.isFinishing());
        assertEquals("已由他人验证", EnvFlow.record("task", "ID", id).get("QOPINION"));
    }

    @Test
    public void overdueTaskIsReassigned() throws Exception {
        Activity a = EnvFlow.todo("700", "喷淋泵异响");
        assertTrue(a instanceof EquipmentPatroOverTimeAssignActivity);
        EnvFlow.type(a, R.id.deal_edit, "改由王五处理");
        EnvFlow.pickPerson(a, R.id.person_layout, "王五", false);
        EnvFlow.pickDate(a, R.id.date_layout);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("指派提交成功!"));
        // The fixed row 880101 goes back to 200 and gains a QTIME.
        Map<String, Object> r = EnvFlow.recordIn("task", "ID", "880101", "200");
        assertNotNull(r.get("QTIME"));
    }

    @Test
    public void suspendedTaskIsResumed() throws Exception {
        String id = reported(ASSIGN, "电机过热 ES8");
        // HANDLE_UPLOAD suspends the task, bringing it to the 500 row that opens the recovery
        // screen.
        EnvFlow.send("DTHB_EQUIPMENT_PKS.HANDLE_UPLOAD", "QTASK_ID", id, "QCONTENT", "停机待修");
        Activity a = EnvFlow.todo("500", "电机过热 ES8");
        assertTrue(a instanceof EquipmentPatrolRecoveryActivity);
        EnvFlow.pickPerson(a, R.id.person_layout, "张三", false);
        EnvFlow.type(a, R.id.reply_edit, "备件已到，恢复处理");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        // Resuming returns the task to 200.
        EnvFlow.recordIn("task", "ID", id, "200");
    }

    @Test
    public void taskIsAssignedOrRolledBack() throws Exception {
        Activity a = EnvFlow.todo("300", "灰斗堵塞");
        assertTrue(a instanceof EquipmentPatrolAssignTaskActivity);
        EnvFlow.type(a, R.id.rectification_edit, "清理灰斗");
        EnvFlow.pickPerson(a, R.id.person_layout, "王五", false);
        EnvFlow.click(a, R.id.assign_btn);
        assertTrue(EnvFlow.toast("指派成功!"));
        // Assigning the fixed row 880102 moves it to 200 with 王五's id.
        assertEquals("1003", EnvFlow.recordIn("task", "ID", "880102", "200").get("QPERSON_ID"));
        Activity detail = EnvFlow.start(new Intent(a, EquipmentPatroDetailActivity.class).putExtra("task_id", "880102").putExtra("danger_id", "880102"));
        assertTrue(AppDriver.waitForText(detail.findViewById(R.id.history_listview), "清理灰斗")); // the 指派 step shows its text

        Activity b = EnvFlow.todo("300", "格栅损坏");
        // The lambda gives null until back_btn is visible, so the wait holds the test until the
        // button appears.
        assertTrue(AppDriver.waitFor(() -> b.findViewById(R.id.back_btn).getVisibility() == View.VISIBLE ? true : null));
        EnvFlow.type(b, R.id.rectification_edit, "不属本部门");
        EnvFlow.click(b, R.id.back_btn);
        assertTrue(EnvFlow.toast("回退成功!"));
        // Rolling back sends 880103 to 100.
        EnvFlow.recordIn("task", "ID", "880103", "100");
    }
}
