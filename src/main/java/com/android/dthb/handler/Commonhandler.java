/*
 * Handler base that holds its referent only weakly, so a pending handler does not keep that object
 * alive. getRef returns null once the object is collected.
 */
package com.android.dthb.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class Commonhandler<T> extends Handler {
    protected WeakReference<T> ref;

    public Commonhandler(T referent) {
        ref = new WeakReference<T>(referent);
    }

    public T getRef() {
        if (ref != null) {
            return ref.get();
        }
        return null;
    }
}
