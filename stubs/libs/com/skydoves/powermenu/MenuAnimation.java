// Stand-in for PowerMenu (com.skydoves.powermenu.MenuAnimation), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.skydoves.powermenu;

/** Where the menu's show animation starts (the stand-in shows the menu without animating). */
public enum MenuAnimation {
    NONE,
    DROP_DOWN,
    FADE,
    SHOWUP_BOTTOM_LEFT,
    SHOWUP_BOTTOM_RIGHT,
    SHOWUP_TOP_LEFT,
    SHOWUP_TOP_RIGHT,
    SHOW_UP_CENTER
}
