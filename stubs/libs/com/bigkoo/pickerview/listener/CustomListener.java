// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview.listener.CustomListener), written from
// the callers in src/main/java; the library is not served by any registry here.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the view inflated from setLayoutRes, so the caller can wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
