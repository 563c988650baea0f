/*
 * Robolectric tests of EulerCombinedChartManager. Each test builds a chart through the manager's
 * createView and a `data` prop of generated candles, and lays it out at 950 x 300 pixels. It then
 * checks the x axis range and labels, the zoom and the visible window read back from the viewport,
 * the buy and sell icons caught by an overriding Canvas, and the trade marker filled on highlight.
 * The last test checks that ConversionUtil.toMap keeps null bridge values.
 */
package com.github.taltenix.rncharts.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.dorvidex.yb.android.charts.charts.EulerCombinedChart;
import com.dorvidex.yb.android.charts.formatter.XFormatter;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.taltenix.rncharts.R;
import com.obratec.testhost.ReactHost;
import com.td.klinelibrary.util.ConversionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EulerCombinedChartManagerTest {

    /**
     * The chart after a `data` prop of candles dated from 2019-03-01 (28 a month), a buy at buyAt and a sell
     * 10 later with their trade fields, laid out 950 x 300. Even candles reach 12, odd ones 13.
     */
    private static EulerCombinedChart chart(int count, int buyAt) {
        EulerCombinedChartManager manager = new EulerCombinedChartManager();
        EulerCombinedChart chart = manager.createView(new ReactHost().themedContext, null);
        // updateProperties passes the prop map through the manager's prop setters, as the bridge
        // does on a prop update.
        manager.updateProperties(chart, new ReactStylesDiffMap(JavaOnlyMap.of("data", data(count, buyAt))));
        // The chart needs a real size before its pixel and value conversions and its drawing give
        // the numbers the tests expect.
        chart.measure(MeasureSpec.makeMeasureSpec(950, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        chart.layout(0, 0, 950, 300);
        return chart;
    }

    /** The `data` prop of those candles. */
    private static JavaOnlyMap data(int count, int buyAt) {
        JavaOnlyArray values = new JavaOnlyArray();
        for (int i = 0; i < count; i++) {
            // Highs alternate 12 and 13: i = 0 gives high 12, low 10, open 10.5, close 11.5, and i
            // = 1 gives 13, 11, 11.5, 12.5.
            double high = 12 + i % 2;
            // Dates run 28 to a month from 1 March: i = 50 is month 3 + 50 / 28 = 4 and day 1 + 50
            // % 28 = 23, so 2019-04-23. The action is 1.0 at buyAt, 2.0 ten candles later and 0.0
            // elsewhere, while every candle carries the same trade fields.
            values.pushMap(JavaOnlyMap.of("shadowH", high, "shadowL", high - 2, "open", high - 1.5, "close", high - 0.5,
                    "reportdate", String.format("2019-%02d-%02d", 3 + i / 28, 1 + i % 28),
                    "action", i == buyAt ? 1.0 : i == buyAt + 10 ? 2.0 : 0.0, "strategyName", "S1", "strategyY", 0.1234,
                    "floatWinDate", "2019-04-23", "tradePrice", 3.456, "profitLoss", 0.05));
        }
        // Wraps the values as candleData with a single data set, the nesting the manager reads
        // from the prop.
        return JavaOnlyMap.of("candleData", JavaOnlyMap.of("dataSets", JavaOnlyArray.of(JavaOnlyMap.of("values", values))));
    }

    private static float scaleX(EulerCombinedChart chart) {
        float[] matrix = new float[9];
        // The touch matrix holds the chart's pan and zoom, so its x scale entry is the current
        // horizontal zoom.
        chart.getViewPortHandler().getMatrixTouch().getValues(matrix);
        return matrix[Matrix.MSCALE_X];
    }

    @Test
    public void dataPropGivesCandlesAxisPaddedPastTheLastDateLabelsAndViewAtTheEnd() {
        EulerCombinedChart chart = chart(70, 40);
        ICandleDataSet set = chart.getCandleData().getDataSetByIndex(0);
        assertEquals(70, set.getEntryCount());
        assertEquals("2019-04-23", ((Map<?, ?>) set.getEntryForIndex(50).getData()).get("reportdate"));
        XAxis xAxis = chart.getXAxis();
        // For 70 candles the axis maximum is 95, 25 past the count. The 71-candle test below puts
        // its left edge at 36, 96 - 60, the same way.
        assertEquals(95f, xAxis.getAxisMaximum(), 0f);
        // x 6.4 labels candle 6, dated 2019-03-07, as a two-digit year, then month and day without
        // zero padding.
        assertEquals("19/3-7", xAxis.getValueFormatter().getFormattedValue(6.4f, xAxis));
        // Positions 0 and 70 both get empty labels: 70 lies past the last candle at 69, and x 0 is
        // left blank as well.
        assertEquals("", xAxis.getValueFormatter().getFormattedValue(0f, xAxis));
        assertEquals("", xAxis.getValueFormatter().getFormattedValue(70f, xAxis));
        // 95 / 25 in ints, and the left edge at 95 - 60
        assertEquals(3f, scaleX(chart), 0f);
        float[] left = {0, 0};
        chart.pixelsToValues(left);
        // Pixel 0 maps to x 35, the start of the visible window.
        assertEquals(35f, left[0], 0.001f);
    }

    @Test
    public void liveUpdateKeepsTheZoomAndMovesTheViewToTheNewEnd() {
        EulerCombinedChart chart = chart(70, 40);
        // A second setData with one more candle, as a live update sends: the zoom stays 3 and the
        // window slides one candle to start at 36.
        new EulerCombinedChartManager().setData(chart, data(71, 40));
        assertEquals(3f, scaleX(chart), 0f);
        float[] left = {0, 0};
        chart.pixelsToValues(left);
        assertEquals(36f, left[0], 0.001f);
    }

    @Test
    public void dataWithoutCandlesIsTaken() {
        EulerCombinedChart chart = chart(70, 40);
        // A data map with lineData but no candleData is applied and clears the old 70 candles.
        new EulerCombinedChartManager().setData(chart, JavaOnlyMap.of("lineData", JavaOnlyMap.of()));
        assertNull(chart.getCandleData());
    }

    @Test
    public void oneCandleKeepsTheDataRangeAndZoom() {
        EulerCombinedChart chart = chart(1, 40);
        // With one candle the axis maximum is 0.5, half a candle past x 0, no XFormatter is
        // installed and the zoom stays 1.
        assertEquals(0.5f, chart.getXAxis().getAxisMaximum(), 0f);
        assertFalse(chart.getXAxis().getValueFormatter() instanceof XFormatter);
        assertEquals(1f, scaleX(chart), 0f);
    }

    @Test
    public void buyAndSellIconsAreDrawnAboveTheirCandlesOnly() {
        EulerCombinedChart chart = chart(70, 40);
        List<Object[]> drawn = new ArrayList<>();
        // The anonymous Canvas records each bitmap with its position while still drawing it, so
        // the icons can be counted and checked.
        chart.draw(new Canvas(Bitmap.createBitmap(950, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(new Object[]{bitmap, left, top});
                super.drawBitmap(bitmap, left, top, paint);
            }
        });
        // Only the two action candles, 40 and 50, get icons; the 68 candles with action 0 draw
        // none.
        assertEquals(2, drawn.size());
        // Icons come in candle order: the buy at 40 first, then the sell at 50, each with its own
        // colour.
        assertIcon(chart, drawn.get(0), 40, 0xFFE53935);
        assertIcon(chart, drawn.get(1), 50, 0xFF1E88E5);
    }

    @Test
    public void shortSeriesDrawsFromTheAxisStartWithLabelsAndIcons() {
        // With twenty candles the axis ends at 45, so a 60-wide window would start left of the
        // axis.
        EulerCombinedChart chart = chart(20, 4);
        List<Object[]> icons = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(950, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Records without drawing, since only the positions are checked.
                icons.add(new Object[]{bitmap, left, top});
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Every text drawn on this chart is collected; the assertion below shows these are
                // only the x labels.
                labels.add(text);
            }
        });
        // 45 - 60 lies left of the axis: the view stops at its start
        float[] left = {0, 0};
        chart.pixelsToValues(left);
        // -0.5 is the axis start, half a candle left of the first candle at x 0.
        assertEquals(-0.5f, left[0], 0.001f);
        // Candles 0 and 14 get the labels 2019-03-01 and 2019-03-15 in short form; the last two
        // label slots come out empty.
        assertEquals(List.of("19/3-1", "19/3-15", "", ""), labels);
        assertEquals(2, icons.size());
        assertIcon(chart, icons.get(0), 4, 0xFFE53935);
        assertIcon(chart, icons.get(1), 14, 0xFF1E88E5);
    }

    private static void assertIcon(EulerCombinedChart chart, Object[] call, float x, int colour) {
        // Every icon candle in these tests has an even index, so its high is 12.
        float[] high = {x, 12};
        chart.valuesToPixels(high);
        // The icon's top-left corner is placed 12 pixels left of and 35 pixels above the candle's
        // high, once that is converted to pixels.
        assertEquals(high[0] - 12, (float) call[1], 0.001f);
        assertEquals(high[1] - 35, (float) call[2], 0.001f);
        // Reads pixel (12, 12) of the icon bitmap itself to tell the buy icon from the sell icon
        // by colour.
        assertEquals(colour, ((Bitmap) call[0]).getPixel(12, 12));
    }

    @Test
    public void highlightedTradeCandleFillsTheMarkerAndOtherCandlesHideIt() {
        EulerCombinedChart chart = chart(70, 40);
        MarkerView marker = chart.getMarker();
        // Highlighting the sell candle 50 shows the marker filled from its fields: strategyY
        // 0.1234 as 12.34%, tradePrice 3.456 rounded to 3.46 and profitLoss 0.05 as 5.00%, each
        // line after two leading spaces.
        chart.highlightValue(new Highlight(50, 0));
        assertEquals(View.VISIBLE, marker.findViewById(R.id.marker_back).getVisibility());
        assertEquals("  S1", text(marker, R.id.text_sname));
        assertEquals("  策略总收益 12.34%", text(marker, R.id.text_syield));
        assertEquals("  2019-04-23", text(marker, R.id.text_time));
        assertEquals("  成交价 3.46", text(marker, R.id.text_price));
        assertEquals("  平仓盈亏 5.00%", text(marker, R.id.text_pl));
        // On the buy candle 40 the profit-and-loss line is hidden.
        chart.highlightValue(new Highlight(40, 0));
        assertEquals(View.GONE, marker.findViewById(R.id.text_pl).getVisibility());
        // Candle 41 has action 0, so the whole marker background is hidden.
        chart.highlightValue(new Highlight(41, 0));
        assertEquals(View.GONE, marker.findViewById(R.id.marker_back).getVisibility());
    }

    private static String text(View marker, int id) {
        return ((TextView) marker.findViewById(id)).getText().toString();
    }

    @Test
    public void nullValuesStayNullInTheEntryData() {
        // toMap keeps a null map value and a null array item as null, and turns the bridge's whole
        // number 1.0 into the Integer 1, since the list equality below compares against 1.
        Map<String, Object> data = ConversionUtil.toMap(JavaOnlyMap.of("profitLoss", null, "tags", JavaOnlyArray.of(null, 1.0)));
        assertNull(data.get("profitLoss"));
        assertEquals(Arrays.asList(null, 1), data.get("tags"));
    }
}
