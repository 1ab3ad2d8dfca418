/*
 * Places the personnel home fragment into the fragment container of a logged-in MainActivity and
 * waits for one text that proves its data arrived. Each test then checks figures, role-based
 * visibility, or the Intent a button starts. Every test begins through personnelPage. The default
 * call uses an account whose page carries costs and goals, and one test uses another account whose
 * page hides them. Targets of button clicks are opened only when their content is checked.
 */
package com.android.dtaq.ui.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainActivity;
import com.android.dthb.ui.MainDriver;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HomePersonnelFragment (主页：基层人员) and what it opens: annual goals, a news article, the information board.
 * MainActivity builds this page but no tab shows it, so the test shows it in MainActivity's fragment container.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePersonnelFragmentTest {

    /**
     * Takes the phone to log in with and a text to wait for. The fragment is a new instance on
     * each call, and commitNow attaches it synchronously, so its views exist before the container
     * is searched. If the text never shows, the assertion fails with everything the page did
     * render.
     */
    private static View personnelPage(String phone, String shows) throws Exception {
        MainActivity main = MainDriver.logInToMain(phone);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomePersonnelFragment()).commitNow();
        View page = main.findViewById(R.id.fragment_container);
        boolean shown = AppDriver.waitForText(page, shows);
        assertTrue(AppDriver.texts(page), shown);
        return page;
    }

    private static View personnelPage() throws Exception {
        // Uses the back-office account, whose page includes the 168.5 total, so callers can rely
        // on the cost and goal sections being present.
        return personnelPage("13800000001", "168.5"); // the back office's safety cost total (CB_LIST)
    }

    @Test
    public void pageShowsCostsGoalsAndNewsAndOpensTheAnnualGoals() throws Exception {
        View page = personnelPage();
        String shown = AppDriver.texts(page);
        // All the needed texts are checked in one condition, with the whole page as the message,
        // so a failure shows which figures loaded.
        assertTrue(shown, shown.contains("305") && shown.contains("年度目标进展") && shown.contains("隐患整改率"));
        assertTrue(shown, shown.contains("环保设施运行情况通报") && shown.contains("公司开展安全生产月活动"));
        assertTrue(shown, shown.contains("全部功能"));
        page.findViewById(R.id.tv_btn_more_year_goal).performClick();
        Intent goals = MainDriver.next();
        assertEquals("com.android.dtaq.ui.homepage.activity.HomeAnnualGoalActivity", goals.getComponent().getClassName());
        View list = MainDriver.content(MainDriver.open(goals));
        assertTrue(AppDriver.waitForText(list, "外排水达标率"));
        assertTrue(AppDriver.texts(list).contains("98%"));
    }

    @Test
    public void costSectionsMoreOpensTheCostPage() throws Exception {
        View page = personnelPage();
        page.findViewById(R.id.tv_btn_more_cost_mana).performClick();
        Intent cost = MainDriver.next();
        assertEquals("com.android.dtaq.ui.homepage.activity.HomeCostManaActivity", cost.getComponent().getClassName());
        View shown = MainDriver.content(MainDriver.open(cost));
        assertTrue(AppDriver.waitForText(shown, "安全设施投入"));
        assertTrue(AppDriver.texts(shown), AppDriver.texts(shown).contains("安全投入"));
    }

    @Test
    public void basicStaffSeeTheirWorkGoalsAndNoCosts() throws Exception {
        // The text waited for differs from the default, because this account's page has no cost
        // total to wait on.
        View page = personnelPage("13800000002", "本月隐患排查"); // ROLE_FLAG 2: GZHB_LIST, the basic rows
        String shown = AppDriver.texts(page);
        assertTrue(shown, shown.contains("工作目标") && shown.contains("8/10") && !shown.contains("本月环保巡检"));
        // The cost block, textView5 and the goals more button are all GONE for this role, not just
        // empty.
        assertEquals(View.GONE, page.findViewById(R.id.ll_cost_control).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.textView5).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_btn_more_year_goal).getVisibility());
    }

    @Test
    public void newsRowOpensTheArticle() throws Exception {
        View page = personnelPage();
        RecyclerView news = page.findViewById(R.id.rcv_dt_news);
        // The wait lasts until the news list has laid out at least one row, so getChildAt(0) is
        // not null.
        assertTrue(AppDriver.waitFor(() -> news.getChildCount() > 0 ? true : null));
        news.getChildAt(0).performClick();
        Intent open = MainDriver.next();
        assertEquals("com.android.dtaq.ui.homepage.activity.HomeNewsWebviewActivity", open.getComponent().getClassName());
        Activity article = MainDriver.open(open);
        View shown = MainDriver.content(article);
        assertNotNull(((ImageButton) shown.findViewById(R.id.ibtn_common_head_exit)).getDrawable()); // 返回 shows
        assertTrue(AppDriver.waitForText(shown, "公司开展安全生产月活动"));
        assertTrue(AppDriver.texts(shown), AppDriver.texts(shown).contains("12次阅读"));
    }

    @Test
    public void eventReportOpensTheInformationBoardOfTheDay() throws Exception {
        View page = personnelPage();
        // The report is filed after the page has loaded but before the button is pressed, so only
        // the board it opens has to show it.
        Map<String, Object> req = new HashMap<>(); // a problem reported today, as the patrol form files it
        req.put("sqlKey", "DTHB_PATROL_PKS.ASSIGN_UPLOAD");
        req.put("sqlType", "proc");
        req.put("QCONTENT", "今日巡视：围堰渗漏");
        req.put("QPERSON_ID", "1001");
        new PubCommonServiceImpl().loadData(req);
        page.findViewById(R.id.ll_btn_home_msg_post).performClick();
        Intent board = MainDriver.next();
        assertEquals("com.android.dthb.ui.DailyListActivity", board.getComponent().getClassName());
        View list = MainDriver.content(MainDriver.open(board));
        assertTrue(AppDriver.waitForText(list, "今日巡视：围堰渗漏")); // the board opens on today
        assertTrue(AppDriver.texts(list).contains("信息展板"));
        assertFalse(AppDriver.texts(list).contains("总排口SS在线数据超标")); // a task of 2026-03-02
    }
}
