/*
 * Exposes the strategy chart view to React Native. JS props either go into per-view WeakHashMaps
 * (code, date, sid, alignment) or straight onto the view. A status of 2 starts a load from the
 * greenDAO database: it reads that view's cached sid and date, queries Type 1 rows for the left
 * series and Type 2 rows for the right series, builds the trading-session bounds for the day, and
 * hands all of it to the view. The sid, date and alignment props only affect a load if they arrive
 * before that status of 2, since the cached values are read at that moment. Selection, zone,
 * long-touch and mode-hidden callbacks from the view go back to JS through RCTEventEmitter, tagged
 * with the view's id.
 */
package com.td.klinelibrary.rn;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.td.klinelibrary.bean.StockBean;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.define.OnLongTouchUpListener;
import com.td.klinelibrary.define.OnModeHiddenListener;
import com.td.klinelibrary.define.StrategyChartView;
import com.td.klinelibrary.storage.db.greendao.DBManager;
import com.td.klinelibrary.storage.db.greendao.StrategyEntityDao;
import com.td.klinelibrary.util.BridgeUtils;
import com.td.klinelibrary.util.DateUtil;
import com.td.klinelibrary.util.MapUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Bridges StrategyChartView to React Native as RCTStrategyChartView. Props are cached per view or
 * forwarded to the view, and the view's callbacks are sent back to JS, with that view's id, as the
 * events registered below.
 */
public class EulerStrategyChartManager extends ViewGroupManager<StrategyChartView> {

    /**
     * Returned by getName, so it must match the component name the JS side requests.
     */
    public static final String viewname = "RCTStrategyChartView";
    /**
     * Overwritten by each createViewInstance. The listeners and send methods read this field when
     * an event fires, so every event is emitted through the context of the latest created view.
     */
    private ReactContext mContext;

    /**
     * Set on every createViewInstance, so it holds the most recently created view.
     */
    private StrategyChartView mChartView;

    /**
     * Per-view prop caches keyed by the view, so several charts on screen each keep their own
     * values. Because the maps are weak, a view's entries disappear once the view itself is no
     * longer referenced.
     */
    private final Map<StrategyChartView, String> code = new WeakHashMap<>();
    private final Map<StrategyChartView, String> date = new WeakHashMap<>();
    private final Map<StrategyChartView, String> sid = new WeakHashMap<>();
    /**
     * Only Boolean.TRUE counts as aligned. A missing entry, meaning the prop was never set, acts
     * as false in setLastPoint and in initData.
     */
    private final Map<StrategyChartView, Boolean> alignment = new WeakHashMap<>();
    private static final String TAG = "EulerStrategyChart";

    @Override
    public String getName() {
        return viewname;
    }

