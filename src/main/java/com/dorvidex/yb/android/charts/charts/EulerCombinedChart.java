/*
 * CombinedChart that, after the base setup, fixes the layer draw order, installs a combined
 * highlighter with full-bar highlighting, and swaps in EulerCombinedChartRenderer as its renderer.
 */
package com.dorvidex.yb.android.charts.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.CombinedHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.CombinedDataProvider;

public class EulerCombinedChart extends CombinedChart implements CombinedDataProvider {

    public EulerCombinedChart(Context context) {
        super(context);
    }

    public EulerCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EulerCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // super.init must run first, since the assignments below overwrite what it sets up and the
        // new renderer needs mAnimator and mViewPortHandler already in place.
        super.init();
        this.mDrawOrder = new DrawOrder[]{
                DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER
        };
        this.setHighlighter(new CombinedHighlighter(this, this));
        setHighlightFullBarEnabled(true);
        this.mRenderer = new EulerCombinedChartRenderer(this, this.mAnimator, this.mViewPortHandler);
    }

}
