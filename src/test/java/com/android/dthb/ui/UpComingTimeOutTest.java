package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 即将超时: the tasks whose time runs, by kind; one of them is assigned from the list. */
@RunWith(RobolectricTestRunner.class)
public class UpComingTimeOutTest {

    @Test
    public void taskAboutToTimeOutIsAssigned() throws Exception {
        AppDriver.logIn();
        String id = EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "排水沟淤堵 UT1", "QPERSON_ID", "1001", "QCLOSE_TIME", day(1));
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "排水沟清淤 UT1", "QPERSON_ID", "1001", "QCLOSE_TIME", day(30));
        Activity a = EnvFlow.start(new Intent(RuntimeEnvironment.getApplication(), UpComingTimeOutListActivity.class));
        ListView kinds = a.findViewById(R.id.listview);
        View kind = AppDriver.waitFor(() -> EnvFlow.row(kinds, "巡视上报"));
        assertNotNull(AppDriver.texts(kinds), kind);
        for (int i = 0; i < kinds.getChildCount(); i++) { // every kind is named, the seeded tasks' too
            assertNotEquals(AppDriver.texts(kinds), "", EnvScreens.text(kinds.getChildAt(i), R.id.name_text));
        }
        EnvFlow.click(kind.findViewById(R.id.arrow_image));
        View task = EnvFlow.row(kind.findViewById(R.id.detail_list), "排水沟淤堵 UT1");
        assertNull(EnvFlow.row(kind.findViewById(R.id.detail_list), "排水沟清淤 UT1")); // due in a month: not yet
        EnvFlow.click(task.findViewById(R.id.rl_btn_upcoming));
        Activity assign = EnvFlow.next(a);
        assertTrue(assign instanceof PatrolAssignTaskActivity);
        assertTrue(AppDriver.waitForText(assign.findViewById(R.id.security_text), "一般"));
        EnvFlow.type(assign, R.id.handle_edit, "今日清淤");
        EnvFlow.pickPerson(assign, R.id.person_layout, "王五", false);
        EnvFlow.click(assign, R.id.upload_btn);
        assertTrue(EnvFlow.toast("提交成功!"));
        assertEquals("200", EnvFlow.recordWith("task", "ID", id, "QPERSON_ID", "1003").get("STATE"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, as the start command's
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as wide as drawn
    public void rowsOfAKindShowWhole() throws Exception {
        AppDriver.logIn();
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "一号排水沟积水 UT2", "QPERSON_ID", "1001", "QCLOSE_TIME", day(1));
        EnvFlow.report("DTHB_PATROL_PKS.ASSIGN_UPLOAD", "QCONTENT", "二号排水沟淤堵，沟内积泥较深，需清淤并查看下游排口 UT2", "QPERSON_ID", "1001", "QCLOSE_TIME", day(2));
        Activity a = EnvFlow.start(new Intent(RuntimeEnvironment.getApplication(), UpComingTimeOutListActivity.class));
        ListView kinds = a.findViewById(R.id.listview);
        View kind = AppDriver.waitFor(() -> EnvFlow.row(kinds, "巡视上报"));
        EnvFlow.click(kind.findViewById(R.id.arrow_image));
        ListView tasks = kind.findViewById(R.id.detail_list);
        View last = tasks.getChildAt(tasks.getAdapter().getCount() - 1); // the list is as tall as its rows: each of them is on it, the last one ending on it
        assertTrue(AppDriver.texts(tasks), last != null && last.getBottom() <= tasks.getHeight());
    }

    /** The date n days from today, as the forms send it (yyyyMMdd). */
    static String day(int n) {
        return java.time.LocalDate.now().plusDays(n).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }
}
