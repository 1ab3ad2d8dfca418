/*
 * Robolectric tests of the two speech services the forms drive by broadcasts: ItaService turns
 * dictation into text for a form field, and TtsService reads text aloud and reports back. The
 * dictated text comes from the stub.speech.result system property, which tearDown clears so one
 * test's value does not carry into the next. Each service is built by hand with Robolectric,
 * either from the intent the app started or from one made here, because Robolectric only records
 * service starts and does not run them.
 */
package com.android.dthb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.AppDriver;
import com.android.dthb.ui.WaterQualityReportActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Speech input and read-aloud: the services the forms talk to by broadcasts, against the iFlytek stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServicesTest {

    @After
    public void tearDown() {
        System.clearProperty("stub.speech.result");
    }

    @Test
    public void voiceButtonDictatesIntoTheFormsField() throws Exception {
        AppDriver.logIn();
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.speech.result", "排口水质清澈无异味");
        WaterQualityReportActivity form = Robolectric.buildActivity(WaterQualityReportActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        // The started-service queue holds every start since the login, in order; entries are taken
        // until the one for ItaService, and null means it was never started.
        while (started != null && !ItaService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService(); // the log-in started MessageService before
        }
        assertNotNull(started);
        assertEquals(ItaService.class.getName(), started.getComponent().getClassName());
        // create and then startCommand run the service's start as the system would, before the
        // voice button is pressed.
        ServiceController<ItaService> ita = Robolectric.buildService(ItaService.class, started).create().startCommand(0, 1);

        // The voice image next to the remark field asks the service for dictation; the text comes
        // back asynchronously into the remark field, hence the poll.
        form.findViewById(R.id.remark_image).performClick();
        EditText remark = form.findViewById(R.id.remark_edit);
        assertNotNull(AppDriver.waitFor(() -> remark.getText().toString().contains("排口水质清澈无异味") ? Boolean.TRUE : null));
        // Destroys the service so that it does not outlive this test.
        ita.destroy();
    }

    @Test
    public void readAloudAnswersWithProgressAndTheEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // A single receiver takes both reply actions, and heard keeps them in arrival order, which
        // the last assertion relies on.
        IntentFilter filter = new IntentFilter("action.refreshProgress");
        filter.addAction("action.readersend");
        app.registerReceiver(listener, filter);
        Intent start = new Intent(app, TtsService.class).putExtra("text", "今日外排水质正常").putExtra("flag", 3);
        Robolectric.buildService(TtsService.class, start).create().startCommand(0, 1);
        // The same flag 3 goes in the start intent and in the action.voicereader broadcast that
        // asks the service to read.
        app.sendBroadcast(new Intent("action.voicereader").putExtra("flag", 3));
        assertNotNull(AppDriver.waitFor(() -> heard.contains("action.readersend") ? Boolean.TRUE : null));
        // The first reply must be a progress update, received before the end notice.
        assertEquals("action.refreshProgress", heard.get(0));
    }
}
