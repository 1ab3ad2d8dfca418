package com.android.dthb.ui.yh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dtaq.SafetyDriver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 工作分享 (work sharing, safety copy): post, approve, the feed's filters, comment, like, forward, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShareYhTest {
    static String share(String author, String content) throws Exception {
        Yh.login(author);
        return Yh.did("proc_write_blog_client", "content", content, "ids", "", "is_open", "00", "addr", "");
    }

    /** The approver (吴十) passes a pending share, as the approval list's 审核 does. */
    public static void approve(String id) throws Exception {
        Yh.login(Yh.WU);
        Yh.did("ZJWQ_CLIENT_PKS.APPROVAL_BLOG", "weibo_id", id, "QSTATUS", "00");
    }

    static WeiboActivity_YH feed(String phone) throws Exception {
        Yh.main(phone);
        return Yh.open(WeiboActivity_YH.class, "task_type", "900"); // the work home's 900 tile
    }

    static View row(WeiboActivity_YH feed, String text) throws Exception {
        ListView list = (ListView) feed.findViewById(R.id.weibolists);
        int pos = Yh.row(list, text);
        return list.getAdapter().getView(pos, null, list);
    }

    @Test
    public void shareWithAPhotoAndAMentionWaitsForApproval() throws Exception {
        WeiboActivity_YH feed = feed(Yh.ZHANG);
        Yh.click(feed, R.id.write);
        WeiboDetailActivity_YH post = Yh.next(feed, WeiboDetailActivity_YH.class);
        Yh.type(post, R.id.msgview, "分享：班组安全活动照片 ");
        Yh.click(post, R.id.special_linear);
        WeiboContactActivy_YH who = Yh.next(post, WeiboContactActivy_YH.class);
        ListView people = (ListView) who.findViewById(R.id.departmentlist);
        int li4 = Yh.row(people, "李四");
        people.getAdapter().getView(li4, null, people).findViewById(R.id.check_emp).performClick();
        Yh.click(who, R.id.btn_next);
        Yh.back(who, post);
        Yh.storage();
        Yh.click(post, R.id.pic_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
        Yh.camera(post);
        Yh.click(post, R.id.btn_next);
        Yh.toast("分享成功！");
        Map<String, Object> rec = Yh.record("weibo", "ids", Yh.LI_ID);
        assertTrue(String.valueOf(rec.get("content")).contains("@李四"));
        assertTrue(String.valueOf(rec.get("content")).contains("分享：班组安全活动照片"));
        assertEquals("02", rec.get("STATE"));
        assertEquals(1, Yh.files(rec).size());
    }

    @Test
    public void approverPassesAPendingShareFromTheApprovalList() throws Exception {
        String id = share(Yh.ZHANG, "分享：待审核的消防演练");
        Yh.main(Yh.WU);
        WeiboActivity_YH approvals = Yh.open(WeiboActivity_YH.class, "entrance_type", "2", "task_type", "901"); // the 901 tile
        row(approvals, "分享：待审核的消防演练").findViewById(R.id.linear).performClick();
        WeiboCommentActivity_YH one = Yh.next(approvals, WeiboCommentActivity_YH.class);
        Yh.click(one, R.id.btn_next); // 审核
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("请选择审核结果？"));
        ask.findViewById(R.id.dialog_button_ok).performClick();
        Yh.toast("审核结果提交成功");
        assertEquals("00", Yh.record("ID", id).get("STATE"));
    }

    @Test
    public void feedFiltersShowMineOthersAndMentions() throws Exception {
        approve(share(Yh.ZHANG, "分享：张三的巡检心得"));
        Yh.login(Yh.LI);
        approve(Yh.did("proc_write_blog_client", "content", "分享：李四提到张三", "ids", Yh.ZHANG_ID, "is_open", "00", "addr", ""));
        WeiboActivity_YH feed = feed(Yh.ZHANG);
        Yh.row((ListView) feed.findViewById(R.id.weibolists), "分享：李四提到张三");
        filter(feed, "只看自己");
        Yh.row((ListView) feed.findViewById(R.id.weibolists), "分享：张三的巡检心得");
        assertTrue(!AppDriver.texts(row(feed, "张三的巡检心得")).contains("李四提到"));
        filter(feed, "提到我的");
        Yh.row((ListView) feed.findViewById(R.id.weibolists), "分享：李四提到张三");
    }

    @Test
    public void sharesAreLikedCommentedForwardedAndDeleted() throws Exception {
        String id = share(Yh.ZHANG, "分享：新安全帽到货");
        approve(id);
        WeiboActivity_YH feed = feed(Yh.LI);
        row(feed, "分享：新安全帽到货").findViewById(R.id.linear_zan).performClick();
        AppDriver.waitFor(() -> {
            try {
                return Yh.record("weiboZan", "weibo_id", id) != null ? true : null;
            } catch (Exception e) {
                return null;
            }
        });
        assertEquals("1", Yh.record("weiboZan", "weibo_id", id).get("STATE"));
        row(feed, "分享：新安全帽到货").findViewById(R.id.linear_comment).performClick();
        WeiboCommentActivity_YH one = Yh.next(feed, WeiboCommentActivity_YH.class);
        Yh.type(one, R.id.reviewcontent_edit, "评论：质量不错");
        Yh.click(one, R.id.sendreivew_btn);
        Yh.toast("发表评论成功哦");
        row(feed, "分享：新安全帽到货").findViewById(R.id.linear_transmit).performClick();
        WeiBoTranslateActivity_YH forward = Yh.next(feed, WeiBoTranslateActivity_YH.class);
        Yh.type(forward, R.id.msgview, "转发：大家去领");
        Yh.click(forward, R.id.btn_next);
        Yh.toast("工作分享转发成功");
        assertEquals(id, Yh.record("content", "转发：大家去领").get("weibo_id"));
        filter(feed, "待审批"); // my own shares waiting for approval
        row(feed, "转发：大家去领").findViewById(R.id.linear).performClick();
        WeiboCommentActivity_YH mine = Yh.next(feed, WeiboCommentActivity_YH.class);
        Yh.click(mine, R.id.btn_next); // 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Yh.toast("分享删除成功");
        assertEquals("98", Yh.record("weibo", "content", "转发：大家去领").get("STATE"));
        assertEquals(id, Yh.record("weiboComment", "content", "评论：质量不错").get("weibo_id"));
    }

    /** The feed's filter button opens its menu; the item showing the label is tapped, and the button then shows it. */
    private static void filter(WeiboActivity_YH feed, String label) throws Exception {
        Yh.click(feed, R.id.search);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SafetyDriver.find(menu.getContentView(), label).performClick();
        AppDriver.idle();
        assertEquals(label, ((TextView) feed.findViewById(R.id.search)).getText().toString());
    }
}
