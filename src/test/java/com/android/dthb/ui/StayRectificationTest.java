package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.MissionListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** 整改待办: the to-do list of the environmental hazards, its step filter, and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
public class StayRectificationTest {

    @Test
    public void menuOpensTheToDoListOfOpenSteps() throws Exception {
        AppDriver.logIn();
        // Two reports on the same QEQUIPMENT_ID: the assignment to person 1001 should become an
        // open row, while the normal patrol report that follows should produce none.
        EnvFlow.report("DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD", "QCONTENT", "烟道漏风 SR1", "QPERSON_ID", "1001", "QEQUIPMENT_ID", "62");
        EnvFlow.report("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL", "QCONTENT", "运行正常 SR1", "QEQUIPMENT_ID", "62");
        Activity list = EnvFlow.fromEnvMenu("整改待办");
        assertTrue(list instanceof StayRectificationActivity);
        View rows = list.findViewById(R.id.listview);
        // Waiting for the seeded text first keeps the texts() snapshot from being taken before the
        // list is filled.
        assertTrue(AppDriver.waitForText(rows, "烟道漏风 SR1"));
        String shown = AppDriver.texts(rows);
        // The whole list text is the failure message, so a failed check prints what the rows
        // really showed.
        assertTrue(shown, shown.contains("待处理") && shown.contains("设施巡检") && shown.contains("安全环保部"));
        assertFalse("a normal report is no task", shown.contains("运行正常 SR1"));
    }

