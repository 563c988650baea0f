package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Stand-in for the charting library's ViewPortHandler, used by EulerCombinedChartManager (zoom) and
 * the renderers: it holds the touch matrix, the user's zoom and scroll, which the chart applies after
 * mapping values onto the view.
 */
public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }
}
