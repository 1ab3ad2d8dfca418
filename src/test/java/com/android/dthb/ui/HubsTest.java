/*
 * Checks the environment workbench, opened as its menu entry opens it, and the statistics
 * fragment. Tiles and list rows are clicked, the Intent each click starts is caught and checked by
 * target class and extras, and the screens reached are checked for layout: items beside each
 * other, under their headings, on one line, with icons drawn. Menu clicks must also be stored with
 * their QMENU_ID. One test destroys the workbench and then hands its contacts fragment a late
 * reply through the fragment's private handler, to check it is already detached. Every test starts
 * from a logged-in session set up in the @Before method.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy hubs: the environment workbench (MainSubActivity) with its work home, function menu and contacts, and the statistics menu. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs a session; logIn must return one.
        assertNotNull(AppDriver.logIn());
    }

    /** MainSubActivity as the server's menu entry 环保工作台 opens it (its ACTNAME as the class name). */
    private static MainSubActivity workbench() {
        return EnvScreens.open(MainSubActivity.class, new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.dthb.ui.MainSubActivity"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts as wide as drawn
    public void workHomeOpensNoticesAndWarnings() throws Exception {
        MainSubActivity main = workbench();
        View home = main.findViewById(R.id.fragment_container);
        EnvScreens.clickItem((AdapterView<?>) home.findViewById(R.id.gridview), "通知公告");
        Intent notices = EnvScreens.next();
        assertEquals(MessageListActivity.class.getName(), notices.getComponent().getClassName());
        // Notices open the message list with task_type 000.
        assertEquals("000", notices.getStringExtra("task_type"));
        MessageListActivity list = EnvScreens.open(MessageListActivity.class, notices);
        assertEquals("返回", EnvScreens.text(list.getWindow().getDecorView(), R.id.btn_back));
        EditText key = list.findViewById(R.id.editText_key);
        // A search row: the key field carries a hint and sits beside its search button.
        assertTrue(key.getHint() != null && ReportsTest.beside(key, list.findViewById(R.id.searchbtn))); // a search row

        EnvScreens.clickItem((AdapterView<?>) home.findViewById(R.id.listview), "即将超时");
        assertEquals(UpComingTimeOutListActivity.class.getName(), EnvScreens.next().getComponent().getClassName());
        // The row holding the 即将超时 text, whose icon, name and count are compared below.
        View soon = (View) MainDriver.findText(home, "即将超时").getParent();
        assertTrue(ReportsTest.beside(soon.findViewById(R.id.warning_image), soon.findViewById(R.id.name_text))
                && ReportsTest.beside(soon.findViewById(R.id.name_text), soon.findViewById(R.id.count_text))); // icon, name, count on one line

        EnvScreens.clickItem((AdapterView<?>) home.findViewById(R.id.listview), "许可证到期提醒");
        // follow opens the screen the click started, typed as the permit warning list.
        LicenseWarningAcitvity permits = EnvScreens.follow(LicenseWarningAcitvity.class);
        assertTrue(AppDriver.waitForText(permits.findViewById(R.id.listview), "张三"));
        TextView end = ((ListView) permits.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.end_date_text);
        View heading = EnvForms.find(permits.getWindow().getDecorView(), "到期日期");
        // Window positions of the heading and the first row's end date, compared on x.
        int[] h = new int[2], c = new int[2];
        heading.getLocationInWindow(h);
        end.getLocationInWindow(c);
        assertTrue(h[0] == c[0] && heading.getWidth() == end.getWidth() && end.getLineCount() == 1); // under its heading, on one line
        for (int icon : new int[] {R.id.first_menu_image, R.id.second_menu_image}) { // the quick menu's tiles show their icons
            assertNotNull(((ImageView) home.findViewById(icon)).getDrawable());
        }
    }

    @Test
    public void trackingCountIsTheListItOpens() throws Exception {
        View home = workbench().findViewById(R.id.fragment_container);
        // Waits for a positive count, so the list is compared with a loaded number, not a blank or
        // an initial 0.
        String count = AppDriver.waitFor(() -> EnvScreens.text(home, R.id.hiddentrack_count_text).matches("[1-9][0-9]*") ? EnvScreens.text(home, R.id.hiddentrack_count_text) : null);
        home.findViewById(R.id.hiddentrack_layout).performClick();
        MyHiddenTrackActivity track = EnvScreens.follow(MyHiddenTrackActivity.class);
        // The tracking list's own count, once past 0, must equal the workbench's.
        assertEquals(count, AppDriver.waitFor(() -> "0".equals(EnvScreens.text(track.getWindow().getDecorView(), R.id.count_text)) ? null
                : EnvScreens.text(track.getWindow().getDecorView(), R.id.count_text)));
    }

    @Test
    public void functionMenuRecordsTheClickAndOpensTheScreen() throws Exception {
        MainSubActivity main = workbench();
        main.findViewById(R.id.menu_layout).performClick();
        // Lets the click's pending work run before the title is read.
        AppDriver.idle();
        assertEquals("功能菜单", EnvScreens.text(main.getWindow().getDecorView(), R.id.title_text));
        EnvScreens.clickItem((AdapterView<?>) main.findViewById(R.id.other_gridview), "通讯录");
        for (int grid : new int[] {R.id.main_gridview, R.id.other_gridview}) { // every tile shows its icon
            AdapterView<?> tiles = main.findViewById(grid);
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                // Builds each tile from the adapter, so tiles not on screen are checked too.
                View tile = tiles.getAdapter().getView(i, null, tiles);
                // The tile's texts form the failure message, naming any tile without an icon.
                assertNotNull(AppDriver.texts(tile), ((ImageView) tile.findViewById(R.id.iv_item)).getDrawable());
            }
        }
        assertEquals(ContactActivity_New.class.getName(), EnvScreens.next().getComponent().getClassName());
        // The 通讯录 click is stored with menu id 368.
        assertTrue(EnvScreens.stored("\"QMENU_ID\":\"368\""));

        main.findViewById(R.id.contact_layout).performClick();
        AppDriver.idle();
        View contacts = main.findViewById(R.id.fragment_container);
        assertTrue(AppDriver.waitForText(contacts, "设备管理部"));
        EditText name = contacts.findViewById(R.id.editText_key);
        View search = contacts.findViewById(R.id.searchbtn);
        assertTrue(name.getHint() != null && ReportsTest.beside(name, search)); // a search row above the list
        // The search row sits wholly above the department list.
        assertTrue(search.getBottom() <= contacts.findViewById(R.id.departmentlist).getTop());
    }

    /** The workbench left while its contacts load: the reply that comes after is dropped, the app goes on. */
    @Test
    public void contactsReplyAfterTheWorkbenchWasLeftIsDropped() throws Exception {
        // Built through a controller so the activity can be paused, stopped and destroyed by hand
        // later.
        org.robolectric.android.controller.ActivityController<MainSubActivity> main = Robolectric.buildActivity(MainSubActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.dthb.ui.MainSubActivity")).setup();
        main.get().findViewById(R.id.contact_layout).performClick();
        AppDriver.idle();
        Fragment_Contact contacts = null;
        // Keeps the last Fragment_Contact among the workbench's fragments.
        for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            contacts = f instanceof Fragment_Contact ? (Fragment_Contact) f : contacts;
        }
        // The workbench is gone before the reply below arrives.
        main.pause().stop().destroy();
        java.lang.reflect.Field field = Fragment_Contact.class.getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(contacts);
        handler.handleMessage(handler.obtainMessage(1, 1, 0, null)); // no reply, as the service hands on a dropped connection
        // The fragment stays detached, and handling the late reply did not throw.
        assertEquals(null, contacts.getActivity());
    }

    @Test
    public void statisticsMenuRecordsTheClickAndOpensTheReport() throws Exception {
        // A bare AppCompatActivity hosts the statistics fragment, so it is tested apart from the
        // workbench.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its list exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Statistics()).commitNow();
        EnvScreens.clickItem((AdapterView<?>) host.findViewById(R.id.listview), "危废报表");
        assertEquals(WasateStatementActivity.class.getName(), EnvScreens.next().getComponent().getClassName());
        // The report click is stored with menu id 383.
        assertTrue(EnvScreens.stored("\"QMENU_ID\":\"383\""));
    }
}
