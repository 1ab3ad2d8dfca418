// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.LineChart), written from the
// callers in src/main/java; the library is not served by any registry here. It keeps the data and
// settings it is given and draws each data set as a plain line, with a dot on each entry while its circles are on (no renderer of the library is rebuilt).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Line chart: holds its LineData, axes, legend and marker. It draws the no-data text, or the
 * left axis' limit lines and each data set as a line; a tap picks the nearest value and shows the
 * marker there (refreshContent is called with it).
 */
public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private IMarker mMarker;
    private boolean mTouchEnabled = true;
    /**
     * Drag, scale and pinch-zoom flags are only stored and onTouchEvent never reads them, so
     * unlike the library this chart neither pans nor zooms.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    /**
     * Only stored: onDraw draws no grid background, unlike the library, which fills one when this
     * is on.
     */
    private boolean mDrawGridBackground;
    private Entry mHighlightEntry;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlightEntry = null;
        invalidate();
    }

    /** Drops the data; the chart shows the no-data text. */
    public void clear() {
        mData = null;
        mHighlightEntry = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    /** Redraws (the stand-in does not animate). */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public float getYMax() {
        return mData == null ? 0f : mData.getYMax();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    private boolean hasEntries() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** x min, x max, y min, y max of what is drawn. */
    private float[] bounds() {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                minX = Math.min(minX, set.getEntryForIndex(j).getX());
                maxX = Math.max(maxX, set.getEntryForIndex(j).getX());
            }
        }
        if (maxX <= minX) {
            maxX = minX + 1f;
        }
        float[] y = mAxisLeft.range(mData.getYMin(), mData.getYMax());
        return new float[]{minX, maxX, y[0], y[1]};
    }

    private float pad() {
        return 16 * getResources().getDisplayMetrics().density;
    }

    private float px(float x, float[] b) {
        return pad() + (x - b[0]) / (b[1] - b[0]) * (getWidth() - 2 * pad());
    }

    private float py(float y, float[] b) {
        return getHeight() - pad() - (y - b[2]) / (b[3] - b[2]) * (getHeight() - 2 * pad());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float[] b = bounds();
        // Limit lines are drawn before the data sets here, whatever setDrawLimitLinesBehindData
        // says; the library draws them over the data unless that setting is on.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            mLinePaint.setColor(line.getLineColor());
            mLinePaint.setStrokeWidth(line.getLineWidth());
            float y = py(line.getLimit(), b);
            canvas.drawLine(pad(), y, getWidth() - pad(), y, mLinePaint);
        }
        // Every set is scaled against the left axis range and drawn as straight segments; set
        // mode, fill, value labels, axes, legend and description are not drawn, as they are in the
        // library.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            mPath.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) {
                    mPath.moveTo(px(e.getX(), b), py(e.getY(), b));
                } else {
                    mPath.lineTo(px(e.getX(), b), py(e.getY(), b));
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(mPath, mLinePaint);
            mCirclePaint.setColor(set.getCircleColor());
            for (int j = 0; set.isDrawCirclesEnabled() && j < set.getEntryCount(); j++) { // a dot on each entry
                Entry e = set.getEntryForIndex(j);
                canvas.drawCircle(px(e.getX(), b), py(e.getY(), b), set.getCircleRadius() * getResources().getDisplayMetrics().density, mCirclePaint);
            }
        }
        if (mMarker != null && mHighlightEntry != null) {
            mMarker.draw(canvas, px(mHighlightEntry.getX(), b), py(mHighlightEntry.getY(), b));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasEntries()) {
            return false;
        }
        // Any lifted finger picks a highlight here, and the same value stays highlighted when
        // touched again; the library highlights on a single tap and clears the highlight when the
        // same value is tapped again.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] b = bounds();
            Entry nearest = null;
            int nearestSet = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                ILineDataSet set = mData.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    float distance = Math.abs(px(e.getX(), b) - event.getX());
                    if (distance < best) {
                        best = distance;
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
            mHighlightEntry = nearest;
            if (mMarker != null && nearest != null) {
                mMarker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
            }
            invalidate();
            performClick();
        }
        return true;
    }
}
