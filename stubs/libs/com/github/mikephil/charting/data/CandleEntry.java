// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.CandleEntry), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.data;

/** A candle value at one x; y is the middle of high and low. */
public class CandleEntry extends Entry {
    private final float mShadowHigh;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        mShadowHigh = shadowH;
    }

    public float getHigh() {
        return mShadowHigh;
    }
}
