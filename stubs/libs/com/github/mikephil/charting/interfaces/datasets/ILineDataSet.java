// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.interfaces.datasets.ILineDataSet), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** What LineData and LineChart read from a line data set. */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();

    String getLabel();

    void calcMinMax();
}
