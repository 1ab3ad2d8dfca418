// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.ComponentBase), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.components;

/** Settings every chart part has. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}
