/*
 * Drives the environment workbench from the main screen under Robolectric. Each test logs in by
 * phone number, turns the work tab's pager to the 环保工作台 entry and builds the workbench from the
 * intent that click produced. It then taps grid tiles or list rows and follows the screens they
 * start. shown keeps the ActivityController so a test can pause and resume the workbench to make
 * it load again, while workbench hands back only the activity. Results are checked as tile counts,
 * list rows, toasts and stored records.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The environment workbench (MainSubActivity), reached from the main screen's 功能菜单 → 环保管理 menu, and what its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    /**
     * Gives just the running workbench, for tests that never need to pause or resume it.
     */
    private static MainSubActivity workbench(MainActivity main) throws Exception {
        return shown(main).get();
    }

    /** The workbench as the main screen opens it, kept so that it can pause and resume as a screen over it comes and goes. */
    private static ActivityController<MainSubActivity> shown(MainActivity main) throws Exception {
        View work = MainDriver.tab(main, R.id.menu_layout);
        // The pager is turned to index 1 first, so the 环保工作台 text is looked for on the page
        // actually shown.
        MainDriver.page(work, R.id.vp_main_work_container, 1);
        MainDriver.clickText(work, "环保工作台");
        // The workbench is built from the intent MainDriver.next() returns for that click, and
        // setup() takes it through create, start, resume and visible.
        ActivityController<MainSubActivity> shown = Robolectric.buildActivity(MainSubActivity.class, MainDriver.next()).setup();
        // Queued work runs before returning, so callers look up views only after it has been
        // handled.
        AppDriver.idle();
        return shown;
    }

    @Test
    public void workHomeShowsTheBadgeAndAssignsAPendingTask() throws Exception {
        MainActivity main = MainDriver.logInToMain("13800000001"); // the tasks that wait for assignment wait for 张三 (QPERSON_ID)
        MainSubActivity sub = workbench(main);
        View home = sub.findViewById(R.id.fragment_container);
        // One tap on 待指派 is expected both to leave the main screen's badge visible and to start
        // the to-do list followed below.
        EnvScreens.clickItem((AdapterView<?>) home.findViewById(R.id.gridview), "待指派");
        TextView badge = main.findViewById(R.id.unread_mine_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The main screen's badge must show the same number as the workbench's own
        // unread_mine_number, read from its decor view.
        assertEquals(EnvScreens.text(sub.getWindow().getDecorView(), R.id.unread_mine_number), badge.getText().toString());
        Activity todo = EnvScreens.follow(StayRectificationActivity.class);
        // The 待指派 tile must hand the to-do list task_type 300.
        assertEquals("300", todo.getIntent().getStringExtra("task_type"));
        EnvFlow.tapRow(todo.findViewById(R.id.listview), "灰斗堵塞");
        Activity step = EnvFlow.next(todo);
        assertTrue(step instanceof EquipmentPatrolAssignTaskActivity);
        EnvFlow.type(step, R.id.rectification_edit, "清理灰斗");
        EnvFlow.pickPerson(step, R.id.person_layout, "王五", false);
        EnvFlow.click(step, R.id.assign_btn);
        assertTrue(EnvFlow.toast("指派成功!"));
        // Read back from the task store, the task must now carry 1003 as QPERSON_ID, the id the
        // test expects for 王五, who was picked above.
        assertEquals("1003", EnvFlow.recordIn("task", "ID", "880102", "200").get("QPERSON_ID"));
    }

    @Test
    public void tilesListTheTasksWaitingOnTheUserInTheirStep() throws Exception {
        AppDriver.logIn();
        // Both reports name person 1002, once as handler and once as leader, so the same user
        // (13800000002) should see them under different tiles.
        EnvFlow.report("DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD", "QCONTENT", "烟道漏风 WB1", "QPERSON_ID", "1002", "QEQUIPMENT_ID", "62");
        EnvFlow.report("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QCONTENT", "请示停炉 WB1", "QLEADER_ID", "1002");
        MainSubActivity sub = workbench(MainDriver.logInToMain("13800000002"));
        AdapterView<?> tiles = sub.findViewById(R.id.fragment_container).findViewById(R.id.gridview);
        EnvScreens.clickItem(tiles, "待处理");
        View pending = EnvScreens.follow(StayRectificationActivity.class).findViewById(R.id.listview);
        assertTrue(AppDriver.waitForText(pending, "烟道漏风 WB1"));
        // The leader request must stay out of 待处理 and appear only under 待批复.
        assertFalse(AppDriver.texts(pending).contains("请示停炉 WB1"));
        EnvScreens.clickItem(tiles, "待批复");
        assertTrue(AppDriver.waitForText(EnvScreens.follow(StayRectificationActivity.class).findViewById(R.id.listview), "请示停炉 WB1"));
    }

    @Test
    public void noticeTileCountsTheNoticesNotYetReadAndDropsAsOneIsRead() throws Exception {
        ActivityController<MainSubActivity> shown = shown(MainDriver.logInToMain("13800000002")); // 李四 has read none of the three notices
        AdapterView<?> tiles = shown.get().findViewById(R.id.fragment_container).findViewById(R.id.gridview);
        // tile() gives null until the row exists, which is what waitFor is handed to poll on.
        assertEquals("3", AppDriver.waitFor(() -> tile(tiles, "通知公告")));
        EnvScreens.clickItem(tiles, "通知公告");
        ListView unread = EnvScreens.follow(MessageListActivity.class).findViewById(R.id.sharelists);
        ReportsTest.clickRow(unread, ReportsTest.listRow(unread, "危险废物转移联单管理规定"));
        EnvScreens.follow(MessageInfoActivity.class);
        EnvScreens.stored("\"INFO_ID\":\"402\""); // waits for the reading to be stored
        shown.pause().resume(); // back on the workbench, which loads again
        // A stale 3 is mapped to null so the wait goes on until the reload replaces it. After one
        // notice is read, the count must drop to 2.
        assertEquals("2", AppDriver.waitFor(() -> "3".equals(tile(tiles, "通知公告")) ? null : tile(tiles, "通知公告")));
    }

    /** The count a tile shows, or null while it isn't shown. */
    private static String tile(AdapterView<?> tiles, String name) {
        View row = EnvFlow.row(tiles, name);
        return row == null ? null : EnvScreens.text(row, R.id.num_text);
    }

    @Test
    public void warningCountsAreTheRecordsTheirListsShow() throws Exception {
        AppDriver.logIn();
        // Person 1001 gets two patrol tasks closing in one and thirty days, and 1002 gets one
        // closing in one day. Only the first should count as 即将超时.
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "排水沟淤堵 WB3", "QPERSON_ID", "1001", "QCLOSE_TIME", UpComingTimeOutTest.day(1));
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "排水沟清淤 WB3", "QPERSON_ID", "1001", "QCLOSE_TIME", UpComingTimeOutTest.day(30));
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "围墙破损 WB3", "QPERSON_ID", "1002", "QCLOSE_TIME", UpComingTimeOutTest.day(1));
        View home = workbench(MainDriver.logInToMain()).findViewById(R.id.fragment_container);
        ListView work = home.findViewById(R.id.listview), emissions = home.findViewById(R.id.emiss_listview);
        assertEquals("1", count(work, "即将超时")); // due tomorrow; not the one due in a month, nor 李四's, nor the seed's past ones
        // The licence reminders and emission warnings checked from here are not added by this
        // test, so they rest on the data present for this login.
        assertEquals("2", count(work, "许可证到期提醒"));
        assertEquals("2", count(emissions, "离线排口"));
        assertEquals("1", count(emissions, "排放预警")); // one outlet, its two items on one row
        assertEquals("1", count(emissions, "超量程"));
        assertEquals("1", count(emissions, "超标"));
    }

    /**
     * Waits until the named row is in the list, then reads its count_text. The lambda yields the
     * row or null.
     */
    private static String count(ListView list, String name) throws InterruptedException {
        return EnvScreens.text(AppDriver.waitFor(() -> EnvFlow.row(list, name)), R.id.count_text);
    }

    @Test
    public void menuOpensTheStatisticsReportsAndTheInstitutions() throws Exception {
        MainSubActivity sub = workbench(MainDriver.logInToMain());
        // Opening the menu puts other_gridview on screen, holding both 统计报表 and 制度查看.
        sub.findViewById(R.id.menu_layout).performClick();
        AppDriver.idle();
        EnvScreens.clickItem((AdapterView<?>) sub.findViewById(R.id.other_gridview), "统计报表");
        StatisticsActivity reports = EnvScreens.follow(StatisticsActivity.class);
        EnvScreens.clickItem((AdapterView<?>) reports.findViewById(R.id.listview), "石灰供应报表");
        // The report row is checked only by the component of the intent it started, not by running
        // that screen.
        assertEquals(LimeSupplyStatementActivity.class.getName(), EnvScreens.next().getComponent().getClassName());
        // The click must also have stored a menu record with QMENU_ID 389.
        assertTrue(EnvScreens.stored("\"QMENU_ID\":\"389\""));
        // The same workbench grid is used again for the second entry after the reports screen was
        // followed.
        EnvScreens.clickItem((AdapterView<?>) sub.findViewById(R.id.other_gridview), "制度查看");
        InstitutionReaderActivity institutions = EnvScreens.follow(InstitutionReaderActivity.class);
        ListView list = institutions.findViewById(R.id.sharelists);
        ReportsTest.clickRow(list, ReportsTest.listRow(list, "危险废物管理办法"));
        EnvScreens.follow(InstitutionDetailActivity.class);
        // Opening the institution must store a reading record carrying its id 412.
        assertTrue(EnvScreens.stored("\"Q_INSTITUTION_ID\":\"412\""));
    }
}
