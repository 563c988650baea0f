/*
 * Runs the app's native side without a JavaScript engine. MainApplication's host supplies the
 * package list by reflection. Each package other than React Native's own builds its modules and
 * view managers on one ReactHost context, which prints every call bound for JS to the same stream.
 * Rows are written through the DAOs before any module or view exists. Each view then gets prop
 * updates, a measure and layout, a draw, a long press and a second draw into a PNG.
 */
package com.obratec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;
import com.obratec.testhost.ReactHost;
import com.td.klinelibrary.bean.KLineEntity;
import com.td.klinelibrary.bean.MinuteLineEntity;
import com.td.klinelibrary.bean.StrategyEntity;
import com.td.klinelibrary.bean.TradeEntity;
import com.td.klinelibrary.storage.db.greendao.DBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, run by `mvn -B test -Dtest=HostExample` (it is no test): plays React Native's part for the
 * app. It takes the packages from MainApplication's ReactNativeHost, creates the app's own native modules and view
 * managers, writes a few rows through the DAOs, applies props to each view as JS would, long-presses each chart,
 * prints the modules' constants and every call bound for JS, and draws each chart to target/host-example/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    /**
     * One stream for everything: it is also handed to ReactHost, so calls sent toward JS print
     * right after the lines that caused them.
     */
    private static final PrintStream out = System.out;

    /** The app's packages, as React Native reads them from the application's host. */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages() throws Exception {
        ReactNativeHost host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // getPackages is protected on ReactNativeHost, so it is looked up there and opened with
        // setAccessible. invoke still dispatches to MainApplication's own override, giving the
        // list React Native would read.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(host);
    }

    @Test
    public void run() throws Exception {
        // Rows go in before the host or any view exists, so anything that reads the DAOs while
        // being created or updated already finds them.
        writeRows();
        ReactHost host = new ReactHost(out);
        for (ReactPackage reactPackage : packages()) {
            out.println("package " + reactPackage.getClass().getName());
            // React Native's own package is listed but skipped, so only the app's modules and
            // managers are built, printed and drawn.
            if (reactPackage instanceof MainReactPackage) {
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(host.reactContext)) {
                out.println(" module " + module.getName() + " constants " + ((BaseJavaModule) module).getConstants());
                if (module.getName().equals("EulerAsr")) {
                    call(module, "start");
                    call(module, "stop");
                }
            }
            for (ViewManager manager : reactPackage.createViewManagers(host.reactContext)) {
                out.println(" view manager " + manager.getName());
                show(manager, manager.createView(host.themedContext, null));
            }
        }
        out.println(host.calls.size() + " calls bound for JS");
    }

    /** Calls a React method as the bridge does. */
    private static void call(NativeModule module, String name) throws Exception {
        // Matches by name among declared methods only, so an inherited @ReactMethod is never found
        // and a name with no match does nothing. invoke passes no arguments, so it only suits
        // methods that take none.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                out.println("  " + module.getName() + "." + name + "()");
                method.setAccessible(true);
                method.invoke(module);
            }
        }
    }

    /**
     * Writes 60 daily K-line rows with one strategy row each, two trades, and 200 minute rows with
     * one strategy row each, all for code 600000. Dates use days 1 to 28 only: i=27 gives
     * 2019-03-28, i=28 gives 2019-04-01 and i=59 gives 2019-05-04.
     */
    private static void writeRows() {
        DBManager db = DBManager.get();
        for (int i = 0; i < 60; i++) {
            String date = String.format("2019-%02d-%02d", 3 + i / 28, 1 + i % 28);
            // Open swings 2 either side of 10 along a sine. Close adds -0.4, 0 or +0.4 as i%3 is
            // 0, 1 or 2, and high and low sit 0.3 outside the pair. So i=0 gives open 10, close
            // 9.6, high 10.3 and low 9.3.
            float open = 10 + (float) Math.sin(i / 5.0) * 2;
            float close = open + (i % 3 - 1) * 0.4f;
            KLineEntity k = new KLineEntity(i + 1, "600000", "PF", date, open, Math.max(open, close) + 0.3f,
                    Math.min(open, close) - 0.3f, close, "1000", 100 + i, 0.5f, 0, 0, open, close - open, 0);
            db.getkDao().insert(k);
            // Daily strategy rows carry 1 and ids 1 to 60. The minute ones below carry 2 and ids
            // 100 to 299, so the ids never collide.
            db.getStrategyEntityDao().insert(new StrategyEntity(i + 1, "s1", 1, date, i / 300f, 0, 0, 0, i / 600f));
        }
        db.getTradeEntityDao().insert(new TradeEntity(1, "600000", "PF", "2019-04-03", "s1", "S1", 1, 10.5f,
                "2019-04-03 10:30:00", 0.1f, 0, 0, 0, 0, null));
        db.getTradeEntityDao().insert(new TradeEntity(2, "600000", "PF", "2019-04-13", "s1", "S1", 2, 11f,
                "2019-04-13 14:00:00", 0.12f, 0, 0, 0.05f, 0, null));
        for (int m = 0; m < 200; m++) {
            // The first 120 minutes run from 9:30 to 11:29 and the next 80 from 13:00 to 14:19;
            // m=120 gives 780, printed as 13:00.
            int minute = m < 120 ? 9 * 60 + 30 + m : 13 * 60 + m - 120;
            String time = String.format("2019-04-30 %02d:%02d:00", minute / 60, minute % 60);
            float price = 10 + (float) Math.sin(m / 20.0) * 0.3f;
            db.getMinuteLineEntityDao().insert(new MinuteLineEntity(m + 1, "600000", time, price, 10 + (price - 10) / 2,
                    0, 0, 0, 100));
            db.getStrategyEntityDao().insert(new StrategyEntity(100 + m, "s1", 2, time, m / 5000f, 0, 0, 0, m / 9000f));
        }
    }

    @SuppressWarnings("unchecked")
    private static void show(ViewManager manager, View view) throws Exception {
        switch (manager.getName()) {
            case "RNEulerCombinedChart":
                JavaOnlyArray values = new JavaOnlyArray();
                // Forty candles: low is 2 below high, open 1.5 below and close 0.5 below, so every
                // candle closes above its open. Dates wrap after 28, so i=28 is 2019-03-01 again.
                for (int i = 0; i < 40; i++) {
                    double high = 12 + Math.sin(i / 4.0);
                    values.pushMap(JavaOnlyMap.of("shadowH", high, "shadowL", high - 2, "open", high - 1.5,
                            "close", high - 0.5, "reportdate", String.format("2019-03-%02d", 1 + i % 28),
                            "action", i == 20 ? 1.0 : i == 30 ? 2.0 : 0.0, "strategyName", "S1", "strategyY", 0.12,
                            "floatWinDate", "2019-03-25", "tradePrice", 11.5, "profitLoss", 0.05));
                }
                props(manager, view, "data", JavaOnlyMap.of("candleData",
                        JavaOnlyMap.of("dataSets", JavaOnlyArray.of(JavaOnlyMap.of("values", values)))));
                break;
            case "RCTMinuteChartView":
                // Each props() call is a separate update, so status reaches the view as 1 and then
                // as 2, after code, precloseprice (sent as a string) and tradenable are set.
                props(manager, view, "code", "600000", "precloseprice", "10", "tradenable", true);
                props(manager, view, "status", 1);
                props(manager, view, "status", 2);
                props(manager, view, "tradpoint", JavaOnlyMap.of("ac", "1", "fwd", "2019-04-30 10:00:00",
                        "tp", "10.2", "name", "PF"));
                break;
            case "RCTEulerKChartView":
                props(manager, view, "code", "600000", "sid", "s1", "pointnum", 30);
                props(manager, view, "status", 1);
                props(manager, view, "status", 2);
                break;
            default: // the two strategy charts
                props(manager, view, "sid", "s1", "date", "2019-04-30", "alignment", true);
                props(manager, view, "proportion", JavaOnlyArray.of(1, 2, 1));
                props(manager, view, "righty", JavaOnlyArray.of(0.0, 0.01, 0.02, 0.04));
                props(manager, view, "lefty", JavaOnlyArray.of(-0.1, 0.0, 0.1, 0.2));
                props(manager, view, "status", 2);
                break;
        }
        int width = 720;
        int height = 480;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas); // shown once before the finger comes down
        longPress(view, width * 0.6f, height * 0.4f);
        // The ARGB_8888 bitmap still holds the first drawing, so it is painted white before the
        // view draws again after the press.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File("target/host-example/" + manager.getName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("  drew " + file);
    }

    private static void props(ViewManager manager, View view, Object... keysAndValues) {
        // The printed map is cut to 300 characters so the combined chart's forty entries stay
        // readable. The update itself gets a fresh, whole map.
        String text = JavaOnlyMap.of(keysAndValues).toString();
        out.println("  props " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    /** Holds a finger down past the long-press timeout, then lifts it. */
    private static void longPress(View view, float x, float y) {
        out.println("  long press at " + x + ", " + y);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Robolectric's main looper does not run on its own. idleFor moves its clock 100 ms past
        // the long-press timeout and runs whatever came due, such as a long-press check posted on
        // the down event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }
}
