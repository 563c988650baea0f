/*
 * Bridges an intraday minute chart view to React Native, registered as "RCTMinuteChartView".
 * createViewInstance wires select and touch-up events to JS and seeds the per-view previous close
 * with 0. The code, date and precloseprice props are stored per view. A status of 2 runs initData,
 * which queries the minute rows for the code, takes the trading day from the first row returned,
 * and passes the 09:30–15:00 session with its 11:30–13:00 break plus the previous close to the
 * view. The lastpoint prop then refreshes the current minute or appends a new point; the other
 * props style or annotate the chart.
 */
package com.td.klinelibrary.rn;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.bean.TradeEntity;
import com.td.klinelibrary.define.MinuteChartView;
import com.td.klinelibrary.define.OnTouchUpListener;
import com.td.klinelibrary.define.base.IMinuteLine;
import com.td.klinelibrary.storage.db.greendao.DBManager;
import com.td.klinelibrary.storage.db.greendao.MinuteLineEntityDao;
import com.td.klinelibrary.util.BridgeUtils;
import com.td.klinelibrary.util.DateUtil;
import com.td.klinelibrary.util.MapUtil;
import com.td.klinelibrary.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * React Native view manager that exposes MinuteChartView to JS as "RCTMinuteChartView". Intraday
 * data is loaded by each view's code when status 2 arrives.
 */
public class EulerMinutesChartManager extends ViewGroupManager<MinuteChartView> {

    public static final String viewname = "RCTMinuteChartView";
    /**
     * Per-view props are held in weak maps, because a single manager serves every chart instance.
     */
    private final Map<MinuteChartView, String> code = new WeakHashMap<>();
    /**
     * Whatever the date prop stores here is overwritten by initData with the day taken from the
     * loaded data.
     */
    private final Map<MinuteChartView, String> date = new WeakHashMap<>();
    private final Map<MinuteChartView, Double> precloseprice = new WeakHashMap<>();
    private ReactContext mContext;
    private MinuteChartView minuteChartView;

    @Override
    public String getName() {
        return viewname;
    }

