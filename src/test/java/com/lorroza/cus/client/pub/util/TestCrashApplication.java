package com.lorroza.cus.client.pub.util;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.launcher.ARouter;

import java.nio.ByteBuffer;

/**
 * The app's own Application for tests: ARouter's static state outlives Robolectric's per-test Application,
 * so it is reset before CrashApplication.onCreate initialises it again.
 */
public class TestCrashApplication extends CrashApplication {
    @Override
    public void onCreate() {
        // Native graphics sets up its JNI constants (JniConstants) on the first call that needs them, not safely when
        // two threads make it at once (ImageLoader's pool decoding rows: "JniConstants: Class not found", abort).
        // This call needs them: made here, on the main thread, it sets them up before any worker decodes.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException notInitialisedYet) {
            // the first Application of this JVM: nothing to reset
        }
        super.onCreate();
    }
}
