/*
 * Exercises the 临时监测 screens: filing a problem with optional laboratory test items, the approver's
 * reply, verification of a handled task, and the detail view before and after handling. Tests fill
 * or seed a task, press upload, then check the toast and the stored record through
 * EnvFlow.recordIn, record or recordWith. The shared form() opens the form from the environment
 * menu and waits until the security level shows 一般 before a test types into it.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.dtaq.ui.R;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** 临时监测: what differs from the equipment patrol, the laboratory tests (检化) a problem can be sent for. */
@RunWith(RobolectricTestRunner.class)
public class TempMonitorTest {

    private Activity form() throws Exception {
        AppDriver.logIn();
        Activity a = EnvFlow.fromEnvMenu("临时监测");
        assertTrue(a instanceof TempMonitorActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.security_text), "一般"));
        return a;
    }

    @Test
    public void problemIsSentForLaboratoryTests() throws Exception {
        Activity a = form();
        EnvFlow.type(a, R.id.problem_edit, "排口水色发黑 TM1");
        // Ticking check_box turns on laboratory tests. The pH and COD picked here are expected
        // back as the comma-joined codes 001,014 in QINSPECTION_TERM.
        EnvFlow.click(a, R.id.check_box);
        View grid = a.findViewById(R.id.gridview);
        EnvFlow.tapRow(grid, "pH");
        EnvFlow.tapRow(grid, "COD");
        EnvFlow.type(a, R.id.inspect_edit, "取样两次");
        EnvFlow.pickDate(a, R.id.date_text);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("上报成功!"));
        Map<String, Object> r = EnvFlow.recordIn("task", "QCONTENT", "排口水色发黑 TM1", "200");
        assertEquals("001,014", r.get("QINSPECTION_TERM"));
        // INFO_TYPE 400 and QSECURITY_LEVEL 51 are what this form sends for a report left at the
        // default level 一般.
        assertEquals("400", r.get("INFO_TYPE"));
        assertEquals("51", r.get("QSECURITY_LEVEL"));
    }

    @Test
    public void laboratoryTestsNeedTheirItems() throws Exception {
        Activity a = form();
        EnvFlow.type(a, R.id.problem_edit, "TM2");
        // Tests are ticked but no item is picked, so the upload must be refused before anything is
        // stored: no task with content TM2 exists afterwards.
        EnvFlow.click(a, R.id.check_box);
        EnvFlow.type(a, R.id.inspect_edit, "取样");
        EnvFlow.pickDate(a, R.id.date_text);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请选择检化项！"));
        assertNull(EnvFlow.record("task", "QCONTENT", "TM2"));
    }

    @Test
    public void approverSendsTheProblemForLaboratoryTests() throws Exception {
        AppDriver.logIn();
        // The request is seeded with level 52 for header 1001. The reply screen must show it as
        // 紧急, so 52 is the code for that label.
        String id = EnvFlow.report("DTHB_TEMPMONITOR_PKS.PATROL_APPLY", "QCONTENT", "雨水口异味 TM3", "QHEADER_ID", "1001", "QSECURITY_LEVEL", "52");
        Activity a = EnvFlow.todo("100", "雨水口异味 TM3");
        assertTrue(a instanceof TempMonitorReplyActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.security_text), "紧急"));
        EnvFlow.click(a, R.id.check_box);
        EnvFlow.tapRow(a.findViewById(R.id.gridview), "SS");
        EnvFlow.type(a, R.id.inspect_edit, "检测悬浮物");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        // Only SS was picked, so the stored QINSPECTION_TERM is the single code 002 with no comma.
        assertEquals("002", EnvFlow.recordIn("task", "ID", id, "200").get("QINSPECTION_TERM"));
    }

    @Test
    public void handledTaskPassesVerificationWithoutAnOpinion() throws Exception {
        AppDriver.logIn();
        String id = EnvFlow.report("DTHB_TEMPMONITOR_PKS.ASSIGN_UPLOAD", "QCONTENT", "排口油污 TM5", "QPERSON_ID", "1001");
        // GJCL reports the assigned task handled, which puts it on the task_type 400 list for
        // verification.
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已清理油污");
        Activity a = EnvFlow.todo("400", "排口油污 TM5");
        assertTrue(a instanceof TempMonitorResultVerificationActivity);
        EnvFlow.click(a, R.id.normal_btn); // opinion left blank: the pass opinion is sent
        assertTrue(EnvFlow.toast("验证结果提交成功!"));
        // With the opinion blank, the stored QOPINION is 通过, the text the screen supplies for a
        // pass.
        assertEquals("通过", EnvFlow.recordIn("task", "ID", id, "99").get("QOPINION"));
    }

    @Test
    public void detailShowsTheHandlingOnlyOnceItIsHandled() throws Exception {
        AppDriver.logIn();
        String id = EnvFlow.report("DTHB_TEMPMONITOR_PKS.ASSIGN_UPLOAD", "QCONTENT", "排口泡沫 TM4", "QPERSON_ID", "1001");
        // One Intent, with both task_id and danger_id set to the seeded id, is started twice, so
        // the before and after screens show the same record.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TempMonitorDetailActivity.class).putExtra("task_id", id).putExtra("danger_id", id);
        Activity before = EnvFlow.start(open);
        // The wait returns TRUE only once deal_layout is GONE, which shows there is no handling
        // feedback yet.
        assertEquals(Boolean.TRUE, AppDriver.waitFor(() -> before.findViewById(R.id.deal_layout).getVisibility() == View.GONE ? true : null)); // 处理反馈: none yet
        assertTrue(AppDriver.waitForText(before.findViewById(R.id.problem_edit), "排口泡沫 TM4"));
        EnvFlow.click(before, R.id.ivbtn_concern_btn); // 关注: the first tap follows
        assertTrue(EnvFlow.toast("已关注"));
        // A follow record for this object with STATE 00A proves the tap was stored, not only
        // toasted.
        assertEquals("00A", EnvFlow.recordWith("follow", "QOBJECT_ID", id, "STATE", "00A").get("STATE"));
        Activity handle = EnvFlow.todo("200", "排口泡沫 TM4");
        EnvFlow.type(handle, R.id.deal_content_edit, "已清理排口");
        EnvFlow.addPhoto(handle, R.id.snpl_moment_add_photos, "tm4.jpg");
        EnvFlow.click(handle, R.id.upload_btn);
        assertTrue(EnvFlow.toast("附件上传成功！"));
        Activity after = EnvFlow.start(open);
        assertTrue(AppDriver.waitForText(after.findViewById(R.id.deal_content_edit), "已清理排口"));
        // The report was filed without a photo, so only the handler's upload fills
        // snpl_moment_add_photos.
        assertEquals(1, ((BGANinePhotoLayout) after.findViewById(R.id.snpl_moment_add_photos)).getItemCount()); // 处理照片: the handler's
        assertEquals(0, ((BGANinePhotoLayout) after.findViewById(R.id.snpl_moment_photos)).getItemCount()); // the report's own: none
        assertTrue(AppDriver.waitForText(after.findViewById(R.id.problem_edit), "排口泡沫 TM4"));
        EnvFlow.click(after, R.id.ivbtn_concern_btn); // reopened, it reads followed: a tap unfollows
        assertTrue(EnvFlow.toast("取消关注"));
    }
}
