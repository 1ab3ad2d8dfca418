/*
 * Seeds one 待整改 task for 张三 closing today through the upload procedure. It then opens 张三's
 * hidden-danger home to check the tile, the soon-timeout panel and the intent the tile starts.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.util.DateStr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hidden-danger work home (Fragment_Mine_YH): the task grid, the counts and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeYhTest {
    @Test
    public void taskGridCountsMyOpenTasksAndOpensTheToDoList() throws Exception {
        Yh.login(Yh.ZHANG);
        // The close time is today's date, the case in which soon_timeout_layout is expected to be
        // visible.
        Yh.post("ANDROID_CLIENT_NEW_PKS.DANGER_ASSIGN_UPLOAD_NEW", "QCONTENT", "首页待整改", "QPERSON_ID", Yh.ZHANG_ID,
                "QCLOSE_TIME", DateStr.yyyymmddStr());
        Fragment home = Yh.mine(Yh.ZHANG);
        Yh.sees(home.getView(), "待整改");
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.soon_timeout_layout).getVisibility());
        Yh.clickRow((AdapterView<?>) home.getView().findViewById(R.id.gridview), "待整改");
        // Only the intent the tile started is checked: its target class and task_type 200.
        Intent todo = Yh.started(home);
        assertEquals(StayRectificationActivity_YH.class.getName(), todo.getComponent().getClassName());
        assertEquals("200", todo.getStringExtra("task_type"));
    }
}
