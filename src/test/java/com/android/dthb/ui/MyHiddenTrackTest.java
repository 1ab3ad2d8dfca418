/*
 * Checks MyHiddenTrackActivity in the two ways the work home opens it: as hazard tracking,
 * filtered by stage through its search screen, and as finished tasks, reached from the home's
 * count tile. Each test first creates hazards and moves them along with EnvFlow.report and
 * EnvFlow.send, which name a procedure and its field pairs, so the lists have rows at known
 * stages. A @Before step logs in, so every test runs as the default user.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.dtaq.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 整改跟踪 and 已办任务 of the work home: my hazards by stage with their filter, and the ones finished. */
@RunWith(RobolectricTestRunner.class)
public class MyHiddenTrackTest {

    /**
     * Runs before each test, so the screens and the record calls act as the default user.
     */
    @Before
    public void logIn() throws Exception {
        AppDriver.logIn();
    }

    /** Opened as the work home's 整改跟踪 / 已办任务 entries open it. */
    private Activity track(String title, String sqlKey) throws Exception {
        // title_name is shown in the title bar, and the assertion below checks it got there.
        // sqlKey names the list procedure the screen loads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyHiddenTrackActivity.class);
        i.putExtra("title_name", title);
        i.putExtra("sqlKey", sqlKey);
        Activity a = EnvFlow.start(i);
        assertEquals(title, EnvFlow.text(a, R.id.title_text));
        return a;
    }

    @Test
    public void trackedHazardsAreFilteredByStage() throws Exception {
        // Two hazards are reported for person 1001. Only the first is then handled with GJCL using
        // its returned id, so the two stand at different stages.
        String id = EnvFlow.report("DTHB_TEMPMONITOR_PKS.ASSIGN_UPLOAD", "QCONTENT", "渗滤液外溢 HT1", "QPERSON_ID", "1001");
        EnvFlow.report("DTHB_TEMPMONITOR_PKS.ASSIGN_UPLOAD", "QCONTENT", "地沟异味 HT1", "QPERSON_ID", "1001");
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已收集");
        Activity a = track("整改跟踪", "DTHB_ANDROID_MYWORK_PKS.MYHIDDENTRACK_LIST");
        View rows = a.findViewById(R.id.listview);
        EnvFlow.row(rows, "地沟异味 HT1");
        // The row is polled until it is present, which shows the unfiltered list holds the
        // untouched hazard.
        assertTrue(AppDriver.waitFor(() -> EnvFlow.row(rows, "地沟异味 HT1")) != null);
        EnvFlow.click(a, R.id.search_btn);
        Intent ask = EnvFlow.started(a);
        Activity search = EnvFlow.start(ask);
        // stage_image opens the stage choices. daiyanzheng_check_box picks the stage that the
        // result carries as task_type "400".
        EnvFlow.click(search, R.id.stage_image);
        EnvFlow.click(search, R.id.daiyanzheng_check_box);
        EnvFlow.click(search, R.id.search_button);
        assertEquals("400", shadowOf(search).getResultIntent().getStringExtra("task_type"));
        // The search result is handed back explicitly, since the test started the search activity
        // itself.
        shadowOf(a).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        EnvFlow.tapRow(rows, "渗滤液外溢 HT1");
        // After the filter only the handled hazard remains, and the untouched one is gone from the
        // list.
        assertFalse(AppDriver.texts(rows).contains("地沟异味 HT1"));
        Activity detail = EnvFlow.next(a);
        assertTrue(detail instanceof TempMonitorDetailActivity);
        assertTrue(AppDriver.waitForText(detail.findViewById(R.id.problem_edit), "渗滤液外溢 HT1"));
    }

    @Test
    public void finishedTasksAreListed() throws Exception {
        // A hazard that is reported, handled and then verified with QSTATE "100" is expected among
        // the finished tasks.
        String id = EnvFlow.report("DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD", "QCONTENT", "导流槽破损 HT2", "QPERSON_ID", "1001");
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已修补");
        EnvFlow.send("DTHB_EQUIPMENT_PKS.VERIFICATION", "QTASK_ID", id, "QSTATE", "100", "QOPINION", "通过");
        View home = EnvScreens.open(MainSubActivity.class, null).findViewById(R.id.fragment_container);
        // The tile is polled until it holds a positive integer. The pattern rejects "0" and empty
        // text, so the wait continues until the count has loaded, and that value is kept.
        String count = AppDriver.waitFor(() -> EnvScreens.text(home, R.id.finishtask_count_text).matches("[1-9][0-9]*") ? EnvScreens.text(home, R.id.finishtask_count_text) : null);
        home.findViewById(R.id.finishtask_layout).performClick();
        MyHiddenTrackActivity a = EnvScreens.follow(MyHiddenTrackActivity.class);
        View row = AppDriver.waitFor(() -> EnvFlow.row(a.findViewById(R.id.listview), "导流槽破损 HT2"));
        assertTrue(AppDriver.texts(row), AppDriver.texts(row).contains("已完成"));
        // The list screen's count must equal the tile that led to it.
        assertEquals("the tile counts the list's rows", count, EnvFlow.text(a, R.id.count_text));
    }
}
