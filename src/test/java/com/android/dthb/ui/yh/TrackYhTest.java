/*
 * Checks the work-home lists of Yh.mine: tracked hazards, done tasks, tasks near their deadline,
 * and the hazard detail these lead to. Tests create a hazard, either through the assign form or
 * WorkflowYhTest.assignTo. Handling is recorded through Yh.did on GJCL_PKS.GJCL. A test then opens
 * a home tile, follows a row and asserts what the detail or next screen shows. Counts load after
 * the screen appears, so tests poll with AppDriver.waitFor before reading them or tapping their
 * rows.
 */
package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The work home's lists: hazards I track, tasks I have done, tasks about to time out, and a hazard's detail. */
@RunWith(RobolectricTestRunner.class)
public class TrackYhTest {
    @Test
    public void trackedHazardShowsItsPhotoAndProcessAndIsFollowedAndUnfollowed() throws Exception {
        Fragment home = Yh.mine(Yh.ZHANG);
        AssignActivity_YH form = AssignYhTest.openAssign(home);
        AssignYhTest.fill(form, "跟踪：除尘管道泄漏");
        // The hazard goes to Yh.LI in 生产运行部 as 一般隐患, with a photo, so its detail must show the
        // picture section.
        Yh.clickRow(AssignYhTest.list(form, R.id.dept_listview), "生产运行部");
        Yh.clickRow(AssignYhTest.list(form, R.id.person_listview), "李四");
        Yh.clickRow(AssignYhTest.list(form, R.id.dangerlevel_listview), "一般隐患");
        Yh.addPhoto(form, R.id.rcv_supervi_adapter_photo_list, "track");
        Yh.click(form, R.id.assign_btn);
        Yh.toast("数据上报成功！");
        // The home fragment is shown again so its tiles count the new hazard.
        Fragment again = Yh.home((AppCompatActivity) home.getActivity());
        TextView tile = again.getView().findViewById(R.id.hiddentrack_count_text);
        // The lambda returns null while the tile still reads "0", so the wait ends once the count
        // is non-zero.
        assertTrue(AppDriver.waitFor(() -> "0".equals(tile.getText().toString()) ? null : true));
        again.getView().findViewById(R.id.hiddentrack_layout).performClick();
        MyHiddenTrackActivity_YH track = Yh.next(again.getActivity(), MyHiddenTrackActivity_YH.class);
        TextView listed = track.findViewById(R.id.count_text); // the tile counts the states its list shows (not 8604's 900)
        assertTrue(AppDriver.waitFor(() -> tile.getText().toString().equals(listed.getText().toString()) ? true : null));
        Yh.clickRow((AdapterView<?>) track.findViewById(R.id.listview), "跟踪：除尘管道泄漏");
        DangerInfoDetailActivity_YH detail = Yh.next(track, DangerInfoDetailActivity_YH.class);
        Yh.sees(detail, "张三");
        View follow = detail.findViewById(R.id.ivbtn_concern_btn), bar = detail.findViewById(R.id.title_view);
        // The follow button must begin at or after the title text's right edge and end flush with
        // the title bar's width.
        assertTrue("the follow button stands over the title", follow.getLeft() >= detail.findViewById(R.id.title_text).getRight());
        assertEquals(bar.getWidth(), follow.getRight()); // at the right of the bar
        assertEquals(View.VISIBLE, detail.findViewById(R.id.danger_pic_info_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.process_layout).getVisibility());
        // Two taps toggle following, each confirmed by its own toast.
        Yh.click(detail, R.id.ivbtn_concern_btn);
        Yh.toast("已关注");
        Yh.click(detail, R.id.ivbtn_concern_btn);
        Yh.toast("取消关注");
    }

    @Test
    public void doneTasksAreSearchedByStateAndShowTheHandling() throws Exception {
        String id = WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "已办：阀门渗漏", WorkflowYhTest.LATER);
        Yh.login(Yh.LI);
        // The handling text is stored against the hazard id, so the detail must show it.
        Yh.did("GJCL_PKS.GJCL", "CLPS", "已更换阀门垫片", "DANGERID", id);
        Fragment home = Yh.mine(Yh.LI);
        home.getView().findViewById(R.id.finishtask_layout).performClick();
        MyHiddenTrackActivity_YH done = Yh.next(home.getActivity(), MyHiddenTrackActivity_YH.class);
        Yh.click(done, R.id.search_btn);
        MyHiddenTrackSearchActivity_YH search = Yh.next(done, MyHiddenTrackSearchActivity_YH.class);
        // The search is narrowed to one state before it runs, and the done hazard must still be
        // listed.
        Yh.click(search, R.id.daiyanzheng_check_box);
        Yh.click(search, R.id.search_button);
        Yh.back(search, done);
        Yh.clickRow((AdapterView<?>) done.findViewById(R.id.listview), "已办：阀门渗漏");
        DangerInfoDetailActivity_YH detail = Yh.next(done, DangerInfoDetailActivity_YH.class);
        Yh.sees(detail, "已更换阀门垫片");
    }

    @Test
    public void handlingShowsWhenTheDetailReplyFails() throws Exception {
        String id = WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "已办：法兰渗漏", WorkflowYhTest.LATER);
        Yh.login(Yh.LI);
        Yh.did("GJCL_PKS.GJCL", "CLPS", "已紧固法兰", "DANGERID", id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DangerInfoDetailActivity_YH.class)
                .putExtra("Qdanger_id", id).putExtra("Qstatus", "400"); // as 已办任务's row opens it
        // The activity is only created, not started, so no reply has been handled yet. Yh.noReply
        // then makes the detail reply fail, and the handling must still appear.
        DangerInfoDetailActivity_YH detail = Robolectric.buildActivity(DangerInfoDetailActivity_YH.class, open).create().get(); // no reply run yet
        Yh.noReply(detail, 0); // the detail
        Yh.sees(detail, "已紧固法兰");
    }

    @Test
    public void taskNearItsDeadlineIsListedAsSoonTimingOut() throws Exception {
        // 86,400,000 ms is 24 hours, so this gives tomorrow's date as yyyy-MM-dd, with a deadline
        // at 18:00.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        WorkflowYhTest.assignTo(Yh.ZHANG, Yh.LI_ID, "临期：消防栓漏水", tomorrow + " 18:00");
        Fragment home = Yh.mine(Yh.LI);
        // The tile is waited for until visible, which happens once a task near its deadline is
        // loaded.
        AppDriver.waitFor(() -> home.getView().findViewById(R.id.soon_timeout_layout).getVisibility() == View.VISIBLE ? true : null);
        home.getView().findViewById(R.id.soon_timeout_layout).performClick();
        SoonTimeOutActivity_YH soon = Yh.next(home.getActivity(), SoonTimeOutActivity_YH.class);
        ListView groups = (ListView) soon.findViewById(R.id.listview);
        AppDriver.waitFor(() -> groups.getAdapter() != null ? true : null);
        // The first group must be 待整改, and its first row the task near its deadline.
        View group = groups.getAdapter().getView(0, null, groups);
        Yh.sees(group, "待整改");
        ListView tasks = (ListView) group.findViewById(R.id.detail_list);
        View row = tasks.getAdapter().getView(0, null, tasks);
        Yh.sees(row, "临期：消防栓漏水");
        // The row's upcoming button opens the assign-task screen for that task.
        row.findViewById(R.id.rl_btn_upcoming).performClick();
        Yh.next(soon, AssignTaskActivity_YH.class);
    }
}
