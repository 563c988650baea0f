/*
 * Robolectric tests of the K chart view as its React Native manager drives it. setUp inserts
 * candles and trades into the database and creates a view through the manager. It sends code, sid
 * and pointnum, then status 1 and status 2 as separate updates, and lays the view out at 320 by
 * 480. Tests then read the adapter and the buy, sale and trade lists directly. They paint onto a
 * ShadowCanvas to count paints, texts and bitmap descriptions, send touch events, and read the
 * events recorded by the ReactHost. props() always targets the current view field, so a test that
 * replaces the view changes where later updates go.
 */
package com.td.klinelibrary.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.obratec.testhost.ReactHost;
import com.td.klinelibrary.R;
import com.td.klinelibrary.adapter.KChartAdapter;
import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.TradeEntity;
import com.td.klinelibrary.rn.EulerKChartManager;
import com.td.klinelibrary.storage.db.greendao.DBManager;
import com.td.klinelibrary.util.DataHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The K chart as React Native drives it: 40 daily candles of one code (point width 16 px on a
 * 320 px view, so 20 show), with a buy on candle 30, a sell on 33, and a trade of another sid
 * that must not show.
 */
@RunWith(RobolectricTestRunner.class)
public class EulerKChartViewTest {

    /**
     * The candle count, used both for inserting rows and for checking the adapter's size.
     */
    private static final int N = 40;
    private ReactHost host;
    private EulerKChartManager manager;
    private EulerKChartView view;

    @Before
    public void setUp() {
        for (int i = 0; i < N; i++) {
            KLineEntity k = new KLineEntity();
            k.setId(i + 1);
            k.setCode("600000");
            k.setDate(date(i));
            // base repeats 10 to 16 every seven candles; even candles close 1 above their open and
            // odd ones 1 below, with high base + 1.5 and low base - 0.5; for example i = 3 gives
            // base 13, open 14 and close 13.
            float base = 10 + (i % 7);
            boolean up = i % 2 == 0;
            k.setOpen(up ? base : base + 1);
            k.setClose(up ? base + 1 : base);
            k.setHigh(base + 1.5f);
            k.setLow(base - 0.5f);
            // Turnover i + 1 makes zone sums easy to predict in
            // selectModeSendsZoneSumsAndDeleteIconLeavesIt.
            k.setTurnover(i + 1);
            k.setTurnoverrate(0.5f);
            k.setVolume("1000");
            DBManager.get().getkDao().insert(k);
        }
        // Action 1 ends up in buyList and action 2 in saleList; the third trade belongs to another
        // sid and must be left out.
        DBManager.get().getTradeEntityDao().insert(trade(1, "s1", 30, 1));
        DBManager.get().getTradeEntityDao().insert(trade(2, "s1", 33, 2));
        DBManager.get().getTradeEntityDao().insert(trade(3, "other", 35, 1));

        host = new ReactHost();
        manager = new EulerKChartManager();
        view = manager.createView(host.themedContext, null);
        // code, sid and pointnum go in one update, and each status goes in its own update after
        // them.
        props("code", "600000", "sid", "s1", "pointnum", 20);
        props("status", 1);
        props("status", 2);
        // Exact measure specs give the view a fixed 320 by 480 size before any draw or touch.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    private static String date(int i) {
        // Each month is treated as 28 days: i = 33 gives month 3 + 1 and day 1 + 5, which is
        // "2019-04-06", and i = 39 gives "2019-04-12".
        return String.format("2019-%02d-%02d", 3 + i / 28, 1 + i % 28);
    }

    private static TradeEntity trade(long id, String sid, int day, int action) {
        TradeEntity t = new TradeEntity();
        t.setId(id);
        t.setCode("600000");
        // The name "trade" + id is what the trade popup shows.
        t.setName("trade" + id);
        t.setDate(date(day));
        t.setStrategyId(sid);
        t.setAction(action);
        // The float-win time is always 10:30:00 on the trade's day, and the popup shows its date
        // and time as separate texts.
        t.setFloatWinDate(date(day) + " 10:30:00");
        return t;
    }

