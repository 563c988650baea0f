package com.github.taltenix.rncharts.listener;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for the chart bridge's selection listener, used by EulerCombinedChartManager: tells JS of the
 * selected entry as a topSelect event {x, y} on the chart's id, and of no selection with an empty map.
 */
public class RNOnChartValueSelectedListener implements OnChartValueSelectedListener {

    private final Chart mChart;

    public RNOnChartValueSelectedListener(Chart chart) {
        mChart = chart;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        WritableMap event = Arguments.createMap();
        event.putDouble("x", e.getX());
        event.putDouble("y", e.getY());
        sendEvent(event);
    }

    @Override
    public void onNothingSelected() {
        sendEvent(Arguments.createMap());
    }

    private void sendEvent(WritableMap event) {
        ((ReactContext) mChart.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(mChart.getId(), "topSelect", event);
    }
}
