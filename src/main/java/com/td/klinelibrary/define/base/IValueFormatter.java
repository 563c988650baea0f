package com.td.klinelibrary.define.base;

/**
 * Turns a price into the chart's text.
 */
public interface IValueFormatter {

    String format(float value);
}
