package com.lorroza.cus.client.pub.util;

import android.content.Context;

/**
 * 未捕获异常的处理：先用 ExceptionUtil 上报异常信息（上报失败时存到文件），再交给系统原来的处理器
 * (on Android that one ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /** How long the crashing thread waits for the report to be sent. */
    private static final long REPORT_WAIT_MS = 5000;

    private static CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    /** 系统默认的异常处理器 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler. Calling it again (a new Application instance) keeps the original
     * default handler rather than chaining to itself.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * The report goes out on its own thread, since the crash may be on the main thread where
     * network access is not allowed.
     */
    private void handleException(final Throwable ex) {
        if (ex == null || mContext == null) {
            return;
        }
        Log.e(TAG, "未捕获的异常", ex);
        Thread reporter = new Thread() {
            @Override
            public void run() {
                new ExceptionUtil(mContext).saveException(ex);
            }
        };
        reporter.start();
        try {
            reporter.join(REPORT_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
