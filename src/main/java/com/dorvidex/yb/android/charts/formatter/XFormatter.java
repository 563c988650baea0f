/*
 * Axis formatter that turns an x position into a short date label taken from the matching entry's
 * reportdate in the given data set.
 */
package com.dorvidex.yb.android.charts.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Map;

public class XFormatter implements IAxisValueFormatter {

    private CandleDataSet candleDataSet;

    public XFormatter(CandleDataSet candleDataSet) {
        this.candleDataSet = candleDataSet;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The position is truncated to an entry index, so 4.7 reads entry 4; position 0 and
        // positions at or past the entry count get an empty label.
        if (value != 0 && value < candleDataSet.getEntryCount()) {
            CandleEntry entry = candleDataSet.getEntryForIndex((int) value);
            Map<String, Object> markerData = (Map<String, Object>) entry.getData();
            // The reportdate text must hold a two-digit year at indexes 2-3, the month at 5-6 and
            // the day at 8-9; parseInt drops leading zeros, so month 03 and day 07 give the label
            // year/3-7.
            String date = markerData.get("reportdate").toString();
            String year = date.substring(2, 4);
            String month = date.substring(5, 7);
            month = String.valueOf(Integer.parseInt(month));
            String day = date.substring(8, 10);
            day = String.valueOf(Integer.parseInt(day));
            return year + "/" + month + "-" + day;
        }
        return "";
    }

}
