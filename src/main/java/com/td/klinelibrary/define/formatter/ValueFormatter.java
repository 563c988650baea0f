/*
 * Formats a price with two decimals by String.format, so the rounding and the decimal separator
 * follow the default locale.
 */
package com.td.klinelibrary.define.formatter;

import com.td.klinelibrary.define.base.IValueFormatter;

/**
 * Prices with two decimals, e.g. "12.30".
 */
public class ValueFormatter implements IValueFormatter {

    @Override
    public String format(float value) {
        return String.format("%.2f", value);
    }
}
