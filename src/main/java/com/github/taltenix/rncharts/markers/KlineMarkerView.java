/*
 * A chart marker view whose layout is always kline_marker_activity, with no behaviour beyond the
 * library MarkerView.
 */
package com.github.taltenix.rncharts.markers;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.taltenix.rncharts.R;

/**
 * Custom implementation of the MarkerView.
 */
public class KlineMarkerView extends MarkerView {

    public KlineMarkerView(Context context) {
        // Callers pass only a context because the layout is fixed here.
        super(context, R.layout.kline_marker_activity);

    }
}
