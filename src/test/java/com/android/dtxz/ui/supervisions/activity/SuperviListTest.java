/*
 * Checks the work list and the feedback list, logged in by the @Before hook. It covers which items
 * each list shows, loading a second page, and the filter screen. That screen reopens a list with
 * the picked category and status and then closes itself. The package-private filtered helper goes
 * through that filter path and is also used by SuperviApprovalTest.
 */
package com.android.dtxz.ui.supervisions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dtxz.ui.supervisions.SuperviDriver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The supervision work and feedback lists (督办工作, 督办反馈 of the dashboard menu) and their filter screen. */
@RunWith(RobolectricTestRunner.class)
public class SuperviListTest {

    @Before
    public void logIn() throws Exception {
        // Each test starts as this user; SuperviDriver.logIn fails the test if the log-in returns
        // null.
        SuperviDriver.logIn("13800000001");
    }

    /**
     * The work list must show this year's items of one category. The two assertFalse checks hold
     * out an item of another category and one of another year.
     */
    @Test
    public void workListShowsThisYearsKeyWork() throws Exception {
        SuperviListiWorkActivity list = SuperviDriver.open(PathRouter::route2SuperviWorkList);
        RecyclerView rows = list.findViewById(R.id.rcv_supervi_work_list);
        String row = AppDriver.texts(SuperviDriver.row(rows, "开展厂区安全隐患专项排查整治"));
        // The row text is the failure message, so a failed check shows the row's actual deadline
        // and unit.
        assertTrue(row, row.contains("牵头部门: 安全环保部") && row.contains("完成时限: 2020-09-30"));
        String all = AppDriver.texts(rows);
        assertTrue(all.contains("完成脱硫系统提效改造"));
        assertFalse("other category", all.contains("修订安全生产责任制"));
        assertFalse("other year", all.contains("建设危废暂存库"));
        ((SmartRefreshLayout) list.findViewById(R.id.srl_supervi_work_list)).autoLoadmore(); // page 2 is empty: the rows stay
        // The lambda returns null while the latest dialog shows, so the rows are checked only
        // after the second page's load has closed its dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        assertTrue(AppDriver.texts(rows).contains("完成脱硫系统提效改造"));
    }

    @Test
    public void feedbackListRowOpensItsDetail() throws Exception {
        // The route gets "00" as its argument; the rows below are found by text alone.
        SuperviListFeedbackActivity list = SuperviDriver.open(() -> PathRouter.route2SuperviFeedbackList("00"));
        RecyclerView rows = list.findViewById(R.id.rcv_supervi_work_feedback_list);
        // Waiting for a row first makes sure the first page has loaded before the second page is
        // requested.
        SuperviDriver.row(rows, "开展厂区安全隐患专项排查整治");
        ((SmartRefreshLayout) list.findViewById(R.id.srl_supervi_work_feedback_list)).autoLoadmore(); // page 2 is empty: the rows stay
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(SuperviDriver.row(rows, "开展厂区安全隐患专项排查整治"));
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "完成隐患排查方案编制"));
        String shown = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("督办反馈详情") && shown.contains("6月底前完成排查方案，9月底前完成全部隐患整改并上报整改台账"));
    }

    @Test
    public void filterReopensFeedbackListWithChosenCategory() throws Exception {
        SuperviListFeedbackActivity list = SuperviDriver.open(() -> PathRouter.route2SuperviFeedbackList("00"));
        // The header button opens the shared filter screen; page_type tells it which list to
        // reopen.
        SuperviSearchFeedWorkActivity search = SuperviDriver.follow(list.findViewById(R.id.ibtn_dtxz_common_head));
        assertEquals("feedback", search.getIntent().getStringExtra("page_type"));
        // pick clicks again until the picker offers the choice, because the categories may still
        // be loading.
        SuperviDriver.pick(search.findViewById(R.id.ll_btn_supervi_search_classify), "专项工作");
        assertEquals("专项工作", ((TextView) search.findViewById(R.id.tv_supervi_search_classify)).getText().toString());
        // The filter's confirm button starts a new feedback list and finishes the filter screen,
        // as the last assertion checks.
        SuperviListFeedbackActivity filtered = SuperviDriver.follow(search.findViewById(R.id.login_btn));
        RecyclerView rows = filtered.findViewById(R.id.rcv_supervi_work_feedback_list);
        assertNotNull(SuperviDriver.row(rows, "修订安全生产责任制"));
        assertFalse(AppDriver.texts(rows).contains("开展厂区安全隐患专项排查整治"));
        assertTrue(search.isFinishing());
    }

    /**
     * The overdue filter must list exactly two items. Then an exemption request (7202) is
     * approved, and afterwards its item must be listed under the exemption status.
     */
    @Test
    public void statusFilterListsTheItemsInThatStatusAndAnApprovedOneUnderItsNewStatus() throws Exception {
        RecyclerView overdue = filtered(null, "超时", "完成脱硫系统提效改造");
        assertEquals(2, overdue.getAdapter().getItemCount()); // with the dashboard's 落实危废暂存库整改
        assertTrue(AppDriver.texts(SuperviDriver.row(overdue, "落实危废暂存库整改")).contains("完成时限: 2026-12-31"));
        // This opens the request straight from a route, so its detail can be approved without
        // going through the approval list.
        SuperviDetailFeedWorkActivity detail = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("7202", "approval", "", "免办申请"));
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "申请单位:"));
        ((EditText) detail.findViewById(R.id.et_supervi_detail_approval_intro)).setText("同意免办");
        detail.findViewById(R.id.btn_area_supervi_agree).performClick();
        assertNotNull(AppDriver.waitFor(() -> "审批成功！".equals(ShadowToast.getTextOfLatestToast()) ? "" : null));
        // The category is picked as well, so the exemption list is narrowed to that item's
        // category.
        RecyclerView exempt = filtered("专项工作", "免办", "修订安全生产责任制");
        assertTrue(AppDriver.texts(SuperviDriver.row(exempt, "修订安全生产责任制")).contains("免办"));
    }

    /** The work list as the filter screen reopens it with a category and a status picked, once it shows expected. */
    static RecyclerView filtered(String category, String status, String expected) throws Exception {
        // Each call starts from a freshly routed work list, so earlier filters do not carry over.
        SuperviListiWorkActivity list = SuperviDriver.open(PathRouter::route2SuperviWorkList);
        SuperviSearchFeedWorkActivity search = SuperviDriver.follow(list.findViewById(R.id.ibtn_dtxz_common_head));
        // A null category skips its picker, and the filter keeps whatever category it starts with.
        if (category != null) {
            SuperviDriver.pick(search.findViewById(R.id.ll_btn_supervi_search_classify), category);
        }
        SuperviDriver.pick(search.findViewById(R.id.ll_btn_supervi_search_status), status);
        SuperviListiWorkActivity filtered = SuperviDriver.follow(search.findViewById(R.id.login_btn));
        RecyclerView rows = filtered.findViewById(R.id.rcv_supervi_work_list);
        // row keeps scrolling and retrying until the expected text shows; the text is also the
        // failure message.
        assertNotNull(expected, SuperviDriver.row(rows, expected));
        return rows;
    }
}
