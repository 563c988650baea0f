package com.github.taltenix.rncharts.charts;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.taltenix.rncharts.data.DataExtract;

/**
 * Stand-in for the chart bridge's bar/line chart view manager, extended by EulerCombinedChartManager:
 * the `data` prop becomes the chart's data through the subclass' DataExtract.
 */
public abstract class BarLineChartBaseManager<T extends Chart, U extends Entry> extends SimpleViewManager<T> {

    protected abstract DataExtract getDataExtract();

    @ReactProp(name = "data")
    public void setData(Chart chart, ReadableMap propMap) {
        chart.setData(getDataExtract().extract(propMap));
    }
}
