/*
 * Computes chart indicators in place on a list of KLineEntity bars. It covers moving averages,
 * MACD, Bollinger bands, RSI and KDJ, each a single pass that reads Close, High and Low and writes
 * fields on each bar. calculate runs them in a fixed order. calculateBOLL reads MA20Price, so
 * calculateMA must run before it. An empty list leaves every method without any work.
 */
package com.td.klinelibrary.util;

import com.td.klinelibrary.bean.KLineEntity;

import java.util.List;

public class DataHelper {


    /**
     * Each pair is a smoothed average, avg = (x + (n - 1) * prev) / n, for n = 6, 12 and 24. RSI
     * is the average of up moves over the average of absolute moves, times 100, or 0 while no
     * move has been seen.
     */
    static void calculateRSI(List<KLineEntity> dataList) {
        float rsiABSEma1 = 0f;
        float rsiMaxEma1 = 0f;
        float rsiABSEma2 = 0f;
        float rsiMaxEma2 = 0f;
        float rsiABSEma3 = 0f;
        float rsiMaxEma3 = 0f;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.Close;
            if (i == 0) {
                rsiABSEma1 = 0f;
                rsiMaxEma1 = 0f;
                rsiABSEma2 = 0f;
                rsiMaxEma2 = 0f;
                rsiABSEma3 = 0f;
                rsiMaxEma3 = 0f;
                point.rsi1 = 0f;
                point.rsi2 = 0f;
                point.rsi3 = 0f;
            } else {
                float Rmax = Math.max(0, closePrice - dataList.get(i - 1).Close);
                float RAbs = Math.abs(closePrice - dataList.get(i - 1).Close);

                // Worked first step: after a flat first bar, an up move of 6 gives rsiMaxEma1 =
                // 6/6 = 1 and rsiABSEma1 = 6/6 = 1, so rsi1 = 100.
                rsiMaxEma1 = (Rmax + (6 - 1) * rsiMaxEma1) / 6;
                rsiABSEma1 = (RAbs + (6 - 1) * rsiABSEma1) / 6;

                rsiMaxEma2 = (Rmax + (12 - 1) * rsiMaxEma2) / 12;
                rsiABSEma2 = (RAbs + (12 - 1) * rsiABSEma2) / 12;

                rsiMaxEma3 = (Rmax + (24 - 1) * rsiMaxEma3) / 24;
                rsiABSEma3 = (RAbs + (24 - 1) * rsiABSEma3) / 24;

                point.rsi1 = rsiABSEma1 == 0 ? 0f : (rsiMaxEma1 / rsiABSEma1) * 100;
                point.rsi2 = rsiABSEma2 == 0 ? 0f : (rsiMaxEma2 / rsiABSEma2) * 100;
                point.rsi3 = rsiABSEma3 == 0 ? 0f : (rsiMaxEma3 / rsiABSEma3) * 100;
            }
        }
    }

    static void calculateKDJ(List<KLineEntity> dataList) {
        float lastK = 0;
        float lastD = 0;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.Close;
            // The window spans the last 9 bars, including this one. For i below 8 it starts at bar
            // 0, so early bars use fewer bars.
            int startIndex = i - (9 - 1);
            if (startIndex < 0) {
                startIndex = 0;
            }
            float max9 = Float.MIN_VALUE;
            float min9 = Float.MAX_VALUE;
            for (int j = startIndex; j <= i; j++) {
                max9 = Math.max(max9, dataList.get(j).High);
                min9 = Math.min(min9, dataList.get(j).Low);
            }
            // A range of zero (high equal to low over the window) gives an RSV of 0.
            float rsv = max9 == min9 ? 0f : 100f * (closePrice - min9) / (max9 - min9);
            // The first bar seeds both K and D with its RSV, so J equals that RSV too.
            if (i == 0) {
                lastK = rsv;
                lastD = lastK;
            } else {
                // Example: starting from K = D = 50 with rsv = 80, K = (100 + 80)/3 = 60, D = (100
                // + 60)/3 ≈ 53.33 and J = 180 − 106.67 ≈ 73.33.
                lastK = (2 * lastK + rsv) / 3f;
                lastD = (2 * lastD + lastK) / 3f;
            }
            point.k = lastK;
            point.d = lastD;
            point.j = 3f * lastK - 2f * lastD;
        }
    }

    static void calculateMACD(List<KLineEntity> dataList) {
        float ema12 = 0;
        float ema26 = 0;
        float dif = 0;
        float dea = 0;
        float macd = 0;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.Close;
            if (i == 0) {
                // Seeding both EMAs with the first close makes DIF, DEA and MACD exactly 0 on bar
                // 0.
                ema12 = closePrice;
                ema26 = closePrice;
            } else {
                // EMA（12） = 前一日EMA（12） X 11/13 + 今日收盘价 X 2/13
                ema12 = ema12 * 11f / 13f + closePrice * 2f / 13f;
                // EMA（26） = 前一日EMA（26） X 25/27 + 今日收盘价 X 2/27
                ema26 = ema26 * 25f / 27f + closePrice * 2f / 27f;
            }
            // DIF = EMA（12） - EMA（26） 。
            // 今日DEA = （前一日DEA X 8/10 + 今日DIF X 2/10）
            // 用（DIF-DEA）*2即为MACD柱状图。
            dif = ema12 - ema26;
            // DEA starts at 0 rather than the first DIF. Example with closes 10 then 23: ema12 =
            // 12, ema26 ≈ 10.963, dif ≈ 1.037, dea ≈ 0.207 and macd ≈ 1.659.
            dea = dea * 8f / 10f + dif * 2f / 10f;
            macd = (dif - dea) * 2f;
            point.dif = dif;
            point.dea = dea;
            point.macd = macd;
        }
    }

    static void calculateBOLL(List<KLineEntity> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.Close;
            // Bar 0 gets no band, and NaN marks up and dn as absent.
            if (i == 0) {
                point.mb = closePrice;
                point.up = Float.NaN;
                point.dn = Float.NaN;
            } else {
                // The window is min(20, i + 1) bars, so n is at least 2 here and the divisor n − 1
                // below is never zero.
                int n = 20;
                if (i < 20) {
                    n = i + 1;
                }
                float md = 0f;
                for (int j = i - n + 1; j <= i; j++) {
                    float c = dataList.get(j).Close;
                    // Each deviation is taken from this bar's MA20Price, the same mean that
                    // becomes the middle band.
                    float m = point.MA20Price;
                    float value = c - m;
                    md += value * value;
                }
                // Example: closes 10 and 12 with MA20Price 11 give md = (1 + 1)/1 = 2, so sqrt ≈
                // 1.414, up ≈ 13.83 and dn ≈ 8.17.
                md = md / (n - 1);
                md = (float) Math.sqrt(md);
                point.mb = point.MA20Price;
                point.up = point.mb + 2f * md;
                point.dn = point.mb - 2f * md;
            }
        }
    }

    static void calculateMA(List<KLineEntity> dataList) {
        float ma5 = 0;
        float ma10 = 0;
        float ma20 = 0;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity data = dataList.get(i);
            final float closePrice = data.Close;
            // Running sums add each close and, once past the window length, subtract the close
            // that leaves the window. Each average costs constant work per bar.
            ma5 += closePrice;
            ma10 += closePrice;
            ma20 += closePrice;
            if (i >= 5) {
                ma5 -= dataList.get(i - 5).Close;
                data.MA5Price = ma5 / 5f;
            } else {
                // Before a full window exists, the average covers all bars so far. For closes 10,
                // 12 and 11, MA10 and MA20 at bar 2 are 33/3 = 11.
                data.MA5Price = ma5 / (i + 1f);
            }
            // MA5 is forced to 0 for the first four bars (i = 0 to 3), unlike MA10 and MA20, which
            // keep their partial averages.
            if(i<4){
                data.MA5Price=0;
            }
            if (i >= 10) {
                ma10 -= dataList.get(i - 10).Close;
                data.MA10Price = ma10 / 10f;
            } else {
                data.MA10Price = ma10 / (i + 1f);
            }
            if (i >= 20) {
                ma20 -= dataList.get(i - 20).Close;
                data.MA20Price = ma20 / 20f;
            } else {
                data.MA20Price = ma20 / (i + 1f);
            }
        }
    }

    /**
     * Order matters: calculateMA fills MA20Price before calculateBOLL reads it. The other
     * indicators depend only on prices and could run in any order.
     */
    public static void calculate(List<KLineEntity> dataList) {
        calculateMA(dataList);
        calculateMACD(dataList);
        calculateBOLL(dataList);
        calculateRSI(dataList);
        calculateKDJ(dataList);

    }


}
