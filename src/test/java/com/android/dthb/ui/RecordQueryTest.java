/*
 * Drives the 记录查询 screens under Robolectric. Each test logs in, stores a hazard record through
 * EnvFlow.report, opens the record list from the environmental menu, and checks what the list, the
 * detail screen and the follow and task records hold afterwards. The private helpers build on each
 * other: records opens the list and checks its type, and detail taps a row of that list and waits
 * for the opened screen. A test therefore only passes the content text it reported. Revoking uses
 * a left swipe built from MotionEvents and then a tap on the uncovered delete view. The filter
 * test hands the search screen's result back to the list by hand.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.dtaq.ui.R;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 记录查询: my submitted records, a hazard's detail with its history, following it, revoking a record, the filter. */
@RunWith(RobolectricTestRunner.class)
public class RecordQueryTest {

    /**
     * Runs before every test, so each test starts logged in.
     */
    @Before
    public void logIn() throws Exception {
        AppDriver.logIn();
    }

    /**
     * Stores a hazard with the given content and returns what EnvFlow.report returns, which the
     * tests use as the record's id. The person, equipment, type and closing-time parameters are
     * fixed, so every record reported here shares them. recordOpensItsDetailAndHistory expects
     * equipment 63 and type 42 to read back as 污水处理站 and 专项检查.
     */
    private String reported(String content) throws InterruptedException {
        return EnvFlow.report("DTHB_EQUIPMENT_PKS.EQUIPMENT_ASSIGN_UPLOAD", "QCONTENT", content, "QPERSON_ID", "1001",
                "QEQUIPMENT_ID", "63", "QTYPE_ID", "42", "QCLOSING_TIME", "20260420");
    }

    /**
     * Fails at once if the menu opened anything but RecordQueryActivity, so later lookups of
     * R.id.recyclerview address the record list's own layout.
     */
    private Activity records() throws Exception {
        Activity a = EnvFlow.fromEnvMenu("记录查询");
        assertTrue(a instanceof RecordQueryActivity);
        return a;
    }

    /** Taps a record of the list and returns the detail screen it opens. */
    private Activity detail(String content) throws Exception {
        Activity list = records();
        EnvFlow.tapRow(list.findViewById(R.id.recyclerview), content);
        Activity d = EnvFlow.next(list);
        // Waiting on the content field also proves that the row tapped was the record asked for,
        // not a neighbour with a similar text.
        assertTrue(AppDriver.waitForText(d.findViewById(R.id.content_edit), content));
        return d;
    }

    @Test
    public void recordOpensItsDetailAndHistory() throws Exception {
        String id = reported("沉淀池溢流 RQ1");
        // Sends a handling step (GJCL) for the same id, so the detail's history holds both the
        // report and its handling.
        EnvFlow.send("DTHB_EQUIPMENT_PKS.GJCL", "QDANGER_ID", id, "QDEAL_CONTENT", "已疏通溢流口");
        Activity d = detail("沉淀池溢流 RQ1");
        assertTrue(d instanceof EquipmentPatroDetailActivity);
        assertEquals("污水处理站", EnvFlow.text(d, R.id.risk_text));
        assertEquals("专项检查", EnvFlow.text(d, R.id.type_text));
        // The collected texts are passed as the failure message, so a failing check prints the
        // whole history.
        String history = AppDriver.texts(d.findViewById(R.id.history_listview));
        assertTrue(history, history.contains("沉淀池溢流 RQ1") && history.contains("已疏通溢流口") && history.contains("张三"));
        // The handling text must also reach deal_content_edit; waitForText allows for it filling
        // in after the history.
        assertTrue(AppDriver.waitForText(d.findViewById(R.id.deal_content_edit), "已疏通溢流口"));
    }

    @Test
    public void hazardIsFollowedAndUnfollowed() throws Exception {
        String id = reported("化验室废液外溢 RQ2");
        Activity d = detail("化验室废液外溢 RQ2");
        // On a hazard not yet followed, the button follows it: a follow record for this id with
        // STATE 00A and QDATA_TYPE 01 must exist.
        EnvFlow.click(d, R.id.ivbtn_concern_btn);
        assertTrue(EnvFlow.toast("已关注"));
        assertEquals("01", EnvFlow.recordWith("follow", "QOBJECT_ID", id, "STATE", "00A").get("QDATA_TYPE"));
        Activity concerns = EnvFlow.start(new android.content.Intent(d, com.android.dtaq.ui.homepage.activity.HomeMyConcernListActivity.class));
        EnvFlow.tapRow(concerns.findViewById(R.id.rcv_my_concern_list_yh), "化验室废液外溢 RQ2"); // 我的关注 opens the followed hazard
        // The intent started by the tap is inspected rather than run. It must target
        // EquipmentPatroDetailActivity and carry the hazard id as danger_id.
        android.content.Intent opened = EnvFlow.started(concerns);
        assertEquals(EquipmentPatroDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("danger_id"));
        EnvFlow.click(detail("化验室废液外溢 RQ2"), R.id.ivbtn_concern_btn); // reopened, it reads followed
        assertTrue(EnvFlow.toast("取消关注"));
        // Unfollowing is checked through a follow record for the same id that now has STATE 00X.
        EnvFlow.recordWith("follow", "QOBJECT_ID", id, "STATE", "00X");
    }

