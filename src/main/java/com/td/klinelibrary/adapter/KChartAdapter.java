package com.td.klinelibrary.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.define.base.IAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The daily candles of the K chart, oldest first. Each change tells the registered observers.
 */
public class KChartAdapter implements IAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final List<KLineEntity> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public KLineEntity getItem(int position) {
        return datas.get(position);
    }

    /**
     * Parses the candle's Date ("yyyy-MM-dd"); null when it does not parse.
     */
    @Override
    public Date getDate(int position) {
        try {
            return mDateFormat.parse(datas.get(position).Date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     * Replaces all candles.
     */
    public void setAllData(List<KLineEntity> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void changeItem(int position, KLineEntity data) {
        datas.set(position, data);
    }

    /**
     * Appends the newest candle after the others; the caller notifies.
     */
    public void addHeaderData(KLineEntity data) {
        datas.add(data);
    }
}