    private void props(Object... keysAndValues) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    private ShadowCanvas draw() {
        // A new canvas per draw keeps the ShadowCanvas history to this one frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private int color(int id) {
        // Colour ids are resolved through the view's context, so they can be compared with the
        // paint colours.
        return view.getContext().getColor(id);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // The event is recycled once the view has handled it.
        e.recycle();
    }

    /** Screen x of candle i while the newest candle is against the right edge. */
    private static float x(int i) {
        // With 16 px points and candle 39 against the right edge, candle 20 is centred at 8 and
        // candle 39 at 312; x(25) is 88 and x(33) is 216.
        return (i - 20) * 16 + 8;
    }

    @Test
    public void loadsCandlesOfCodeWithMarksOfSidAndDrawsThem() {
        // All 40 candles load, but only trades of sid s1 give marks.
        assertEquals(N, view.getAdapter().getCount());
        assertEquals(1, view.buyList.size());
        assertEquals(30, (int) view.buyList.get(0));
        assertEquals(33, (int) view.saleList.get(0));
        assertEquals(2, view.tradeList.size());

        ShadowCanvas canvas = draw();
        int red = 0, green = 0, ma5 = 0;
        for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
            // Only red and MA5 lines are counted; the green bodies are drawn as rectangles and
            // counted below.
            int c = canvas.getDrawnLine(i).paint.getColor();
            red += c == color(R.color.chart_red) ? 1 : 0;
            ma5 += c == color(R.color.chart_ma5) ? 1 : 0;
        }
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            green += canvas.getDrawnRect(i).paint.getColor() == color(R.color.chart_green) ? 1 : 0;
        }
        // 20 candles on screen: hollow rising ones are six lines, falling ones a body and a wick.
        assertEquals(10 * 6, red);
        assertEquals(10 * 2, green);
        // 20 MA5 segments and the header's label line.
        assertEquals(21, ma5);
        // ShadowCanvas's description names the bitmaps drawn, so the mark icons can be found by
        // their resource names.
        assertTrue(canvas.getDescription().contains("buy_small"));
        assertTrue(canvas.getDescription().contains("sell_small"));
    }

    @Test
    public void zoomButtonsStepTheScaleWithinItsLimitsAndMarksChangeTier() {
        // The view's first child holds the zoom buttons: child 0 zooms in and child 1 zooms out.
        ViewGroup buttons = (ViewGroup) view.getChildAt(0);
        buttons.getChildAt(0).performClick();
        // One zoom-in click raises the scale from 1 to 1.1.
        assertEquals(1.1f, view.getScaleX(), 0.001f);
        click(buttons.getChildAt(0), 4);
        String marks = draw().getDescription();
        assertTrue(marks.contains("buy_big") && marks.contains("sell_big"));
        // Ten more clicks go past the top, and the scale stays at mScaleXMax.
        click(buttons.getChildAt(0), 10);
        assertEquals(view.mScaleXMax, view.getScaleX(), 0f);
        // Thirteen zoom-out clicks from the maximum end at 0.7.
        click(buttons.getChildAt(1), 13);
        assertEquals(0.7f, view.getScaleX(), 0.001f);
        // Below 0.8 the marks are small ovals instead of icons.
        marks = draw().getDescription();
        assertFalse(marks.contains("_small") || marks.contains("_big"));
    }

    private static void click(View button, int times) {
        for (int i = 0; i < times; i++) {
            button.performClick();
        }
    }

    @Test
    public void scrollStaysBetweenNewestAndOldestCandle() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // A drag to the right of 1200 px in total goes far past the oldest candle, so the scroll
        // is held at its maximum.
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 1300, 200);
        touch(MotionEvent.ACTION_UP, 1300, 200);
        assertEquals(view.getMaxScrollX(), view.mScrollX);
        // The oldest candle now sits half a point inside the left edge.
        assertEquals(8f, view.translateXtoX(view.getX(0)), 0.5f);

        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 100, 200);
        // Dragging left by the same amount goes past the newest candle and brings the scroll back
        // to 0.
        touch(MotionEvent.ACTION_MOVE, -900, 200);
        touch(MotionEvent.ACTION_UP, -900, 200);
        assertEquals(0, view.mScrollX);
    }

    @Test
    public void longPressSendsTheCandleUnderTheFingerThenTouchUp() {
        draw();
        touch(MotionEvent.ACTION_DOWN, x(25), 200);
        // One second is longer than the long-press timeout, so the long press fires while the
        // finger stays down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(date(25), host.lastEvent("onSelected").getString("rd"));
        // Moving during a long press changes the selection without another press.
        touch(MotionEvent.ACTION_MOVE, x(27), 200);
        ReadableMap selected = host.lastEvent("onSelected");
        assertEquals(date(27), selected.getString("rd"));
        // "cp" carries the close price of the selected candle.
        assertEquals(view.getAdapter().getItem(27).Close, selected.getDouble("cp"), 0.001);
        assertTrue(host.events("onTouchUp").isEmpty());
        touch(MotionEvent.ACTION_UP, x(27), 200);
        assertEquals(1, host.events("onTouchUp").size());
        assertFalse(view.isLongPress());
    }

    @Test
    public void tapOnAMarkShowsItsTradePopup() {
        draw();
        // x(33) is 216, on candle 33's sell mark.
        touch(MotionEvent.ACTION_DOWN, x(33), 200);
        touch(MotionEvent.ACTION_UP, x(33), 200);
        assertTrue(view.isShowPop);
        assertEquals(33, view.popIndex);
        ShadowCanvas canvas = draw();
        // The popup is a single rounded rectangle.
        assertEquals(1, canvas.getRoundRectPaintHistoryCount());
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.append(canvas.getDrawnTextEvent(i).text).append('|');
        }
        // Texts are joined with '|' so the expected run checks order and whole texts; the date is
        // date(33) and the time comes from the trade's float-win time.
        assertTrue(texts.toString().contains("|trade2|策略总收益 0.00%|2019-04-06|10:30:00|"));

        // A tap beside the marks closes it.
        touch(MotionEvent.ACTION_DOWN, x(22), 200);
        touch(MotionEvent.ACTION_UP, x(22), 200);
        assertFalse(view.isShowPop);
    }

    @Test
    public void selectModeSendsZoneSumsAndDeleteIconLeavesIt() {
        props("selectmode", true);
        draw();
        ReadableMap zone = host.lastEvent("onSelectZone");
        assertNotNull(zone);
        // The zone's dates are mapped back to candle indexes, so the expected sums can be built
        // from the inserted rows.
        int start = indexOf(zone.getMap("start").getString("rd"));
        int end = indexOf(zone.getMap("end").getString("rd"));
        assertTrue(start < end);
        float turnover = 0;
        for (int i = start; i <= end; i++) {
            // Candle i has turnover i + 1, so a zone from 10 to 12 sums to 11 + 12 + 13 = 36.
            turnover += i + 1;
        }
        KChartAdapter adapter = (KChartAdapter) view.getAdapter();
        float total = adapter.getItem(end).Close - adapter.getItem(start).Close;
        // The values are compared as strings, so the view must format them as float concatenation
        // does.
        assertEquals(turnover + "", zone.getString("turnover"));
        assertEquals(0.5f * (end - start + 1), Float.parseFloat(zone.getString("turnoverrate")), 0.001f);
        assertEquals(total + "", zone.getString("total"));
        // totalrate is total divided by the start candle's close.
        assertEquals(total / adapter.getItem(start).Close + "", zone.getString("totalrate"));

        // The tap lands in the middle of the view's delete icon.
        touch(MotionEvent.ACTION_DOWN, view.deleteRect.centerX(), view.deleteRect.centerY());
        touch(MotionEvent.ACTION_UP, view.deleteRect.centerX(), view.deleteRect.centerY());
        assertEquals(1, host.events("onModeHidden").size());
        assertFalse(view.isSelectMode());
    }

    private int indexOf(String rd) {
        for (int i = 0; i < N; i++) {
            if (date(i).equals(rd)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void lastPointReplacesTheLastCandleOrAppendsOneWithItsMark() {
        // rd equal to the last candle's date replaces that candle, so the count stays at N.
        props("lastpoint", JavaOnlyMap.of("rd", date(N - 1), "op", 20.0, "hp", 22.0, "lp", 19.0,
                "cp", 21.0, "ma5", 15.0));
        KChartAdapter adapter = (KChartAdapter) view.getAdapter();
        assertEquals(N, adapter.getCount());
        assertEquals(21f, adapter.getItem(N - 1).Close, 0f);

        // "2019-04-13" is the day after date(39), so the candle is appended; "ac" "2" with sid s1
        // adds a sell mark at index N and a trade at the end of tradeList.
        props("lastpoint", JavaOnlyMap.of("rd", "2019-04-13", "op", 21.0, "hp", 23.0, "lp", 20.0,
                "cp", 22.0, "ma5", 16.0, "ac", "2", "sid", "s1", "fwd", "2019-04-13 14:00:00"));
        assertEquals(N + 1, adapter.getCount());
        assertEquals("2019-04-13", adapter.getItem(N).Date);
        assertTrue(view.saleList.contains(N));
        assertEquals("2019-04-13", view.tradeList.get(view.tradeList.size() - 1).Date);
        // The new candle is the newest on screen, its sell mark drawn beside candle 33's.
        assertEquals(3, draw().getDescription().split("sell_small").length);
    }

    @Test
    public void chartWithoutDataOrLoadingTakesTapsAndLongPressAndStillScrolls() {
        // The new view gets no code or sid, so it has no candles, and props() now targets it.
        view = manager.createView(host.themedContext, null);
        props("status", 3);
        // Status 3 still leaves scrolling and scaling on.
        assertTrue(view.isScrollEnable() && view.isScaleEnable());
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        draw();
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, 300, 200);
        // A tap and a long press on the empty chart run without error, and no onSelected is sent.
        assertTrue(host.events("onSelected").isEmpty());
    }

    @Test
    public void flatFirstBarLeavesTheKdjOfLaterBarsANumber() {
        // High, low and close are all equal, so this first bar's price range is zero.
        KLineEntity flat = new KLineEntity();
        flat.setHigh(10);
        flat.setLow(10);
        flat.setClose(10);
        KLineEntity next = new KLineEntity();
        next.setHigh(11.5f);
        next.setLow(9.5f);
        next.setClose(11);
        DataHelper.calculate(Arrays.asList(flat, next));
        // The next bar's KDJ must still be numbers after the flat first bar.
        assertFalse(Float.isNaN(next.k) || Float.isNaN(next.d) || Float.isNaN(next.j));
    }

    @Test
    public void eachViewOfTheManagerLoadsItsOwnCodeAndSendsEventsWithItsId() {
        EulerKChartView second = manager.createView(host.themedContext, null);
        view.setId(1);
        second.setId(2);
        // The second view's code has no candles in the database, so its adapter stays empty.
        manager.updateProperties(second, new ReactStylesDiffMap(JavaOnlyMap.of("code", "000001", "sid", "other")));
        manager.updateProperties(second, new ReactStylesDiffMap(JavaOnlyMap.of("status", 2)));
        // view is reloaded after the second view's load, so its counts show it was not affected.
        props("status", null);
        props("status", 2);
        assertEquals(0, second.getAdapter().getCount());
        assertEquals(N, view.getAdapter().getCount());
        assertEquals(2, view.tradeList.size());

        draw();
        touch(MotionEvent.ACTION_DOWN, x(25), 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, x(25), 200);
        // args[0] is the id of the view that sent the event, here 1 for both events.
        assertEquals(1, host.events("onSelected").get(0).args[0]);
        assertEquals(1, host.events("onTouchUp").get(0).args[0]);
    }
}
