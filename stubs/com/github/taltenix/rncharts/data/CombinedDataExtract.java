package com.github.taltenix.rncharts.data;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.td.klinelibrary.util.ConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart bridge's CombinedDataExtract, used by EulerCombinedChartManager: the candle
 * data sets of `candleData.dataSets[].values[]`. Each value map gives a candle at its index (shadowH,
 * shadowL, open, close), and the whole map, converted with ConversionUtil, is the entry's data.
 */
public class CombinedDataExtract extends DataExtract {

    @Override
    public ChartData extract(ReadableMap propMap) {
        CombinedData data = new CombinedData();
        if (propMap.hasKey("candleData")) {
            data.setData(candleData(propMap.getMap("candleData").getArray("dataSets")));
        }
        return data;
    }

    private CandleData candleData(ReadableArray dataSets) {
        List<ICandleDataSet> sets = new ArrayList<>();
        for (int i = 0; i < dataSets.size(); i++) {
            ReadableArray values = dataSets.getMap(i).getArray("values");
            List<CandleEntry> entries = new ArrayList<>();
            for (int j = 0; j < values.size(); j++) {
                ReadableMap value = values.getMap(j);
                entries.add(new CandleEntry(j, (float) value.getDouble("shadowH"), (float) value.getDouble("shadowL"),
                        (float) value.getDouble("open"), (float) value.getDouble("close"), ConversionUtil.toMap(value)));
            }
            sets.add(new CandleDataSet(entries));
        }
        return new CandleData(sets);
    }
}
