/*
 * Drives two detail pages opened from their lists in the safety menu, plus direct routes to
 * records the server no longer has. The first two tests each open a list through SafetyDriver.menu
 * and check a summary line there. Each then clicks a row and asserts the class of the activity
 * opened next and fields that only the detail shows. The third test logs in, routes straight to
 * each detail with an id that is absent, and checks only that the page opens and its loading
 * dialog goes away.
 */
package com.android.dtaq.ui.functions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A mining-area pass and a hazardous-work approval, opened from their lists on 全部功能. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsDetailTest {

    @Test
    public void miningAreaPassShowsTheVehicleAndItsValidity() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("矿区通行证");
        assertTrue(SafetyDriver.shows(list, "有效通行时间：2025-01-01至2025-12-31"));
        SafetyDriver.click(list, "云A12345");
        AppCompatActivity pass = SafetyDriver.openNext();
        assertEquals(FuncMineAreaPasscardActivity.class, pass.getClass());
        assertTrue(SafetyDriver.shows(pass, "自卸车"));
        assertTrue(SafetyDriver.shows(pass, "13900000009"));
        assertTrue(SafetyDriver.shows(pass, "2025-12-31"));
    }

    @Test
    public void hazardousWorkApprovalShowsGradeTimesAndFiles() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("危险作业审批台账");
        assertTrue(SafetyDriver.shows(list, "申报单位：生产运行部"));
        SafetyDriver.click(list, "球磨机检修动火作业");
        AppCompatActivity work = SafetyDriver.openNext();
        assertEquals(FuncDangerConstructionAccountActivity.class, work.getClass());
        assertTrue(SafetyDriver.shows(work, "2级"));
        assertTrue(SafetyDriver.shows(work, "更换球磨机衬板需动火切割"));
        assertTrue(SafetyDriver.shows(work, "动火作业审批表.pdf"));
    }

    @Test
    public void aPassOrApprovalNoLongerOnTheServerOpensEmpty() throws Exception {
        SafetyDriver.logIn();
        PathRouter.route2MineAreaPass("5999"); // taken away since the list showed it
        assertEquals(FuncMineAreaPasscardActivity.class, SafetyDriver.openNext().getClass());
        // The lambda yields null while the latest dialog is still showing and true once it is
        // dismissed, so the assertion holds only after the load has ended, whatever it returned.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true));
        PathRouter.route2DangerConstructionAccount("5999");
        assertEquals(FuncDangerConstructionAccountActivity.class, SafetyDriver.openNext().getClass());
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true));
    }
}
