package com.github.taltenix.rncharts.charts;

import android.graphics.Matrix;

import com.dorvidex.yb.android.charts.charts.EulerCombinedChart;
import com.dorvidex.yb.android.charts.formatter.XFormatter;
import com.dorvidex.yb.android.charts.markers.EulerKLineMarker;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.taltenix.rncharts.R;
import com.github.taltenix.rncharts.data.CombinedDataExtract;
import com.github.taltenix.rncharts.data.DataExtract;
import com.github.taltenix.rncharts.listener.RNOnChartGestureListener;
import com.github.taltenix.rncharts.listener.RNOnChartValueSelectedListener;

public class EulerCombinedChartManager extends BarLineChartBaseManager<EulerCombinedChart, Entry> {
    private EulerCombinedChart eulerCombinedChart;
    private String TAG = "EulerCombinedChartManager";
    @Override
    protected EulerCombinedChart createViewInstance(ThemedReactContext reactContext) {
        eulerCombinedChart = new EulerCombinedChart(reactContext);

        eulerCombinedChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        EulerKLineMarker markerView  = new EulerKLineMarker(reactContext,R.layout.euler_kline_marker);
        markerView.setChartView(eulerCombinedChart);
        eulerCombinedChart.setMarker(markerView);
        eulerCombinedChart.getXAxis().setAvoidFirstLastClipping(true);
        eulerCombinedChart.getXAxis().setLabelCount(4);
        eulerCombinedChart.getAxisLeft().setLabelCount(4);
        eulerCombinedChart.setScaleYEnabled(false);
        eulerCombinedChart.setAutoScaleMinMaxEnabled(true);
        eulerCombinedChart.setDoubleTapToZoomEnabled(false);
        eulerCombinedChart.setHighlightPerDragEnabled(true);
        eulerCombinedChart.setOnChartGestureListener(new RNOnChartGestureListener(eulerCombinedChart));
        eulerCombinedChart.setOnChartValueSelectedListener(new RNOnChartValueSelectedListener(eulerCombinedChart));
        return eulerCombinedChart;
    }

    @Override
    public String getName() {
        return "RNEulerCombinedChart";
    }

    @Override
    protected DataExtract getDataExtract() {
        return new CombinedDataExtract();
    }

    @Override
    public void setData(Chart data, ReadableMap props) {
        // The base call runs first, so the candle data read below reflects these props.
        super.setData(data, props);
        EulerCombinedChart chart = (EulerCombinedChart) data;
        // Only the first candle data set drives the axis range and the zoom.
        ICandleDataSet dataSet=chart.getCandleData()==null?null:chart.getCandleData().getDataSetByIndex(0);
        // With no candle data set, or zero or one candle, the axis range, view position and zoom
        // stay as the base call left them.
        if (dataSet!=null&&dataSet.getEntryCount()>1){
            chart.getAxisLeft().getAxisMaximum();
            chart.getAxisLeft().getAxisMinimum();
            int xPadding=25;
            // pad the x range past the last candle
            int xMax=dataSet.getEntryCount()+xPadding;
            int defaultVisibleNum = 60;
            CandleDataSet candleDataSet = (CandleDataSet) dataSet;
            candleDataSet.setShadowWidth(1f);
            XAxis xAxis = chart.getXAxis();
            xAxis.setAxisMaximum(xMax);
            // start at the end of the data, zoomed in horizontally
            chart.moveViewToX(xMax - defaultVisibleNum);
            // Both values are ints, so this is integer division: 125 / 25 gives a 5x horizontal
            // zoom, and y stays unscaled. The touch matrix still holds the zoom of the last update,
            // so only the rest of the way to this zoom is applied.
            float[] touch = new float[9];
            chart.getViewPortHandler().getMatrixTouch().getValues(touch);
            chart.getViewPortHandler().getMatrixTouch().postScale(xMax / xPadding / touch[Matrix.MSCALE_X], 1f);
            // Labels come from the candle set, so a new formatter is installed on every update
            // with more than one candle.
            xAxis.setValueFormatter(new XFormatter(candleDataSet));
        }
    }


}
