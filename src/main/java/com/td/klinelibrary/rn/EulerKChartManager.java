/*
 * Bridges a candlestick chart view to React Native, registered as "RCTEulerKChartView".
 * createViewInstance gives each view an adapter, a date formatter, a 2×2 grid and listeners that
 * forward touch-up, mode-hidden, select and zone-select events to JS, each tagged with the id of
 * the view that raised it. Style props go straight to the view. The code and sid props are only
 * stored per view; a status of 2 reads them to query the local greenDAO tables for candles and
 * trades, work out buy/sell indices and load the adapter. After that, the lastpoint prop either
 * replaces the newest candle or appends a new one along with its trade marks.
 */
package com.td.klinelibrary.rn;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.td.klinelibrary.adapter.KChartAdapter;
import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.TradeEntity;
import com.td.klinelibrary.define.EulerKChartView;
import com.td.klinelibrary.define.OnModeHiddenListener;
import com.td.klinelibrary.define.OnTouchUpListener;
import com.td.klinelibrary.define.formatter.DateFormatter;
import com.td.klinelibrary.storage.db.greendao.DBManager;
import com.td.klinelibrary.storage.db.greendao.KLineEntityDao;
import com.td.klinelibrary.storage.db.greendao.TradeEntityDao;
import com.td.klinelibrary.util.BridgeUtils;
import com.td.klinelibrary.util.DataHelper;
import com.td.klinelibrary.util.MapUtil;
import com.td.klinelibrary.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * React Native view manager that exposes EulerKChartView to JS as "RCTEulerKChartView". The code
 * and sid props are only stored here, for each view, and are read when status 2 asks for a reload.
 * Events are sent with the id of the view that raised them.
 */
public class EulerKChartManager extends ViewGroupManager<EulerKChartView> {
    /**
     * Must match the component name JS requires, since getName returns it.
     */
    public static final String viewname = "RCTEulerKChartView";
    /**
     * One manager serves every chart instance, so per-view props are kept in maps keyed by the
     * view. Weak keys let an entry disappear once its view is garbage-collected.
     */
    private final Map<EulerKChartView, String> code = new WeakHashMap<>();
    private final Map<EulerKChartView, String> sid = new WeakHashMap<>();
    /**
     * Overwritten by each createViewInstance call. Every event send uses it to reach
     * RCTEventEmitter.
     */
    private ReactContext mContext;
    private EulerKChartView eulerKChartView;

    @Override
    public String getName() {
        return viewname;
    }

    @Override
    protected EulerKChartView createViewInstance(ThemedReactContext reactContext) {
        EulerKChartView mKChartView = new EulerKChartView(reactContext);
        mContext = reactContext;
        mKChartView.setAdapter(new KChartAdapter());
        mKChartView.setDateTimeFormatter(new DateFormatter());
        mKChartView.setGridRows(2);
        mKChartView.setGridColumns(2);
        setListener(mKChartView);
        eulerKChartView = mKChartView;
        return mKChartView;
    }

    @ReactProp(name = "status")
    public void setStatus(EulerKChartView kChartView, Integer status) {
        // A null status maps to 0, which matches no case, so nothing happens. 1 shows loading, 2
        // reloads from the database and then calls refreshComplete, 3 calls refreshEnd, and any
        // other value is ignored.
        switch (status == null ? 0 : status) {
            case 1: {
                kChartView.showLoading();
                break;
            }
            case 2: {
                // Uses whatever code and sid are stored at this moment. If the prop has not been
                // set yet, the map returns null and that null is passed on.
                addData(kChartView, code.get(kChartView), sid.get(kChartView));
                kChartView.refreshComplete();
                break;
            }
            case 3:
                kChartView.refreshEnd();
                break;
        }
    }

    @ReactProp(name = "selectmode")
    public void setSelectMode(EulerKChartView kChartView, boolean selectMode) {
        kChartView.setSelectMode(selectMode);
    }

    @ReactProp(name = "code")
    public void setCode(EulerKChartView kChartView, String code) {
        this.code.put(kChartView, code);
    }

