package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.CombinedHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.CombinedDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/**
 * Stand-in for the charting library's CombinedChart, extended by EulerCombinedChart: a chart of
 * CombinedData drawn in the order of mDrawOrder.
 */
public class CombinedChart extends Chart implements CombinedDataProvider {

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    // set in init(), which runs in the base constructor: no initializers here
    protected DrawOrder[] mDrawOrder;
    private boolean mHighlightFullBarEnabled;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mDrawOrder = DrawOrder.values();
        setHighlighter(new CombinedHighlighter(this, this));
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    @Override
    public CandleData getCandleData() {
        // With no data set this cast throws a NullPointerException, unlike the library's
        // CombinedChart, which returns null.
        return ((CombinedData) mData).getCandleData();
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }
}
