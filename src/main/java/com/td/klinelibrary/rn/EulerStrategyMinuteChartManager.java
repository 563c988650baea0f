/*
 * Exposes the minute strategy chart to React Native as RCTStrategyMinuteChartView. The code, date
 * and sid props are cached per view in WeakHashMaps, while scale, label, point and glow props go
 * straight to the view. A status of 2 reads the cached sid and date, queries only Type 2 rows from
 * the greenDAO database, and passes that one list to the view as both its sub and its main data,
 * bounded by that day's trading session. Selection and touch-up callbacks return to JS as bubbling
 * events tagged with the view's id.
 */
package com.td.klinelibrary.rn;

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
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.define.OnTouchUpListener;
import com.td.klinelibrary.define.StrategyMinuteChartView;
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
 * Single-series manager with no alignment prop: every accepted live point goes to both the main
 * and the sub series.
 */
public class EulerStrategyMinuteChartManager extends ViewGroupManager<StrategyMinuteChartView> {

    /**
     * Returned by getName, so it must match the component name the JS side requests.
     */
    public static final String viewname = "RCTStrategyMinuteChartView";
    /**
     * Overwritten by each createViewInstance and read when an event fires, so events are emitted
     * through the latest view's context.
     */
    private ReactContext mContext;

    /**
     * Refers to the most recently created view.
     */
    private StrategyMinuteChartView mChartView;

    /**
     * Per-view caches keyed weakly by the view. Only date and sid are read, by initData.
     */
    private final Map<StrategyMinuteChartView, String> code = new WeakHashMap<>();
    private final Map<StrategyMinuteChartView, String> date = new WeakHashMap<>();
    private final Map<StrategyMinuteChartView, String> sid = new WeakHashMap<>();

    @Override
    public String getName() {
        return viewname;
    }

