package com.obratec.testhost;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays React Native's part for the tests and the host example: a React context on a stand-in
 * CatalystInstance whose queues run work inline and whose JS modules record (and, when given a stream,
 * print) every call bound for JS, with a resumed activity as the current one.
 */
public class ReactHost {

    /** One call bound for JS: the JS module's name, the method and its arguments. */
    public static class JsCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        /** The event's name: RCTEventEmitter.receiveEvent(tag, name, map) or RCTDeviceEventEmitter.emit(name, data). */
        public String eventName() {
            if ("receiveEvent".equals(method)) {
                return (String) args[1];
            }
            return args.length > 0 && args[0] instanceof String ? (String) args[0] : null;
        }

        /** The event's payload. */
        public Object data() {
            return "receiveEvent".equals(method) ? args[2] : args.length > 1 ? args[1] : null;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.deepToString(args);
        }
    }

    public final Activity activity;
    public final ReactApplicationContext reactContext;
    public final ThemedReactContext themedContext;
    public final List<JsCall> calls = new ArrayList<>();
    private final PrintStream out;

    public ReactHost() {
        this(null);
    }

    public ReactHost(PrintStream out) {
        this.out = out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.initializeWithInstance(catalystInstance());
        reactContext.onHostResume(activity);
        themedContext = new ThemedReactContext(reactContext, activity);
    }

    /** The calls bound for JS that carry the named event, oldest first. */
    public List<JsCall> events(String name) {
        List<JsCall> found = new ArrayList<>();
        for (JsCall call : calls) {
            if (name.equals(call.eventName())) {
                found.add(call);
            }
        }
        return found;
    }

    /** The payload of the newest event of that name, or null when none was sent. */
    public ReadableMap lastEvent(String name) {
        List<JsCall> found = events(name);
        return found.isEmpty() ? null : (ReadableMap) found.get(found.size() - 1).data();
    }

    private CatalystInstance catalystInstance() {
        MessageQueueThread inline = proxy(MessageQueueThread.class, (p, m, a) -> {
            if (m.getName().equals("runOnQueue")) {
                ((Runnable) a[0]).run();
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (p, m, a) ->
                m.getReturnType() == MessageQueueThread.class ? inline : null);
        return proxy(CatalystInstance.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    Class<?> module = (Class<?>) a[0];
                    return proxy(module, (jp, jm, ja) -> {
                        JsCall call = new JsCall(module.getSimpleName(), jm.getName(), ja);
                        calls.add(call);
                        if (out != null) {
                            out.println("  -> JS " + call);
                        }
                        return null;
                    });
                default:
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
            }
            return handler.invoke(p, m, a);
        });
    }
}
