// Stand-in for AndroidSwipeLayout 1.2.x (com.daimajia.swipe.util.Attributes), written from the callers in
// src/main/java; the library is not served by any registry here.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }
}