    @Override
    protected StrategyMinuteChartView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        final StrategyMinuteChartView chartView = new StrategyMinuteChartView(reactContext);
        mChartView = chartView;
        chartView.setOnSelectedChangedListener(new StrategyMinuteChartView.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(StrategyMinuteChartView chartView, int currentIndex) {
                sendOnSelect(chartView, currentIndex);
            }
        });
        chartView.setOnTouchUpListener(new OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                // The event body is null, so JS only learns that a touch on this view ended.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        chartView.getId(),
                        "onTouchUp",
                        null);
            }
        });
        return chartView;
    }

    @ReactProp(name = "code")//设置图表的Code，拉取数据的key
    public void setCode(StrategyMinuteChartView chartView, String code) {
        this.code.put(chartView, code);
    }

    @ReactProp(name = "date")//设置图表的起始日期，拉取数据用
    public void setDate(StrategyMinuteChartView chartView, String date) {
        this.date.put(chartView, date);
    }

    @ReactProp(name = "sid")//设置策略的Sid
    public void setSid(StrategyMinuteChartView chartview, String sid) {
        this.sid.put(chartview, sid);
    }

    @ReactProp(name = "status")//设置图表的状态
    public void setStatus(StrategyMinuteChartView chartView, Integer status) {
        // A null status is treated as 0, which matches no case. Switching on a null Integer
        // directly would throw while unboxing.
        switch (status == null ? 0 : status) {
            case 1:
                chartView.showLoading();//1显示loading
                break;
            // Loads data and then calls refreshComplete. If the date fails to parse,
            // refreshComplete still runs on the data the view already had.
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
    public void setProportion(StrategyMinuteChartView chartView, ReadableArray ratio) {
        // Unlike the other manager, the step count is not set here; only the step values change.
        int[] dividerArr = BridgeUtils.convertToIntArray(ratio);

        chartView.initYStep(dividerArr);

        if (!chartView.isRefreshing()) chartView.notifyChanged();
    }

    @ReactProp(name = "righty")//设置右侧Y轴的坐标标签，每个数字对应一个层次的指标刻度
    public void setRighty(StrategyMinuteChartView chartView, ReadableArray labels) {
        // The array is passed through even when empty, and no step count is derived from the
        // labels.
        float[] labelsArr = BridgeUtils.convertToFloatArray(labels);

        chartView.initYLabelRight(labelsArr);

        if (!chartView.isRefreshing()) chartView.notifyChanged();
    }

    @ReactProp(name = "lastpoint")//设置图表的指标实时数据 传入点的数据，直接刷新一个数据
    public void setLastPoint(StrategyMinuteChartView chartview, ReadableMap point) {
        // A point without a string sid is ignored. Accepted points are always added to both the
        // main and the sub series.
        if (BridgeUtils.validate(point,ReadableType.String,"sid")){
            StrategyEntity entity = MapUtil.Mp2StrategyEntity(point);
            chartview.addPoint(entity);
            chartview.addPointSub(entity);
        }
    }

    @ReactProp(name = "isShowMain")//是否显示主线的发光点
    public void setLoopVisible(StrategyMinuteChartView chartview, boolean isVisible) {
        chartview.setLoopVisible(isVisible);
    }

    @ReactProp(name = "isShowSub")//是否显示副线的发光点
    public void setLoopSubVisible(StrategyMinuteChartView chartview, boolean isVisible) {
        chartview.setLoopSubVisible(isVisible);
    }

    //通知前端onSelect，选中了点
    public void sendOnSelect(StrategyMinuteChartView chartView, int indexMain) {
        WritableMap wm = Arguments.createMap();
        // indexMain must be valid in both mPoints and mPointsSub, because both lookups run before
        // the event is sent. JS receives only the index, as index1.
        StrategyEntity selectedPoint = chartView.mPoints.get(indexMain);
        StrategyEntity selectedPointSub = chartView.mPointsSub.get(indexMain);
        wm.putInt("index1",indexMain);
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                chartView.getId(),
                "onSelect",
                wm);
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {

        // Registers the two event names used with receiveEvent above as bubbling events with
        // matching JS prop names.
        return MapBuilder.<String, Object>builder()
                .put("onSelect", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onSelect")))
                .put("onTouchUp", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onTouchUp")))
                .build();
    }

    //数据库请求数据
    private void initData(StrategyMinuteChartView strategyMinuteChartView) {
        try {
            // A null or empty sid falls back to a fixed id. The fallback is stored for this view, so
            // later loads reuse it.
            if (sid.get(strategyMinuteChartView) == null || sid.get(strategyMinuteChartView).length() == 0){
                // A null or empty sid falls back to a fixed id. The fallback is stored for this
                // view, so later loads reuse it.
                sid.put(strategyMinuteChartView, "a88351809ce67734463da4c00c66d168");
            }
            // There is no date fallback here. If the date prop was never set, the null value is
            // joined as text with the fixed times, the result fails to parse, and the load is
            // skipped. A date D gives a session from D 09:30:00 to D 15:00:00, with a break from
            // 11:30:00 to 13:00:00.
            Date startDay = DateUtil.longTimeFormat.parse(date.get(strategyMinuteChartView) + " 09:30:00");
            Date endDay = DateUtil.longTimeFormat.parse(date.get(strategyMinuteChartView) + " 15:00:00");
            Date noonStart = DateUtil.longTimeFormat.parse(date.get(strategyMinuteChartView) + " 11:30:00");
            Date noonEnd = DateUtil.longTimeFormat.parse(date.get(strategyMinuteChartView) + " 13:00:00");

            // Only Type 2 rows for this view's sid are loaded. The same list feeds initSubData
            // first and then initData.
            QueryBuilder<StrategyEntity> queryBuilder = DBManager.get().getStrategyEntityDao().queryBuilder();
            queryBuilder.where(queryBuilder.and(StrategyEntityDao.Properties.StrategyId.eq(sid.get(strategyMinuteChartView)),
                    StrategyEntityDao.Properties.Type.eq(2))).build();
            List<StrategyEntity> data = queryBuilder.list();

            strategyMinuteChartView.initSubData(data);
            strategyMinuteChartView.initData(data, startDay, endDay, noonStart, noonEnd);
        } catch (ParseException e) {
            // A date that fails to parse ends the load after printing the trace, and the view is
            // left as it was.
            e.printStackTrace();
        }
    }

}
