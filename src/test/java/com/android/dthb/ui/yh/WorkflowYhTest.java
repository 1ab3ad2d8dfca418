/*
 * Drives each rectification step of a hidden-danger record from the screen its assignee reaches.
 * The path runs through the work home's tile and the matching row of the to-do list, then checks
 * what the server stored. Each test first puts the record into the needed stage by sending the
 * earlier step's request directly, as a logged-in user, through assignTo, askLeader or Yh.did. It
 * then logs in as the next person with Yh.step, which logs out whoever was in before. It fills and
 * submits that screen, waits for the success toast, and finally reads the record back with
 * Yh.record to assert its STATE, handler and fields.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rectification steps, each opened from its tile of the work home and its row of the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowYhTest {
    /**
     * LATER lies far ahead, so records made with it stay in their normal lists; PAST has already
     * gone by, which is what puts the overdue test's record under 超时待指派.
     */
    static final String LATER = "2099-12-31 18:00", PAST = "2020-01-02 08:00";

    /**
     * Sends the assign request as the reporter and returns the id the server's reply names
     * (PROJECTID, or ID when that is absent), so a later direct step can refer to the record.
     */
    static String assignTo(String reporter, String personId, String content, String deadline) throws Exception {
        Yh.login(reporter);
        return Yh.did("ANDROID_CLIENT_NEW_PKS.DANGER_ASSIGN_UPLOAD_NEW", "QCONTENT", content, "QPERSON_ID", personId,
                "QCLOSE_TIME", deadline, "QTASK_DESC", "请整改", "QDANGER_TYPE_ID", "21", "QDANGER_LEVEL_ID", "31", "QPATROL_TYPE", "41");
    }

    /**
     * Sends an apply request that names the leader through QHEADER_ID with deadline LATER and no
     * level, so the record lands in that leader's 待批复 list.
     */
    static String askLeader(String reporter, String leaderId, String content) throws Exception {
        Yh.login(reporter);
        return Yh.did("ANDROID_CLIENT_NEW_PKS.ASSIGN_APPLY", "QCONTENT", content, "QHEADER_ID", leaderId,
                "QCLOSE_TIME", LATER, "QTASK_DESC", "请批示", "QDANGER_TYPE_ID", "22", "QPATROL_TYPE", "41");
    }

    @Test
    public void assigneeHandlesTheHazardWithAPhoto() throws Exception {
        assignTo(Yh.ZHANG, Yh.LI_ID, "消防通道堆放杂物", LATER);
        // Logs in as 李四, replacing 张三's session, opens the 待整改 tile and the row, and fails unless
        // that row starts DealDangerActivity_YH.
        DealDangerActivity_YH deal = Yh.step(Yh.LI, "待整改", "消防通道堆放杂物", DealDangerActivity_YH.class);
        Yh.sees(deal, "消防通道堆放杂物");
        Yh.type(deal, R.id.content_edit, "杂物已清理");
        // The form's first grid tile goes through Take_Photo_Activity's album pick, and the
        // picture is handed back before the upload.
        Yh.addPhoto(deal, R.id.rcv_supervi_adapter_photo_list, "deal");
        Yh.click(deal, R.id.upload_btn);
        Yh.toast("数据上报成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "消防通道堆放杂物");
        assertEquals("400", rec.get("STATE"));
        // After the assignee's handling, the record's handler is the reporter who assigned it, not
        // the assignee.
        assertEquals(Yh.ZHANG_ID, rec.get("HANDLE_MAN_ID"));
        assertTrue(rec.toString().contains("杂物已清理"));
        // The photo is not listed among the record's files; only the stored history of the step
        // carries an attachment path.
        assertEquals(0, Yh.files(rec).size());
        assertTrue(rec.get("_HISTORY").toString().contains("ATTACHMENTPATH"));
    }

    @Test
    public void inspectorEliminatesTheHazard() throws Exception {
        assignTo(Yh.ZHANG, Yh.QIAN_ID, "配电柜门未关", LATER);
        RiskEliminateActivity_YH risk = Yh.step(Yh.QIAN, "待整改", "配电柜门未关", RiskEliminateActivity_YH.class);
        Yh.sees(risk, "配电柜门未关");
        Yh.type(risk, R.id.content_edit, "已关闭柜门并上锁");
        Yh.click(risk, R.id.upload_btn);
        Yh.toast("数据上报成功！");
        assertEquals("400", Yh.record("QCONTENT", "配电柜门未关").get("STATE"));
    }

    @Test
    public void inspectorAsksALeaderBeforeEliminating() throws Exception {
        assignTo(Yh.ZHANG, Yh.QIAN_ID, "行车轨道变形", LATER);
        RiskEliminateActivity_YH risk = Yh.step(Yh.QIAN, "待整改", "行车轨道变形", RiskEliminateActivity_YH.class);
        Yh.sees(risk, "行车轨道变形");
        Yh.type(risk, R.id.content_edit, "需停机检修，请示");
        Yh.click(risk, R.id.apply_btn);
        // The apply button shows a list dialog of leaders; the latest dialog is taken to be that
        // one.
        AlertDialog heads = (AlertDialog) ShadowDialog.getLatestDialog();
        Yh.clickRow(heads.getListView(), "赵六");
        Yh.toast("请示提交成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "行车轨道变形");
        // Asking a leader moves the record to state 100 and makes the chosen leader its handler.
        assertEquals("100", rec.get("STATE"));
        assertEquals(Yh.ZHAO_ID, rec.get("HANDLE_MAN_ID"));
        ConsultReplyActivity_YH reply = Yh.step(Yh.ZHAO, "待批复", "行车轨道变形", ConsultReplyActivity_YH.class);
        Yh.type(reply, R.id.content_edit, "同意停机检修");
        Yh.click(reply, R.id.reply_btn);
        // Replying does not submit at once: it starts the person chooser, and the reply is only
        // sent once the chooser's result is handed back at the next step.
        PersonChooseActivity_YH choose = Yh.next(reply, PersonChooseActivity_YH.class);
        Yh.sees(choose, "钱八"); // who asked, not the reporter
        Yh.click(choose, R.id.btn_next);
        // The reply screen started the chooser for a result, so the chooser's result code and
        // intent are delivered to it here before the success toast can appear.
        Yh.back(choose, reply);
        Yh.toast("批复提交成功！");
        rec = Yh.record("QCONTENT", "行车轨道变形");
        assertEquals(Yh.QIAN_ID, rec.get("HANDLE_MAN_ID"));
        assertEquals(LATER, rec.get("QCLOSE_TIME")); // a reply without a deadline keeps the old one
    }

    @Test
    public void leaderApprovesAndHandsTheHazardBack() throws Exception {
        // No assignee handles this record first; it starts directly in 赵六's 待批复 list.
        askLeader(Yh.ZHANG, Yh.ZHAO_ID, "屋面防水层破损");
        ConsultReplyActivity_YH reply = Yh.step(Yh.ZHAO, "待批复", "屋面防水层破损", ConsultReplyActivity_YH.class);
        Yh.sees(reply, "屋面防水层破损");
        Yh.type(reply, R.id.content_edit, "同意，由张三组织整改");
        Yh.click(reply, R.id.reply_btn);
        PersonChooseActivity_YH choose = Yh.next(reply, PersonChooseActivity_YH.class);
        Yh.sees(choose, "张三");
        Yh.click(choose, R.id.btn_next);
        Yh.back(choose, reply);
        Yh.toast("批复提交成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "屋面防水层破损");
        // Approving hands the record to the chosen person, 张三, with state 200.
        assertEquals("200", rec.get("STATE"));
        assertEquals(Yh.ZHANG_ID, rec.get("HANDLE_MAN_ID"));
    }

    @Test
    public void safetyDirectorSuspendsTheHazard() throws Exception {
        askLeader(Yh.ZHANG, Yh.WU_ID, "老厂房拆除前隐患");
        ConsultReplyActivity_YH reply = Yh.step(Yh.WU, "待批复", "老厂房拆除前隐患", ConsultReplyActivity_YH.class);
        Yh.type(reply, R.id.content_edit, "待厂房拆除时一并处理");
        // Suspending needs no person choice; the toast follows the button directly.
        Yh.click(reply, R.id.guaqi_btn);
        Yh.toast("提交挂起成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "老厂房拆除前隐患");
        // A suspended record takes state 500 and goes back to the reporter as handler.
        assertEquals("500", rec.get("STATE"));
        assertEquals(Yh.ZHANG_ID, rec.get("HANDLE_MAN_ID"));
    }

    @Test
    public void sectionLeadApprovesWithDeadlineLevelAndType() throws Exception {
        askLeader(Yh.ZHANG, Yh.ZHOU_ID, "冷却塔风机异响");
        // 周九's approvals open a different reply screen, one that also lets him set the level, type
        // and deadline.
        ConsultReply_GongDuan_Activity_YH reply = Yh.step(Yh.ZHOU, "待批复", "冷却塔风机异响", ConsultReply_GongDuan_Activity_YH.class);
        Yh.clickRow(AssignYhTest.list(reply, R.id.dangerlevel_listview), "较大隐患");
        Yh.clickRow(AssignYhTest.list(reply, R.id.dangertype_listview), "设备隐患");
        Yh.type(reply, R.id.close_time_edit, "2030-06-30 16:00"); // a new deadline
        Yh.type(reply, R.id.content_edit, "同意，限期整改");
        Yh.click(reply, R.id.reply_btn);
        PersonChooseActivity_YH choose = Yh.next(reply, PersonChooseActivity_YH.class);
        pick(choose, "生产运行部", "李四");
        Yh.click(choose, R.id.btn_next);
        Yh.back(choose, reply);
        Yh.toast("批复提交成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "冷却塔风机异响");
        assertEquals("200", rec.get("STATE"));
        assertEquals(Yh.LI_ID, rec.get("HANDLE_MAN_ID"));
        // Picking 较大隐患 stores level id 32, though the apply request sent no level.
        assertEquals("32", rec.get("QDANGER_LEVEL_ID"));
        // The typed "2030-06-30 16:00" is stored with its dashes and colons removed: "20300630
        // 1600".
        assertEquals("20300630 1600", rec.get("QCLOSE_TIME")); // the approved deadline, as the lists show it
    }

    @Test
    public void reporterVerifiesTheResultAndClosesTheHazard() throws Exception {
        String id = assignTo(Yh.ZHANG, Yh.LI_ID, "安全标识脱落", LATER);
        Yh.login(Yh.LI);
        // 李四 sends the handling result directly, with the content as CLPS and the id from assignTo
        // as DANGERID, which puts the record in 张三's 待验证 list.
        Yh.did("GJCL_PKS.GJCL", "CLPS", "已重新张贴标识", "DANGERID", id);
        ResultVerificationActivity_YH verify = Yh.step(Yh.ZHANG, "待验证", "安全标识脱落", ResultVerificationActivity_YH.class);
        Yh.sees(verify, "已重新张贴标识");
        Yh.click(verify, R.id.pass_btn);
        Yh.toast("提交验证结果成功！");
        // Passing verification moves the record to state 600.
        assertEquals("600", Yh.record("QCONTENT", "安全标识脱落").get("STATE"));
    }

    @Test
    public void overdueHazardIsReassignedWithANewDeadline() throws Exception {
        assignTo(Yh.ZHANG, Yh.LI_ID, "除尘布袋破损超期", PAST);
        OverTimeAssignActivity_YH over = Yh.step(Yh.ZHANG, "超时待指派", "除尘布袋破损超期", OverTimeAssignActivity_YH.class);
        Yh.type(over, R.id.content_edit, "延期一周，务必完成");
        // Accepts whatever date the picker offers, so the test reads the field back instead of
        // fixing a value.
        Yh.pickDate(over, R.id.calendar_image);
        // Ticking the box is what lets the department and person lists choose a new handler.
        Yh.click(over, R.id.choose_checkbox); // reassigned to another department's person
        Yh.clickRow(AssignYhTest.list(over, R.id.person_listview), "设备管理部");
        Yh.clickRow(AssignYhTest.list(over, R.id.person_listview1), "王五");
        // The field is read after the date is picked and normalised the same way the server stores
        // it. For example, "2030-06-30 16:00" becomes "20300630 1600".
        String picked = Yh.text(over, R.id.close_time_edit).replace("-", "").replace(":", "");
        Yh.click(over, R.id.upload_btn);
        Yh.toast("指派提交成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "除尘布袋破损超期");
        assertEquals("200", rec.get("STATE"));
        // 1003 is the id the test expects for 王五, the person picked above, since Yh has no
        // constant for him.
        assertEquals("1003", rec.get("HANDLE_MAN_ID"));
        assertEquals(picked, rec.get("QCLOSE_TIME")); // the deadline the lists and details show
    }

    @Test
    public void overdueHazardKeepsItsPersonWhenReassignmentIsUnticked() throws Exception {
        assignTo(Yh.ZHANG, Yh.LI_ID, "除尘管道积灰超期", PAST);
        OverTimeAssignActivity_YH over = Yh.step(Yh.ZHANG, "超时待指派", "除尘管道积灰超期", OverTimeAssignActivity_YH.class);
        Yh.type(over, R.id.content_edit, "延期一周");
        Yh.pickDate(over, R.id.calendar_image);
        Yh.click(over, R.id.choose_checkbox);
        Yh.clickRow(AssignYhTest.list(over, R.id.person_listview), "设备管理部");
        Yh.clickRow(AssignYhTest.list(over, R.id.person_listview1), "王五");
        // Unticking after picking discards the pick, so the handler stays 李四 as in the assign
        // request.
        Yh.click(over, R.id.choose_checkbox); // no reassignment after all
        Yh.click(over, R.id.upload_btn);
        Yh.toast("指派提交成功！");
        assertEquals(Yh.LI_ID, Yh.record("QCONTENT", "除尘管道积灰超期").get("HANDLE_MAN_ID"));
    }

    @Test
    public void suspendedHazardIsSupplementedAndResumed() throws Exception {
        String id = askLeader(Yh.ZHANG, Yh.WU_ID, "储罐区防火堤开裂");
        Yh.login(Yh.WU);
        // 吴十 suspends the record directly, naming it by QTASK_ID, so it shows under 张三's 已挂起 tile.
        Yh.did("ANDROID_CLIENT_PKS.GUAQI_UPLOAD", "QCONTENT", "待检修季处理", "QTASK_ID", id);
        HangRecoveryActivity_YH hang = Yh.step(Yh.ZHANG, "已挂起", "储罐区防火堤开裂", HangRecoveryActivity_YH.class);
        Yh.sees(hang, "待检修季处理");
        Yh.type(hang, R.id.content_edit, "检修季已到，申请恢复整改");
        Yh.click(hang, R.id.upload_btn);
        // Asking to resume, like a reply, goes through the person chooser before it is sent.
        PersonChooseActivity_YH choose = Yh.next(hang, PersonChooseActivity_YH.class);
        pick(choose, "安全环保部", "吴十");
        Yh.click(choose, R.id.btn_next);
        Yh.back(choose, hang);
        Yh.toast("数据上报成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "储罐区防火堤开裂");
        // Resuming sends the record back to state 100 with the chosen 吴十 as handler.
        assertEquals("100", rec.get("STATE"));
        assertEquals(Yh.WU_ID, rec.get("HANDLE_MAN_ID"));
    }

    @Test
    public void pendingAssignmentIsAssignedToAPerson() throws Exception {
        Yh.login(Yh.QIAN);
        // 钱八 reports the hazard himself through the security upload, and it then waits in his own
        // 待指派 list.
        Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "氧气瓶未固定", "QEQUIPMENT_ID", "62",
                "QDANGER_TYPE_ID", "21", "QDANGER_FLAG", "200", "QFOLLOW_FLAG", "0");
        AssignTaskActivity_YH task = Yh.step(Yh.QIAN, "待指派", "氧气瓶未固定", AssignTaskActivity_YH.class);
        Yh.clickRow(AssignYhTest.list(task, R.id.dept_listview), "设备管理部");
        Yh.clickRow(AssignYhTest.list(task, R.id.person_listview), "王五");
        Yh.clickRow(AssignYhTest.list(task, R.id.dangerlevel_listview), "一般隐患");
        Yh.clickRow(AssignYhTest.list(task, R.id.dangertype_listview), "管理隐患");
        Yh.type(task, R.id.task_desc_edit, "立即固定氧气瓶");
        // A date without time is stored as "20300630".
        Yh.type(task, R.id.close_time_edit, "2030-06-30");
        Yh.click(task, R.id.assign_btn);
        Yh.toast("指派提交成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "氧气瓶未固定");
        assertEquals("200", rec.get("STATE"));
        assertEquals("1003", rec.get("HANDLE_MAN_ID"));
        assertEquals("20300630", rec.get("QCLOSE_TIME"));
        // The picked 管理隐患 replaces the type id 21 the report was sent with.
        assertEquals("22", rec.get("QDANGER_TYPE_ID"));
    }

    /** Picks a department and one of its people once the preset department's people are in; a later reply would replace the pick's. */
    private static void pick(PersonChooseActivity_YH choose, String dept, String person) throws Exception {
        AdapterView<?> people = AssignYhTest.list(choose, R.id.person_listview);
        // The chooser opens with a department preset and loads its people; waiting for that list
        // first keeps its late reply from overwriting the people of the department picked next.
        AppDriver.waitFor(people::getAdapter);
        Yh.clickRow(AssignYhTest.list(choose, R.id.dept_listview), dept);
        // The same person list is reloaded for the new department; clickRow waits until a row with
        // the name appears.
        Yh.clickRow(people, person);
    }
}
