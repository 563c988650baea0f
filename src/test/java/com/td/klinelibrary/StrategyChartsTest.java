/*
 * Robolectric tests that drive the strategy chart and the strategy minute chart through their
 * React Native view managers, checking what each view loads, draws and reports. Each test starts
 * from the strategy rows that the @Before method inserts into the database, then sets props one
 * update at a time. A "status" of 2 comes after the ids and axes and loads the rows. Then draw()
 * measures, lays out and paints the view onto a recording canvas, and touch()/longPress() send
 * events whose results are read back from the ReactHost. Pixel, line and text checks all read that
 * recording canvas.
 */
package com.td.klinelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the views really paint into the bitmap, so boxOf can find coloured
 * pixels after a draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrategyChartsTest {

    /**
     * The opaque colour that lineEnds filters on; the assertions read the lines drawn in it as the
     * day's price line, one segment per intraday point after the first.
     */
    private static final int RED = 0xFFE81344;
    /**
     * JUnit makes a new test instance per test, so each test gets its own host and the host's
     * recorded events never carry over between tests.
     */
    private final ReactHost host = new ReactHost();

    /** Rows of strategy s1: five daily Type 1 points, four intraday Type 2 points; one row of s2. */
    @Before
    public void insertRows() {
        // Daily rows get Type 1 and dates 2019-03-01 to 2019-03-05, and their last field is half
        // the value; for example i = 2 inserts id 3, "2019-03-03", 0.1 and 0.05.
        StrategyEntityDao dao = DBManager.get().getStrategyEntityDao();
        float[] left = {0f, 0.05f, 0.1f, 0.15f, 0.12f};
        for (int i = 0; i < left.length; i++) {
            dao.insert(new StrategyEntity(i + 1, "s1", 1, "2019-03-0" + (i + 1), left[i], 0, 0, 0, left[i] / 2));
        }
        // The intraday rows use ids 10 to 13 on 2019-03-07, the same day that load() passes as
        // "date".
        String[] times = {"09:30", "10:30", "13:00", "14:00"};
        float[] right = {0f, 0.01f, 0.015f, 0.02f};
        for (int i = 0; i < times.length; i++) {
            dao.insert(new StrategyEntity(i + 10, "s1", 2, "2019-03-07 " + times[i] + ":00", right[i], 0, 0, 0, right[i] / 2));
        }
        // The only s2 row is an intraday one, so a view loading s2 finds one point for the minute
        // chart and no daily rows.
        dao.insert(new StrategyEntity(20, "s2", 2, "2019-03-07 15:00:00", 0.03f, 0, 0, 0, 0));
    }

    /**
     * JavaOnlyMap.of takes keys and values in turn, so props must have an even length; each call
     * sends a separate diff to the manager.
     */
    private static <T extends View> void set(ViewManager<T, ?> manager, T view, Object... props) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    /** Loads sid s1 the way JS does: ids and axes first (one prop at a time, as their order counts), then status 2. */
    private static <T extends View> T load(ViewManager<T, ?> manager, T view, Object... axes) {
        set(manager, view, "sid", "s1", "date", "2019-03-07", "alignment", true);
        // Axes come as key/value pairs, so this steps by two; an odd count would read past the end
        // at axes[i + 1].
        for (int i = 0; i < axes.length; i += 2) {
            set(manager, view, axes[i], axes[i + 1]);
        }
        set(manager, view, "status", 2);
        // Returning the same view lets callers create and load it in one expression.
        return view;
    }

    /** Draws on a bitmap, recording the texts and the ends of the lines as {stopX, stopY, colour}. */
    private static class Drawn extends Canvas {
        /**
         * The bitmap is kept so that boxOf can read the painted pixels back after drawing.
         */
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();
        /**
         * Each entry holds only the end point and the paint colour as a float; opaque colours are
         * ints from -2^24 to -1, which a float holds exactly, so the cast in lineEnds gets the
         * same int back.
         */
        final List<float[]> lines = new ArrayList<>();

        Drawn(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The text is recorded and still drawn, so both the text checks and the pixel checks
            // see it.
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // The start point is left out; the tests only look at where each segment ends.
            lines.add(new float[]{x1, y1, paint.getColor()});
            super.drawLine(x0, y0, x1, y1, paint);
        }

        /** The box {left, top, right, bottom} around the pixels of a colour. */
        int[] boxOf(int color) {
            // The box starts inverted, so the first matching pixel sets all four sides; if no
            // pixel matches, the result is {width, height, 0, 0}.
            int left = bitmap.getWidth(), top = bitmap.getHeight(), right = -1, bottom = -1;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    if (bitmap.getPixel(x, y) == color) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                        right = Math.max(right, x);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            // Adding one to right and bottom makes those sides exclusive, like View.getRight and
            // getBottom; pixels only at x 5 to 7 give left 5 and right 8.
            return new int[]{left, top, right + 1, bottom + 1};
        }
    }

    /**
     * The view is sized exactly to width by 300 and placed at the origin before painting, so its
     * layout and its children's positions match what is drawn.
     */
    private static Drawn draw(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 300);
        // A fresh bitmap and canvas per call means the recorded texts and lines come from this
        // frame only.
        Drawn canvas = new Drawn(Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /** The lines drawn in a colour, as {stopX, stopY} of each. */
    private static List<float[]> lineEnds(Drawn canvas, int color) {
        List<float[]> ends = new ArrayList<>();
        for (float[] line : canvas.lines) {
            // Lines are matched by the exact colour int that drawLine recorded from the paint.
            if ((int) line[2] == color) {
                ends.add(line);
            }
        }
        return ends;
    }

    /**
     * The marker's centre comes from integer halves of its bounds, so callers compare it with line
     * ends cut down to ints.
     */
    private static void assertCentre(View marker, int x, int y) {
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(x, (marker.getLeft() + marker.getRight()) / 2);
        assertEquals(y, (marker.getTop() + marker.getBottom()) / 2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the view handles the event at
        // once on the test thread.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A long press is a down event followed by advancing the main looper 100 ms past the
     * long-press timeout, so the view's posted long-press callback runs; the finger stays down
     * until the caller sends ACTION_UP.
     */
    private static void longPress(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    /**
     * The left axis runs from -10% to 20% and the right axis from 0% to 3%, in three bands sized
     * 1:2:1; the axis labels asserted below come from these values.
     */
    private StrategyChartView strategyChart(EulerStrategyChartManager manager) {
        return load(manager, manager.createView(host.themedContext, null),
                "proportion", JavaOnlyArray.of(1, 2, 1),
                "righty", JavaOnlyArray.of(0.0, 0.01, 0.02, 0.03),
                "lefty", JavaOnlyArray.of(-0.1, 0.0, 0.1, 0.2));
    }

    @Test
    public void strategyChartDrawsBothDaysOfItsSidWithAxisLabelsAndMarker() {
        EulerStrategyChartManager manager = new EulerStrategyChartManager();
        StrategyChartView view = strategyChart(manager);
        set(manager, view, "led", JavaOnlyMap.of("color", "#00FF00"));
        // The "led" map colours the marker green for boxOf; s1's five daily rows fill the left
        // list and its four rows on 2019-03-07 fill the right one.
        assertEquals(5, view.mPointsLeft.size());
        assertEquals(4, view.mPointsRight.size());

        Drawn canvas = draw(view, 400);
        // 400 x 300 at mdpi: halves of 200 px, plot 254 px high under 10 px, bands 1:2:1 of 63.5 px
        assertTrue(canvas.texts.containsAll(Arrays.asList("20.00%", "10.00%", "0.00%", "3.00%", "2.00%", "1.00%",
                "09:30", "15:00", "2019-03-01", "2019-03-07")));
        // the day's line: 4 segments, the last to 14:00 (181 of 241 minutes) at 2% (the second band's top)
        List<float[]> right = lineEnds(canvas, RED);
        assertEquals(4, right.size());
        // With 181 of 241 minutes across the right half this gives 200 + 150.21 = 350.21.
        assertEquals(200 + 200 * 181 / 241f, right.get(3)[0], 0.01);
        assertEquals(63.5, right.get(3)[1], 0.01);
        // the marker is laid out there and drawn on the canvas that drawGird moved 10 px down
        View marker = view.getChildAt(0);
        // Casting 350.21 gives 350, which must be the marker's integer centre.
        assertCentre(marker, (int) right.get(3)[0], (int) right.get(3)[1]);
        // The marker's green pixels sit 10 px lower than its layout bounds, which matches the
        // canvas shift.
        assertArrayEquals(new int[]{marker.getLeft(), marker.getTop() + 10, marker.getRight(), marker.getBottom() + 10},
                canvas.boxOf(Color.GREEN));
    }

    @Test
    public void strategyChartLongPressSendsOnSelectThenOnLongTouchUp() {
        StrategyChartView view = strategyChart(new EulerStrategyChartManager());
        draw(view, 400);

        longPress(view, 100, 130);
        // x 100 is the middle of the 200 px left half, where five points 0..4 are spread, so point
        // 2 is selected.
        assertEquals(2, host.lastEvent("onSelect").getInt("index1"));
        // While the finger is still down after the long press, no touch-up event has been sent.
        assertTrue(host.events("onLongTouchUp").isEmpty());
        touch(view, MotionEvent.ACTION_UP, 100, 130);
        assertEquals(1, host.events("onLongTouchUp").size());
        // The onLongTouchUp event is sent once and carries no payload, so lastEvent returns null.
        assertNull(host.lastEvent("onLongTouchUp"));
    }

    @Test
    public void strategyChartSelectModeSendsZonesAndOnModeHiddenFromItsDeleteIcon() {
        EulerStrategyChartManager manager = new EulerStrategyChartManager();
        StrategyChartView view = strategyChart(manager);
        draw(view, 400);

        set(manager, view, "selectmode", true);
        // The zone event is read after this draw made in select mode.
        draw(view, 400);
        // handles start at a quarter of the width (point 2) and at the divider (point 4)
        assertEquals(2, host.lastEvent("onSelectZone").getInt("index1"));
        assertEquals(4, host.lastEvent("onSelectZone").getInt("index2"));

        // the left handle (84..100, 121..153) dragged 50 px left ends at point 1
        touch(view, MotionEvent.ACTION_DOWN, 92, 137);
        // At 50 px per point across the left half, x 42 is 0.84 of a point and so closest to point
        // 1.
        touch(view, MotionEvent.ACTION_MOVE, 42, 137);
        touch(view, MotionEvent.ACTION_UP, 42, 137);
        assertEquals(1, host.lastEvent("onSelectZone").getInt("index1"));
        // The right handle was not touched, so index2 stays at 4.
        assertEquals(4, host.lastEvent("onSelectZone").getInt("index2"));

        // a tap on the delete icon (190..210, 10..30) leaves select mode
        touch(view, MotionEvent.ACTION_DOWN, 200, 20);
        touch(view, MotionEvent.ACTION_UP, 200, 20);
        assertFalse(view.isSelectMode());
        assertEquals(1, host.events("onModeHidden").size());
        // Leaving select mode this way does not send onLongTouchUp.
        assertTrue(host.events("onLongTouchUp").isEmpty());
    }

    @Test
    public void strategyMinuteChartDrawsTheDayOfItsSidAndSendsOnSelectAndOnTouchUp() {
        EulerStrategyMinuteChartManager manager = new EulerStrategyMinuteChartManager();
        // The minute chart gets only the right axis; no "lefty" is sent.
        StrategyMinuteChartView view = load(manager, manager.createView(host.themedContext, null),
                "proportion", JavaOnlyArray.of(1, 2, 1),
                "righty", JavaOnlyArray.of(0.0, 0.01, 0.02, 0.03));
        // Only s1's four intraday rows on the loaded date are read.
        assertEquals(4, view.mPoints.size());

        Drawn canvas = draw(view, 482);
        // 241 minute slots of 2 px on 482 px, plot 280 px high in bands of 70 px
        assertTrue(canvas.texts.containsAll(Arrays.asList("3.00%", "2.00%", "1.00%", "0.00%", "09:30", "15:00")));
        List<float[]> price = lineEnds(canvas, RED);
        assertEquals(4, price.size());
        // The expected x traces as 181 × 480 / 241 + 1, about 361.49.
        assertEquals(181 * 480 / 241f + 1, price.get(3)[0], 0.01);
        // y 70 is the bottom of the first band, the 2% line on a 0% to 3% axis.
        assertEquals(70, price.get(3)[1], 0.01);
        assertCentre(view.getChildAt(0), (int) price.get(3)[0], (int) price.get(3)[1]);

        // x 241 is the middle of the 482 px width; there point 2 of the four is selected.
        longPress(view, 241, 100);
        assertEquals(2, host.lastEvent("onSelect").getInt("index1"));
        touch(view, MotionEvent.ACTION_UP, 241, 100);
        // The minute chart sends onTouchUp when the finger lifts, where the strategy chart sends
        // onLongTouchUp.
        assertEquals(1, host.events("onTouchUp").size());
    }

    @Test
    public void validateTakesOnlyPresentKeysOfTheAskedType() {
        // "td" is present but null, and "type" is missing, which covers both ways a key can fail.
        JavaOnlyMap point = JavaOnlyMap.of("sid", "s1", "orr", 0.1, "td", null);
        assertTrue(BridgeUtils.validate(point, ReadableType.String, "sid"));
        assertTrue(BridgeUtils.validate(point, ReadableType.Number, "orr"));
        assertFalse(BridgeUtils.validate(point, ReadableType.Number, "sid"));
        assertFalse(BridgeUtils.validate(point, ReadableType.String, "td"));
        assertFalse(BridgeUtils.validate(point, ReadableType.String, "type"));
        // A null map gives false.
        assertFalse(BridgeUtils.validate(null, ReadableType.String, "sid"));
    }

    @Test
    public void strategyChartsOfOneManagerKeepTheirOwnPropsAndSendEventsWithTheirIds() {
        EulerStrategyChartManager manager = new EulerStrategyChartManager();
        // Both views come from one manager, and their distinct ids let the events be told apart.
        StrategyChartView view = manager.createView(host.themedContext, null);
        StrategyChartView other = manager.createView(host.themedContext, null);
        view.setId(1);
        other.setId(2);
        load(manager, view, "proportion", JavaOnlyArray.of(1, 2, 1), "righty", JavaOnlyArray.of(0.0, 0.02, 0.04, 0.06),
                "lefty", JavaOnlyArray.of(-0.1, 0.0, 0.1, 0.2));
        // s2 has no Type 1 rows and other no date: there is no day to load
        set(manager, other, "sid", "s2");
        set(manager, other, "status", 2);
        set(manager, view, "status", null);
        set(manager, view, "status", 2);
        // Setting view's status to null and then 2 reloads it after other loaded, so these counts
        // show that other's load changed nothing in view.
        assertTrue(other.mPointsRight.isEmpty());
        assertEquals(5, view.mPointsLeft.size());
        assertEquals(4, view.mPointsRight.size());
        // "6.00%" can only come from view's own right axis, which runs from 0% to 6%; other never
        // got that axis.
        assertTrue(draw(view, 400).texts.contains("6.00%"));

        longPress(view, 100, 130);
        // args[0] of a recorded event is the id of the view that sent it.
        assertEquals(1, host.events("onSelect").get(0).args[0]);
    }

    @Test
    public void strategyMinuteChartsOfOneManagerKeepTheirOwnPropsAndSendOnSelectWithTheirIds() {
        EulerStrategyMinuteChartManager manager = new EulerStrategyMinuteChartManager();
        StrategyMinuteChartView view = manager.createView(host.themedContext, null);
        StrategyMinuteChartView other = manager.createView(host.themedContext, null);
        view.setId(1);
        other.setId(2);
        set(manager, other, "sid", "s2", "date", "2019-03-07");
        load(manager, view, "proportion", JavaOnlyArray.of(1, 2, 1), "righty", JavaOnlyArray.of(0.0, 0.02, 0.04, 0.06));
        set(manager, other, "status", 2);
        set(manager, view, "status", null);
        set(manager, view, "status", 2);
        // other's one point is s2's 15:00 row, on the date that was set only on other.
        assertEquals(1, other.mPoints.size());
        assertEquals(4, view.mPoints.size());
        // The 6% top label shows that view kept its own axis after other loaded.
        assertTrue(draw(view, 482).texts.contains("6.00%"));

        longPress(view, 241, 100);
        assertEquals(1, host.events("onSelect").get(0).args[0]);
    }

    @Test
    public void longPressOnAHalfWhosePointsHaveNotArrivedSelectsNothing() {
        StrategyEntityDao dao = DBManager.get().getStrategyEntityDao();
        // s3 has two daily rows and no intraday rows, so the right half of the chart has nothing
        // to select.
        dao.insert(new StrategyEntity(30, "s3", 1, "2019-03-01", 0f, 0, 0, 0, 0));
        dao.insert(new StrategyEntity(31, "s3", 1, "2019-03-02", 0.1f, 0, 0, 0, 0));
        EulerStrategyChartManager manager = new EulerStrategyChartManager();
        // The chart loads s1 first and then switches to s3 and reloads with status 2.
        StrategyChartView view = strategyChart(manager);
        set(manager, view, "sid", "s3");
        set(manager, view, "status", 2);
        draw(view, 400);
        // s3 has days but no intraday points yet; the minute chart has no points before its load
        longPress(view, 300, 130);
        // Drawing again after the long press must still work with an empty right half.
        draw(view, 400);
        EulerStrategyMinuteChartManager minuteManager = new EulerStrategyMinuteChartManager();
        // This minute chart never gets any props, so it has no points when it is pressed.
        StrategyMinuteChartView minute = minuteManager.createView(host.themedContext, null);
        draw(minute, 482);
        longPress(minute, 241, 100);
        // Neither long press sent onSelect.
        assertTrue(host.events("onSelect").isEmpty());
    }

    @Test
    public void strategyChartRetreatPopupKeepsItsNamesOverRedrawsAndStaysOffTheRightChart() {
        EulerStrategyChartManager manager = new EulerStrategyChartManager();
        StrategyChartView view = strategyChart(manager);
        set(manager, view, "tradenable", true, "retreatpoint", JavaOnlyMap.of("high", JavaOnlyMap.of(
                "date", "2019-03-04", "stocks", JavaOnlyArray.of(JavaOnlyMap.of("name", "Acme", "yield", "0.1"),
                        JavaOnlyMap.of("name", "Bo", "yield", "0.2")))));
        // The high's date, 2019-03-04, is the fourth daily row, so it is left-chart point 3.
        draw(view, 400);
        // the high at point 3 of 0..4 across the 200 px left half
        longPress(view, 150, 130);
        draw(view, 400);
        // The names and yields of both stocks are still drawn on the third draw; each yield string
        // is shown as a percentage, so "0.1" becomes 10.00%.
        assertTrue(draw(view, 400).texts.containsAll(List.of("Acme  10.00%", "Bo      20.00%")));
        // the right chart's last point has the high's index 3, but the high is a left-chart point
        touch(view, MotionEvent.ACTION_MOVE, 390, 130);
        // x 390 lies past the right chart's last point at about 350, so the move selects index 3
        // there, the same index as the high.
        assertEquals(3, host.lastEvent("onSelect").getInt("index1"));
        // Selecting the right chart's index 3 does not show the popup for the left chart's point
        // 3.
        assertFalse(draw(view, 400).texts.contains("Acme  10.00%"));
    }

    @Test
    public void strategyMinuteChartLabelsTheHighestPointOfAnAllNegativeDay() {
        StrategyEntityDao dao = DBManager.get().getStrategyEntityDao();
        // All three of s3's intraday values are below zero, and the highest is -0.005.
        dao.insert(new StrategyEntity(30, "s3", 2, "2019-03-07 09:30:00", -0.01f, 0, 0, 0, 0));
        dao.insert(new StrategyEntity(31, "s3", 2, "2019-03-07 10:30:00", -0.005f, 0, 0, 0, 0));
        dao.insert(new StrategyEntity(32, "s3", 2, "2019-03-07 13:00:00", -0.02f, 0, 0, 0, 0));
        EulerStrategyMinuteChartManager manager = new EulerStrategyMinuteChartManager();
        StrategyMinuteChartView view = load(manager, manager.createView(host.themedContext, null),
                "proportion", JavaOnlyArray.of(1, 2, 1), "righty", JavaOnlyArray.of(-0.03, -0.02, -0.01, 0.0));
        set(manager, view, "sid", "s3");
        set(manager, view, "status", 2);
        // "-0.50%" is the day's highest value, -0.005, as a percentage; "-2.00%" also appears as a
        // label on the right axis.
        assertTrue(draw(view, 482).texts.containsAll(List.of("-0.50%", "-2.00%")));
    }

    @Test
    public void strategyChartMarkersStayOnTheLastPointThroughLaterLayoutPasses() {
        EulerStrategyMinuteChartManager manager = new EulerStrategyMinuteChartManager();
        StrategyMinuteChartView view = load(manager, manager.createView(host.themedContext, null),
                "proportion", JavaOnlyArray.of(1, 2, 1), "righty", JavaOnlyArray.of(0.0, 0.01, 0.02, 0.03));
        EulerStrategyChartManager chartManager = new EulerStrategyChartManager();
        StrategyChartView chart = strategyChart(chartManager);
        draw(view, 482);
        draw(chart, 400);
        // showing a marker again asks for a layout pass, which the next frame runs
        set(manager, view, "isShowMain", false);
        set(manager, view, "isShowMain", true);
        set(chartManager, chart, "isShowMain", false);
        set(chartManager, chart, "isShowMain", true);
        // These draws run the layout passes that showing the markers again asked for.
        draw(view, 482);
        draw(chart, 400);
        List<float[]> price = lineEnds(draw(view, 482), RED);
        // The third draw of each view reads the line ends, which the markers must still be centred
        // on.
        assertCentre(view.getChildAt(0), (int) price.get(3)[0], (int) price.get(3)[1]);
        List<float[]> right = lineEnds(draw(chart, 400), RED);
        assertCentre(chart.getChildAt(0), (int) right.get(3)[0], (int) right.get(3)[1]);
    }
}