    @Test
    public void myTasksOpenTheEnvironmentalToDoOfAStep() throws Exception {
        AppDriver.logIn();
        EnvFlow.report("DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD", "QCONTENT", "皮带机撒料 SR4", "QPERSON_ID", "1001");
        // Robolectric records started activities instead of running them, so the Intent the router
        // started is taken from the application's shadow and launched with EnvFlow.start.
        PathRouter.route2MyMission();
        Activity missions = EnvFlow.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView rows = missions.findViewById(R.id.rcv_mission_list);
        // Scans the adapter for the first row with SYS_FLAG "2" and OTYPE "200" and returns its
        // position; null means no such row yet. With several matches, the lowest position is used.
        Integer at = AppDriver.waitFor(() -> {
            for (int p = 0; p < EnvFlow.count(rows); p++) {
                Map<String, Object> row = ((MissionListAdapter) rows.getAdapter()).getItem(p);
                if ("2".equals(row.get("SYS_FLAG")) && "200".equals(row.get("OTYPE"))) {
                    return p;
                }
            }
            return null;
        });
        // RecyclerView binds a view holder only for laid-out positions, and
        // findViewHolderForAdapterPosition returns null otherwise, so the test scrolls first and
        // then waits for the holder.
        rows.scrollToPosition(at);
        AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(at));
        EnvFlow.click(rows.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.btn_item_mission_dispose));
        Intent opened = EnvFlow.started(missions);
        // The dispose button must pass task_type 200, the same extra the other tests set by hand
        // on their Intents.
        assertEquals("200", opened.getStringExtra("task_type"));
        Activity list = EnvFlow.start(opened);
        assertTrue(list instanceof StayRectificationActivity);
        EnvFlow.tapRow(list.findViewById(R.id.listview), "皮带机撒料 SR4");
        Activity step = EnvFlow.next(list);
        // An exact class comparison rather than instanceof, so a subclass of
        // EquipmentOverhaulActivity would not pass.
        assertEquals(EquipmentOverhaulActivity.class, step.getClass());
        assertTrue(AppDriver.waitForText(step.findViewById(R.id.content_edit), "皮带机撒料 SR4"));
    }

    @Test
    public void stepFilterShowsOnlyThatStep() throws Exception {
        AppDriver.logIn();
        EnvFlow.report("DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD", "QCONTENT", "待处理 SR2", "QPERSON_ID", "1001");
        // Two approval requests, one naming leader 1001 and one naming 1004; at task_type 100 only
        // the first should list, and the plain assignment not at all.
        EnvFlow.report("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QCONTENT", "待批复 SR2", "QLEADER_ID", "1001");
        EnvFlow.report("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QCONTENT", "请示赵六 SR2", "QLEADER_ID", "1004");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StayRectificationActivity.class);
        i.putExtra("task_type", "100");
        Activity list = EnvFlow.start(i);
        View rows = list.findViewById(R.id.listview);
        assertTrue(AppDriver.waitForText(rows, "待批复 SR2"));
        assertFalse(AppDriver.texts(rows).contains("待处理 SR2"));
        assertFalse("it waits for 赵六, who was asked", AppDriver.texts(rows).contains("请示赵六 SR2"));
    }

    @Test
    public void eachRowOpensTheStepOfItsTaskAndFamily() throws Exception {
        AppDriver.logIn();
        EnvFlow.report("DTHB_TEMPMONITOR_PKS.PATROL_APPLY", "QCONTENT", "临时监测请示 SR3", "QHEADER_ID", "1001");
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "巡视处理 SR3", "QPERSON_ID", "1001");
        // Each pair of task_type and row text is checked against the exact activity class it
        // opens; rows of the same type 200 open different screens depending on their content.
        assertEquals(TempMonitorReplyActivity.class, EnvFlow.todo("100", "临时监测请示 SR3").getClass());
        assertEquals(PatorlOverhaulActivity.class, EnvFlow.todo("200", "巡视处理 SR3").getClass());
        assertEquals(OnlineOverhaulActivity.class, EnvFlow.todo("200", "总排口COD在线数据超标").getClass());
        assertEquals(PatrolOverTimeAssignActivity.class, EnvFlow.todo("700", "扬尘").getClass());
        assertEquals(OnlineAssignTaskActivity.class, EnvFlow.todo("300", "总排口pH在线数据超标").getClass());
    }

    @Test
    public void aToDoWaitingForAnotherUserIsNotItsCreators() throws Exception {
        // The count is taken before seeding, so the later check holds whatever tasks the user
        // already had.
        int mine = toDoCount(tiles("13800000001"));
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "道路积水 SR5", "QPERSON_ID", "1002"); // 张三 to 李四
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "道路积水 SR6", "QPERSON_ID", "1001"); // to himself
        // The tiles are fetched again through a new log-in to the main screen, so the count read
        // next reflects the two new tasks; only the one for 1001 should add to it.
        AdapterView<?> tiles = tiles("13800000001");
        assertEquals(mine + 1, toDoCount(tiles));
        EnvScreens.clickItem(tiles, "待处理");
        View rows = EnvScreens.follow(StayRectificationActivity.class).findViewById(R.id.listview);
        assertTrue(AppDriver.waitForText(rows, "道路积水 SR6"));
        assertFalse("it waits for 李四", AppDriver.texts(rows).contains("道路积水 SR5"));
    }

    /** The tiles of 我的任务 on 环保工作台, as the user opens it from the main screen. */
    private static AdapterView<?> tiles(String phone) throws Exception {
        // Follows the user's path: the menu tab, the work pager moved to page 1, then the 环保工作台
        // entry. openNext returns the started activity, whose fragment holds the grid.
        View work = MainDriver.tab(MainDriver.logInToMain(phone), R.id.menu_layout);
        MainDriver.page(work, R.id.vp_main_work_container, 1);
        MainDriver.clickText(work, "环保工作台");
        return MainDriver.openNext().findViewById(R.id.fragment_container).findViewById(R.id.gridview);
    }

    /** The count on the 待处理 tile. */
    private static int toDoCount(AdapterView<?> tiles) throws Exception {
        return AppDriver.waitFor(() -> {
            // An AdapterView creates its child views only during layout, so the grid is measured
            // and laid out by hand at 1080 by 4000 pixels; otherwise getChildCount would stay
            // zero.
            tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            tiles.layout(0, 0, 1080, 4000);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (AppDriver.texts(tiles.getChildAt(i)).contains("待处理")) {
                    // The first tile reading 待处理 gives the count, parsed from its num_text; while
                    // no tile matches, null is returned and the wait goes on.
                    return Integer.valueOf(EnvScreens.text(tiles.getChildAt(i), R.id.num_text));
                }
            }
            return null;
        });
    }

    @Test
    public void handledTaskWaitsForItsVerifierNotItsHandler() throws Exception {
        AppDriver.logIn();
        // Assigns task 880103 to person 1002 with a rectification note. That user then logs in and
        // reports it handled through GJCL.
        EnvFlow.send("DTHB_EQUIPMENT_PKS.ASSIGN_TASK_UPLOAD", "QTASK_ID", "880103", "QPERSON_ID", "1002", "QRECTIFICATION", "更换格栅"); // 张三 assigns 赵六's report to 李四
        AppDriver.logIn("13800000002", "123456");
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", "880103", "QDEAL_CONTENT", "已更换");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StayRectificationActivity.class);
        i.putExtra("task_type", "400");
        Activity list = EnvFlow.start(i);
        // The empty_layout turning visible is the signal that the handler's verification list is
        // empty; the next check also requires that nothing was started from it.
        assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE ? true : null));
        assertNull(shadowOf(list).getNextStartedActivity());
        AppDriver.logIn();
        EnvFlow.todo("400", "格栅损坏"); // 张三, who assigned it, verifies it
    }

    @Test
    public void overdueTaskIsNotReassignedToNobody() throws Exception {
        AppDriver.logIn();
        Activity a = EnvFlow.todo("700", "扬尘");
        // The handling text is filled but no responsible person is chosen, so the upload must stop
        // at a toast and task 880104 must keep STATE 700.
        EnvFlow.type(a, R.id.deal_edit, "改派处理");
        EnvFlow.click(a, R.id.upload_btn);
        assertTrue(EnvFlow.toast("请选择责任人！"));
        assertEquals("700", EnvFlow.record("task", "ID", "880104").get("STATE"));
    }

    @Test
    public void overdueTaskScreenReportsAFailedLoad() throws Exception {
        AppDriver.logIn();
        Activity a = EnvFlow.todo("700", "扬尘");
        // The private handler field is reached by reflection to feed it a message directly; if the
        // field is renamed, getDeclaredField throws NoSuchFieldException and the test errors.
        java.lang.reflect.Field field = PatrolOverTimeAssignActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(a);
        // A message with what 0 and a null obj is the empty reply; the screen must show the
        // network error toast rather than throw.
        handler.handleMessage(handler.obtainMessage(0, null)); // no reply, as the service hands on a dropped connection
        assertTrue(EnvFlow.toast("网络异常,获取初始数据失败！"));
    }
}
