package com.android.dtaq.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Holds one shared Toast so a new message replaces the one on screen instead of queuing behind it.
 */
public class ToastUtils {
    private static Toast TOAST;
    private static final String TAG = "ToastUtil";

    /**
     * 将整数值作为文本显示Toast消息，默认时长
     * Show the given number as a Toast message for default duration.
     *
     * @param context    the application's context
     * @param resourceID the number to display
     */
    public static void show(Context context, int resourceID) {
        // The int is shown as digits, not looked up as a string resource. For a resource, use the
        // Integer overload with a duration.
        show(context, resourceID + "", Toast.LENGTH_SHORT);
    }

    /**
     * 根据上下文和文本值显示Toast消息，默认时长
     * Show Toast Message for default duration.
     *
     * @param context the application's context
     * @param content the string content to display
     */
    public static void show(Context context, String content) {
        show(context, content, Toast.LENGTH_SHORT);
    }

    /**
     * 根据上下文和资源ID显示Toast消息，指定时长
     * Show Toast Message for specific duration.
     *
     * @param context    the application's context
     * @param resourceID the resource id
     * @param mDuration  the duration to display
     */
    public static void show(Context context, Integer resourceID, int mDuration) {
        String s = context.getResources().getString(resourceID);
        show(context, s, mDuration);
    }

    /**
     * 根据上下文和文本值显示Toast消息，指定时长
     * Show Toast Message for specific duration.
     *
     * @param context  the application's context
     * @param text     the string content to display
     * @param duration the duration to display
     */
    public static void show(Context context, String text, int duration) {
        if (TOAST == null) {
            // Only the first call's context builds the Toast. Later calls change only its text and
            // duration.
            TOAST = Toast.makeText(context, text, duration);
        } else {
            TOAST.setText(text);
            TOAST.setDuration(duration);
        }
        TOAST.show();
    }


}