    @ReactProp(name = "sid")
    public void setSid(EulerKChartView kChartView, String sid) {
        this.sid.put(kChartView, sid);
    }

    /**
     * 刷新Lastpoint 点
     */
    @ReactProp(name = "lastpoint")
    public void setLastPoint(EulerKChartView kChartView, ReadableMap lastpointMap) {
        // The update is dropped unless the adapter already holds data and the map has a "ma5" key.
        // The count check is what lets updateLastPoint read the last item safely.
        if (kChartView.getAdapter().getCount() > 0 && lastpointMap.hasKey("ma5")) {
            updateLastPoint(kChartView, lastpointMap);
        }
    }


    /**
     * Each callback sends its event to the id of the view it was registered on. The event names
     * must match those exported in getExportedCustomBubblingEventTypeConstants, or JS never
     * receives them.
     */
    public void setListener(EulerKChartView kChartView) {
        kChartView.setOnTouchUpListener(new OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                Log.e(viewname, "onTouchUp: ");
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(kChartView.getId(),
                                "onTouchUp", null);
            }
        });
        kChartView.setOnModeHiddenListener(new OnModeHiddenListener() {
            @Override
            public void onModeHidden(boolean isSelectMode) {
                Log.e(viewname, "onModeHidden: isSelectMode=" + isSelectMode);
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(kChartView.getId(),
                                "onModeHidden", null);
            }
        });
        kChartView.setOnSelectedChangedListener(new EulerKChartView.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(EulerKChartView view, KLineEntity point, int index) {
                sendOnSelect(view, point);
            }
        });
        kChartView.setOnSelectedZoneChangedListener(
                new EulerKChartView.OnSelectedZoneChangedListener() {
                    @Override
                    public void onSelectedZoneChanged(EulerKChartView view,
                                                      KLineEntity entryStart,
                                                      int startIndex,
                                                      KLineEntity entryEnd,
                                                      int endIndex) {
                        // Sums turnoverrate and turnover over the inclusive range
                        // startIndex..endIndex. It also reports the close-to-close change and its
                        // ratio to the start close. Example: start close 10 and end close 12 give
                        // total 2 and totalrate 0.2.
                        KChartAdapter kChartAdapter = ((KChartAdapter)view.getAdapter());
                        // 计算换手率和成交额
                        float turnoverrate = 0;
                        float turnover = 0;
                        // Both ends are included. If startIndex is greater than endIndex the loop
                        // body never runs and both sums stay 0.
                        for (int i = startIndex; i <= endIndex; i++) {
                            KLineEntity point = kChartAdapter.getItem(i);
                            turnoverrate += point.turnoverrate;
                            turnover += point.turnover;
                        }
                        float total = kChartAdapter.getItem(endIndex).Close - kChartAdapter.getItem(startIndex).Close;
                        // This is float division, so a start close of 0 produces Infinity or NaN
                        // rather than an exception.
                        float totalrate = total / kChartAdapter.getItem(startIndex).Close;

                        WritableMap map = Arguments.createMap();
                        WritableMap wstart = MapUtil.KlineEntity2Map(entryStart);
                        WritableMap wend = MapUtil.KlineEntity2Map(entryEnd);
                        map.putMap("start", wstart);
                        map.putMap("end", wend);
                        // The numbers are sent to JS as strings built by concatenation, e.g.
                        // "0.2", not as numeric map entries.
                        map.putString("turnoverrate", turnoverrate + "");
                        map.putString("turnover", turnover + "");
                        map.putString("total", total + "");
                        map.putString("totalrate", totalrate + "");
                        sendOnSelectZone(view, map);
                    }
                }
        );
    }


    /**
     * Converts the selected candle with MapUtil.KlineEntity2Map and sends it as the onSelected
     * payload.
     */
    public void sendOnSelect(EulerKChartView kChartView, KLineEntity klineEntity) {
        WritableMap map = MapUtil.KlineEntity2Map(klineEntity);
        mContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(kChartView.getId(),
                        "onSelected", map);
    }

    public void sendOnSelectZone(EulerKChartView kChartView, WritableMap map) {
        mContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(kChartView.getId(),
                        "onSelectZone", map);
    }


    /**
     * Registers all four events as bubbling events whose JS handler prop has the same name as the
     * event.
     */
    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(
                        "onSelected",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSelected")))
                .put(
                        "onSelectZone",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSelectZone")))
                .put(
                        "onModeHidden",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onModeHidden")))
                .put(
                        "onTouchUp",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onTouchUp")))
                .build();
    }

    @ReactProp(name = "background")
    public void setBackgroundColor(EulerKChartView kChartView, String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // missing '#'. This applies to every color prop here.
        kChartView.setBackgroundColor(Color.parseColor(color));
        kChartView.invalidate();
    }

    @ReactProp(name = "rosecolor")
    public void setCandleRedColor(EulerKChartView kChartView, String color) {
        kChartView.setCandleRedColor(Color.parseColor(color));
        kChartView.invalidate();
    }

    @ReactProp(name = "fallcolor")
    public void setCandleGreenColor(EulerKChartView kChartView, String color) {
        kChartView.setCandleGreenColor(Color.parseColor(color));
        kChartView.invalidate();
    }

    @ReactProp(name = "averagecolor")
    public void setMa5Color(EulerKChartView kChartView, String color) {
        int mcolor = Color.parseColor(color);
        kChartView.setMa5Color(mcolor);
        // The same color drives both the MA5 line and its label, so the two always match.
        kChartView.setMA5LabelColor(mcolor);
        kChartView.invalidate();

    }

    @ReactProp(name = "averagewidth")
    public void setLineWidth(EulerKChartView kChartView, float lineWidth) {
        // The value from JS is taken in dp and converted to pixels before it reaches the view.
        kChartView.setLineWidth(Utils.dp2px(lineWidth));
        kChartView.invalidate();
    }

    @ReactProp(name = "pointnum")
    public void setPointNum(EulerKChartView kChartView, int pointNum) {
        kChartView.setPointNum(pointNum);
        kChartView.invalidate();
    }

    /**
     * Expects a map shaped like {grid:{width,color}, shaft:{lable:{textcolor,textsize}}}. Each key
     * is applied only when BridgeUtils.validate accepts it with the expected type, and missing
     * keys leave the current setting unchanged. Width is converted from dp and textsize from sp.
     * Textsize is read with getInt, so a fractional value loses its fraction.
     */
    @ReactProp(name = "xAxis")
    public void setxAxis(EulerKChartView kChartView, ReadableMap xAxisMap) {
        if (BridgeUtils.validate(xAxisMap, ReadableType.Map, "grid")) {
            ReadableMap gridMp = xAxisMap.getMap("grid");
            if (BridgeUtils.validate(gridMp, ReadableType.Number, "width")) {
                kChartView.setXGridLineWidth(Utils.dp2px((float) gridMp.getDouble("width")));
            }
            if (BridgeUtils.validate(gridMp, ReadableType.String, "color")) {
                kChartView.setXGridLineColor(Color.parseColor(gridMp.getString("color")));
            }
        }
        if (BridgeUtils.validate(xAxisMap, ReadableType.Map, "shaft")) {
            ReadableMap shaftMp = xAxisMap.getMap("shaft");
            if (BridgeUtils.validate(shaftMp, ReadableType.Map, "lable")) {
                ReadableMap lableMp = shaftMp.getMap("lable");
                if (BridgeUtils.validate(lableMp, ReadableType.String, "textcolor")) {
                    kChartView.setXTextColor(Color.parseColor(lableMp.getString("textcolor")));
                }
                if (BridgeUtils.validate(lableMp, ReadableType.Number, "textsize")) {
                    kChartView.setXTextSize(Utils.sp2px(lableMp.getInt("textsize")));
                }
            }
        }
        kChartView.invalidate();
    }

    /**
     * Mirrors setxAxis with the same nested map shape, but applies the values to the Y-axis grid
     * and labels.
     */
    @ReactProp(name = "yAxis")
    public void setyAxis(EulerKChartView kChartView, ReadableMap yAxisMap) {
        if (BridgeUtils.validate(yAxisMap, ReadableType.Map, "grid")) {
            ReadableMap gridMp = yAxisMap.getMap("grid");
            if (BridgeUtils.validate(gridMp, ReadableType.Number, "width")) {
                kChartView.setYGridLineWidth(Utils.dp2px((float) gridMp.getDouble("width")));
            }
            if (BridgeUtils.validate(gridMp, ReadableType.String, "color")) {
                kChartView.setYGridLineColor(Color.parseColor(gridMp.getString("color")));
            }
        }
        if (BridgeUtils.validate(yAxisMap, ReadableType.Map, "shaft")) {
            ReadableMap shaftMp = yAxisMap.getMap("shaft");
            if (BridgeUtils.validate(shaftMp, ReadableType.Map, "lable")) {
                ReadableMap lableMp = shaftMp.getMap("lable");
                if (BridgeUtils.validate(lableMp, ReadableType.String, "textcolor")) {
                    kChartView.setYTextColor(Color.parseColor(lableMp.getString("textcolor")));
                }
                if (BridgeUtils.validate(lableMp, ReadableType.Number, "textsize")) {
                    kChartView.setYTextSize(Utils.sp2px(lableMp.getInt("textsize")));
                }
            }
        }
        kChartView.invalidate();
    }

    /**
     * Styles the selection popup: buy and sell colors, text color, and text size in sp. Each key
     * is optional and validated on its own.
     */
    @ReactProp(name = "suspension")
    public void setSuspension(EulerKChartView kChartView, ReadableMap suspensionMap) {
        if (BridgeUtils.validate(suspensionMap, ReadableType.String, "buycolor")) {
            kChartView.setBuyColor(Color.parseColor(suspensionMap.getString("buycolor")));
        }
        if (BridgeUtils.validate(suspensionMap, ReadableType.String, "sellcolor")) {
            kChartView.setSellColor(Color.parseColor(suspensionMap.getString("sellcolor")));
        }
        if (BridgeUtils.validate(suspensionMap, ReadableType.String, "textcolor")) {
            kChartView.setSelectorTextColor(Color.parseColor(suspensionMap.getString("textcolor")));
        }
        if (BridgeUtils.validate(suspensionMap, ReadableType.Number, "textsize")) {
            kChartView.setSelectorTextSize(Utils.sp2px(suspensionMap.getInt("textsize")));
        }
        kChartView.invalidate();
    }

    /**
     *
     * @param kChartView
     * @param code
     * @param sid  策略id  如果没有则展示默认图标的历史数据
     */
    public void addData(EulerKChartView kChartView, String code, String sid) {
        // Loads every candle for the code, ordered by ascending Date, and passes the list through
        // DataHelper.calculate before display. The value returned by build() is discarded; list()
        // runs on the builder, which already carries the condition and the ordering.
        QueryBuilder<KLineEntity> queryBuilder = DBManager.get().getkDao().queryBuilder();
        queryBuilder.where(KLineEntityDao.Properties.Code.eq(code)).orderAsc(KLineEntityDao
                .Properties.Date).build();
        List<KLineEntity> klist = queryBuilder.list();
        DataHelper.calculate(klist);
        QueryBuilder<TradeEntity> tradeEntityQueryBuilder = DBManager.get().getTradeEntityDao()
                .queryBuilder();
        List<TradeEntity> tlist = new ArrayList<>();
        // Trades are queried only when sid is non-empty. Otherwise tlist stays empty, and the
        // chart gets no buy or sell marks and an empty trade list.
        if (!TextUtils.isEmpty(sid)) {
            tradeEntityQueryBuilder.where(TradeEntityDao.Properties.Code.eq(code),
                    TradeEntityDao.Properties.StrategyId.eq(sid));
            tlist = tradeEntityQueryBuilder.list();
        }
        ArrayList<Integer> bList = new ArrayList<>();
        ArrayList<Integer> sList = new ArrayList<>();
        // Each trade is matched to the first candle with an equal Date, and the loop then breaks.
        // Action 1 marks a buy, 2 a sale and 3 both; any other action adds no index. Example: a
        // trade with action 3 dated like candle 5 adds 5 to bList and to sList. A trade matching
        // no candle adds no index but still stays in tlist.
        for (int i = 0; i < tlist.size(); i++) {
            TradeEntity tradeEntity = tlist.get(i);
            for (int j = 0; j < klist.size(); j++) {
                KLineEntity kLineEntity = klist.get(j);
                if (tradeEntity.Date.equals(kLineEntity.Date)) {
                    //根据买入卖出行为加入列表
                    if (tradeEntity.action == 1 || tradeEntity.action == 2 || tradeEntity.action == 3) {
                        if (tradeEntity.action == 1) {
                            bList.add(j);
                        } else if (tradeEntity.action == 2) {
                            sList.add(j);
                        } else if (tradeEntity.action == 3) {
                            bList.add(j);
                            sList.add(j);
                        }
                    }
                    break;
                }
            }
        }

        // The marker lists and the trade list are handed over before setAllData loads the candles.
        kChartView.setBuyList(bList);
        kChartView.setSaleList(sList);
        kChartView.setTradeList(tlist);
        ((KChartAdapter) kChartView.getAdapter()).setAllData(klist);
    }

    /**
     * Builds a KLineEntity from the map and sets MA5Price only when "ma5" is a number. It then
     * compares the point's Date with the newest candle's Date. An equal date replaces that candle
     * in place; a different date adds the point through addHeaderData and records its trade
     * information.
     */
    public void updateLastPoint(EulerKChartView kChartView, ReadableMap lastPointMap) {
        KLineEntity lastPoint = MapUtil.Map2KLineEntity(lastPointMap);
        if (BridgeUtils.validate(lastPointMap, ReadableType.Number, "ma5"))
            lastPoint.MA5Price = (float) lastPointMap.getDouble("ma5");

        KChartAdapter kChartAdapter = ((KChartAdapter) kChartView.getAdapter());
        // Reads the item at getCount() - 1 before the count check below. setLastPoint only calls
        // this method after confirming the adapter holds data.
        KLineEntity point = kChartAdapter.getItem(kChartAdapter.getCount() - 1);
        if (point.Date.equals(lastPoint.Date)) {
            if (kChartAdapter.getCount() > 0) {
                kChartAdapter.changeItem(kChartAdapter.getCount() - 1, lastPoint);
            }
        } else {
            kChartAdapter.addHeaderData(lastPoint);
            // 转换Trade点并添加至TradeList中
            TradeEntity tempTrade = MapUtil.Mp2TradeEntity(lastPointMap);
            tempTrade.setCode(lastPoint.getCode());
            tempTrade.setName(lastPoint.getName());
            tempTrade.setDate(lastPoint.getDate());
            // Only trades with a strategy id are added to tradeList. The buy/sell marks below are
            // added whatever the strategy id is.
            if (!TextUtils.isEmpty(tempTrade.getStrategyId())) {
                // 修改策略点必须有当前策略id，否则不计入
                kChartView.tradeList.add(tempTrade);
            }
            // The index used is getCount() - 1, read after addHeaderData, so it is the last index
            // once the new point has been added. Action 1 marks a buy, 2 a sale, 3 both, and other
            // values mark nothing.
            int action = tempTrade.getAction();
            if (action == 1 || action == 2 || action == 3) {
                if (action == 1) {
                    kChartView.buyList.add(kChartAdapter.getCount() - 1);
                }else if (action == 2) {
                    kChartView.saleList.add(kChartAdapter.getCount() - 1);
                }else if (action == 3) {
                    kChartView.buyList.add(kChartAdapter.getCount() - 1);
                    kChartView.saleList.add(kChartAdapter.getCount() - 1);
                }
            }
        }
        // Redraws the chart in both branches, after a replace or an append.
        kChartAdapter.notifyDataSetChanged();
    }

}
