// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). JPush is a push service with
// native and cloud parts that is not rebuilt here: these statics do nothing and never open a
// connection, so the code that calls them runs without the service.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
