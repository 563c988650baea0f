package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for the charting library's candle renderer, extended by EulerCandleStickChartRenderer. It
 * draws no candle bodies: it hands each candle to drawValue with the view position of its high.
 */
public class CandleStickChartRenderer extends DataRenderer {

    protected CandleDataProvider mChart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawValues(Canvas c) {
        CandleData data = mChart.getCandleData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ICandleDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                CandleEntry e = set.getEntryForIndex(j);
                float[] pt = {e.getX(), e.getHigh()};
                mChart.valuesToPixels(pt);
                // the stand-in's data sets carry no value formatter
                drawValue(c, null, e.getHigh(), e, i, pt[0], pt[1], Color.BLACK);
            }
        }
    }

    /** Draws one value as text at x, y. */
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(String.valueOf(value), x, y, mValuePaint);
    }
}