    @Test
    public void recordIsRevokedBySwipingItAway() throws Exception {
        String id = reported("误报：泵房积水 RQ3");
        Activity list = records();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // tapRow returns the row's view, which is needed to reach the SwipeLayout and delete view
        // inside it.
        View row = EnvFlow.tapRow(rv, "误报：泵房积水 RQ3");
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        swipeLeft(swipe);
        // The swipe must leave the layout open; otherwise the delete view stays covered and the
        // tap below would land on the row.
        assertTrue(swipe.isOpen());
        View delete = row.findViewById(R.id.delete);
        // Both positions are window coordinates. Subtracting the swipe's origin gives the delete
        // view's centre in the SwipeLayout's own coordinates, which its dispatchTouchEvent
        // expects. For example, delete at x 900, swipe at x 0 and width 180 give x 990.
        int[] at = new int[2];
        int[] in = new int[2];
        delete.getLocationInWindow(at);
        swipe.getLocationInWindow(in);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a finger on the uncovered 撤销
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - in[0] + delete.getWidth() / 2f, at[1] - in[1] + delete.getHeight() / 2f, 0));
        }
        assertTrue(EnvFlow.toast("撤销成功"));
        // The task record is kept after revoking, flagged DEL_FLAG 1 and set to STATE 99.
        assertEquals("99", EnvFlow.recordWith("task", "ID", id, "DEL_FLAG", "1").get("STATE"));
        // The lambda returns null while the row is still listed, so the wait only succeeds once
        // the list has dropped the revoked record.
        assertTrue(AppDriver.waitFor(() -> EnvFlow.row(rv, "误报：泵房积水 RQ3") == null ? true : null));
    }

    @Test
    public void filterShowsTheChosenKindOnly() throws Exception {
        // One equipment record and one temporary-monitoring record, so the filter has one kind to
        // keep and one to drop.
        reported("设施记录 RQ4");
        EnvFlow.report("DTHB_TEMPMONITOR_PKS.ASSIGN_UPLOAD", "QCONTENT", "监测记录 RQ4", "QPERSON_ID", "1001");
        Activity list = records();
        EnvFlow.click(list, R.id.search_btn);
        // The search button starts another activity; the started intent is read back and launched
        // explicitly, because Robolectric does not run started activities by itself.
        android.content.Intent ask = EnvFlow.started(list);
        Activity search = EnvFlow.start(ask);
        EnvFlow.click(search, R.id.inspect_layout);
        EnvFlow.tapRow(search.findViewById(R.id.inspect_listview), "临时监测");
        EnvFlow.click(search, R.id.search_button);
        // Robolectric does not deliver the search screen's result on its own, so receiveResult
        // hands it to the list together with the same request intent.
        shadowOf(list).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Finding the monitoring record first means the filtered list has loaded before the
        // absence check below.
        EnvFlow.tapRow(rv, "监测记录 RQ4");
        assertFalse(AppDriver.texts(rv).contains("设施记录 RQ4"));
        // Every item the adapter holds, not only the rows drawn, must be INFO_TYPE 400, the kind
        // that picking 临时监测 selects here.
        for (int i = 0; i < EnvFlow.count(rv); i++) {
            Map<String, Object> r = ((com.android.dthb.adapter.SwipeDragerRecordQueryAdapter) rv.getAdapter()).getItem(i);
            assertEquals("400", r.get("INFO_TYPE"));
        }
    }

    /** A finger moving left over the row, as on the screen. */
    private static void swipeLeft(View v) {
        // Starts at x 300 and moves left in 40-pixel steps down to 40, which is seven moves (280,
        // 240 … 40). The event times rise as x falls, so the gesture reads as a steady 260-pixel
        // drag over 300 ms.
        long t = SystemClock.uptimeMillis();
        float y = 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 40; x -= 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, y, 0));
        // Idles before returning, so the caller's isOpen check sees the state after the gesture.
        AppDriver.idle();
    }
}