    @Override
    protected MinuteChartView createViewInstance(ThemedReactContext reactContext) {
        // Overwritten by each new view. All event sends use the most recently stored context.
        mContext = reactContext;
        final MinuteChartView chartView = new MinuteChartView(reactContext);
        chartView.setOnSelectedChangedListener(new MinuteChartView.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(MinuteChartView view, MinuteLineEntity point, int index) {
                sendOnSelect(view, point);
            }
        });
        chartView.setOnTouchUpListener(new OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                Log.e(viewname, "onTouchUp: ");
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(chartView.getId(),
                                "onTouchUp", null);
            }
        });
        // Seeding 0 lets initData call floatValue without a null check when JS never sends
        // precloseprice.
        precloseprice.put(chartView, 0d);
        minuteChartView = chartView;
        return minuteChartView;
    }

    @ReactProp(name = "code")
    public void setCode(MinuteChartView chartView, String code) {
        this.code.put(chartView, code);
    }

    @ReactProp(name = "precloseprice")
    public void setPrecloseprice(MinuteChartView minuteChartView, String precloseprice) {
        // A null or empty string leaves the previous value in place. A non-numeric string makes
        // Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(precloseprice)) {
            this.precloseprice.put(minuteChartView, Double.valueOf(precloseprice));
        }
    }

    @ReactProp(name = "date")
    public void setDate(MinuteChartView chartView, String date) {
        this.date.put(chartView, date);
    }

    @ReactProp(name = "status")
    public void setStatus(MinuteChartView chartView, Integer status) {
        // Same protocol as the K-line chart: null counts as 0 and does nothing, 1 shows loading, 2
        // loads data then calls refreshComplete, 3 calls refreshEnd.
        switch (status == null ? 0 : status) {
            case 1: {
                chartView.showLoading();
                break;
            }
            case 2: {
                initData(chartView);
                chartView.refreshComplete();
                break;
            }
            case 3:
                chartView.refreshEnd();
                break;
        }
    }

    public void sendOnSelect(MinuteChartView chartView, MinuteLineEntity minuteLineEntity) {
        WritableMap map = MapUtil.MinuteLineEntity2Map(minuteLineEntity);
        mContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(chartView.getId(),
                        "onSelected", map);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(
                        "onSelected",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSelected")))
                .put(
                        "onTouchUp",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onTouchUp")))
                .build();
    }

    /**
     * Loads every minute row stored for the view's code. If there are none, the view is left
     * unchanged. The result of build() is discarded, and list() runs on the builder carrying the
     * condition.
     */
    private void initData(MinuteChartView chartView) {
        try {
            QueryBuilder<MinuteLineEntity> queryBuilder = DBManager.get().getMinuteLineEntityDao().queryBuilder();
            queryBuilder.where(MinuteLineEntityDao.Properties.Code.eq(code.get(chartView))).build();
            List<MinuteLineEntity> list = queryBuilder.list();
            // The query sets no ordering, so list.get(0) is whichever row comes back first. Its
            // datetime, parsed as "yyyy-MM-dd HH:mm:ss", sets the trading day.
            if (list.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(list.get(0).getDatetime()));
                // Month is 0-based in Calendar, hence the +1. Month and day are not zero-padded in
                // the stored string.
                date.put(chartView, calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                // The arguments are the session start, session end, break start, break end and
                // previous close, all on the derived day.
                chartView.initData(list,
                        DateUtil.longTimeFormat.parse(date.get(chartView) + " 09:30:00"),
                        DateUtil.longTimeFormat.parse(date.get(chartView) + " 15:00:00"),
                        DateUtil.longTimeFormat.parse(date.get(chartView) + " 11:30:00"),
                        DateUtil.longTimeFormat.parse(date.get(chartView) + " 13:00:00"),
                        precloseprice.get(chartView).floatValue());
                // The session holds 120 minutes in the morning plus 120 in the afternoon, 240 in
                // all. More rows than that means the session is complete, so the LP marker is
                // hidden.
                if (list.size() > 240) {
                    chartView.hindLp();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记分时点
     *
     * @param chartView
     * @param tradpoint
     */
    @ReactProp(name = "tradpoint")
    public void setTradeEntity(MinuteChartView chartView, ReadableMap tradpoint) {
        // A trade whose action is 0 is ignored; any other action is passed to the view as the
        // trade point to mark.
        TradeEntity tradeEntity = MapUtil.Mp2TradeEntity(tradpoint);
       if(tradeEntity.action != 0 ) {
            chartView.setTradeEntity(tradeEntity);
        }
    }

    /**
     * 更新LP点
     *
     * @param chartView
     * @param lastPoint
     */
    @ReactProp(name = "lastpoint")
    public void setLastPoint(MinuteChartView chartView, ReadableMap lastPoint) {
        // Acts only when "p" is a number and the chart already has a last point. Only the
        // Calendar.MINUTE fields are compared, not the hour or day. Example: an existing 10:31
        // point and an incoming 10:31 refreshes it, while an incoming 10:32 appends a new point.
        if (BridgeUtils.validate(lastPoint, ReadableType.Number, "p")) {
            IMinuteLine lastPointL = chartView.getLastPoint();
            if (lastPointL != null) {
                Date dateL = lastPointL.getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateL);
                int minuteL = calendar.get(Calendar.MINUTE);

                int minute;
                Calendar calendar1 = Calendar.getInstance();
                MinuteLineEntity minuteLineEntity = MapUtil.Mp2MinuteLineEntity(lastPoint);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    calendar1.setTime(sdf.parse(minuteLineEntity.getDatetime()));
                    minute = calendar1.get(Calendar.MINUTE);
                    if (minute == minuteL) {
                        chartView.refreshLastPoint(minuteLineEntity);
                    } else {
                        chartView.addPoint(minuteLineEntity);
                        int hour = calendar1.get(Calendar.HOUR_OF_DAY);
                        // A point appended at exactly 15:00 closes the session, so the LP marker
                        // is hidden, as in initData.
                        if (hour == 15 && minute == 0) {
                            chartView.hindLp();
                        }
                    }
                } catch (ParseException e) {
                    // A datetime that fails to parse is logged and the update is dropped.
                    e.printStackTrace();
                }
            }
        }
    }

    @ReactProp(name = "led")
    public void setLed(MinuteChartView chartView, ReadableMap led) {
        if (BridgeUtils.validate(led, ReadableType.Number, "frequency")) {
            // Reads "frequency" as an int and sets it as the view's loop frequency; it is applied
            // only when present and numeric.
            chartView.setLoopFrequency(led.getInt("frequency"));
        }
    }

    @ReactProp(name = "average")
    public void setAverage(MinuteChartView chartView, ReadableMap average) {
        if (BridgeUtils.validate(average, ReadableType.String, "color")) {
            chartView.setAvgColor(Color.parseColor(average.getString("color")));
        }
        if (BridgeUtils.validate(average, ReadableType.Number, "width")) {
            // The average line width is passed to the view as given, without the dp conversion the
            // K-line chart applies.
            chartView.setAvgWidth((float) average.getDouble("width"));
        }
        chartView.invalidate();
    }

    @ReactProp(name = "tradenable")
    public void setTradenable(MinuteChartView chartView, boolean tradeable) {
        // Toggles whether the chart shows its popup.
        chartView.setNeedShowPop(tradeable);
    }

    @ReactProp(name = "suspension")
    public void setSuspension(MinuteChartView chartView, ReadableMap suspension) {
        // Same optional keys as the K-line suspension prop, applied to the minute chart's
        // selection popup.
        if (BridgeUtils.validate(suspension, ReadableType.String, "buycolor")) {
            chartView.setBuyColor(Color.parseColor(suspension.getString("buycolor")));
        }
        if (BridgeUtils.validate(suspension, ReadableType.String, "sellcolor")) {
            chartView.setSellColor(Color.parseColor(suspension.getString("sellcolor")));
        }
        if (BridgeUtils.validate(suspension, ReadableType.String, "textcolor")) {
            chartView.setSelectorTextColor(Color.parseColor(suspension.getString("textcolor")));
        }
        if (BridgeUtils.validate(suspension, ReadableType.Number, "textsize")) {
            chartView.setSelectorTextSize(Utils.sp2px(suspension.getInt("textsize")));
        }
        chartView.invalidate();
    }

    public void hindLp(MinuteChartView chartView, boolean isHor) {
        chartView.hindLp();
    }

}
