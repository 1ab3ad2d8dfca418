/*
 * Drives the 设施巡检 screens under Robolectric through the EnvFlow and AppDriver helpers. patrol()
 * logs in, opens the screen from the environmental menu and waits for the point 1#脱硫塔 to load, and
 * problem() builds on it by pressing 设备异常 and following into the assign form. Each form test fills
 * fields, submits, checks the toast, then reads the stored task back by its QCONTENT to check the
 * ids and step written. The last test takes the detail screen's private handler by reflection and
 * feeds it replies directly, with no service in between.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 设施巡检 from the environmental menu: report a point normal, or report a problem and assign it or ask for it. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentPatrolTest {

    private Activity patrol() throws Exception {
        AppDriver.logIn();
        Activity a = EnvFlow.fromEnvMenu("设施巡检");
        // Checks the type first, so a wrong menu mapping fails here rather than at a missing view
        // later on.
        assertTrue(a instanceof EquipmentPatrolActivity);
        // Waits until the point name has loaded, so nothing is typed into a form whose data has
        // not arrived yet.
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.risk_text), "1#脱硫塔"));
        return a;
    }

    /** 设备异常 opens the form that assigns the problem or asks for instructions. */
    private Activity problem() throws Exception {
        Activity p = patrol();
        EnvFlow.click(p, R.id.unnormal_btn);
        // next(p) follows the screen the click started, and the same point must carry over to it.
        Activity a = EnvFlow.next(p);
        assertTrue(a instanceof EquipmentPatrolAssignActivity);
        assertTrue(AppDriver.waitForText(a.findViewById(R.id.risk_text), "1#脱硫塔"));
        return a;
    }

    @Test
    public void normalPointIsReported() throws Exception {
        Activity a = patrol();
        // The EP1 tag keeps this content apart from the other tests' EP2 to EP4, so the QCONTENT
        // lookup below matches only this report.
        EnvFlow.type(a, R.id.content_edit, "脱硫塔运行正常 EP1");
        EnvFlow.click(a, R.id.normal_btn);
        assertTrue(EnvFlow.toast("上报成功!"));
        // A normal report ends at 99, the same code a passed verification ends at in
        // EquipmentStepsTest.
        Map<String, Object> r = EnvFlow.recordIn("task", "QCONTENT", "脱硫塔运行正常 EP1", "99");
        // The point is stored by its id, not the name shown on screen.
        assertEquals("61", r.get("QEQUIPMENT_ID"));
        assertEquals("100", r.get("INFO_TYPE"));
    }

    @Test
    public void problemIsAssignedToAPerson() throws Exception {
        Activity a = problem();
        EnvFlow.type(a, R.id.content_edit, "除尘器漏灰 EP2");
        EnvFlow.type(a, R.id.rectification_edit, "更换滤袋");
        EnvFlow.pickPerson(a, R.id.person_layout, "王五", false);
        assertEquals("王五", EnvFlow.text(a, R.id.person_text));
        EnvFlow.pickDate(a, R.id.date_text);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("上报成功!"));
        // A problem assigned to a person is stored at 200, the code EquipmentStepsTest opens the
        // handling screen with.
        Map<String, Object> r = EnvFlow.recordIn("task", "QCONTENT", "除尘器漏灰 EP2", "200");
        // The picked name is stored as an id: 王五 is 1003 here and in EquipmentStepsTest.
        assertEquals("1003", r.get("QPERSON_ID"));
        assertEquals("更换滤袋", r.get("QRECTIFICATION"));
        // Opens the detail directly, passing the new record's ID as both task_id and danger_id.
        Activity detail = EnvFlow.start(new Intent(a, EquipmentPatroDetailActivity.class).putExtra("task_id", (String) r.get("ID")).putExtra("danger_id", (String) r.get("ID")));
        assertTrue(AppDriver.waitForText(detail.findViewById(R.id.history_listview), "更换滤袋")); // the report's step shows the 整改要求 it assigns
    }

    @Test
    public void problemIsSentToALeaderForInstructions() throws Exception {
        Activity a = problem();
        // Switches the form to asking for instructions before the leader and request fields are
        // filled.
        EnvFlow.click(a, R.id.apply_radio_btn);
        EnvFlow.type(a, R.id.content_edit, "污水站池壁开裂 EP3");
        EnvFlow.pickPerson(a, R.id.leader_layout, "赵六", true);
        EnvFlow.type(a, R.id.apply_edit, "是否停池检修");
        EnvFlow.pickDate(a, R.id.date_text);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        // A request for instructions is stored at 100, the step the reply screen is opened from.
        Map<String, Object> r = EnvFlow.recordIn("task", "QCONTENT", "污水站池壁开裂 EP3", "100");
        assertEquals("1004", r.get("QLEADER_ID"));
    }

    @Test
    public void assignNeedsAPersonAndADeadline() throws Exception {
        Activity a = problem();
        EnvFlow.type(a, R.id.content_edit, "EP4");
        EnvFlow.type(a, R.id.rectification_edit, "更换");
        // The person is checked before the deadline: the deadline message only appears once a
        // person has been picked.
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请选择责任人！"));
        EnvFlow.pickPerson(a, R.id.person_layout, "王五", false);
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请选择处理时限！"));
        // Neither refused submit may leave a record behind.
        assertEquals(null, EnvFlow.record("task", "QCONTENT", "EP4"));
    }

    /**
     * A hazard with no handling record yet: its detail hides the handling section. Loads that get no reply (a dropped
     * connection) say so instead of closing.
     */
    @Test
    public void detailWithoutAHandlingRecordOrAReplyHidesItsSection() throws Exception {
        AppDriver.logIn();
        Activity detail = EnvFlow.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EquipmentPatroDetailActivity.class).putExtra("task_id", "880102").putExtra("danger_id", "880102"));
        // The private handler is read by reflection so replies can be handed straight to
        // handleMessage.
        java.lang.reflect.Field field = EquipmentPatroDetailActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(detail);
        com.lorroza.cus.client.pub.entity.PubData reply = new com.lorroza.cus.client.pub.entity.PubData();
        reply.setCode("00");
        // A success code 00 with both lists empty means no handling row and no files.
        reply.setData(new java.util.HashMap<>(Map.of("DANGER_DEAL_INFO_LIST", new java.util.ArrayList<>(), "DEAL_FILE_LIST", new java.util.ArrayList<>())));
        handler.handleMessage(handler.obtainMessage(1, reply)); // the handling load's reply: no handling row
        // With no handling row the handling section stays hidden.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.deal_layout).getVisibility());

        handler.handleMessage(handler.obtainMessage(0, null)); // no reply, as the service hands on a dropped connection
        assertEquals("网络异常,获取信息失败！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A what-1 message with no reply object must not crash the screen and leaves the section
        // hidden.
        handler.handleMessage(handler.obtainMessage(1, null));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.deal_layout).getVisibility());
    }
}
