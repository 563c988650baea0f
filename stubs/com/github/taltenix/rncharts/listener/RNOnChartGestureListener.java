package com.github.taltenix.rncharts.listener;

import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Stand-in for the chart bridge's gesture listener, used by EulerCombinedChartManager: tells JS of the
 * start and end of each gesture on the chart, as a topChange event {action: "chartGestureStart" or
 * "chartGestureEnd"} on the chart's id.
 */
public class RNOnChartGestureListener implements OnChartGestureListener {

    private final Chart mChart;

    public RNOnChartGestureListener(Chart chart) {
        mChart = chart;
    }

    @Override
    public void onChartGestureStart(MotionEvent me) {
        sendEvent("chartGestureStart");
    }

    @Override
    public void onChartGestureEnd(MotionEvent me) {
        sendEvent("chartGestureEnd");
    }

    private void sendEvent(String action) {
        WritableMap event = Arguments.createMap();
        event.putString("action", action);
        ((ReactContext) mChart.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(mChart.getId(), "topChange", event);
    }
}
