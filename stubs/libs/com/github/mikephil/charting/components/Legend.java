// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Legend), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE
    }

    private LegendForm mShape = LegendForm.SQUARE;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }
}
