/*
 * Candlestick renderer that, instead of drawing value text, draws a buy or sell image at each
 * value position. It reads the entry's data map through Utils.getKDataByMap and picks the image
 * from the parsed action, so every entry whose values are drawn must carry a map as its data.
 */
package com.dorvidex.yb.android.charts.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.dorvidex.yb.android.charts.Utils;
import com.dorvidex.yb.android.charts.data.KlineData;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.taltenix.rncharts.R;

import java.util.Map;

public class EulerCandleStickChartRenderer extends CandleStickChartRenderer {

    private String TAG = "EulerCandleStickChartRenderer";
    private Paint paint;
    private CandleEntry candleEntry;
    private int index;
    private Context mContext;
    private Path mHighlightLinePath = new Path();

    public EulerCandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.paint = new Paint();
        // The provider must be a CombinedChart or this cast throws; its Context is kept so
        // drawValue can load drawable resources.
        this.mContext = ((CombinedChart) chart).getContext();
        this.paint.setColor(Color.WHITE);
    }

    @Override
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {

        Map<String, Object> markerData = (Map<String, Object>) entry.getData();
        KlineData kData = Utils.getKDataByMap(markerData);

        Bitmap bitmap = null;
        // Action 1 picks the buy image and 2 the sell image; any other action leaves bitmap null,
        // so nothing is drawn for that entry, and formatter, value and color are not used at all.
        if (kData.getAction() == 1) {
            //买
            mValuePaint.setColor(Color.RED);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.buy);
        } else if (kData.getAction() == 2) {
            //卖
            mValuePaint.setColor(Color.BLUE);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sell);
        }

        if (bitmap != null) {
            // Draws the bitmap with its top-left corner 12 px left of and 35 px above the value
            // position, with no paint.
            c.drawBitmap(bitmap, x - 12, y - 35, null);
        }
    }

}
