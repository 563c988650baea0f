package com.td.klinelibrary.define.base;

import android.database.DataSetObserver;

import com.td.klinelibrary.bean.KLineEntity;

import java.util.Date;

/**
 * The candles a K chart draws, with the observers it registers to hear of changes.
 */
public interface IAdapter {

    int getCount();

    KLineEntity getItem(int position);

    /**
     * The date of the candle at position, for the x labels.
     */
    Date getDate(int position);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
