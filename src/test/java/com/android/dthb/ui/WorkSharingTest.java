/*
 * Drives the work-sharing (工作分享) screens end to end. The feed opens the compose screen, which
 * calls the contact picker for an @mention and the album for a photo. Each result is handed back
 * by hand through receiveResult, using the Intent the caller started. The stored records must then
 * hold the post with the chosen contact's id and the photo's type. The post is approved before it
 * reaches the feed, and the test then comments on it and forwards it. The second test checks that
 * a screenshot share needs text before it is sent.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.yh.ShareYhTest;
import com.lorroza.cus.client.pub.util.JsonTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Work sharing (工作分享): post with a photo and an @mention, the feed, comment and forward. */
@RunWith(RobolectricTestRunner.class)
public class WorkSharingTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in; a null from logIn fails it at once.
        assertNotNull(AppDriver.logIn());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postWithPhotoAndMentionThenCommentAndForward() throws Exception {
        WeiboActivity feed = EnvScreens.open(WeiboActivity.class, null);
        feed.findViewById(R.id.write).performClick();
        Intent write = EnvScreens.next();
        WeiboDetailActivity post = EnvScreens.open(WeiboDetailActivity.class, write);
        EditText text = post.findViewById(R.id.msgview);
        EnvScreens.type(text, "1脱硫塔巡检完成，请关注 ");
        text.setSelection(1);
        text.getText().delete(0, 1); // a slip corrected: the first character deleted, nothing before the cursor
        text.setSelection(text.length());

        // @: pick 李四 in the contact picker and hand the choice back
        post.findViewById(R.id.special_linear).performClick();
        Intent pick = EnvScreens.next();
        WeiboContactActivy picker = EnvScreens.open(WeiboContactActivy.class, pick);
        ListView people = picker.findViewById(R.id.departmentlist);
        View li = AppDriver.waitFor(() -> { // the row as the picker's own layout shows it, scrolling down to it
            for (int i = 0; i < people.getChildCount(); i++) {
                if (AppDriver.texts(people.getChildAt(i)).contains("李四")) {
                    return people.getChildAt(i);
                }
            }
            // When no row matches, the list scrolls by half its height and null asks for another
            // try, so each poll moves further down until the contact comes into view.
            people.scrollListBy(people.getHeight() / 2);
            return null;
        });
        assertNotNull("the picker shows no 李四", li);
        View check = li.findViewById(R.id.check_emp);
        // box and bar hold screen x,y pairs; the check box's right edge must not pass the letter
        // bar's left edge.
        int[] box = new int[2], bar = new int[2];
        check.getLocationOnScreen(box);
        picker.findViewById(R.id.mySideBar).getLocationOnScreen(bar);
        assertTrue("the letter bar lies over the check box", box[0] + check.getWidth() <= bar[0]);
        // The arrays are reused for the title-bar buttons, whose y positions must be equal.
        picker.findViewById(R.id.btn_next).getLocationOnScreen(box);
        picker.findViewById(R.id.btn_back).getLocationOnScreen(bar);
        assertEquals("确定 and 返回 are not on one title bar", bar[1], box[1]);
        li.findViewById(R.id.check_emp).performClick();
        picker.findViewById(R.id.btn_next).performClick();
        // The picker's result is delivered against the pick request, and the compose screen must
        // insert the @mention into its text.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(((EditText) post.findViewById(R.id.msgview)).getText().toString().contains("@李四"));

        // a photo from the album
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xj.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG written to the cache dir gives the album result a real file; the
            // stored post later records its extension as png.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        post.findViewById(R.id.pic_linear).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.loc_pic).performClick();
        Intent album = EnvScreens.next();
        ArrayList<String> files = new ArrayList<>();
        files.add(photo.getPath());
        // The album result carries the chosen paths as a string list under the files extra.
        shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        AppDriver.waitFor(() -> post.findViewById(R.id.pic_layout_detail).isShown() ? Boolean.TRUE : null);

        post.findViewById(R.id.btn_next).performClick();
        assertNotNull(AppDriver.waitFor(() -> post.isFinishing() ? Boolean.TRUE : null));
        // The post's result code and Intent are passed to the feed against the write request, so
        // the feed runs its return path.
        shadowOf(feed).receiveResult(write, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        MainDriver.settle(3000); // the feed refreshes: nothing new while the post waits for approval
        String stored = AppDriver.records();
        assertTrue(stored.contains("脱硫塔巡检完成，请关注 @李四"));
        // 1002 must appear as the mentioned contact's id in the stored post.
        assertTrue(stored.contains("\"ids\":\"1002\""));
        assertTrue(stored.contains("\"ext\":\"png\""));
        for (Map<String, Object> w : (List<Map<String, Object>>) JsonTool.getMap4Json(stored).get("weibo")) {
            if (String.valueOf(w.get("content")).startsWith("脱硫塔巡检完成")) {
                ShareYhTest.approve((String) w.get("ID")); // a share waits for approval before the feed shows it
            }
        }
        assertNotNull(AppDriver.logIn());

        // the feed shows it; comment and forward it
        WeiboActivity again = EnvScreens.open(WeiboActivity.class, null);
        ListView list = again.findViewById(R.id.weibolists);
        // The feed row is found by its text; its comment and forward buttons are both used from
        // this same row view.
        View row = ReportsTest.listRow(list, "脱硫塔巡检完成");
        row.findViewById(R.id.linear_comment).performClick();
        WeiboCommentActivity comment = EnvScreens.follow(WeiboCommentActivity.class);
        EnvScreens.type(comment.findViewById(R.id.reviewcontent_edit), "收到，已安排复查");
        comment.findViewById(R.id.sendreivew_btn).performClick();
        assertTrue(EnvScreens.stored("收到，已安排复查"));

        row.findViewById(R.id.linear_transmit).performClick();
        WeiBoTranslateActivity forward = EnvScreens.follow(WeiBoTranslateActivity.class);
        EnvScreens.type(forward.findViewById(R.id.msgview), "转给设备部");
        forward.findViewById(R.id.btn_next).performClick();
        assertTrue(EnvScreens.stored("转给设备部"));
    }

    @Test
    public void shareAScreenshotAndTheRulesOfAPost() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The share screen gets the screenshot path and an empty content extra, so the first send
        // must be refused with 请输入内容！.
        WeiboShareActivity share = EnvScreens.open(WeiboShareActivity.class, new Intent().putExtra("path", shot.getPath()).putExtra("content", ""));
        share.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        EnvScreens.type(share.findViewById(R.id.msgview), "酸水池液位截图分享");
        share.findViewById(R.id.btn_next).performClick();
        // Once text is typed, the share screen finishing shows the send was accepted, and the text
        // must then be in the stored records.
        assertNotNull(AppDriver.waitFor(() -> share.isFinishing() ? Boolean.TRUE : null));
        assertTrue(AppDriver.records().contains("酸水池液位截图分享"));
    }
}
