/*
 * Drives the notice, contact, institution, project and accident screens under Robolectric after a
 * log-in in setUp, and checks that lists, searches, detail pages and the readings the app records
 * agree with what the server holds. Most tests open a screen with EnvScreens.open, find a row with
 * ReportsTest.listRow, click it, and then take the started activity with EnvScreens.follow.
 * Replies arrive off the test's own steps, so conditions are polled through AppDriver.waitFor with
 * lambdas that return null for "not yet" and a non-null value once the condition holds. The
 * refresh test replaces the process-wide https Protocol registration and restores it in a finally
 * block.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.util.JsonTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Notices, contacts, institutions, 三同时 and accidents (environment copies), against the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() throws Exception {
        // A null intent from logIn fails each test here, before any screen is opened.
        assertNotNull(AppDriver.logIn());
    }

    @Test
    public void noticesSearchAndDetailRecordsTheReading() throws Exception {
        MessageListActivity notices = EnvScreens.open(MessageListActivity.class, null);
        ListView list = notices.findViewById(R.id.sharelists);
        // Waiting for a first-page row proves the initial load is finished, so the search result
        // below cannot be confused with it.
        assertNotNull(ReportsTest.listRow(list, "雨季防汛及酸性水库巡查安排"));
        ((EditText) notices.findViewById(R.id.editText_key)).setText("危险废物");
        notices.findViewById(R.id.searchbtn).performClick();
        View found = ReportsTest.listRow(list, "危险废物转移联单管理规定");
        // The missing 雨季防汛 row shows that the search replaced the list rather than adding to it.
        assertFalse(AppDriver.texts(list).contains("雨季防汛"));
        ReportsTest.clickRow(list, found);
        MessageInfoActivity detail = EnvScreens.follow(MessageInfoActivity.class);
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "严禁无联单转移"));
        // records() may throw before the reading is written; the catch turns that into null so
        // waitFor keeps polling instead of failing.
        assertNotNull(AppDriver.waitFor(() -> {
            try {
                // The recorded requests are matched as JSON text on INFO_ID 402, the notice just
                // opened.
                return AppDriver.records().contains("\"INFO_ID\":\"402\"") ? Boolean.TRUE : null;
            } catch (Exception e) {
                return null;
            }
        }));
        // reopened, the list of unread notices no longer holds the one read; 401 asks for feedback, which then shows
        ListView again = EnvScreens.open(MessageListActivity.class, null).findViewById(R.id.sharelists);
        ReportsTest.clickRow(again, ReportsTest.listRow(again, "关于开展环保设施专项检查的通知"));
        // Notice 402, read above, has left the unread list on this fresh load.
        assertFalse(AppDriver.texts(again).contains("危险废物转移联单管理规定"));
        MessageInfoActivity asks = EnvScreens.follow(MessageInfoActivity.class);
        ((EditText) asks.findViewById(R.id.feedback_edit)).setText("已完成专项检查");
        asks.findViewById(R.id.feedback_btn).performClick();
        // Once the submission completes, the feedback text is shown again under the 反馈： prefix.
        assertTrue(AppDriver.waitForText(asks.getWindow().getDecorView(), "反馈：已完成专项检查"));
        // the 已读 tab holds it, and its detail gives the feedback stored
        MessageListActivity read = EnvScreens.open(MessageListActivity.class, null);
        ListView readList = read.findViewById(R.id.sharelists);
        assertNotNull(ReportsTest.listRow(readList, "雨季防汛及酸性水库巡查安排")); // the unread one, loaded first
        // tab_right switches to the 已读 list inside the same ListView, so readList is still the
        // view to watch.
        read.findViewById(R.id.tab_right).performClick();
        // The lambda returns null while the unread-only notice is still listed and true once it is
        // gone, which marks the reload.
        assertNotNull(AppDriver.waitFor(() -> AppDriver.texts(readList).contains("雨季防汛") ? null : true));
        ReportsTest.clickRow(readList, ReportsTest.listRow(readList, "关于开展环保设施专项检查的通知"));
        // The detail opened from the 已读 tab shows the feedback stored earlier as well.
        assertTrue(AppDriver.waitForText(EnvScreens.follow(MessageInfoActivity.class).getWindow().getDecorView(), "反馈：已完成专项检查"));
    }

    /** A pull to refresh asks the server on a worker thread, not on the main thread, and the rows stay. */
    @Test
    public void noticesPulledToRefreshAskTheServerOffTheMainThread() throws Exception {
        MessageListActivity notices = EnvScreens.open(MessageListActivity.class, null);
        ListView list = notices.findViewById(R.id.sharelists);
        // Waiting for rows first keeps the first load's connections out of the count, so only the
        // refresh's connections are recorded.
        assertNotNull(ReportsTest.listRow(list, "雨季防汛及酸性水库巡查安排"));
        // The registered factory is kept so each new socket is still made by it, and so the
        // registration can be put back.
        Protocol https = Protocol.getProtocol("https");
        SecureProtocolSocketFactory real = (SecureProtocolSocketFactory) https.getSocketFactory();
        // The factory may be called from any thread while the test thread reads the list, hence a
        // copy-on-write list.
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        // Each createSocket overload records whether it runs on the main looper's thread and then
        // delegates unchanged, so the refresh still reaches the server.
        Protocol.registerProtocol("https", new Protocol("https", new SecureProtocolSocketFactory() {
            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
                onMain.add(Looper.getMainLooper().isCurrentThread());
                return real.createSocket(socket, host, port, autoClose);
            }

            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                onMain.add(Looper.getMainLooper().isCurrentThread());
                return real.createSocket(host, port, local, localPort);
            }

            public Socket createSocket(String host, int port, InetAddress local, int localPort, HttpConnectionParams params) throws IOException {
                onMain.add(Looper.getMainLooper().isCurrentThread());
                return real.createSocket(host, port, local, localPort, params);
            }

            public Socket createSocket(String host, int port) throws IOException {
                onMain.add(Looper.getMainLooper().isCurrentThread());
                return real.createSocket(host, port);
            }
        }, 443));
        try {
            // onRefresh is called directly with the list's id, standing in for the pull gesture.
            notices.onRefresh(list.getId());
            // This waits until at least one socket has been opened by the refresh.
            assertNotNull(AppDriver.waitFor(() -> onMain.isEmpty() ? null : Boolean.TRUE));
        } finally {
            // The registration is static and shared by every later test, so it is restored even
            // when the wait fails.
            Protocol.registerProtocol("https", https);
        }
        // A single TRUE entry means that one connection was opened on the main thread.
        assertFalse("the refresh went to the server on the main thread", onMain.contains(Boolean.TRUE));
        assertNotNull(ReportsTest.listRow(list, "雨季防汛及酸性水库巡查安排"));
    }

    /** In the 全部 tab a notice read once is marked read, so opening it again records no second reading. */
    @Test
    public void noticeOpenedAgainIsReadOnce() throws Exception {
        // A second account is used so the first user's unread notices stay unread for the other
        // tests.
        assertNotNull(AppDriver.logIn("13800000002", "123456")); // 李四: 张三's unread notices stay unread for the other cases
        MessageListActivity notices = EnvScreens.open(MessageListActivity.class, null);
        ListView list = notices.findViewById(R.id.sharelists);
        // tab_left shows all notices, read or not, so the same notice can be found again after it
        // has been read.
        notices.findViewById(R.id.tab_left).performClick();
        ReportsTest.clickRow(list, ReportsTest.listRow(list, "雨季防汛及酸性水库巡查安排"));
        MessageInfoActivity detail = EnvScreens.follow(MessageInfoActivity.class);
        // This waits until exactly one reading of notice 403 is recorded.
        assertNotNull(AppDriver.waitFor(() -> reads("403") == 1 ? Boolean.TRUE : null));
        detail.findViewById(R.id.btn_back).performClick();
        // Robolectric does not deliver activity results by itself; this hands the detail's result
        // back to the list so it can mark the row read before the second click.
        shadowOf(notices).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ReportsTest.clickRow(list, ReportsTest.listRow(list, "雨季防汛及酸性水库巡查安排"));
        EnvScreens.follow(MessageInfoActivity.class);
        // The check below looks for something that must not happen, so time is allowed for a
        // second record to arrive.
        MainDriver.settle(2000);
        assertEquals(1, reads("403"));
    }

    @SuppressWarnings("unchecked")
    private static int reads(String infoId) {
        int n = 0;
        try {
            List<Map<String, Object>> read = (List<Map<String, Object>>) JsonTool.getMap4Json(AppDriver.records()).get("messageRead");
            // The null check in the loop condition makes a missing messageRead key count as zero.
            for (int i = 0; read != null && i < read.size(); i++) {
                // equals on the map value matches only a String "403"; a number with the same
                // value would not count.
                n += infoId.equals(read.get(i).get("INFO_ID")) ? 1 : 0;
            }
        } catch (Exception e) {
            return -1;
        }
        return n;
    }

    @Test
    public void contactsByDepartmentSearchAndCall() throws Exception {
        ContactActivity_New contacts = EnvScreens.open(ContactActivity_New.class, null);
        ListView list = contacts.findViewById(R.id.departmentlist);
        View top = ReportsTest.listRow(list, "设备管理部");
        // The top level lists departments only; a person's name there would fail the test.
        assertFalse("persons on the top level", AppDriver.texts(list).contains("赵六"));
        ReportsTest.clickRow(list, top);
        // Opening a department starts a new ContactActivity_New, whose list holds only that
        // department's people.
        ContactActivity_New dept = EnvScreens.follow(ContactActivity_New.class);
        ListView people = dept.findViewById(R.id.departmentlist);
        assertNotNull(ReportsTest.listRow(people, "赵六"));
        assertFalse(AppDriver.texts(people).contains("张三"));

        ((EditText) contacts.findViewById(R.id.editText_key)).setText("李四");
        contacts.findViewById(R.id.searchbtn).performClick();
        View li = ReportsTest.listRow(list, "李四");
        // The search results replace the department rows.
        assertFalse(AppDriver.texts(list).contains("设备管理部"));
        ReportsTest.clickRow(list, li);
        // The person card is shown as a view added to the window manager rather than as an
        // activity, so the last view added is taken as the card.
        java.util.List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(contacts.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        View card = shown.get(shown.size() - 1);
        assertTrue(AppDriver.texts(card).contains("值班长"));
        // tel_layout opens a dialog listing the numbers; picking item 0 must start an ACTION_CALL
        // with a tel: URI.
        card.findViewById(R.id.tel_layout).performClick();
        AlertDialog numbers = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(numbers).clickOnItem(0);
        Intent call = EnvScreens.next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // 李四's first number is the account that noticeOpenedAgainIsReadOnce logs in with.
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void institutionIsReadAndTheReadingRecorded() throws Exception {
        InstitutionReaderActivity institutions = EnvScreens.open(InstitutionReaderActivity.class, null);
        assertEquals("返回", ((TextView) institutions.findViewById(R.id.btn_back)).getText().toString());
        assertEquals("请输入制度名称", ((EditText) institutions.findViewById(R.id.editText_key)).getHint().toString());
        ListView list = institutions.findViewById(R.id.sharelists);
        ReportsTest.clickRow(list, ReportsTest.listRow(list, "危险废物管理办法"));
        InstitutionDetailActivity detail = EnvScreens.follow(InstitutionDetailActivity.class);
        assertEquals("返回", ((TextView) detail.findViewById(R.id.btn_back)).getText().toString());
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "转移执行联单制度"));
        // The reading is checked once the detail text has appeared, without polling.
        assertTrue(AppDriver.records().contains("\"Q_INSTITUTION_ID\":\"412\""));
        institutions.findViewById(R.id.tab_right).performClick(); // 已读 lists the one read, not the other
        // The lambda yields true once 环境保护管理制度, which has not been read, has left the 已读 list.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(list).contains("环境保护管理制度") ? true : null));
        assertNotNull(ReportsTest.listRow(list, "危险废物管理办法"));
    }

    @Test
    public void threeSimultaneousListToDetail() throws Exception {
        ThreeSimuListActivity projects = EnvScreens.open(ThreeSimuListActivity.class, null);
        ListView list = projects.findViewById(R.id.sharelists);
        ReportsTest.clickRow(list, ReportsTest.listRow(list, "尾矿库扩建工程"));
        ThreeSimuDetailActivity detail = EnvScreens.follow(ThreeSimuDetailActivity.class);
        // The detail is polled until 同时设计 appears; the department is then read from the same
        // loaded page.
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "同时设计"));
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("生产运行部"));
    }

    @Test
    public void accidentListToDetail() throws Exception {
        AccidentInfoActivity accidents = EnvScreens.open(AccidentInfoActivity.class, null);
        // The 处理中 filter is chosen by its text rather than by a view id.
        EnvScreens.click(accidents.getWindow().getDecorView(), "处理中");
        // listShowing returns null until a ListView showing the row exists, so waitFor polls until
        // the filtered list has loaded.
        ListView list = AppDriver.waitFor(() -> listShowing(accidents.getWindow().getDecorView(), "2#酸水池溢流"));
        ReportsTest.clickRow(list, ReportsTest.listRow(list, "2#酸水池溢流"));
        AccidentInfoDetailActivity detail = EnvScreens.follow(AccidentInfoDetailActivity.class);
        assertTrue(AppDriver.waitForText(detail.getWindow().getDecorView(), "投加石灰中和"));
    }

    @Test
    public void emptySearchesAndEmptyListsAreTold() throws Exception {
        MessageListActivity notices = EnvScreens.open(MessageListActivity.class, null);
        assertNotNull(ReportsTest.listRow((ListView) notices.findViewById(R.id.sharelists), "危险废物转移联单管理规定"));
        ((EditText) notices.findViewById(R.id.editText_key)).setText("不存在的公告");
        notices.findViewById(R.id.searchbtn).performClick();
        // An empty search result is reported by the toast 未获取到数据, which is polled because the
        // reply comes asynchronously.
        assertNotNull(AppDriver.waitFor(() -> "未获取到数据".equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null));
    }

    /**
     * Depth-first search of the view tree that returns the first ListView whose texts contain
     * text, or null when none does. A ListView is tested before its children are visited, so an
     * outer match wins over a nested one.
     */
    private static ListView listShowing(View v, String text) {
        if (v instanceof ListView && AppDriver.texts(v).contains(text)) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = listShowing(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
