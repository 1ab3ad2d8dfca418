/*
 * Logs in through MainDriver and checks MainActivity: the home tabs, the date-table version stored
 * in the "option" preferences, the analysis tab hidden for a role, leaving with a double back
 * press, the unread badge driven by a broadcast, the settings gear and the style board article.
 * Each test starts from its own log-in, so no state is shared between them.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MainActivity after a real log-in: its tabs, the date table, the role rule, the badge and the exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainOpensOnTheHomeTabsAndRefreshesTheDateTable() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        View home = main.findViewById(R.id.fragment_container);
        assertTrue(AppDriver.waitForText(home, "环保管理"));
        assertTrue(AppDriver.texts(home).contains("行政管理"));
        Integer version = AppDriver.waitFor(() -> {
            // A default of 0 means the version is not stored yet, so the lambda returns null and
            // the wait continues.
            int v = main.getSharedPreferences("option", Context.MODE_PRIVATE).getInt("DATE_VERSION_CODE", 0);
            return v > 0 ? v : null;
        });
        assertEquals(Integer.valueOf(2), version); // seed.dates.version, from sql_get_query_date_client
    }

    @Test
    public void analysisTabIsHiddenForRoleFlag2() throws Exception {
        // 13800000002 has ROLE_FLAG 2 (the other tests' user 13800000001 sees the tab)
        assertEquals(View.GONE, MainDriver.logInToMain("13800000002").findViewById(R.id.statistics_layout).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast; the activity must not be
        // finishing yet.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second back press finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadCountBroadcastShowsTheBadge() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        // sent as Fragment_Mine and Fragment_Mine_YH send it
        main.sendBroadcast(new Intent("action.unreadcount.update").putExtra("number", 12));
        // idle lets the broadcast reach its receiver on the main looper before the badge is read.
        AppDriver.idle();
        TextView badge = main.findViewById(R.id.unread_mine_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("12", badge.getText().toString());
        main.sendBroadcast(new Intent("action.unreadcount.update").putExtra("number", 0));
        AppDriver.idle();
        // A count of 0 hides the badge instead of showing "0".
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void gearOpensTheSettings() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        main.findViewById(R.id.setting_image).performClick();
        Intent settings = MainDriver.next();
        assertNotNull(settings);
        assertEquals(SetingListActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is started for a result, so it is also found among the activities
        // started for result.
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void styleBoardRowOpensTheArticle() throws Exception {
        MainActivity main = MainDriver.logInToMain();
        View style = MainDriver.tab(main, R.id.decision_layout);
        // The loop leaves the tab and comes back twice, and each return reloads page 1.
        for (int i = 0; i < 2; i++) { // each return to the tab reloads page 1
            assertTrue(AppDriver.waitForText(style, "应急救援队伍技能比武"));
            MainDriver.tab(main, R.id.mine_layout);
            MainDriver.tab(main, R.id.decision_layout);
        }
        assertTrue(AppDriver.waitForText(style, "应急救援队伍技能比武"));
        MainDriver.settle(3000);
        // After the reloads have settled, the adapter still holds exactly 2 posts, so the reloads
        // replaced the page instead of adding to it.
        assertEquals(2, ((RecyclerView) style.findViewById(R.id.recyclerview)).getAdapter().getItemCount()); // the 2 posts once
        MainDriver.clickText(style, "应急救援队伍技能比武");
        Intent web = MainDriver.next();
        assertEquals(WebDisplayActivity.class.getName(), web.getComponent().getClassName());
        // The article URL is passed to WebDisplayActivity in the cur_url extra.
        assertEquals("https://portal.example/style/yjby.html", web.getStringExtra("cur_url"));
        assertEquals("返回", ((TextView) MainDriver.open(web).findViewById(R.id.btn_back)).getText().toString());
    }
}
