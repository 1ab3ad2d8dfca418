/*
 * Covers the two personal lists reached after logging in to the main screen: followed records and
 * past work. Records are added by calling PubCommonServiceImpl.loadData with the same maps the
 * app's forms send, and only afterwards is the list opened. Lists are read through the content
 * view of the activity MainDriver opens. Each row click is checked by the Intent it starts; the
 * target is opened only when its content is checked.
 */
package com.android.dtaq.ui.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.activity.MissionListActivityTest;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The personal lists: 我的关注 (HomeMyConcernListActivity) and 历史工作 (HomeUserHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeMyListsTest {

    @Test
    public void myConcernsListTheFollowedAccidentAndOpenItsAnalysis() throws Exception {
        MainDriver.logInToMain();
        PathRouter.route2MyConcernList();
        View page = MainDriver.content(MainDriver.openNext());
        assertNotNull(((ImageButton) page.findViewById(R.id.ibtn_common_head_exit)).getDrawable()); // 返回 shows
        assertTrue(AppDriver.waitForText(page, "尾矿输送管道破裂事故")); // the seed's followed accident
        // tv_sg_item_num is the accident section's counter; one followed accident gives 1.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_sg_item_num)).getText().toString());
        MainDriver.clickText(page, "尾矿输送管道破裂事故");
        Intent analysis = MainDriver.next();
        assertEquals("com.android.dtaq.ui.faultmanage.activity.FaultAnalysisActivity", analysis.getComponent().getClassName());
        assertEquals("5111", analysis.getStringExtra("page_id"));
    }

    @Test
    public void myConcernsSearchListsTheFollowedRecordsWhoseNameHoldsTheWords() throws Exception {
        MainDriver.logInToMain();
        // The follow is stored before the list opens, so its first load can include the hazard.
        Map<String, Object> follow = new HashMap<>(); // 张三 also follows a hazard, as 关注此隐患 sends it
        follow.put("sqlKey", "DTAQ_CLIENT_PKS.GZ");
        follow.put("USER_ID", "1001");
        follow.put("QDATA_TYPE", "01");
        follow.put("QOBJECT_ID", "880101");
        follow.put("QSTATE", "00A");
        new PubCommonServiceImpl().loadData(follow);
        PathRouter.route2MyConcernList();
        View page = MainDriver.content(MainDriver.openNext());
        assertTrue(AppDriver.waitForText(page, "1#脱硫塔喷淋泵异响"));
        assertTrue(AppDriver.texts(page).contains("设备管理部")); // the record's department, not 张三's
        ((EditText) page.findViewById(R.id.et_common_search_bar)).setText("管道");
        // Typing 管道 filters both sections. The hazard's name lacks the word, so the wait ends once
        // its row is gone and its counter reads 0. The accident whose name holds 管道 stays.
        assertNotNull(AppDriver.waitFor(() -> AppDriver.texts(page).contains("1#脱硫塔喷淋泵异响") ? null : true));
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_yh_item_num)).getText().toString());
        assertTrue(AppDriver.texts(page).contains("尾矿输送管道破裂事故"));
        ((EditText) page.findViewById(R.id.et_common_search_bar)).setText("无此事故");
        // A word that no record holds empties the accident section as well, taking its counter to
        // 0.
        assertNotNull(AppDriver.waitFor(() -> AppDriver.texts(page).contains("尾矿输送管道破裂事故") ? null : true));
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_sg_item_num)).getText().toString());
    }

    @Test
    public void historyListsMyReportedWorkAndOpensItsRecords() throws Exception {
        MainDriver.logInToMain("13800000002");
        // The account logged in first files a report handed to user 1001, then the default account
        // files one handed to 1002, so the default user has both reported one and been named in
        // one.
        patrol("路面积水 HL2", "1001"); // 李四 hands a 巡视上报 to 张三, who hands one to 李四
        com.android.dthb.ui.MainActivity main = MainDriver.logInToMain();
        patrol("路面积水 HL1", "1002");
        View mine = MainDriver.tab(main, R.id.contact_layout);
        assertTrue(AppDriver.waitForText(mine, "环保巡检上报"));
        // The counter is looked up inside the label's parent row, so that it is this row's
        // counter; only the user's own report is counted, giving 1条.
        assertEquals("1条", ((TextView) ((View) MainDriver.findText(mine, "环保巡检上报").getParent()).findViewById(R.id.tv_item_home_work_warn_num)).getText().toString());
        mine.findViewById(R.id.iv_btn_history_list).performClick();
        View page = MainDriver.content(MainDriver.openNext());
        assertTrue(AppDriver.waitForText(page, "安全巡检上报")); // the seed's finished patrol of 张三
        assertTrue(AppDriver.texts(MissionListActivityTest.row(page, "安全巡检上报")).contains("条记录"));
        MissionListActivityTest.dispose(page, "安全巡检上报");
        Intent records = MainDriver.next();
        assertEquals("com.android.dthb.ui.yh.RecordQueryActivity_YH", records.getComponent().getClassName());
        // The records page for the safety patrol row is started with all four inspection types
        // joined by commas.
        assertEquals("00,10,20,30", records.getStringExtra("inspect_type"));
        assertTrue(AppDriver.waitForText(MainDriver.content(MainDriver.open(records)), "北采场边坡巡检完成")); // the record counted
        assertEquals("1条记录", ((TextView) MissionListActivityTest.row(page, "环保巡检上报").findViewById(R.id.tv_item_mission_num)).getText().toString()); // his own report
        MissionListActivityTest.dispose(page, "环保巡检上报");
        View env = MainDriver.content(MainDriver.open(MainDriver.next()));
        assertTrue(AppDriver.waitForText(env, "路面积水 HL1"));
        // Exactly one item: the HL2 report, which names this user as recipient, is left out.
        assertEquals(1, ((RecyclerView) env.findViewById(R.id.recyclerview)).getAdapter().getItemCount()); // his report, not the records naming him
    }

    /** A 巡视上报 of the logged-in user handed to person, as the form sends it. */
    private static void patrol(String content, String person) {
        Map<String, Object> report = new HashMap<>();
        report.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_UPLOAD");
        report.put("QCONTENT", content);
        report.put("QPERSON_ID", person);
        new PubCommonServiceImpl().loadData(report);
    }
}
