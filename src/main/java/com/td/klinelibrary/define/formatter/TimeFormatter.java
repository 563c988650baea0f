package com.td.klinelibrary.define.formatter;

import com.td.klinelibrary.define.base.IDateTimeFormatter;
import com.td.klinelibrary.util.DateUtil;

import java.util.Date;

/**
 * Time labels, "HH:mm": the chart's default when no formatter is set.
 */
public class TimeFormatter implements IDateTimeFormatter {

    @Override
    public String format(Date date) {
        return DateUtil.shortTimeFormat.format(date);
    }
}
