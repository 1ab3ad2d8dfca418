package com.android.dtaq.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** 我的任务 (MissionListActivity): the user's open tasks by kind, and 处理 routing by OTYPE and system. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for every step's row
public class MissionListActivityTest {

    @Test
    public void myTasksShowKindsWithCountsAndOpenTheirScreens() throws Exception {
        MainDriver.logInToMain();
        Map<String, Object> report = new HashMap<>(); // 张三 hands a 巡视上报 to 李四: it waits for 李四, no task of his
        report.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_UPLOAD");
        report.put("QCONTENT", "路面积水 ML1");
        report.put("QPERSON_ID", "1002");
        new PubCommonServiceImpl().loadData(report);
        PathRouter.route2MyMission();
        View page = MainDriver.content(MainDriver.openNext());
        assertTrue(AppDriver.waitForText(page, "通知公告")); // the seed's safety notice task of 张三
        assertTrue(AppDriver.texts(row(page, "通知公告")).contains("1条任务"));
        String count = ((TextView) row(page, "待整改").findViewById(R.id.tv_item_mission_num)).getText().toString();
        dispose(page, "待整改");
        Intent env = MainDriver.next();
        assertEquals("com.android.dthb.ui.StayRectificationActivity", env.getComponent().getClassName());
        assertEquals("200", env.getStringExtra("task_type"));
        View todo = MainDriver.content(MainDriver.open(env));
        ListView rows = todo.findViewById(R.id.listview);
        assertTrue(AppDriver.waitFor(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount() ? true : null));
        assertEquals(rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() + "条任务", count); // the rows it opens
        assertEquals(todo.findViewById(R.id.title_view), todo.findViewById(R.id.search_btn).getParent()); // in the title bar, not a band over the list
        dispose(page, "通知公告"); // OTYPE 000 of the safety system
        assertEquals("com.android.dthb.ui.yh.MessageListActivity_YH", MainDriver.next().getComponent().getClassName());
    }

    /** The list row (with its 处理 button) that shows the text. */
    public static View row(View page, String text) {
        View row = MainDriver.findText(page, text);
        while (row.findViewById(R.id.btn_item_mission_dispose) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Presses 处理 on the row that shows the text. */
    public static void dispose(View page, String text) {
        row(page, text).findViewById(R.id.btn_item_mission_dispose).performClick();
        AppDriver.idle();
    }
}
