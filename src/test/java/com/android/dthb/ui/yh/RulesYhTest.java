/*
 * Checks what the step screens refuse and how their failure paths end, across several logins.
 * WorkflowYhTest.assignTo creates a hazard, and Yh.step opens it from a named tile as the given
 * user. A failed verification must send the hazard back to 李四 at STATE 200. A rollback must show
 * as 已回退 in the reporter's records. When one step is sent from two copies of the same screen, only
 * one upload must be recorded, and the refused copy is offered a save as a draft.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the step screens refuse, a failed verification, a rolled-back assignment, and a refused step kept as a draft. */
@RunWith(RobolectricTestRunner.class)
public class RulesYhTest {
    @Test
    public void handlingNeedsContentAndAFailedVerificationNeedsAReasonAndGoesBack() throws Exception {
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "规则：围栏缺口", WorkflowYhTest.LATER);
        DealDangerActivity_YH deal = Yh.step(Yh.LI, "待整改", "规则：围栏缺口", DealDangerActivity_YH.class);
        // An upload with no content is refused before anything is sent.
        Yh.click(deal, R.id.upload_btn);
        Yh.toast("请填您的处理内容！");
        Yh.type(deal, R.id.content_edit, "缺口已补焊");
        Yh.click(deal, R.id.upload_btn);
        Yh.toast("数据上报成功！");

        ResultVerificationActivity_YH verify = Yh.step(Yh.ZHANG, "待验证", "规则：围栏缺口", ResultVerificationActivity_YH.class);
        // 不通过 needs a reason; once given, the hazard goes back to the handler.
        Yh.click(verify, R.id.unpass_btn);
        Yh.toast("请填写不通过原因！");
        Yh.type(verify, R.id.content_edit, "焊口不牢，重新整改");
        Yh.click(verify, R.id.unpass_btn);
        Yh.toast("提交验证结果成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "规则：围栏缺口");
        // Back at STATE 200, the hazard is in 李四's hands again for rework.
        assertEquals("200", rec.get("STATE"));
        assertEquals(Yh.LI_ID, rec.get("HANDLE_MAN_ID"));
    }

    @Test
    public void pendingAssignmentNeedsAPersonOrIsRolledBackWithAReason() throws Exception {
        Yh.login(Yh.QIAN);
        Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "规则：非本部门隐患", "QEQUIPMENT_ID", "62",
                "QDANGER_TYPE_ID", "21", "QDANGER_FLAG", "200", "QFOLLOW_FLAG", "0");
        AssignTaskActivity_YH task = Yh.step(Yh.QIAN, "待指派", "规则：非本部门隐患", AssignTaskActivity_YH.class);
        // Assigning with no person is refused, and so is a rollback with no reason, before the
        // reasoned rollback succeeds.
        Yh.click(task, R.id.assign_btn);
        Yh.toast("请选择责任人！");
        Yh.click(task, R.id.fallback_btn);
        Yh.toast("请填写回退原因！");
        Yh.type(task, R.id.task_desc_edit, "不属本部门管辖");
        Yh.click(task, R.id.fallback_btn);
        Yh.toast("任务回退成功！");
        assertEquals("000", Yh.record("QCONTENT", "规则：非本部门隐患").get("STATE"));
        RecordQueryActivity_YH records = Yh.open(RecordQueryActivity_YH.class, "task_type", "000,100,200,400,500,700,600,900",
                "QMY_FLAG", "1", "inspect_type", "00,10,20,30"); // the reporter's records, as 历史工作 opens them
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) records.findViewById(R.id.recyclerview);
        String row = AppDriver.waitFor(() -> {
            // On each poll the RecyclerView is measured and laid out by hand at 1080 by 4000,
            // because its rows exist as children only after layout; the height leaves room for
            // several rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // Only laid-out children are scanned. The matching row's joined texts are returned so
            // the assertion can print them.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains("规则：非本部门隐患")) {
                    return AppDriver.texts(list.getChildAt(i));
                }
            }
            return null;
        });
        assertTrue(row, row.contains("已回退"));
    }

    @Test
    public void aStepSentAgainIsRefusedAndKeptAsADraft() throws Exception {
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.QIAN_ID, "规则：电缆沟积水", WorkflowYhTest.LATER);
        RiskEliminateActivity_YH risk = Yh.step(Yh.QIAN, "待整改", "规则：电缆沟积水", RiskEliminateActivity_YH.class);
        // A second copy of the step screen is opened from the same intent before the first one
        // submits.
        RiskEliminateActivity_YH again = Yh.open(risk.getIntent());
        Yh.type(risk, R.id.content_edit, "积水已抽排");
        Yh.click(risk, R.id.upload_btn);
        Yh.toast("数据上报成功！");
        Yh.type(again, R.id.content_edit, "积水已抽排，盖板已复位");
        // The copy's upload is refused with an offer to save, and OK saves it. Reopening the
        // intent must restore that draft's content.
        Yh.click(again, R.id.upload_btn);
        Dialog ask = Yh.dialog("网络异常，提交失败，需要保存吗？");
        ask.findViewById(R.id.dialog_button_ok).performClick();
        Yh.toast("保存成功！");
        RiskEliminateActivity_YH draft = Yh.open(risk.getIntent());
        assertEquals("积水已抽排，盖板已复位", Yh.text(draft, R.id.content_edit));
        // Only one DANGER_UPLOAD step may appear on the record despite the two submissions.
        assertEquals(1, Yh.steps(Yh.record("QCONTENT", "规则：电缆沟积水"), "ANDROID_CLIENT_PKS.DANGER_UPLOAD"));
    }
}
