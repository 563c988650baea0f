/*
 * Formats each date as a year-month-day label through one SimpleDateFormat kept per formatter,
 * using the default time zone.
 */
package com.td.klinelibrary.define.formatter;

import com.td.klinelibrary.define.base.IDateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Day labels of the daily K chart, e.g. "2019-03-07".
 */
public class DateFormatter implements IDateTimeFormatter {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public String format(Date date) {
        return format.format(date);
    }
}
