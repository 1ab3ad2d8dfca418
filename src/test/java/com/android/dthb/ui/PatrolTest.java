package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 巡视上报: what differs from the other families, handing a problem over (移交) and a team member's plain report. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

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

        AppDriver.logIn("13800000004", "123456");
        Activity b = EnvFlow.todo("300", "围堰破损 PT1");
        assertTrue(b instanceof PatrolAssignTaskActivity);
        assertTrue("the flags came", AppDriver.waitForText(b.findViewById(R.id.security_text), "一般"));
        EnvFlow.click(b, R.id.transfer_radio_btn);
        EnvFlow.pickPerson(b, R.id.transfer_person_layout, "王五", false);
        EnvFlow.click(b, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        assertEquals("300", EnvFlow.recordWith("task", "ID", id, "QPERSON_ID", "1003").get("STATE"));
    }

    @Test
    public void teamMemberOnlyReportsTheProblem() throws Exception {
        AppDriver.logIn("13800000006", "123456");
        Activity a = EnvFlow.fromEnvMenu("巡视上报");
        assertEquals(View.GONE, a.findViewById(R.id.radio_layout).getVisibility());
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请填写问题描述！"));
        EnvFlow.type(a, R.id.problem_edit, "油罐区有明火痕迹 PT2");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        assertEquals("600", EnvFlow.recordIn("task", "QCONTENT", "油罐区有明火痕迹 PT2", "300").get("INFO_TYPE"));
    }
}
