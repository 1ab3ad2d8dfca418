/*
 * Robolectric tests of the hazard-check standard detail screen. One test opens a standard from its
 * list and reads its text, range and file name. The other routes straight to an id that has no row
 * and relies on the loading dialog closing while the screen stays open with blank fields.
 */
package com.android.dtaq.ui.troubleshooting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A hazard-check standard, opened from its list. */
@RunWith(RobolectricTestRunner.class)
public class TroubleShootDetailActivityTest {

    @Test
    public void standardShowsItsTextRangeAndFiles() throws Exception {
        AppCompatActivity list = SafetyDriver.menu("隐患排查标准");
        assertTrue(SafetyDriver.shows(list, "上报人:张三"));
        SafetyDriver.click(list, "尾矿库隐患排查标准");
        AppCompatActivity standard = SafetyDriver.openNext();
        assertEquals(TroubleShootDetailActivity.class, standard.getClass());
        assertTrue(SafetyDriver.shows(standard, "1.坝体无裂缝、无渗漏；2.排洪设施畅通；3.干滩长度符合设计"));
        assertTrue(SafetyDriver.shows(standard, "尾矿库坝体及排洪设施"));
        assertTrue(SafetyDriver.shows(standard, "尾矿库隐患排查表.xlsx"));
    }

    /** A standard removed since its list was shown: the reply holds no row, the screen stays and its 加载中... goes. */
    @Test
    public void standardNoLongerThereLeavesTheScreenEmpty() throws Exception {
        SafetyDriver.logIn();
        // Routing by id skips the list screen, so the login must come first.
        PathRouter.route2TroubleShootDetail("9999");
        AppCompatActivity standard = SafetyDriver.openNext();
        // The probe gives null while the dialog shows, so the wait ends once it closes; a timeout
        // returns null, which fails the test.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true));
        assertFalse(standard.isFinishing());
        // An empty title shows that nothing was filled in from a reply with no row.
        assertEquals("", ((TextView) standard.findViewById(R.id.tv_func_regu_title)).getText().toString());
    }
}
