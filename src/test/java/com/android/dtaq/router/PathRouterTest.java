/*
 * Checks that routing a list page type through PathRouter starts CommonListAndSearchActivity and
 * carries that type along as a string extra.
 */
package com.android.dtaq.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dtaq.ui.common.activity.CommonListAndSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routing: CrashApplication initialises ARouter, and the app's own PathRouter opens a screen by its path. */
@RunWith(RobolectricTestRunner.class)
public class PathRouterTest {
    @Test
    public void pathOpensItsScreenWithItsExtra() {
        PathRouter.route2CommonListSearch(PathRouter.ATTR_PAGE_TYPE_XFYA);
        // Robolectric records a started intent instead of running it, so the intent is read back
        // from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the router started nothing", started);
        assertEquals(CommonListAndSearchActivity.class.getName(), started.getComponent().getClassName());
        // ATTR_PAGE_TYPE_XFYA must arrive as the string xfya under KEY_PAGE_TYPE.
        assertEquals("xfya", started.getStringExtra(PathRouter.KEY_PAGE_TYPE));
    }
}
