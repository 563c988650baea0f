/*
 * Fills a marker popup from the highlighted entry's data map: action picks the colour scheme and
 * which rows show, while strategyName, strategyY, floatWinDate, tradePrice and profitLoss fill the
 * text rows. The constructor looks up each view once, and refreshContent reuses them for every
 * highlight, so a refresh changes only what its branch sets.
 */
package com.dorvidex.yb.android.charts.markers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.taltenix.rncharts.R;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Marker showing strategy trade details for the highlighted entry. Its views come from R.id ids
 * in the given layout.
 */
public class EulerKLineMarker extends MarkerView {

    private String TAG = "EulerKLineMarker";
    private TextView sname, syield, time, price, pl;
    /**
     * marker_back is the outer view toggled on action 0; marker and topLayout get their
     * backgrounds switched between the buy and sell shapes.
     */
    private LinearLayout marker_back, marker, topLayout, buttomLayout;

    public EulerKLineMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        sname = (TextView) findViewById(R.id.text_sname);
        syield = (TextView) findViewById(R.id.text_syield);
        time = (TextView) findViewById(R.id.text_time);
        price = (TextView) findViewById(R.id.text_price);
        pl = (TextView) findViewById(R.id.text_pl);
        marker_back = (LinearLayout) findViewById(R.id.marker_back);
        marker = (LinearLayout) findViewById(R.id.marker);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        buttomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Map<String, Object> markerData = (Map<String, Object>) e.getData();

        // action must be stored as an Integer: the cast unboxes it, so a missing key throws
        // NullPointerException and another number type throws ClassCastException.
        int action = (int) markerData.get("action");
        if (action != 0) {
            String strategyName = null;
            if (markerData.get("strategyName") != null) {
                strategyName = markerData.get("strategyName").toString();
            }
            // strategyY is a fraction shown as a percent: 0.1234 becomes 12.34 after multiplying
            // by 100 and formatting to two decimals. If the value is not a Double the cast throws,
            // the exception is swallowed and "0" is shown; an absent key leaves null, which the
            // text below prints as "null".
            String strategyY = null;
            if (markerData.get("strategyY") != null) {
                strategyY = "0";
                try {
                    double rate = (double) markerData.get("strategyY") * 100;
                    DecimalFormat df = new DecimalFormat("0.00");
                    strategyY = df.format(rate);
                } catch (Exception e1) {

                }
            }
            String floatWinDate = null;
            if (markerData.get("floatWinDate") != null) {
                floatWinDate = markerData.get("floatWinDate").toString();
            }
            // tradePrice is formatted to two decimals without scaling, so 10.5 becomes 10.50, with
            // the same "0" fallback for values that are not a Double.
            String tradePrice = null;
            if (markerData.get("tradePrice") != null) {
                tradePrice = "0";
                try {
                    double priceValue = (double) markerData.get("tradePrice");
                    DecimalFormat df = new DecimalFormat("0.00");
                    tradePrice = df.format(priceValue);
                } catch (Exception e1) {

                }
            }
            // profitLoss follows the same rule as strategyY: a Double fraction scaled by 100 to a
            // two-decimal percent, otherwise "0".
            String profitLoss = null;
            if (markerData.get("profitLoss") != null) {
                profitLoss = "0";
                try {
                    double rate = (double) markerData.get("profitLoss") * 100;
                    DecimalFormat df = new DecimalFormat("0.00");
                    profitLoss = df.format(rate);
                } catch (Exception e1) {

                }
            }

            marker_back.setVisibility(View.VISIBLE);
            // A non-zero action other than 1, 2 or 3 shows the popup but leaves every row as the
            // previous refresh left it.
            switch (action) {
                case 1:// buy
                    marker
                            .setBackgroundResource(R.drawable.shape_corner_buy);
                    topLayout
                            .setBackgroundResource(R.drawable.shape_corner_buy_top);
                    // Buy hides the profit-and-loss row, which only the closing actions fill.
                    pl.setVisibility(View.GONE);
                    sname.setText("  " + strategyName);
                    syield.setText("  策略总收益 " + strategyY + "%");
                    time.setText("  " + floatWinDate);
                    price.setText("  成交价 " + tradePrice);
                    break;
                case 2:// sell
                    marker
                            .setBackgroundResource(R.drawable.shape_corner_sell);
                    topLayout
                            .setBackgroundResource(R.drawable.shape_corner_sell_top);
                    pl.setVisibility(View.VISIBLE);
                    pl.setBackgroundResource(R.drawable.shape_corner_pl);
                    sname.setText("  " + strategyName);
                    syield.setText("  策略总收益 " + strategyY + "%");
                    time.setText("  " + floatWinDate);
                    price.setText("  成交价 " + tradePrice);
                    pl.setText("  平仓盈亏 " + profitLoss + "%");
                    break;
                // Action 3 renders exactly like sell, with the sell backgrounds and the
                // profit-and-loss row shown.
                case 3:
                    marker
                            .setBackgroundResource(R.drawable.shape_corner_sell);
                    topLayout
                            .setBackgroundResource(R.drawable.shape_corner_sell_top);
                    pl.setVisibility(View.VISIBLE);
                    pl.setBackgroundResource(R.drawable.shape_corner_pl);
                    sname.setText("  " + strategyName);
                    syield.setText("  策略总收益 " + strategyY + "%");
                    time.setText("  " + floatWinDate);
                    price.setText("  成交价 " + tradePrice);
                    pl.setText("  平仓盈亏 " + profitLoss + "%");
                    break;
            }
        } else {
            // Action 0 hides the whole popup, so entries without a trade show nothing.
            marker_back.setVisibility(View.GONE);
        }

    }
}
