package com.td.klinelibrary.define.base;

import java.util.Date;

/**
 * Turns a date into the chart's x label.
 */
public interface IDateTimeFormatter {

    String format(Date date);
}
