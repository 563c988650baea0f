package com.td.klinelibrary.define.base;

import java.util.Date;

/**
 * A point of the minute chart: its time, its price and the average price up to it.
 */
public interface IMinuteLine {

    Date getDate();

    float getPrice();

    float getAvgPrice();
}
