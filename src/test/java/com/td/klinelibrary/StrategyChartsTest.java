package com.td.klinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;
import com.obratec.testhost.ReactHost;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.define.StrategyChartView;
import com.td.klinelibrary.define.StrategyMinuteChartView;
import com.td.klinelibrary.rn.EulerStrategyChartManager;
import com.td.klinelibrary.rn.EulerStrategyMinuteChartManager;
import com.td.klinelibrary.storage.db.greendao.DBManager;
import com.td.klinelibrary.storage.db.greendao.StrategyEntityDao;
import com.td.klinelibrary.util.BridgeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class StrategyChartsTest {

    private static final int RED = 0xFFE81344;
    private final ReactHost host = new ReactHost();

    /** Rows of strategy s1: five daily Type 1 points, four intraday Type 2 points; one row of s2. */
    @Before
    public void insertRows() {
        StrategyEntityDao dao = DBManager.get().getStrategyEntityDao();
        float[] left = {0f, 0.05f, 0.1f, 0.15f, 0.12f};
        for (int i = 0; i < left.length; i++) {
            dao.insert(new StrategyEntity(i + 1, "s1", 1, "2019-03-0" + (i + 1), left[i], 0, 0, 0, left[i] / 2));
        }
        String[] times = {"09:30", "10:30", "13:00", "14:00"};
        float[] right = {0f, 0.01f, 0.015f, 0.02f};
        for (int i = 0; i < times.length; i++) {
            dao.insert(new StrategyEntity(i + 10, "s1", 2, "2019-03-07 " + times[i] + ":00", right[i], 0, 0, 0, right[i] / 2));
        }
        dao.insert(new StrategyEntity(20, "s2", 2, "2019-03-07 15:00:00", 0.03f, 0, 0, 0, 0));
    }

    private static <T extends View> void set(ViewManager<T, ?> manager, T view, Object... props) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    /** Loads sid s1 the way JS does: ids and axes first (one prop at a time, as their order counts), then status 2. */
    private static <T extends View> T load(ViewManager<T, ?> manager, T view, Object... axes) {
        set(manager, view, "sid", "s1", "date", "2019-03-07", "alignment", true);
        for (int i = 0; i < axes.length; i += 2) {
            set(manager, view, axes[i], axes[i + 1]);
        }
        set(manager, view, "status", 2);
        return view;
    }

    private static ShadowCanvas draw(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The lines drawn in a colour, as {stopX, stopY} of each. */
    private static List<float[]> lineEnds(ShadowCanvas canvas, int color) {
        List<float[]> ends = new ArrayList<>();
        for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
            if (line.paint.getColor() == color) {
                ends.add(new float[]{line.stopX, line.stopY});
            }
        }
        return ends;
    }

    private static void assertCentre(View marker, int x, int y) {
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(x, (marker.getLeft() + marker.getRight()) / 2);
        assertEquals(y, (marker.getTop() + marker.getBottom()) / 2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void longPress(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private StrategyChartView strategyChart(EulerStrategyChartManager manager) {
        return load(manager, manager.createView(host.themedContext, null),
                "proportion", JavaOnlyArray.of(1, 2, 1),
                "righty", JavaOnlyArray.of(0.0, 0.01, 0.02, 0.03),
                "lefty", JavaOnlyArray.of(-0.1, 0.0, 0.1, 0.2));
    }

    @Test
    public void strategyChartDrawsBothDaysOfItsSidWithAxisLabelsAndMarker() {
        StrategyChartView view = strategyChart(new EulerStrategyChartManager());
        assertEquals(5, view.mPointsLeft.size());
        assertEquals(4, view.mPointsRight.size());

        ShadowCanvas canvas = draw(view, 400);
        // 400 x 300 at mdpi: halves of 200 px, plot 254 px high under 10 px, bands 1:2:1 of 63.5 px
        assertTrue(texts(canvas).containsAll(Arrays.asList("20.00%", "10.00%", "0.00%", "3.00%", "2.00%", "1.00%",
                "09:30", "15:00", "2019-03-01", "2019-03-07")));
        // the day's line: 4 segments, the last to 14:00 (181 of 241 minutes) at 2% (the second band's top)
        List<float[]> right = lineEnds(canvas, RED);
        assertEquals(4, right.size());
        assertEquals(200 + 200 * 181 / 241f, right.get(3)[0], 0.01);
        assertEquals(63.5, right.get(3)[1], 0.01);
        // the marker is centred there, below the 10 px top padding
        assertCentre(view.getChildAt(0), (int) right.get(3)[0], (int) right.get(3)[1] + 10);
    }

    @Test
    public void strategyChartLongPressSendsOnSelectThenOnLongTouchUp() {
        StrategyChartView view = strategyChart(new EulerStrategyChartManager());
        draw(view, 400);

        longPress(view, 100, 130);
        assertEquals(2, host.lastEvent("onSelect").getInt("index1"));
        assertTrue(host.events("onLongTouchUp").isEmpty());
        touch(view, MotionEvent.ACTION_UP, 100, 130);
        assertEquals(1, host.events("onLongTouchUp").size());
        assertNull(host.lastEvent("onLongTouchUp"));
    }

    @Test
    public void strategyChartSelectModeSendsZonesAndOnModeHiddenFromItsDeleteIcon() {
        EulerStrategyChartManager manager = new EulerStrategyChartManager();
        StrategyChartView view = strategyChart(manager);
        draw(view, 400);

        set(manager, view, "selectmode", true);
        draw(view, 400);
        // handles start at a quarter of the width (point 2) and at the divider (point 4)
        assertEquals(2, host.lastEvent("onSelectZone").getInt("index1"));
        assertEquals(4, host.lastEvent("onSelectZone").getInt("index2"));

        // the left handle (84..100, 121..153) dragged 50 px left ends at point 1
        touch(view, MotionEvent.ACTION_DOWN, 92, 137);
        touch(view, MotionEvent.ACTION_MOVE, 42, 137);
        touch(view, MotionEvent.ACTION_UP, 42, 137);
        assertEquals(1, host.lastEvent("onSelectZone").getInt("index1"));
        assertEquals(4, host.lastEvent("onSelectZone").getInt("index2"));

        // a tap on the delete icon (190..210, 10..30) leaves select mode
        touch(view, MotionEvent.ACTION_DOWN, 200, 20);
        touch(view, MotionEvent.ACTION_UP, 200, 20);
        assertFalse(view.isSelectMode());
        assertEquals(1, host.events("onModeHidden").size());
        assertTrue(host.events("onLongTouchUp").isEmpty());
    }

    @Test
    public void strategyMinuteChartDrawsTheDayOfItsSidAndSendsOnSelectAndOnTouchUp() {
        EulerStrategyMinuteChartManager manager = new EulerStrategyMinuteChartManager();
        StrategyMinuteChartView view = load(manager, manager.createView(host.themedContext, null),
                "proportion", JavaOnlyArray.of(1, 2, 1),
                "righty", JavaOnlyArray.of(0.0, 0.01, 0.02, 0.03));
        assertEquals(4, view.mPoints.size());

        ShadowCanvas canvas = draw(view, 482);
        // 241 minute slots of 2 px on 482 px, plot 280 px high in bands of 70 px
        assertTrue(texts(canvas).containsAll(Arrays.asList("3.00%", "2.00%", "1.00%", "0.00%", "09:30", "15:00")));
        List<float[]> price = lineEnds(canvas, RED);
        assertEquals(4, price.size());
        assertEquals(181 * 480 / 241f + 1, price.get(3)[0], 0.01);
        assertEquals(70, price.get(3)[1], 0.01);
        assertCentre(view.getChildAt(0), (int) price.get(3)[0], (int) price.get(3)[1]);

        longPress(view, 241, 100);
        assertEquals(2, host.lastEvent("onSelect").getInt("index1"));
        touch(view, MotionEvent.ACTION_UP, 241, 100);
        assertEquals(1, host.events("onTouchUp").size());
    }

    @Test
    public void validateTakesOnlyPresentKeysOfTheAskedType() {
        JavaOnlyMap point = JavaOnlyMap.of("sid", "s1", "orr", 0.1, "td", null);
        assertTrue(BridgeUtils.validate(point, ReadableType.String, "sid"));
        assertTrue(BridgeUtils.validate(point, ReadableType.Number, "orr"));
        assertFalse(BridgeUtils.validate(point, ReadableType.Number, "sid"));
        assertFalse(BridgeUtils.validate(point, ReadableType.String, "td"));
        assertFalse(BridgeUtils.validate(point, ReadableType.String, "type"));
        assertFalse(BridgeUtils.validate(null, ReadableType.String, "sid"));
    }
}
