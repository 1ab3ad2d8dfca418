package com.lorroza.cus.client.pub.util;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's own Application for tests: ARouter's static state outlives Robolectric's per-test Application,
 * so it is reset before CrashApplication.onCreate initialises it again.
 */
public class TestCrashApplication extends CrashApplication {
    @Override
    public void onCreate() {
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException notInitialisedYet) {
            // the first Application of this JVM: nothing to reset
        }
        super.onCreate();
    }
}
