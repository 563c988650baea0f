/*
 * Builds a KlineData from a loosely typed map, such as an entry's data map, by matching known keys
 * and converting each value through its toString text.
 */
package com.dorvidex.yb.android.charts;

import com.dorvidex.yb.android.charts.data.KlineData;

import java.util.Map;

public class Utils {

    public static KlineData getKDataByMap(Map<String,Object> dataMap) {
        KlineData data = new KlineData();
        // Keys other than the eight matched below are ignored, and fields whose key is absent keep
        // whatever a new KlineData holds. A null value throws NullPointerException at toString,
        // and text that is not a number throws NumberFormatException; an action stored as 1 or as
        // "1" both parse to 1.
        for (String key : dataMap.keySet()) {
            if ("tradingTime".equals(key)) {
                data.setTradingTime(dataMap.get(key).toString());
            } else if ("x".equals(key)) {
                data.setX(dataMap.get(key).toString());
            } else if ("shadowH".equals(key)) {
                data.setShadowH(Float.parseFloat(dataMap.get(key).toString()));
            } else if ("shadowL".equals(key)) {
                data.setShadowL(Float.parseFloat(dataMap.get(key).toString()));
            } else if ("open".equals(key)) {
                data.setOpen(Float.parseFloat(dataMap.get(key).toString()));
            } else if ("close".equals(key)) {
                data.setClose(Float.parseFloat(dataMap.get(key).toString()));
            } else if ("action".equals(key)) {
                data.setAction(Integer.parseInt(dataMap.get(key).toString()));
            } else if ("price".equals(key)) {
                data.setPrice(Float.parseFloat(dataMap.get(key).toString()));
            }
        }
        return data;
    }

}
