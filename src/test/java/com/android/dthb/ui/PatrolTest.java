/*
 * Covers the patrol-report steps that differ from the other families. A problem is handed over
 * (移交), and its receiver, logged in as another user, hands it on. A team member's form offers only
 * a plain report. A handled report's detail previews only the tapped photo set. Records are
 * located by their unique content text so later steps can find the same task.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dtaq.ui.R;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 巡视上报: what differs from the other families, handing a problem over (移交) and a team member's plain report. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * The first user picks transfer and a receiver, then submits. The task is stored at "300", and
     * its ID is kept for later.
     */
    @Test
    public void problemIsHandedOverAndTheReceiverHandsItOn() throws Exception {
        AppDriver.logIn();
        Activity a = EnvFlow.fromEnvMenu("巡视上报");
        assertTrue(a instanceof PatrolActivity);
        EnvFlow.click(a, R.id.transfer_radio_btn);
        EnvFlow.type(a, R.id.problem_edit, "围堰破损 PT1");
        EnvFlow.pickPerson(a, R.id.transfer_person_layout, "赵六", false);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        String id = (String) EnvFlow.recordIn("task", "QCONTENT", "围堰破损 PT1", "300").get("ID");

        // Switches to another seeded user, who finds the same task in the to-do list under type
        // "300".
        AppDriver.logIn("13800000004", "123456");
        Activity b = EnvFlow.todo("300", "围堰破损 PT1");
        assertTrue(b instanceof PatrolAssignTaskActivity);
        assertTrue("the flags came", AppDriver.waitForText(b.findViewById(R.id.security_text), "一般"));
        EnvFlow.click(b, R.id.transfer_radio_btn);
        EnvFlow.pickPerson(b, R.id.transfer_person_layout, "王五", false);
        EnvFlow.click(b, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        // Handing on leaves the task at STATE "300" and changes QPERSON_ID to "1003".
        assertEquals("300", EnvFlow.recordWith("task", "ID", id, "QPERSON_ID", "1003").get("STATE"));
    }

    @Test
    public void teamMemberOnlyReportsTheProblem() throws Exception {
        AppDriver.logIn("13800000006", "123456");
        Activity a = EnvFlow.fromEnvMenu("巡视上报");
        // For this user the handling choices are hidden, so the form can only report.
        assertEquals(View.GONE, a.findViewById(R.id.radio_layout).getVisibility());
        EnvFlow.click(a, R.id.upload_btn);
        // An empty description is refused before anything is sent.
        assertTrue(EnvFlow.toast("请填写问题描述！"));
        EnvFlow.type(a, R.id.problem_edit, "油罐区有明火痕迹 PT2");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        // A team member's report is stored with INFO_TYPE "600".
        assertEquals("600", EnvFlow.recordIn("task", "QCONTENT", "油罐区有明火痕迹 PT2", "300").get("INFO_TYPE"));
    }

    @Test
    public void detailPreviewsOnlyThePhotosTapped() throws Exception {
        AppDriver.logIn();
        Activity a = EnvFlow.fromEnvMenu("巡视上报");
        EnvFlow.type(a, R.id.problem_edit, "道路积水 PT3");
        EnvFlow.type(a, R.id.handle_edit, "清理");
        EnvFlow.pickPerson(a, R.id.person_layout, "张三", false);
        EnvFlow.pickDate(a, R.id.date_text);
        EnvFlow.addPhoto(a, R.id.snpl_moment_add_photos, "pt3.jpg");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("附件上传成功！"));
        String id = (String) EnvFlow.recordIn("task", "QCONTENT", "道路积水 PT3", "200").get("ID");
        Activity handle = EnvFlow.todo("200", "道路积水 PT3");
        EnvFlow.type(handle, R.id.deal_content_edit, "已清理");
        EnvFlow.addPhoto(handle, R.id.snpl_moment_add_photos, "pt3-deal.jpg");
        EnvFlow.click(handle, R.id.upload_btn);
        assertTrue(EnvFlow.toast("附件上传成功！"));
        Activity d = EnvFlow.start(new Intent(RuntimeEnvironment.getApplication(), PatrolDetailActivity.class).putExtra("task_id", id).putExtra("danger_id", id));
        BGANinePhotoLayout report = d.findViewById(R.id.snpl_moment_photos), deal = d.findViewById(R.id.snpl_moment_add_photos);
        // Waits until each layout holds exactly one photo before tapping.
        assertEquals(Boolean.TRUE, AppDriver.waitFor(() -> report.getItemCount() == 1 && deal.getItemCount() == 1 ? true : null));
        ((ViewGroup) report.getChildAt(0)).getChildAt(0).performClick(); // the report's photo
        // The preview started by the tap carries exactly the report layout's image list.
        assertEquals(report.getData(), EnvFlow.started(d).getStringArrayListExtra("EXTRA_PREVIEW_IMAGES"));
        // No second activity was started, so the handling photos were not previewed as well.
        assertNull(shadowOf(d).getNextStartedActivity()); // the handling photos are not previewed too
    }
}
