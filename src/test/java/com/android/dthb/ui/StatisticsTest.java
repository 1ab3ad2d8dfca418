/*
 * Drives the environmental statistics screens under Robolectric. Each test logs in, stores records
 * through EnvScreens.store, opens FixWorkStatementActivity and reads figures off its cards, then
 * clicks through the stage, department, month and record screens and asserts what each shows. The
 * helpers pending and found read a card's figure; found gives -1 until its label appears, so
 * AppDriver.waitFor can poll until the cards load. Where a figure grows, it is compared with a
 * count read before storing, not with a fixed total.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dtaq.ui.R;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The environmental statistics: figures the stand-in computes from the stored records, and their drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Runs before each test; assertNotNull stops the test at once if logIn returns null.
     */
    @Before
    public void setUp() throws Exception {
        assertNotNull(AppDriver.logIn());
    }

    /**
     * Reads tv_2 of the card whose row shows 待处理; the first test clicks ll_2 of that same card to
     * drill down.
     */
    private static int pending(FixWorkStatementActivity screen) throws Exception {
        View card = EnvScreens.row((RecyclerView) screen.findViewById(R.id.recyclerview), "待处理");
        return EnvScreens.number(card, R.id.tv_2);
    }

    @Test
    public void rectificationByStageDepartmentMonthToTheRecord() throws Exception {
        // Read before storing, so the assertion below checks a rise of three and not an absolute
        // figure that other stored records would change.
        int before = pending(EnvScreens.open(FixWorkStatementActivity.class, null));
        String id = String.valueOf(EnvScreens.store("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY",
                "QEQUIPMENT_ID", "61", "QCONTENT", "整改统计用例", "STATE", "100", "INFO_TYPE", "100", "QCLOSING_TIME", "20260420").get("PROJECTID"));
        // The same kind of record but with a DEPT_ID; it still counts toward the pending total,
        // yet 安全环保部's list must not show it.
        EnvScreens.store("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QEQUIPMENT_ID", "62", "QCONTENT", "整改统计用例-设备管理部", "STATE", "100", "INFO_TYPE", "100", "DEPT_ID", "13");
        // A patrol form stored through another package also counts; its time limit is under
        // QCLOSE_TIME, not QCLOSING_TIME, and the list below must still show it.
        EnvScreens.store("DTHB_PATROL_PKS.ASSIGN_APPLY", "QCONTENT", "巡视请示用例", "QCLOSE_TIME", "20260421", "QHEADER_ID", "1004");
        // Opened again so the cards reflect the three new records; the first screen served only
        // for the count before.
        FixWorkStatementActivity stats = EnvScreens.open(FixWorkStatementActivity.class, null);
        assertEquals(before + 3, pending(stats));

        // Path taken: the 待处理 card's ll_2, then the stage screen, the department row, the month
        // row showing "-", and finally the record list.
        EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "待处理").findViewById(R.id.ll_2).performClick();
        StandByActivity stage = EnvScreens.follow(StandByActivity.class);
        View dept = EnvScreens.row((RecyclerView) stage.findViewById(R.id.recyclerview), "安全环保部");
        dept.performClick();
        FixWorkNumActivity months = EnvScreens.follow(FixWorkNumActivity.class);
        EnvScreens.row((RecyclerView) months.findViewById(R.id.recyclerview), "-").performClick();
        ErrorWorkStatementActivity list = EnvScreens.follow(ErrorWorkStatementActivity.class);
        View row = EnvScreens.row((RecyclerView) list.findViewById(R.id.recyclerview), "整改统计用例");
        assertTrue(AppDriver.texts(row), AppDriver.texts(row).contains("待批复") && AppDriver.texts(row).contains("时限:20260420"));
        assertNull(EnvScreens.row((RecyclerView) list.findViewById(R.id.recyclerview), "整改统计用例-设备管理部")); // another department's
        assertTrue(AppDriver.texts(EnvScreens.row((RecyclerView) list.findViewById(R.id.recyclerview), "巡视请示用例")).contains("时限:20260421")); // the patrol form's QCLOSE_TIME
        row.performClick();
        // EnvScreens.next returns the Intent the click started; it must target the detail screen
        // and carry the stored PROJECTID as danger_id.
        Intent detail = EnvScreens.next();
        assertEquals(EquipmentPatroDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("danger_id"));
    }

    /** 隐患整改's 发现异常 figure as shown, or -1 while the cards are reloading. */
    private static int found(FixWorkStatementActivity screen) {
        // The label's parent holds the figure in tv_1; with no label yet, -1 stands for not
        // loaded.
        View label = EnvForms.find(screen.findViewById(R.id.recyclerview), "发现异常");
        return label == null ? -1 : EnvScreens.number((View) label.getParent(), R.id.tv_1);
    }

    @Test
    public void rectificationOfTheDepartmentPicked() throws Exception {
        ReportsTest.openMain();
        FixWorkStatementActivity stats = EnvScreens.open(FixWorkStatementActivity.class, null);
        // waitFor gives back the first non-null value, so the lambda returns null while found is
        // -1; all is then the loaded figure before any department is chosen.
        int all = AppDriver.waitFor(() -> found(stats) < 0 ? null : found(stats)); // loaded, the departments too
        ReportsTest.choose(stats, R.id.tv_department, "设备管理部");
        assertEquals("设备管理部", EnvScreens.text(stats.getWindow().getDecorView(), R.id.tv_department));
        // A figure unlike all shows the department filter took effect; a null here fails the next
        // assertion.
        Integer before = AppDriver.waitFor(() -> found(stats) < 0 || found(stats) == all ? null : found(stats)); // the seed's departments differ
        assertNotNull("the figure is not the department's", before);
        // Of the two records, only this one carries DEPT_ID, so only it should raise the chosen
        // department's figure by one.
        EnvScreens.store("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QEQUIPMENT_ID", "62", "QCONTENT", "设备管理部的异常", "INFO_TYPE", "100", "DEPT_ID", "13");
        EnvScreens.store("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QEQUIPMENT_ID", "61", "QCONTENT", "安全环保部的异常", "INFO_TYPE", "100");
        FixWorkStatementActivity again = EnvScreens.open(FixWorkStatementActivity.class, null);
        // Waits for the cards to load before choosing, as the first choice did after its wait.
        AppDriver.waitFor(() -> found(again) < 0 ? null : true);
        ReportsTest.choose(again, R.id.tv_department, "设备管理部");
        assertNotNull(AppDriver.waitFor(() -> found(again) == before + 1 ? true : null)); // not the other department's
    }

    @Test
    public void aDepartmentsFigureIsTheSumOfItsMonths() throws Exception {
        FixWorkStatementActivity stats = EnvScreens.open(FixWorkStatementActivity.class, null);
        // The 待批复 card's ll_1 leads to the stage screen, where tv_standy holds each department's
        // count.
        EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "待批复").findViewById(R.id.ll_1).performClick();
        StandByActivity stage = EnvScreens.follow(StandByActivity.class);
        View dept = EnvScreens.row((RecyclerView) stage.findViewById(R.id.recyclerview), "安全环保部");
        int n = EnvScreens.number(dept, R.id.tv_standy);
        dept.performClick();
        FixWorkNumActivity months = EnvScreens.follow(FixWorkNumActivity.class);
        // Only this month's row is compared, so the department's count must all fall in the
        // current month.
        assertEquals(n, EnvScreens.number(EnvScreens.row((RecyclerView) months.findViewById(R.id.recyclerview), EnvScreens.thisMonth()), R.id.tv_error_num));
    }

    @Test
    public void secondPathByDepartmentToMonths() throws Exception {
        // PROJECTID of the stored record links the VERIFICATION that follows, which marks it
        // handled.
        String id = String.valueOf(EnvScreens.store("DTHB_EQUIPMENT_PKS.ASSIGN_APPLY", "QEQUIPMENT_ID", "61", "QCONTENT", "按部门统计用例", "INFO_TYPE", "100").get("PROJECTID"));
        EnvScreens.store("DTHB_EQUIPMENT_PKS.VERIFICATION", "QDANGER_ID", id, "STATE", "100"); // handled
        EnvScreens.store("DTHB_EQUIPMENT_PKS.INSERT_EQUIPMENT_PATROL_NORMAL", "QEQUIPMENT_ID", "61", "QCONTENT", "设备正常非异常");
        FixWorkStatementActivity stats = EnvScreens.open(FixWorkStatementActivity.class, null);
        EnvScreens.row((RecyclerView) stats.findViewById(R.id.recyclerview), "发现异常").findViewById(R.id.found_layout).performClick();
        ErrorStatementActivity depts = EnvScreens.follow(ErrorStatementActivity.class);
        View dept = EnvScreens.row((RecyclerView) depts.findViewById(R.id.recyclerview), "安全环保部");
        // At least one rather than an exact count, as other stored records may count too.
        assertTrue(EnvScreens.number(dept, R.id.tv_handler_num) >= 1);
        dept.findViewById(R.id.tv_handler_num).performClick();
        FixWorkNumActivity months = EnvScreens.follow(FixWorkNumActivity.class);
        // On the months screen tv_error_num serves as the heading, read as text, while in the rows
        // it is read as a number.
        assertEquals("已处理异常", EnvScreens.text(months.getWindow().getDecorView(), R.id.tv_error_num));
        EnvScreens.row((RecyclerView) months.findViewById(R.id.recyclerview), EnvScreens.thisMonth()).performClick();
        ErrorWorkStatementActivity list = EnvScreens.follow(ErrorWorkStatementActivity.class);
        assertNotNull(EnvScreens.row((RecyclerView) list.findViewById(R.id.recyclerview), "按部门统计用例"));
        assertNull(EnvScreens.row((RecyclerView) list.findViewById(R.id.recyclerview), "设备正常非异常")); // a normal check is no problem
    }

    @Test
    public void emptyPeriodsAndMissingDatesAreTold() throws Exception {
        // a department and period with no records: the abnormal list says so
        EnvScreens.open(ErrorWorkStatementActivity.class, new Intent().putExtra("flag", 222).putExtra("ID", "14")
                .putExtra("STARTTIME", "20240101").putExtra("ENDTIME", "20240131"));
        // The message arrives as a toast after the load, so it is polled until the latest toast
        // matches.
        assertNotNull(AppDriver.waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null));
        // the bulletin's date filter wants both dates before it searches
        InformationDaySearchActivity filter = EnvScreens.open(InformationDaySearchActivity.class, null);
        // Searching with no dates picked must toast the start-time message and leave the screen
        // open.
        filter.findViewById(R.id.search_button).performClick();
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        assertTrue(!filter.isFinishing());
    }
}
