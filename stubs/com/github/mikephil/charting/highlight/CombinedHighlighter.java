package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.CombinedDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/**
 * Stand-in for the charting library's CombinedHighlighter, used by EulerCombinedChart: a touch
 * highlights the candle whose x is closest to it. The stand-in draws no bars, so the bar provider is
 * not asked.
 */
public class CombinedHighlighter implements IHighlighter {

    private final CombinedDataProvider mChart;

    public CombinedHighlighter(CombinedDataProvider chart, BarDataProvider barChart) {
        mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        float[] value = {x, y};
        mChart.pixelsToValues(value);
        CandleData data = mChart.getCandleData();
        Highlight closest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ICandleDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                CandleEntry e = set.getEntryForIndex(j);
                if (Math.abs(e.getX() - value[0]) < distance) {
                    distance = Math.abs(e.getX() - value[0]);
                    closest = new Highlight(e.getX(), i);
                }
            }
        }
        return closest;
    }
}
