/*
 * Opens online-monitoring alarms from the to-do list by task type and content. It checks which
 * step screen each type leads to: 200 to handling, 300 to assigning, 100 to asking a leader. Each
 * is filled in and submitted, and the stored task record is checked after the success toast. The
 * last test opens an alarm's detail directly, follows it, and checks both the stored follow record
 * and the changed icon.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.android.dtaq.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** 在线监测 alarms (made by the monitoring system): the steps whose code differs from the other families. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStepsTest {

    @Before
    public void logIn() throws Exception {
        AppDriver.logIn();
    }

    @Test
    public void alarmIsHandled() throws Exception {
        // Type "200" must open OnlineOverhaulActivity. The security level 一般 arrives already
        // filled in from the alarm.
        Activity a = EnvFlow.todo("200", "氨氮在线数据超标");
        assertTrue(a instanceof OnlineOverhaulActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.security_text), "一般"));
        EnvFlow.type(a, R.id.deal_content_edit, "调整加药量");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("处理反馈提交成功!"));
        // Handling moves task 880203 to "400" in the stored records.
        EnvFlow.recordIn("task", "ID", "880203", "400");
    }

    @Test
    public void alarmIsAssignedWithItsDeadline() throws Exception {
        Activity a = EnvFlow.todo("300", "流量在线数据异常");
        assertTrue(a instanceof OnlineAssignTaskActivity);
        // The deadline arrives filled in from the alarm, so the assigner does not pick it.
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.date_text), "20260305"));
        EnvFlow.type(a, R.id.handle_edit, "校准流量计");
        EnvFlow.pickPerson(a, R.id.person_layout, "王五", false);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        // The picked assignee is stored as QPERSON_ID "1003". The security level stored on the
        // task is "51".
        Map<String, Object> r = EnvFlow.recordIn("task", "ID", "880204", "200");
        assertEquals("1003", r.get("QPERSON_ID"));
        assertEquals("51", r.get("QSECURITY_LEVEL"));
    }

    @Test
    public void alarmIsPassedUpForInstructions() throws Exception {
        Activity a = EnvFlow.todo("100", "SS在线数据超标");
        assertTrue(a instanceof OnlineReplyActivity);
        // apply_radio_btn switches the form to asking for instructions, and the leader picked
        // there is stored as QHEADER_ID.
        EnvFlow.click(a, R.id.apply_radio_btn);
        EnvFlow.type(a, R.id.apply_edit, "是否限产");
        EnvFlow.pickPerson(a, R.id.leader_layout, "赵六", false);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        assertEquals("1004", EnvFlow.recordIn("task", "ID", "880205", "100").get("QHEADER_ID"));
    }

    @Test
    public void alarmIsFollowedFromItsDetail() throws Exception {
        // Both the task_id and danger_id extras carry the same alarm id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OnlineDetailActivity.class).putExtra("task_id", "880203").putExtra("danger_id", "880203");
        Activity d = EnvFlow.start(open);
        assertTrue(AppDriver.waitForText(d.findViewById(R.id.problem_edit), "总排口氨氮在线数据超标"));
        ImageButton follow = d.findViewById(R.id.ivbtn_concern_btn);
        EnvFlow.click(follow);
        EnvFlow.recordWith("follow", "QOBJECT_ID", "880203", "STATE", "00A");
        // The icon is identified by the resource it was created from. The check polls until it
        // becomes the followed icon.
        assertEquals(Boolean.TRUE, AppDriver.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.app_ic_work_concerned ? true : null));
    }
}
