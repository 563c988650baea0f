package com.dorvidex.yb.android.charts.charts;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * EulerCombinedChart's renderer: the combined renderer with an EulerCandleStickChartRenderer as its
 * candle part, so the candles' buy and sell icons get drawn.
 */
public class EulerCombinedChartRenderer extends CombinedChartRenderer {

    public EulerCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void createRenderers() {
        super.createRenderers();
        for (int i = 0; i < mRenderers.size(); i++) {
            if (mRenderers.get(i) instanceof CandleStickChartRenderer) {
                mRenderers.set(i, new EulerCandleStickChartRenderer(mChart, mAnimator, mViewPortHandler));
            }
        }
    }
}
