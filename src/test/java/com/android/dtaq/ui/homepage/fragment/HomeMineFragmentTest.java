/*
 * Exercises the 我的 tab of the main screen after login: the profile and its counters, the
 * pull-to-refresh, the message bell, the all-functions menu and the history arrow. Each test
 * selects the tab through MainDriver.tab and reads texts from the returned view. Clicks that start
 * activities are checked through the Intent taken from MainDriver.next; the target is opened only
 * when that page itself is under test. Server-side effects are read back with MainDriver.record.
 */
package com.android.dtaq.ui.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainDriver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 我的 tab (HomeMineFragment) and what it opens: all functions, messages, history, service contacts. */
@RunWith(RobolectricTestRunner.class)
public class HomeMineFragmentTest {

    @Test
    public void mineShowsProfileCountersAndCallsAServiceContact() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain(), R.id.contact_layout);
        assertTrue(AppDriver.waitForText(mine, "13800000009")); // the seed's ROLE_TYPE 9 user
        String shown = AppDriver.texts(mine);
        assertTrue(shown, shown.contains("张三") && shown.contains("登录") && shown.contains("隐患排查"));
        String figures = AppDriver.texts(mine.findViewById(R.id.rcv_menu_list_mine));
        // The newlines around 12 keep a longer figure such as 112 from matching.
        assertTrue(figures, figures.contains("\n12\n任务\n")); // 张三's to-dos, as the launcher badge counts them
        MainDriver.clickText(mine, "13800000009");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("系统服务:13800000009"));
        // AppDriver.idle runs before the started activity is read back, so the dial Intent from
        // the confirmed dialog is in place.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number shown is dialled as it is, with only the tel: scheme in front.
        assertEquals("tel:13800000009", dial.getDataString());
    }

    @Test
    public void everyPullEndsAndReloadsTheFigures() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain(), R.id.contact_layout);
        View figures = mine.findViewById(R.id.rcv_menu_list_mine);
        assertTrue(AppDriver.waitForText(figures, "登录"));
        String before = AppDriver.texts(figures);
        SmartRefreshLayout pull = mine.findViewById(R.id.refreshlayout_home_personnel);
        assertTrue(pull.autoRefresh());
        assertNotNull(AppDriver.waitFor(() -> pull.isRefreshing() ? null : true)); // the reply ends the pull
        AppDriver.logIn(); // 张三 logs in again: 登录 goes up
        // The second pull starts only after the first has ended and a new login was recorded, so a
        // changed 登录 figure proves this pull fetched again.
        assertTrue(pull.autoRefresh()); // a second pull asks again
        // The wait ends once the figures differ from the snapshot; the old text is the failure
        // message.
        assertNotNull(before, AppDriver.waitFor(() -> AppDriver.texts(figures).equals(before) ? null : true));
    }

    @Test
    public void bellOpensMyMessagesAndMarksThemRead() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain("13800000004"), R.id.contact_layout);
        TextView badge = mine.findViewById(R.id.home_tv_messages_num);
        // The badge is hidden until the unread count arrives, so the test waits for visibility
        // before it reads the badge's text.
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE ? true : null));
        assertEquals("2", badge.getText().toString()); // the seed's two unread messages of 赵六
        mine.findViewById(R.id.home_pers_iv_btn_messages).performClick();
        Intent list = MainDriver.next();
        assertEquals("com.android.dtaq.ui.common.activity.MyMessageListActivity", list.getComponent().getClassName());
        View messages = MainDriver.content(MainDriver.open(list));
        assertTrue(AppDriver.waitForText(messages, "请于本周完成安全专项检查"));
        assertTrue(AppDriver.texts(messages).contains("危废转移联单待确认"));
        // Opening the list marks the user's messages read on the server. The poll reads M103 until
        // its STATE becomes 99, and a failed read counts as not yet, so the wait keeps going.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return "99".equals(MainDriver.record("message", "M103").get("STATE")) ? true : null;
            } catch (Exception e) {
                return null;
            }
        }));
        // This is checked after M103 has changed, so M101 would already have been marked if the
        // marking were not limited to the user's own messages.
        assertEquals("0", MainDriver.record("message", "M101").get("STATE")); // another user's stays unread
    }

    @Test
    public void allFunctionsShowsTheServerMenusAndOpensThem() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain(), R.id.contact_layout);
        MainDriver.clickText(mine, "全部功能");
        Intent all = MainDriver.next();
        assertEquals("com.android.dtaq.ui.common.activity.HomeMenuListActivity", all.getComponent().getClassName());
        Activity menu = MainDriver.open(all);
        View page = MainDriver.content(menu);
        assertTrue(AppDriver.waitForText(page, "岗位职责")); // my functions (FUN_TYPE 000)
        MainDriver.clickText(page, "安全专项检查"); // a safety function the adapter maps to a router page
        Intent zxjc = MainDriver.next();
        assertEquals("com.android.dtaq.ui.common.activity.CommonListAndSearchActivity", zxjc.getComponent().getClassName());
        assertEquals("zxjc", zxjc.getStringExtra("page_type"));
        // Paging to index 1 of the menu's view pager brings up the environmental functions before
        // one is clicked.
        MainDriver.page(page, R.id.vp_home_menu_container, 1);
        MainDriver.clickText(page, "临时监测"); // an environmental function, started by its class name
        assertEquals("com.android.dthb.ui.TempMonitorActivity", MainDriver.next().getComponent().getClassName());
        MainDriver.clickText(page, "设置"); // the fourth of my functions
        assertEquals("com.android.dtaq.ui.common.activity.MySettingActivity", MainDriver.next().getComponent().getClassName());
    }

    @Test
    public void historyArrowOpensMyWorkHistory() throws Exception {
        View mine = MainDriver.tab(MainDriver.logInToMain(), R.id.contact_layout);
        assertTrue(AppDriver.waitForText(mine, "历史工作"));
        mine.findViewById(R.id.iv_btn_history_list).performClick();
        Intent history = MainDriver.next();
        assertEquals("com.android.dtaq.ui.homepage.activity.HomeUserHistoryActivity", history.getComponent().getClassName());
        assertNotNull(MainDriver.open(history));
    }
}
