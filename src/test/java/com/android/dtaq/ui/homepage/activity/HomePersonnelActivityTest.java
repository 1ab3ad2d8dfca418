/*
 * Follows the 我的 tab's 基层首页 entry into the personnel home activity, waits for its figures and
 * header picture, then opens the annual goals list from its more button. Each step checks the
 * class of the next activity before opening it.
 */
package com.android.dtaq.ui.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personnel home (HomePersonnelFragment in HomePersonnelActivity), reached from the 我的 tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class HomePersonnelActivityTest {

    @Test
    public void mineTabMenuOpensThePersonnelHomeAndItsAnnualGoals() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain(), R.id.contact_layout);
        MainDriver.clickText(mine, "基层首页");
        Activity home = MainDriver.openNext();
        assertEquals(HomePersonnelActivity.class, home.getClass());
        View page = MainDriver.content(home);
        // The page's text is the failure message, so a missing total shows what did render.
        assertTrue(AppDriver.texts(page), AppDriver.waitForText(page, "168.5")); // the safety cost total
        ImageView header = page.findViewById(R.id.iv_home_first_news_photo);
        // The lambda returns the header's drawable, which is null until the picture is set, so the
        // wait ends once one is in place.
        assertNotNull(AppDriver.waitFor(() -> header.getDrawable())); // the header news' picture
        page.findViewById(R.id.tv_btn_more_year_goal).performClick();
        Intent goals = MainDriver.next();
        assertEquals(HomeAnnualGoalActivity.class.getName(), goals.getComponent().getClassName());
        View list = MainDriver.content(MainDriver.open(goals));
        assertTrue(AppDriver.waitForText(list, "外排水达标率"));
    }
}
