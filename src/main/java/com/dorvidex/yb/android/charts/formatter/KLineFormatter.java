/*
 * Value formatter that labels an entry by its action, read from the entry's data map through
 * Utils.getKDataByMap: 1 gives "buy", 2 gives "sell", and any other action an empty label. The
 * float value and the other arguments are not used.
 */
package com.dorvidex.yb.android.charts.formatter;

import com.dorvidex.yb.android.charts.Utils;
import com.dorvidex.yb.android.charts.data.KlineData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Map;

public class KLineFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        Map<String, Object> markersMap = (Map<String, Object>) entry.getData();
        KlineData kData = Utils.getKDataByMap(markersMap);
        String label = "";
        switch (kData.getAction()) {
            case 1:
                label = "buy";
                break;
            case 2:
                label = "sell";
                break;
        }
        return label;
    }

}
