/*
 * Reaches the hidden-danger screens from the main screen's 功能菜单 tab. fromSafetyMenu clicks an
 * entry's text, takes the next opened activity and fails unless its class matches. One test seeds
 * a hazard that 钱 must assign and follows it from the work home to a rollback. The other checks
 * that every menu tile has an icon, that opening the share feed stores a click record, and posting
 * a share from there.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.MainActivity;
import com.android.dthb.ui.MainDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hidden-danger work home and function menu, reached from the main screen's 功能菜单 (safety menu rows). */
@RunWith(RobolectricTestRunner.class)
public class HostsYhTest {

    private static Activity fromSafetyMenu(MainActivity main, String entry, Class<?> host) throws Exception {
        MainDriver.clickText(MainDriver.tab(main, R.id.menu_layout), entry);
        Activity a = MainDriver.openNext();
        assertEquals(host, a.getClass());
        return a;
    }

    @Test
    public void workHomeShowsTheBadgeAndRollsAPendingAssignmentBack() throws Exception {
        Yh.login(Yh.QIAN);
        // The seeded hazard is the one later found in 钱's 待指派 list and rolled back.
        Yh.did("SECURITY_CLIENT_PKS.upload_SECURITY_NEW", "QCONTENT", "配电室门锁损坏", "QEQUIPMENT_ID", "62",
                "QDANGER_TYPE_ID", "21", "QDANGER_FLAG", "200", "QFOLLOW_FLAG", "0");
        MainActivity main = (MainActivity) Yh.main(Yh.QIAN);
        TextView missions = main.findViewById(R.id.tv_home_child_safe_mission_num);
        // 我的任务 lists no 待指派 row (MissionListActivity could not open it)
        assertNotNull(AppDriver.waitFor(() -> "0条".contentEquals(missions.getText()) ? true : null));
        Activity home = fromSafetyMenu(main, "隐患工作台", MineActivity_YH.class);
        Yh.sees(home, "待指派");
        TextView badge = main.findViewById(R.id.unread_mine_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge must count that single pending hazard.
        assertEquals("1", badge.getText().toString());
        Yh.clickRow((AdapterView<?>) home.findViewById(R.id.gridview), "待指派");
        StayRectificationActivity_YH todo = Yh.next(home, StayRectificationActivity_YH.class);
        Yh.clickRow((AdapterView<?>) todo.findViewById(R.id.listview), "配电室门锁损坏");
        AssignTaskActivity_YH task = Yh.next(todo, AssignTaskActivity_YH.class);
        Yh.type(task, R.id.task_desc_edit, "不属本部门管辖");
        Yh.click(task, R.id.fallback_btn);
        Yh.toast("任务回退成功！");
        // The rollback must leave the hazard at STATE 000.
        assertEquals("000", Yh.record("QCONTENT", "配电室门锁损坏").get("STATE"));
    }

    @Test
    public void functionMenuRecordsTheClickAndOpensTheShareFeed() throws Exception {
        Activity menu = fromSafetyMenu((MainActivity) Yh.main(Yh.ZHANG), "隐患功能菜单", MenuActivity_YH.class);
        // The 工作分享 row is found before the icon loop runs, so the grids have content to check.
        Yh.row((AdapterView<?>) menu.findViewById(R.id.other_gridview), "工作分享");
        for (int grid : new int[] {R.id.main_gridview, R.id.other_gridview}) { // every tile shows its icon
            AdapterView<?> tiles = menu.findViewById(grid);
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                // Each tile is built fresh from the adapter with no convert view, so the check
                // does not depend on what the grid has laid out.
                View tile = tiles.getAdapter().getView(i, null, tiles);
                // The tile's own texts are the failure message, naming any tile drawn without an
                // icon.
                assertNotNull(AppDriver.texts(tile), ((ImageView) tile.findViewById(R.id.iv_item)).getDrawable());
            }
        }
        Yh.clickRow((AdapterView<?>) menu.findViewById(R.id.other_gridview), "工作分享");
        WeiboActivity_YH feed = Yh.next(menu, WeiboActivity_YH.class);
        // Opening the feed from the menu must store a click with QMENU_ID 1446.
        assertTrue(AppDriver.records().contains("\"QMENU_ID\":\"1446\""));
        Yh.click(feed, R.id.write);
        WeiboDetailActivity_YH post = Yh.next(feed, WeiboDetailActivity_YH.class);
        Yh.type(post, R.id.msgview, "分享：隐患菜单进入的分享");
        Yh.click(post, R.id.btn_next);
        Yh.toast("分享成功");
        assertEquals("02", Yh.record("content", "分享：隐患菜单进入的分享").get("STATE")); // waits for approval
    }
}
