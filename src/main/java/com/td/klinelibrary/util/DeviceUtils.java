/*
 * Reads the current display width in pixels from the context's resources, so the value changes
 * when the screen rotates.
 */
package com.td.klinelibrary.util;

import android.content.Context;

public class DeviceUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
