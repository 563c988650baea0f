package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Stand-in for the charting library's gesture listener, implemented by the chart bridge's
 * RNOnChartGestureListener: told when a touch gesture on the chart starts and ends.
 */
public interface OnChartGestureListener {

    void onChartGestureStart(MotionEvent me);

    void onChartGestureEnd(MotionEvent me);
}
