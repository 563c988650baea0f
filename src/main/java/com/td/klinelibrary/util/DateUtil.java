package com.td.klinelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats of the charts: full timestamps of the rows and session bounds, and the
 * hour:minute time labels. SimpleDateFormat is not thread-safe; the charts use it on the UI thread.
 */
public class DateUtil {

    public static final SimpleDateFormat longTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
}
