/*
 * Exercises the hazard assignment form reached from the hidden-danger home. openAssign goes home,
 * then patrol screen, then 指派, and fill enters the fields shared by every path. One test assigns
 * directly with equipment, person, photo and a follow. The others press 请示 and choose 赵六 through
 * askZhao, then either bring the choice back normally or hand it over by hand while Yh.noReply is
 * in place. Checks cover the stored STATE and handler, the toast, and whether the waiting dialog
 * is closed.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.utils.SlipButton;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 隐患指派: report a hazard from the patrol screen and assign it to a responsible person, or ask a leader first. */
@RunWith(RobolectricTestRunner.class)
public class AssignYhTest {
    @Test
    public void sectionLeadAssignsAHazardWithEquipmentPersonAndPhoto() throws Exception {
        AssignActivity_YH form = openAssign(Yh.mine(Yh.ZHOU));
        fill(form, "皮带机护罩缺失");
        Yh.clickRow(list(form, R.id.dept_listview), "生产运行部");
        Yh.clickRow(list(form, R.id.person_listview), "李四");
        Yh.clickRow(list(form, R.id.equipment_listview), "1#脱硫塔");
        Yh.clickRow(list(form, R.id.dangerlevel_listview), "一般隐患");
        Yh.addPhoto(form, R.id.rcv_supervi_adapter_photo_list, "assign");
        ((SlipButton) form.findViewById(R.id.follow_btn)).setCheck(true); // 关注此隐患
        Yh.click(form, R.id.assign_btn);
        Yh.toast("数据上报成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "皮带机护罩缺失");
        // A direct assignment is expected to store STATE 200 with 李四 as handler; the leader path
        // below expects 100 with the leader instead.
        assertEquals("200", rec.get("STATE"));
        assertEquals(Yh.LI_ID, rec.get("HANDLE_MAN_ID"));
        assertEquals("61", rec.get("QEQUIPMENT_ID"));
        // The one added photo must be the only file on the record.
        assertEquals(1, Yh.files(rec).size());
        // The follow record is keyed by the new hazard's ID and must belong to the user who
        // reported it.
        assertEquals(Yh.ZHOU_ID, Yh.record("follow", "QOBJECT_ID", String.valueOf(rec.get("ID"))).get("USER_ID"));
    }

    @Test
    public void hazardGoesToALeaderChosenForApproval() throws Exception {
        AssignActivity_YH form = openAssign(Yh.mine(Yh.ZHANG));
        PersonChooseActivity_YH choose = askZhao(form, "配电室漏雨需请示");
        // The chooser's result is brought back to the form before the toast and the stored record
        // are checked.
        Yh.back(choose, form);
        Yh.toast("数据上报成功！");
        Map<String, Object> rec = Yh.record("QCONTENT", "配电室漏雨需请示");
        assertEquals("100", rec.get("STATE"));
        assertEquals(Yh.ZHAO_ID, rec.get("HANDLE_MAN_ID"));
    }

    @Test
    public void failedRequestToALeaderClosesItsDialog() throws Exception {
        AssignActivity_YH form = openAssign(Yh.mine(Yh.ZHANG));
        PersonChooseActivity_YH choose = askZhao(form, "配电室漏雨待请示");
        // Here the chooser's own intent, result code and data are delivered through receiveResult,
        // and the request this starts then meets Yh.noReply.
        shadowOf(form).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        Yh.noReply(form, 3);
        Yh.toast("网络异常，提交失败！");
        // After the failure toast, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills the form, presses 请示 and chooses 赵六 of 设备管理部 as the leader. */
    static PersonChooseActivity_YH askZhao(AssignActivity_YH form, String content) throws Exception {
        fill(form, content);
        Yh.click(form, R.id.apply_btn);
        PersonChooseActivity_YH choose = Yh.next(form, PersonChooseActivity_YH.class);
        Yh.clickRow(list(choose, R.id.dept_listview), "设备管理部");
        Yh.clickRow(list(choose, R.id.person_listview), "赵六");
        // btn_next confirms the choice. The chooser is returned so each caller decides how its
        // result reaches the form.
        Yh.click(choose, R.id.btn_next);
        return choose;
    }

    static AssignActivity_YH openAssign(Fragment home) throws Exception {
        // The patrol tile is clicked on the fragment's view, and the next screen is looked for
        // from the fragment's host activity.
        home.getView().findViewById(R.id.patrol_text).performClick();
        PatrolActivity_YH patrol = Yh.next(home.getActivity(), PatrolActivity_YH.class);
        Yh.click(patrol, R.id.zhipai_btn);
        return Yh.next(patrol, AssignActivity_YH.class);
    }

    static void fill(AssignActivity_YH form, String content) throws Exception {
        Yh.type(form, R.id.content_edit, content);
        Yh.type(form, R.id.task_desc_edit, "请尽快处理");
        Yh.pickDate(form, R.id.calendar_image);
        Yh.clickRow(list(form, R.id.dangertype_listview), "设备隐患");
        Yh.clickRow(list(form, R.id.patrol_listview), "日常巡检");
    }

    static AdapterView<?> list(android.app.Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }
}
