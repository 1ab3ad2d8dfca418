// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.AxisBase), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** An axis: its limit lines and its range (automatic unless set). */
public abstract class AxisBase extends ComponentBase {

    protected final List<LimitLine> mLimitLines = new ArrayList<>();
    protected boolean mCustomAxisMax;
    protected float mAxisMaximum;
    private boolean mGridDashed;
    private boolean mDrawLimitLinesBehindData;

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashed = true;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    /** The minimum follows the data (the stand-in has no way to set it). */
    public void resetAxisMinimum() {
    }

    /** The axis range for data from dataMin to dataMax (limit lines included). */
    public float[] range(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        for (LimitLine line : mLimitLines) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        if (mCustomAxisMax) {
            max = mAxisMaximum;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}
