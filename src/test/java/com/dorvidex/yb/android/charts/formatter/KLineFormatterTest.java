/*
 * Checks how KLineFormatter labels a candle from the action field of its entry data: 1 gives
 * "buy", 2 gives "sell" and any other value gives an empty string.
 */
package com.dorvidex.yb.android.charts.formatter;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.data.Entry;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class KLineFormatterTest {

    private static String format(Object action) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", action);
        data.put("close", "12.5");
        data.put("reportdate", "2019-03-07");
        // Builds an entry at x 3 whose data map holds the action plus a close and a report date,
        // and formats its value 12.5.
        return new KLineFormatter().getFormattedValue(12.5f, new Entry(3, 12.5f, data), 0, null);
    }

    @Test
    public void actionOneIsBuyTwoIsSellOthersNothing() {
        assertEquals("buy", format(1));
        // Here the action is the string "2", so numeric strings are read as well as numbers.
        assertEquals("sell", format("2"));
        assertEquals("", format(0));
        assertEquals("", format(3));
    }
}
