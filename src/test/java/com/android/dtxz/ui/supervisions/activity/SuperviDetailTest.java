/*
 * Checks the detail screens of a supervision item, logged in by the @Before hook. One test follows
 * a work-list row into the detail and then into basic data through the header button. The other
 * opens a request's detail straight from a route and follows a record into its application report.
 * Both wait for loaded text before reading the rest of a screen.
 */
package com.android.dtxz.ui.supervisions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dtxz.ui.supervisions.SuperviDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A supervision item's detail: its basic data, and a request's application report (申请书). */
@RunWith(RobolectricTestRunner.class)
public class SuperviDetailTest {

    @Before
    public void logIn() throws Exception {
        // Each test starts as this user; SuperviDriver.logIn fails the test if the log-in returns
        // null.
        SuperviDriver.logIn("13800000001");
    }

    @Test
    public void workDetailOpensBasicData() throws Exception {
        SuperviListiWorkActivity list = SuperviDriver.open(PathRouter::route2SuperviWorkList);
        SuperviDetailFeedWorkActivity detail = SuperviDriver.follow(
                SuperviDriver.row(list.findViewById(R.id.rcv_supervi_work_list), "开展厂区安全隐患专项排查整治"));
        View screen = detail.getWindow().getDecorView();
        // Waiting for a stage line first makes sure the detail's data has loaded before the page's
        // text is read as a whole.
        assertTrue(AppDriver.waitForText(screen, "阶段目标 2"));
        assertTrue(AppDriver.texts(screen).contains("督办工作详情"));
        // The header image button of the detail leads to the item's basic data.
        SuperviDetailBasicDataActivity basic = SuperviDriver.follow(detail.findViewById(R.id.ibtn_dtxz_common_head));
        View data = basic.getWindow().getDecorView();
        assertTrue(AppDriver.waitForText(data, "DB-2020-001"));
        String shown = AppDriver.texts(data);
        assertTrue(shown, shown.contains("安全环保部") && shown.contains("公司年度工作会议") && shown.contains("王总"));
    }

    @Test
    public void approvalRecordOpensApplicationReport() throws Exception {
        // The arguments name request 7204 in approval mode with the type 延期申请; the third argument
        // is left empty.
        SuperviDetailFeedWorkActivity detail = SuperviDriver.open(
                () -> PathRouter.route2SuperviFeedbackAndWorkDetail("7204", "approval", "", "延期申请"));
        RecyclerView records = detail.findViewById(R.id.rcv_supervi_detail_approval_delay_list);
        View record = SuperviDriver.row(records, "延期说明:受施工许可办理影响");
        // text returns null when no view shows exactly that string, so this line fails unless the
        // record shows the label as one whole text.
        assertEquals("申请单位:设备管理部", SuperviDriver.text(record, "申请单位:设备管理部").getText().toString());
        // The record's report button opens the application report for that request.
        SuperviApprovalApplyBookActivity book = SuperviDriver.follow(record.findViewById(R.id.tv_btn_apporval_drawbook));
        View report = book.getWindow().getDecorView();
        assertTrue(AppDriver.waitForText(report, "延期申请报告"));
        String shown = AppDriver.texts(report);
        assertTrue(shown, shown.contains("受施工许可办理影响，申请延期至2021年9月30日") && shown.contains("申请部门：设备管理部"));
    }
}