    @Override
    protected StrategyChartView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        final StrategyChartView chartView = new StrategyChartView(reactContext);
        mChartView = chartView;
        // Each callback receives the view that raised it, so the event goes to that view's id
        // rather than to mChartView.
        chartView.setOnSelectedChangedListener(new StrategyChartView.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(StrategyChartView chartView, int currentDirection, int currentIndex) {
                sendOnSelect(chartView, currentDirection, currentIndex);
            }
        });

        chartView.setOnSelectedZoneChangedListener(new StrategyChartView.OnSelectedZoneChangedListener() {
            @Override
            public void onSelectedZoneChanged(StrategyChartView chartView, int startIndex, int endIndex) {
                sendOnSelectZone(chartView, startIndex, endIndex);
            }
        });
        chartView.setOnLongTouchUpListener(new OnLongTouchUpListener() {
            @Override
            public void onLongTouchUp() {
                Log.e("RCTStrategyChartView", "onLongTouchUp: ");
                // The event body is null, so JS only learns that a long touch ended on this view.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        chartView.getId(),
                        "onLongTouchUp",
                        null);
            }
        });
        chartView.setOnModeHiddenListener(new OnModeHiddenListener() {
            @Override
            public void onModeHidden(boolean isSelect) {
                Log.e("RCTStrategyChartView", "onModeHidden: isSelectMode=" + isSelect);
                // isSelect is only logged and is not sent to JS. The event body is null.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        chartView.getId(),
                        "onModeHidden",
                        null);
            }
        });
        return chartView;
    }

    @ReactProp(name = "code")//设置图表的Code，拉取数据的key
    public void setCode(StrategyChartView chartView, String code) {
        this.code.put(chartView, code);
    }

    @ReactProp(name = "date")//设置图表的起始日期，拉取数据用
    public void setDate(StrategyChartView chartView, String date) {
        this.date.put(chartView, date);
        // Also copied onto the view itself, while initData reads the value kept here.
        chartView.date = date;
    }

    @ReactProp(name = "status")//设置图表的状态
    public void setStatus(StrategyChartView chartView, Integer status) {
        // A null status is treated as 0, which matches no case and does nothing. Switching on a
        // null Integer directly would throw while unboxing.
        switch (status == null ? 0 : status) {
            case 1:
                chartView.showLoading();//1显示loading
                break;
            // Loads data first and only then calls refreshComplete. If initData returns early (no
            // date and no left rows) or the date fails to parse, refreshComplete still runs on the
            // data the view already had.
            case 2:
                //1.initDataSub
                initData(chartView);
                //2.notifyChanged
                chartView.refreshComplete();//2刷新完成
                break;
            case 3:
                chartView.refreshEnd();//3交易结束
                break;
        }
    }

    @ReactProp(name = "proportion")//设置左侧Y轴的坐标比例
    public void setProportion(StrategyChartView chartView, ReadableArray ratio) {
        // The step count comes from the number of dividers, so [1, 2, 1] gives 3 steps. It is set
        // before the steps themselves.
        int[] dividerArr = BridgeUtils.convertToIntArray(ratio);
        chartView.initStepNum(dividerArr.length);

        chartView.initYStep(dividerArr);

        if (!chartView.isRefreshing()) chartView.notifyChanged();
    }

    @ReactProp(name = "righty")//设置右侧Y轴的坐标标签，每个数字对应一个层次的指标刻度
    public void setRighty(StrategyChartView chartView, ReadableArray labels) {
        float[] labelsArr = BridgeUtils.convertToFloatArray(labels);
        // Labels mark step boundaries, so n labels give n - 1 steps: 5 labels give 4 steps. An
        // empty array is ignored, which keeps the count from dropping to -1. This prop, lefty and
        // proportion all write the step count, so whichever is applied last decides it.
        if (labelsArr.length != 0) {
            chartView.initStepNum(labelsArr.length - 1);
            chartView.initYLabelRight(labelsArr);

            if (!chartView.isRefreshing()) chartView.notifyChanged();
        }
    }

    @ReactProp(name = "lefty")//设置左侧Y轴的坐标标签，每个数字对应一个层次的收益率刻度
    public void setLefty(StrategyChartView chartView, ReadableArray labels) {
        // Uses the same rule as righty: n labels set n - 1 steps, and an empty array leaves the
        // chart unchanged.
        float[] labelsArr = BridgeUtils.convertToFloatArray(labels);
        if (labelsArr.length != 0) {
            chartView.initStepNum(labelsArr.length - 1);
            chartView.initYLabelLeft(labelsArr);

            if (!chartView.isRefreshing()) chartView.notifyChanged();
        }
    }

    @ReactProp(name = "led")//设置实时指数的光效：color、colorSub为光效颜色，frequency为频率
    public void setLed(StrategyChartView chartView, ReadableMap options) {
        // Each key is applied only when it is present with the expected type, so a partial map
        // changes just those settings. Color.parseColor throws on a colour string it cannot parse.
        if(BridgeUtils.validate(options,ReadableType.String,"color")){
            chartView.setLoopColor(Color.parseColor(options.getString("color")));
        }
        if(BridgeUtils.validate(options,ReadableType.String,"colorSub")){
            chartView.setLoopSubColor(Color.parseColor(options.getString("colorSub")));
        }
        if(BridgeUtils.validate(options,ReadableType.Number,"frequency")){
            chartView.setLoopFrequency(options.getInt("frequency"));
        }
    }

    @ReactProp(name = "isShowMain")//是否显示主线的发光点
    public void setLoopVisible(StrategyChartView chartview, boolean isVisible) {
        chartview.setLoopVisible(isVisible);
    }

    @ReactProp(name = "isShowSub")//是否显示副线的发光点
    public void setLoopSubVisible(StrategyChartView chartview, boolean isVisible) {
        chartview.setLoopSubVisible(isVisible);
    }

    @ReactProp(name = "selectmode")//设置选择模式
    public void setSelectMode(StrategyChartView chartview, boolean isSelectMode) {
        chartview.setSelectMode(isSelectMode);

    }

    @ReactProp(name = "lastpoint")//设置图表的指标实时数据 传入点的数据，直接刷新一个数据
    public void setLastPoint(StrategyChartView chartview, ReadableMap point) {
        // A point without a string sid is ignored. The same entity is added to the main series
        // and, only when alignment is on for this view, to the sub series as well, so both series
        // grow by one point together.
        if(BridgeUtils.validate(point,ReadableType.String,"sid")){
            //Sid---实时更新
            StrategyEntity entity = MapUtil.Mp2StrategyEntity(point);
            chartview.addPoint(entity);
            //看是否需要对齐
            if (Boolean.TRUE.equals(alignment.get(chartview))){
                chartview.addPointSub(entity);
            }
        }
    }

    @ReactProp(name = "sid")//设置策略的Sid
    public void setSid(StrategyChartView chartview, String sid) {
        this.sid.put(chartview, sid);
    }
    @ReactProp(name = "alignment")//主副图对齐
    public void setAlignment(StrategyChartView chartview, boolean alignment){
        this.alignment.put(chartview, alignment);
    }
    @ReactProp(name = "tradenable")//设置是否显示tip弹框,true[显示]/false[不显示]
    public void setTradenable(StrategyChartView chartview,boolean tradenable){
        chartview.setNeedShowPop(tradenable);
    }

    @ReactProp(name = "retreatpoint")//设置图表的最大回撤点
    public void setRetreatPoint(StrategyChartView chartview, ReadableMap point) {
        // The high date is matched against each left point's datetime, and the first match sets
        // maxIndex. If nothing matches, maxIndex keeps its previous value, but maxList is still
        // cleared and refilled from the given stocks.
        if (BridgeUtils.validate(point,ReadableType.Map,"high")){
            ReadableMap high = point.getMap("high");
            String datetime = high.getString("date");
            for (int i = 0;i<chartview.mPointsLeft.size();i++){
                if (chartview.mPointsLeft.get(i).datetime.equals(datetime)){
                    chartview.maxIndex = i;
                    break;
                }
            }
            ReadableArray array = high.getArray("stocks");
            chartview.maxList.clear();
            for (int i = 0; i < array.size(); i++) {
                StockBean bean = new StockBean();
                ReadableMap map= array.getMap(i);
                bean.setName(map.getString("name"));
                // Yield arrives as a string: "3.25" becomes 3.25f. A non-numeric string makes
                // parseFloat throw.
                bean.setYield(Float.parseFloat(map.getString("yield")));
                chartview.maxList.add(bean);
            }
        }

        // Handled exactly like high, but writes minIndex and minList.
        if (BridgeUtils.validate(point,ReadableType.Map,"low")){
            ReadableMap low = point.getMap("low");
            String datetime = low.getString("date");
            for (int i = 0;i<chartview.mPointsLeft.size();i++){
                if (chartview.mPointsLeft.get(i).datetime.equals(datetime)){
                    chartview.minIndex = i;
                    break;
                }
            }
            ReadableArray array = low.getArray("stocks");
            chartview.minList.clear();
            for (int i = 0; i < array.size(); i++) {
                StockBean bean = new StockBean();
                ReadableMap map= array.getMap(i);
                bean.setName(map.getString("name"));
                bean.setYield(Float.parseFloat(map.getString("yield")));
                chartview.minList.add(bean);
            }
        }
        // When no left points are loaded yet, the indexes and lists are stored but nothing is
        // redrawn.
        if (chartview.mPointsLeft.size() > 0) chartview.notifyChanged();
        //刷新
        if (chartview.mPointsLeft.size() > 0) chartview.invalidate();

    }

    //通知前端onSelect，选中了点
    public void sendOnSelect(StrategyChartView chartView, int currentDirection, int currentIndex) {
        WritableMap wm1 = Arguments.createMap();
        StrategyEntity selectedPoint;
        // Direction 1 reads the left series and any other value reads the right series. The index
        // must be in range for that series, because the lookup runs before the event is built and
        // throws otherwise. JS receives only the index, as index1.
        if (currentDirection == 1){
            selectedPoint = chartView.mPointsLeft.get(currentIndex);
        }else {
            selectedPoint = chartView.mPointsRight.get(currentIndex);
        }
        wm1.putInt("index1",currentIndex);
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                chartView.getId(),
                "onSelect",
                wm1);
    }

    //通知前端onSelectZone，选中了一段
    public void sendOnSelectZone(StrategyChartView chartView, int startIndex, int endIndex) {
        WritableMap wm;
        // Both indexes are looked up in mPointsLeft and in mPointsLeftSub before sending. Each one
        // must therefore be valid in both lists, or the event is never sent. JS gets them as
        // index1 and index2.
        StrategyEntity startPoint = chartView.mPointsLeft.get(startIndex);
        StrategyEntity startPointSub = chartView.mPointsLeftSub.get(startIndex);
        StrategyEntity endPoint = chartView.mPointsLeft.get(endIndex);
        StrategyEntity endPointSub = chartView.mPointsLeftSub.get(endIndex);
        wm = Arguments.createMap();
        wm.putInt("index1",startIndex);
        wm.putInt("index2",endIndex);

        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                chartView.getId(),
                "onSelectZone",
                wm);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {

        // Registers each event name passed to receiveEvent above as a bubbling event whose JS prop
        // has the same name. The strings here and in the send calls must match.
        return MapBuilder.<String, Object>builder()
                .put("onSelect", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onSelect")))
                .put("onSelectZone", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onSelectZone")))
                .put("onModeHidden", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onModeHidden")))
                .put("onLongTouchUp", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onLongTouchUp")))
                .build();
    }

    //数据库请求数据
    private void initData(StrategyChartView strategyChartView) {
        try {
            // A null or empty sid falls back to a fixed id. The fallback is stored for this view,
            // so later loads reuse it.
            if (sid.get(strategyChartView) == null || sid.get(strategyChartView).length() == 0){
                sid.put(strategyChartView, "a88351809ce67734463da4c00c66d168");
            }
            // Left series rows have Type 1 and right series rows have Type 2, and both queries
            // filter on this view's sid.
            StrategyEntityDao strategyEntityDao = DBManager.get().getStrategyEntityDao();
            //左图数据
            QueryBuilder<StrategyEntity> queryBuilder = strategyEntityDao.queryBuilder();
            queryBuilder.where(queryBuilder.and(StrategyEntityDao.Properties.StrategyId.eq(sid.get(strategyChartView)),
                    StrategyEntityDao.Properties.Type.eq(1))).build();
            List<StrategyEntity> data1 = queryBuilder.list();
            // Without a date, the datetime of the last left row is used. It is stored, so later
            // refreshes keep that day. With no date and no left rows the chart is left as it was.
            if (date.get(strategyChartView) == null || TextUtils.isEmpty(date.get(strategyChartView))){
                if (data1.isEmpty()) return;
                date.put(strategyChartView, data1.get(data1.size()-1).getDatetime());
            }
            // The session bounds come from the date string plus fixed times: a date D gives a
            // session from D 09:30:00 to D 15:00:00, with a break from 11:30:00 to 13:00:00. The
            // date must match the date part longTimeFormat expects, or parse throws.
            Date startDay = DateUtil.longTimeFormat.parse(date.get(strategyChartView) + " 09:30:00");
            Date endDay = DateUtil.longTimeFormat.parse(date.get(strategyChartView) + " 15:00:00");
            Date noonStart = DateUtil.longTimeFormat.parse(date.get(strategyChartView) + " 11:30:00");
            Date noonEnd = DateUtil.longTimeFormat.parse(date.get(strategyChartView) + " 13:00:00");
            //右图数据
            QueryBuilder<StrategyEntity> queryBuilder2 = strategyEntityDao.queryBuilder();
            queryBuilder2.where(queryBuilder2.and(StrategyEntityDao.Properties.StrategyId.eq(sid.get(strategyChartView)),
                    StrategyEntityDao.Properties.Type.eq(2))).build();
            List<StrategyEntity> data2 = queryBuilder2.list();
            Log.e(TAG, "initData: data1.size()="+data1.size());
            Log.e(TAG, "initData: data2.size()="+data2.size());
            // The sub series is set up only for aligned views, and always before the main initData
            // call.
            if (Boolean.TRUE.equals(alignment.get(strategyChartView))) strategyChartView.initSubData(data1, data2);
            strategyChartView.initData(data1, data2, startDay, endDay, noonStart, noonEnd);
        } catch (ParseException e) {
            // A date that fails to parse aborts the load after printing the trace, and the view
            // keeps its previous data.
            e.printStackTrace();
        }
    }

}
