package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.CandleData;

/**
 * Stand-in for the charting library's candle data provider, used by EulerCandleStickChartRenderer: the
 * chart's candles and its mapping between values and view pixels (both arrays of x, y pairs, mapped in
 * place).
 */
public interface CandleDataProvider {

    CandleData getCandleData();

    void valuesToPixels(float[] pts);

    void pixelsToValues(float[] pts);
}
