/*
 * Checks the approval screens by driving them as a user would under Robolectric: each test opens a
 * screen through a PathRouter route, finds list rows by their shown text, follows clicks into the
 * next screen and then checks what is shown. After an approval it also reads the stored request
 * back with SuperviDriver.record. The @Before hook logs in the approver, and tests that act for
 * another user call SuperviDriver.logIn again in their body; that call resets the shared toast and
 * click statics before the new log-in.
 */
package com.android.dtxz.ui.supervisions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dtxz.ui.newhomepages.activity.WorkAdminisMyMissionActivity;
import com.android.dtxz.ui.supervisions.SuperviDriver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The approval list (督办审批: 未审批 / 已审批) and approving a request from it. */
@RunWith(RobolectricTestRunner.class)
public class SuperviApprovalTest {

    /**
     * Runs before each test; SuperviDriver.logIn throws an AssertionError if the log-in returns
     * null, so a test never starts logged out.
     */
    @Before
    public void logIn() throws Exception {
        SuperviDriver.logIn("13800000002");
    }

    /**
     * The pending tab must show the delay request with its type, state, unit and item. Switching
     * to the approved tab must move the pager to page 1, where a decided request opens with its
     * decision text.
     */
    @Test
    public void listShowsPendingAndApprovedRequests() throws Exception {
        SuperviListApprovalActivity list = SuperviDriver.open(PathRouter::route2SuperviApproval);
        ViewPager pages = list.findViewById(R.id.vp_supervi_approval_container);
        // Both pages hold a list under the same id, so the search starts from the page's own view
        // to reach the pending list and not whichever list is found first.
        View pending = SuperviDriver.row(pages.getChildAt(0).findViewById(R.id.rcv_supervi_work_feedback_list), "受施工许可办理影响");
        String row = AppDriver.texts(pending);
        // The row text is passed as the failure message, so a failed check shows what the row
        // actually held.
        assertTrue(row, row.contains("延期申请") && row.contains("待审批") && row.contains("设备管理部") && row.contains("建设危废暂存库"));
        // The tab label is found by its exact text inside the tab layout and clicked.
        SuperviDriver.text(list.findViewById(R.id.xtl_supervi_approval_list), "已审批").performClick();
        // No idle or wait comes before this check, so the tab click must move the pager at once.
        assertEquals(1, pages.getCurrentItem());
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(SuperviDriver.row(
                pages.getChildAt(1).findViewById(R.id.rcv_supervi_work_feedback_list), "整改项目较多，申请延期一个月"));
        // The approved tab passes its name as the approvalType extra; the detail screen reads that
        // extra.
        assertEquals("已审批", detail.getIntent().getStringExtra("approvalType"));
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "审批说明:同意延期"));
    }

    /**
     * A decided request must not offer its approve and reject buttons again.
     */
    @Test
    public void anApprovedRequestOffersNoSecondApproval() throws Exception {
        SuperviListApprovalActivity list = SuperviDriver.open(PathRouter::route2SuperviApproval);
        SuperviDriver.text(list.findViewById(R.id.xtl_supervi_approval_list), "已审批").performClick();
        ViewPager pages = list.findViewById(R.id.vp_supervi_approval_container);
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(SuperviDriver.row(
                pages.getChildAt(1).findViewById(R.id.rcv_supervi_work_feedback_list), "整改项目较多，申请延期一个月"));
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "审批说明:同意延期"));
        // Comparing against VISIBLE accepts both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.ll_btn_area_supervi_approval_detail).getVisibility()); // no 同意 / 不同意
    }

    /**
     * Approving stores the typed comment and the result on request 7201, and the detail closes
     * itself. Reopened from the approved tab, the record then shows a decision time that falls
     * between the two clock readings taken around the click.
     */
    @Test
    public void approvingWithACommentIsStored() throws Exception {
        SuperviListApprovalActivity list = SuperviDriver.open(PathRouter::route2SuperviApproval);
        // With no page index, findViewById returns the first list carrying this id. The test
        // relies on that being the pending list, which holds the row it needs.
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(SuperviDriver.row(
                list.findViewById(R.id.rcv_supervi_work_feedback_list), "受设备到货影响"));
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "完成脱硫系统提效改造"));
        ((EditText) detail.findViewById(R.id.et_supervi_detail_approval_intro)).setText("同意延期至年底");
        // Both bounds use the same zero-padded pattern as the shown time, so plain string
        // comparison orders them; for example "09:59:59" sorts before "10:00:00".
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        detail.findViewById(R.id.btn_area_supervi_agree).performClick();
        // The lambda returns "" only as a non-null marker, so waitFor ends once the latest toast
        // is the success text.
        assertNotNull(AppDriver.waitFor(() -> "审批成功！".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));
        String after = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JSONObject request = SuperviDriver.record("supervisionApply", "7201");
        assertEquals("1", request.getString("STATE"));
        // The text typed into the comment box must come back in QSPSM.
        assertEquals("同意延期至年底", request.getString("QSPSM"));
        assertEquals("1", request.getString("QSPJG"));
        assertEquals("1", request.getString("QSQLX"));
        // Advances the main looper's clock, so the delayed close after the toast has run before
        // isFinishing is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the screen closes 2 s after the success toast
        assertTrue(detail.isFinishing());
        // A fresh route call builds a new list screen, which loads again and now shows the request
        // under the approved tab.
        SuperviListApprovalActivity again = SuperviDriver.open(PathRouter::route2SuperviApproval);
        SuperviDriver.text(again.findViewById(R.id.xtl_supervi_approval_list), "已审批").performClick();
        ViewPager pages = again.findViewById(R.id.vp_supervi_approval_container);
        SuperviDetailFeedWorkActivity decided = SuperviDriver.follow(SuperviDriver.row(
                pages.getChildAt(1).findViewById(R.id.rcv_supervi_work_feedback_list), "受设备到货影响"));
        View record = SuperviDriver.row(decided.findViewById(R.id.rcv_supervi_detail_approval_delay_list), "审批说明:同意延期至年底");
        String time = ((TextView) record.findViewById(R.id.tv_adapter_item_common_list_time)).getText().toString();
        // Both ends are inclusive, so a decision stamped within the same second as either clock
        // reading still passes.
        assertTrue(time, time.compareTo(before) >= 0 && time.compareTo(after) <= 0); // 审批时间: when it was decided
    }

    /**
     * The waiting list on the dashboard (route argument "param2") shows a request. Its card button
     * opens the detail, and the detail's header button opens the item's basic data. After
     * approving from the detail, the reopened list must be empty.
     */
    @Test
    public void dashboardsWaitingRequestShowsItsItemAndLeavesTheListOnceDecided() throws Exception {
        // This log-in replaces the @Before user for the rest of the test.
        SuperviDriver.logIn("13800000001"); // 张三's 督办待审批工作: the close request on 环保设施运行月报
        // The explicit type argument is needed because open's type is inferred only from an
        // assignment, and here the result is chained straight into findViewById.
        RecyclerView waiting = SuperviDriver.<WorkAdminisMyMissionActivity>open(() -> PathRouter.route2WorkAdminisMyMissionList("param2"))
                .findViewById(R.id.rcv_work_feedback_list);
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(SuperviDriver.in(SuperviDriver.row(waiting, "环保设施运行月报"), R.id.cardview_btn_work_mission));
        // The detail activity object stays usable after the basic-data screen starts, so the test
        // returns to it below without navigating back.
        SuperviDetailBasicDataActivity basic = SuperviDriver.follow(detail.findViewById(R.id.ibtn_dtxz_common_head));
        assertTrue(AppDriver.waitForText(basic.getWindow().getDecorView(), "环保设施运行月报")); // the item's 基本信息
        ((EditText) detail.findViewById(R.id.et_supervi_detail_approval_intro)).setText("同意办结");
        detail.findViewById(R.id.btn_area_supervi_agree).performClick();
        assertNotNull(AppDriver.waitFor(() -> "审批成功！".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));
        assertEquals("1", SuperviDriver.record("supervisionApply", "7205").getString("STATE"));
        RecyclerView after = SuperviDriver.<WorkAdminisMyMissionActivity>open(() -> PathRouter.route2WorkAdminisMyMissionList("param2"))
                .findViewById(R.id.rcv_work_feedback_list);
        // The lambda returns null while the latest dialog shows; the count is read only after the
        // list's loading dialog has closed.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        assertEquals(0, after.getAdapter().getItemCount());
    }

    /**
     * One user submits a close request for item D105, and the approver approves it. The item
     * itself must then read 办结 with STATE "99", and the work list filtered by that status must
     * show it.
     */
    @Test
    public void approvedCloseRequestClosesItsItem() throws Exception {
        SuperviDriver.logIn("13800000004");
        SuperviFinishActivity finish = SuperviDriver.open(() -> PathRouter.route2SuperviFinishedData(
                "D105", "", "消防设施更新改造", "提交办结材料", ""));
        ((EditText) finish.findViewById(R.id.et_supervi_detail_approval_intro)).setText("改造已完成，申请办结");
        finish.findViewById(R.id.btn_area_supervi_post_confirm).performClick();
        // The finish screen closes itself once the submit ends; waitFor returns it only when it is
        // finishing.
        assertNotNull(AppDriver.waitFor(() -> finish.isFinishing() ? finish : null));
        SuperviDriver.logIn("13800000002");
        SuperviListApprovalActivity list = SuperviDriver.open(PathRouter::route2SuperviApproval);
        // The row is found by the text submitted above, which ties the approval to that request.
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(SuperviDriver.row(
                list.findViewById(R.id.rcv_supervi_work_feedback_list), "改造已完成，申请办结"));
        ((EditText) detail.findViewById(R.id.et_supervi_detail_approval_intro)).setText("同意办结");
        detail.findViewById(R.id.btn_area_supervi_agree).performClick();
        assertNotNull(AppDriver.waitFor(() -> "审批成功！".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));
        JSONObject item = SuperviDriver.record("supervision", "D105"); // what the item's lists and the dashboard read
        assertEquals("办结", item.getString("RWZT"));
        assertEquals("99", item.getString("STATE"));
        // The filtered helper with a null category leaves the category picker untouched and picks
        // only the status.
        assertTrue(AppDriver.texts(SuperviDriver.row(SuperviListTest.filtered(null, "办结", "消防设施更新改造"), "消防设施更新改造")).contains("办结")); // 督办工作 by 办结
    }
}
