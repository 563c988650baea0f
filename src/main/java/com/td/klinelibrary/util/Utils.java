package com.td.klinelibrary.util;

import android.content.Context;

/**
 * Holds the application context given at start, and the unit conversions the charts share.
 */
public class Utils {

    private static Context context;

    private Utils() {
    }

    /**
     * Called once at start with the application context.
     */
    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Rounds half up, as the views' own dp2px.
     */
    public static int dp2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Replaces the alpha of a colour with two hex digits: ("80", 0xFFE81344) gives 0x80E81344.
     */
    public static int convertToARGB(String alphaHex, int color) {
        return (Integer.parseInt(alphaHex, 16) << 24) | (color & 0x00FFFFFF);
    }
}
