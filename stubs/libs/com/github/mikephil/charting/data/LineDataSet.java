// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineDataSet), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with the line's look. */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER
    }

    private List<Entry> mValues;
    private final String mLabel;
    private float mYMin;
    private float mYMax;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private int mFillAlpha = 85;
    private float mLineWidth = 2.5f;
    private float mCircleRadius = 8f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawCircles = true;
    private boolean mDrawValues = true;
    private boolean mDrawFilled;
    private boolean mDrawIcons = true;
    private boolean mDrawHorizontalHighlight = true;
    private boolean mDrawVerticalHighlight = true;
    private Drawable mFillDrawable;
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values == null ? new ArrayList<Entry>() : values;
        mLabel = label;
        calcMinMax();
    }

    public void setValues(List<Entry> values) {
        mValues = values == null ? new ArrayList<Entry>() : values;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (Entry e : mValues) {
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /**
     * Stores the width as given; the library clamps it to 0.2 to 10 and converts it from dp, which
     * the stub chart does at draw time instead.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /**
     * Any radius is kept; the library converts it from dp and ignores values under 1.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    /**
     * Only stored: the stub chart draws solid dots, never a hole.
     */
    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlight = enabled;
    }

    /**
     * Only stored: the stub chart always draws straight segments, where the library draws steps or
     * Bezier curves for the other modes.
     */
    public void setMode(Mode mode) {
        mMode = mode;
    }
}
