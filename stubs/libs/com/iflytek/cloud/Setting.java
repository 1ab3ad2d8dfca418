// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.Setting).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

public class Setting {

    /** The stand-in writes no log either way. */
    public static void showLogcat(boolean show) {
    }
}
