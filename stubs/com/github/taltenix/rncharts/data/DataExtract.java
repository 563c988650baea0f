package com.github.taltenix.rncharts.data;

import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.data.ChartData;

/**
 * Stand-in for the chart bridge's DataExtract, used by BarLineChartBaseManager: turns a chart's `data`
 * prop into chart data.
 */
public abstract class DataExtract {

    public abstract ChartData extract(ReadableMap propMap);
}
