/*
 * Declares the app-specific permission name as a string constant nested under permission.
 */
package com.android.dtaq.ui;

public final class Manifest {
  public static final class permission {
    /**
     * jpush权限
     */
    public static final String JPUSH_MESSAGE = "com.android.dtaq.ui.permission.JPUSH_MESSAGE";
  }
}
