/*
 * Robolectric tests that drive the minute chart view through its React view manager: rows go into
 * the minute table through DBManager, properties arrive as ReactStylesDiffMap updates, and each
 * draw is taken at a fixed 1000 by 520 size onto a Canvas that only records calls. Tests check the
 * recorded lines, circles, texts, round rects and bitmaps, the visibility of child 0 (the marker)
 * and child 1 (the loader), and the events the test host receives. The order matters: rows are
 * inserted first, then code and pre-close are set, then status 2 reads the table, and only after
 * that is the view measured and drawn.
 */
package com.td.klinelibrary.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.obratec.testhost.ReactHost;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.define.MinuteChartView;
import com.td.klinelibrary.storage.db.greendao.DBManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EulerMinutesChartManagerTest {

    /** Records the lines, circles, texts, popups and bitmaps (the marker's image) a draw makes. */
    static class Recorder extends Canvas {
        /**
         * Each entry is x0, y0, x1, y1 and then the paint colour stored as a float.
         */
        final List<float[]> lines = new ArrayList<>();
        /**
         * Only the centre and colour are kept; the radius is dropped.
         */
        final List<float[]> circles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        /**
         * Every round rect drawn counts as one popup, whatever its size.
         */
        int popups;
        int bitmaps;

        /**
         * The colour comes back through a float cast, which is exact for opaque colours:
         * 0xFFE81344 is -1568956, inside the 24 bits a float holds exactly.
         */
        List<float[]> lines(int color) {
            List<float[]> found = new ArrayList<>();
            for (float[] line : lines) {
                if ((int) line[4] == color) {
                    found.add(line);
                }
            }
            return found;
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // Nothing reaches a bitmap; the call is only recorded.
            lines.add(new float[]{x0, y0, x1, y1, paint.getColor()});
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy, paint.getColor()});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            popups++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps++;
        }
    }

    /**
     * The colour the price line is drawn in; tests pick the price segments out of all recorded
     * lines with it.
     */
    private static final int PRICE = Color.parseColor("#E81344");
    /**
     * Width in pixels used by both draw() and x(), so the expected x positions match the layout.
     */
    private static final int W = 1000;

    private ReactHost host;
    private EulerMinutesChartManager manager;
    private MinuteChartView view;
    /**
     * Height of the plotting area: the view's 520 pixels less 20 dp rounded to pixels, so at
     * density 1 it is 500.
     */
    private int chartHeight;

    @Before
    public void setUp() {
        host = new ReactHost();
        manager = new EulerMinutesChartManager();
        view = manager.createView(host.themedContext, null);
        chartHeight = 520 - (int) (20 * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Arguments alternate key and value, and all of them arrive in a single property update.
     */
    private void set(Object... keysAndValues) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    /** Rows of 600000 on 2019-03-05 at the given minutes of the day, price and average from the pairs. */
    private void rows(long firstId, int[] minutes, float... pricesAndAvgs) {
        // Ids run from firstId upward, and each minute takes two values, so the pairs must number
        // at least minutes.length. For example, rows(2, {570}, 10f, 10.2f) inserts id 2 at 09:30
        // with price 10 and average 10.2.
        for (int i = 0; i < minutes.length; i++) {
            DBManager.get().getMinuteLineEntityDao().insert(new MinuteLineEntity(firstId + i, "600000",
                    dt(minutes[i]), pricesAndAvgs[2 * i], pricesAndAvgs[2 * i + 1], 0, 0, 0, 0));
        }
    }

    private static String dt(int minuteOfDay) {
        // 570 gives "2019-03-05 09:30:00" and 900 gives "2019-03-05 15:00:00".
        return String.format("2019-03-05 %02d:%02d:00", minuteOfDay / 60, minuteOfDay % 60);
    }

    /**
     * Status 2 is sent in a separate, later update, so the code is already set when the load runs.
     */
    private void load() {
        set("code", "600000", "precloseprice", "10");
        set("status", 2);
    }

    private Recorder draw() {
        // Exact specs fix the size at W by 520 whatever the parent, and layout must follow measure
        // before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, 520);
        Recorder recorder = new Recorder();
        view.draw(recorder);
        return recorder;
    }

    /** x of a minute counted in one-minute slots from 09:30 with the midday break as one slot. */
    private static float x(int slot) {
        // With W at 1000, a point is about 4.149 wide. Slot 0 lands near 2.07, slot 120 near 497.9
        // and slot 241 near 997.93, which is half a point in from each edge.
        float pointWidth = W / 241f;
        return slot / 241f * (W - pointWidth) + pointWidth / 2;
    }

    /** Compares the recorded numbers (coordinates, then the colour) with the expected ones. */
    private static void assertLine(float[] line, float... expected) {
        for (int i = 0; i < expected.length; i++) {
            // The tolerance is half a pixel. When fewer values are expected than recorded, the
            // colour is not checked.
            assertEquals(expected[i], line[i], 0.5f);
        }
    }

    @Test
    public void status2LoadsTheCodesRowsOnTheSessionsOfItsFirstDay() {
        // A row for another code on the day before, which the load must leave out.
        DBManager.get().getMinuteLineEntityDao().insert(
                new MinuteLineEntity(1, "000001", "2019-03-04 10:00:00", 20f, 20f, 0, 0, 0, 0));
        // Rows at 09:30, 11:30, 13:00 and 15:00 with prices 10, 10.5, 9.5 and 10 and averages 10,
        // 10.2, 10.1 and 10.
        rows(2, new int[]{570, 690, 780, 900}, 10f, 10f, 10.5f, 10.2f, 9.5f, 10.1f, 10f, 10f);
        set("average", JavaOnlyMap.of("color", "#00FF00"));
        set("status", 1);
        // The loader shows while status is 1 and nothing has been loaded yet.
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
        load();
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());

        // Scale 9.5..10.5 about the pre-close 10; 11:30 and 13:00 are neighbouring slots.
        Recorder drawn = draw();
        float h = chartHeight;
        List<float[]> price = drawn.lines(PRICE);
        assertEquals(3, price.size());
        // Price 10 sits at h/2, 10.5 at the top (0) and 9.5 at the bottom (h), so the four points
        // give three segments.
        assertLine(price.get(0), x(0), h / 2, x(120), 0);
        assertLine(price.get(1), x(120), 0, x(121), h);
        assertLine(price.get(2), x(121), h, x(241), h / 2);
        List<float[]> avg = drawn.lines(Color.GREEN);
        assertEquals(3, avg.size());
        // Average 10.2 is (10.5 - 10.2) / 1 = 0.3 of the height down, and 10.1 is 0.4 of it.
        assertLine(avg.get(1), x(120), h * 0.3f, x(121), h * 0.4f);

        View marker = view.getChildAt(0);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The marker is centred on the last point, slot 241 at price 10; integer division matches
        // the int cast of x.
        assertEquals((int) x(241), (marker.getLeft() + marker.getRight()) / 2);
        assertEquals((int) (h / 2), (marker.getTop() + marker.getBottom()) / 2);

        // After refreshEnd the loader never shows again.
        set("status", 3);
        set("status", 1);
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());
    }

    @Test
    public void markerHidesPast240Rows() {
        // The first 121 rows run 09:30 to 11:30 and the other 119 run 13:00 to 14:58, each price
        // 0.001 above the one before.
        int[] minutes = new int[240];
        float[] values = new float[480];
        for (int i = 0; i < 240; i++) {
            minutes[i] = i <= 120 ? 570 + i : 780 + i - 121;
            values[2 * i] = values[2 * i + 1] = 10f + i / 1000f;
        }
        rows(1, minutes, values);
        load();
        draw();
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        // A 241st row at 14:59; the load then reads the table again.
        rows(241, new int[]{899}, 10f, 10f);
        load();
        draw();
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
    }

    @Test
    public void lastpointReplacesTheSameMinuteAndAppendsANewOne() {
        // Attaches the view to the test activity's window before any property is set.
        host.activity.setContentView(view);
        rows(1, new int[]{570, 571}, 10f, 10f, 10.1f, 10f);
        load();
        set("lastpoint", JavaOnlyMap.of("dt", "2019-03-05 09:31:40", "p", 10.3, "ap", 10.1));
        assertEquals(10.3f, view.getLastPoint().getPrice(), 0);
        assertEquals(1, draw().lines(PRICE).size());

        set("lastpoint", JavaOnlyMap.of("dt", dt(572), "p", 10.4, "ap", 10.2));
        assertEquals(dt(572), ((MinuteLineEntity) view.getLastPoint()).getDatetime());
        Recorder drawn = draw();
        assertEquals(2, drawn.lines(PRICE).size());
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        // The single bitmap is the marker's image.
        assertEquals(1, drawn.bitmaps);

        // The 15:00 minute closes the day and hides the marker: nothing of it is drawn.
        set("lastpoint", JavaOnlyMap.of("dt", dt(900), "p", 10.4, "ap", 10.2));
        drawn = draw();
        assertEquals(3, drawn.lines(PRICE).size());
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
        assertEquals(0, drawn.bitmaps);
    }

    @Test
    public void tradpointMarksTheTradesMinuteWithItsPopup() {
        // Prices 10, 10.5 and 9.5 put 09:31 at the top of the 9.5 to 10.5 scale.
        rows(1, new int[]{570, 571, 572}, 10f, 10f, 10.5f, 10f, 9.5f, 10f);
        load();
        set("suspension", JavaOnlyMap.of("buycolor", "#0000FF", "sellcolor", "#00FFFF"), "tradenable", false);
        set("tradpoint", JavaOnlyMap.of("ac", "1", "fwd", "2019-03-05 09:31:20", "tp", "10.48", "name", "PF",
                "sy", "0.1"));
        Recorder drawn = draw();
        assertEquals(1, drawn.circles.size());
        // 09:31:20 marks minute 09:31, slot 1, at its price 10.5 (y 0) in the buy colour.
        assertLine(drawn.circles.get(0), x(1), 0, Color.BLUE);
        assertEquals(0, drawn.popups);

        set("tradenable", true);
        drawn = draw();
        assertEquals(1, drawn.popups);
        // Ratio 0.1 is shown as 10.00%, next to the name, the trade time and the price as given.
        assertTrue(drawn.texts.containsAll(List.of("PF", "策略总收益 10.00%", "09:31:20", "成交价 10.48")));

        // Action 3: the T time is the buy, the plain time the sell with its closing P&L.
        set("tradpoint", JavaOnlyMap.of("ac", "3", "fwd", dt(572), "tp", "9.5", "fwdt", dt(570), "tpt", "10",
                "name", "PF", "pl", "0.05"));
        drawn = draw();
        assertEquals(2, drawn.popups);
        assertLine(drawn.circles.get(0), x(0), chartHeight / 2f, Color.BLUE);
        assertLine(drawn.circles.get(1), x(2), chartHeight, Color.CYAN);
        assertTrue(drawn.texts.contains("平仓收益 5.00%"));
    }

    @Test
    public void longPressSendsTheMinuteAndItsEndSendsTouchUp() {
        rows(1, new int[]{570, 571, 572, 573}, 10f, 10f, 10.1f, 10f, 10.2f, 10.1f, 10.3f, 10.1f);
        load();
        draw();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x(2), 100, 0));
        // Running the main looper for a second lets the pending long-press fire while the finger
        // is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReadableMap selected = host.lastEvent("onSelected");
        assertEquals(dt(572), selected.getString("dt"));
        // The event carries the 09:32 row under x(2), with price and average as doubles.
        assertEquals(10.2f, (float) selected.getDouble("p"), 1e-6);
        assertEquals(10.1f, (float) selected.getDouble("ap"), 1e-6);

        // After the long press, moving follows the finger and selects 09:33 under x(3).
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, x(3), 100, 0));
        assertEquals(dt(573), host.lastEvent("onSelected").getString("dt"));
        assertEquals(0, host.events("onTouchUp").size());
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x(3), 100, 0));
        assertEquals(1, host.events("onTouchUp").size());

        // A tap is no long press: no selection, no touch up.
        view.dispatchTouchEvent(MotionEvent.obtain(down + 2000, down + 2000, MotionEvent.ACTION_DOWN, x(0), 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down + 2000, down + 2050, MotionEvent.ACTION_UP, x(0), 100, 0));
        // A 50 ms tap adds nothing, so the counts from the long press stay at 2 and 1.
        assertEquals(2, host.events("onSelected").size());
        assertEquals(1, host.events("onTouchUp").size());
    }

    @Test
    public void eachViewOfTheManagerLoadsItsOwnCodeAndSendsOnSelectedWithItsId() {
        // Both views come from one manager, so each must keep its own code and data.
        MinuteChartView second = manager.createView(host.themedContext, null);
        view.setId(1);
        second.setId(2);
        // The only row for code 000001, which is the one the second view loads.
        DBManager.get().getMinuteLineEntityDao().insert(
                new MinuteLineEntity(10, "000001", "2019-03-04 10:00:00", 20f, 20f, 0, 0, 0, 0));
        rows(1, new int[]{570, 571, 572}, 10f, 10f, 10.1f, 10f, 10.2f, 10.1f);
        manager.updateProperties(second, new ReactStylesDiffMap(JavaOnlyMap.of("code", "000001")));
        set("code", "600000", "status", null);
        manager.updateProperties(second, new ReactStylesDiffMap(JavaOnlyMap.of("status", 2)));
        set("status", 2);
        assertEquals(20f, second.getLastPoint().getPrice(), 0);
        assertEquals(10.2f, view.getLastPoint().getPrice(), 0);

        draw();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x(1), 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The event's first argument is the id of the view that was pressed.
        assertEquals(1, host.events("onSelected").get(0).args[0]);
    }
}
