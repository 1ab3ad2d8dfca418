/*
 * Checks the to-do and record-query screens. Tests seed hazards, show the main screen as a given
 * user, open a list and tap a row, and assert through Yh.next which screen follows. A task whose
 * assignee is the viewer opens DealDangerActivity_YH, while a task the viewer handed to someone
 * else opens DangerInfoDetailActivity_YH. The last test narrows the records by hazard type and
 * revokes one.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.activity.HomeMenuListActivity;
import com.android.dtaq.ui.common.activity.MissionListActivity;
import com.android.dthb.ui.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The to-do list: reached from 我的任务 (system 1) and the menu, its rows routed by task type and whose task it is. */
@RunWith(RobolectricTestRunner.class)
public class ToDoYhTest {
    @Test
    public void myTasksOpenTheToDoListOfATaskTypeAndItsStep() throws Exception {
        // The hazard is assigned to Yh.LI_ID, so it is in Yh.LI's to-do list, where it opens the
        // handling screen.
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "任务甲：护栏松动", WorkflowYhTest.LATER);
        Yh.main(Yh.LI);
        MissionListActivity missions = Yh.open(MissionListActivity.class);
        Yh.clickItem((RecyclerView) missions.findViewById(R.id.rcv_mission_list), "待整改", R.id.btn_item_mission_dispose);
        StayRectificationActivity_YH todo = Yh.next(missions, StayRectificationActivity_YH.class);
        // The mission item for 待整改 must open the to-do list with task_type 200.
        assertEquals("200", todo.getIntent().getStringExtra("task_type"));
        Yh.clickRow((AdapterView<?>) todo.findViewById(R.id.listview), "任务甲：护栏松动");
        Yh.next(todo, DealDangerActivity_YH.class);
    }

    @Test
    public void menuToDoListOpensATaskInOthersHandsAsItsDetail() throws Exception {
        // Yh.ZHANG views a task it assigned to Yh.LI_ID, so the row opens the read-only detail
        // instead of the handling screen.
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "任务乙：交他人整改", WorkflowYhTest.LATER);
        Yh.main(Yh.ZHANG);
        HomeMenuListActivity menu = Yh.open(HomeMenuListActivity.class);
        Yh.clickItem((RecyclerView) menu.findViewById(R.id.rcv_home_menu_my_func_list), "我的待办", 0);
        StayRectificationActivity_YH todo = Yh.next(menu, StayRectificationActivity_YH.class);
        Yh.clickRow((AdapterView<?>) todo.findViewById(R.id.listview), "任务乙：交他人整改");
        DangerInfoDetailActivity_YH detail = Yh.next(todo, DangerInfoDetailActivity_YH.class);
        Yh.sees(detail, "张三");
    }

    @Test
    public void recordQuerySearchNarrowsTheRecordsAndARecordIsRevoked() throws Exception {
        Yh.login(Yh.QIAN);
        // The two records differ only in QDANGER_TYPE_ID, so filtering by hazard type can tell
        // them apart.
        Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "记录一：设备隐患", "QEQUIPMENT_ID", "61",
                "QDANGER_TYPE_ID", "21", "QDANGER_FLAG", "200", "QFOLLOW_FLAG", "0");
        Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "记录二：管理隐患", "QEQUIPMENT_ID", "61",
                "QDANGER_TYPE_ID", "22", "QDANGER_FLAG", "200", "QFOLLOW_FLAG", "0");
        Yh.main(Yh.QIAN);
        // the 安全巡检上报 row of the personal centre's history opens the records with these extras
        RecordQueryActivity_YH records = Yh.open(RecordQueryActivity_YH.class, "task_type", "000,100,200,400,500,700,600,900",
                "QMY_FLAG", "1", "inspect_type", "00,10,20,30");
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
        Yh.clickItem(list, "记录一：设备隐患", 0);
        Yh.click(records, R.id.search_btn);
        StayRectificationSearchActivity_YH search = Yh.next(records, StayRectificationSearchActivity_YH.class);
        Yh.clickRow((AdapterView<?>) search.findViewById(R.id.danger_type_listview), "管理隐患");
        Yh.click(search, R.id.search_button);
        // Returning from the search leaves the record list filtered by 管理隐患.
        Yh.back(search, records);
        Yh.clickItem(list, "记录二：管理隐患", R.id.content);
        Yh.next(records, DangerInfoDetailActivity_YH.class);
        // The filter dropped the record of the other type.
        assertFalse(AppDriver.texts(list).contains("记录一"));
        Yh.clickItem(list, "记录二：管理隐患", R.id.delete);
        Yh.toast("撤销成功");
        // Revoking sets the stored record's STATE to 98.
        assertEquals("98", Yh.record("QCONTENT", "记录二：管理隐患").get("STATE"));
    }
}
