// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description), written from the callers in src/main/java;
// the library is not served by any registry here. It keeps the data and settings it is given; the
// chart draws only a plain line (no renderer of the library is rebuilt).
package com.github.mikephil.charting.components;

/** The chart's description text. */
public class Description extends ComponentBase {
}
