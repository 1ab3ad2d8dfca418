/*
 * Uploading with no date gives the date prompt. Yesterday's date is then picked, with weight 1.6
 * and count 8, and the draw is uploaded. The records list is searched with that day as both
 * bounds, and the 1.6 row is opened and its fields checked. Dates are compared with dashes
 * removed, so a day shown as yyyy-MM-dd or as yyyyMMdd matches alike.
 */
package com.android.dthb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** New oil: a draw with its date (picked), weight and count; found in the records from that date and opened. */
@RunWith(RobolectricTestRunner.class)
public class NewOilTest {
    @Test
    public void drawThenFindAndOpenInRecords() throws Exception {
        Activity form = EnvForms.open("新油领用");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("请选择领用日期！");
        String day = java.time.LocalDate.now().minusDays(1).toString(); // yesterday's draw, entered today
        EnvForms.pickDay(form, R.id.time_layout, day);
        // Removing the dashes turns a yyyy-MM-dd day into yyyyMMdd for every later comparison.
        String drawn = day.replace("-", "");
        assertEquals(drawn, ((TextView) form.findViewById(R.id.time_text)).getText().toString().replace("-", ""));
        ((EditText) form.findViewById(R.id.heavy_edit)).setText("1.6");
        ((EditText) form.findViewById(R.id.count_edit)).setText("8");
        form.findViewById(R.id.upload_btn).performClick();
        EnvForms.toast("上报成功！");

        form.findViewById(R.id.btn_next).performClick();
        Activity list = EnvForms.next(form);
        list.findViewById(R.id.search_btn).performClick();
        Activity search = EnvForms.next(list);
        EnvForms.pickDay(search, R.id.rv_time_begin, day);
        // Using the same day for both begin and end keeps only that day's draws.
        EnvForms.pickDay(search, R.id.rv_time_finish, day); // found by the day it was drawn
        search.findViewById(R.id.search_button).performClick();
        // The search screen's result is passed back to the list, which reloads with the chosen
        // dates.
        EnvForms.returnResult(list, search);
        assertTrue(EnvForms.tapRow((ListView) list.findViewById(R.id.listview), "1.6"));
        Activity detail = EnvForms.next(list);
        assertEquals("1.6", ((TextView) detail.findViewById(R.id.heavy_text)).getText().toString());
        assertEquals("8", ((TextView) detail.findViewById(R.id.count_text)).getText().toString());
        // startsWith allows the detail to show more than the day, such as a time after it.
        assertTrue(((TextView) detail.findViewById(R.id.time_text)).getText().toString().replace("-", "").startsWith(drawn));
    }
}
