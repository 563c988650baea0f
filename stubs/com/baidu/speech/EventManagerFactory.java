// A stand-in for the speech recognizer SDK's factory, used by com.obratec.MainApplication. The recognizer is a
// device and cloud service: this one recognises nothing, it only answers "asr.start" with "asr.begin" and
// "asr.stop" with "asr.finish".
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager() {

            private final List<EventListener> listeners = new ArrayList<>();

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void send(String name, String params, byte[] data, int offset, int length) {
                String answer = "asr.start".equals(name) ? "asr.begin" : "asr.stop".equals(name) ? "asr.finish" : null;
                if (answer != null) {
                    for (EventListener listener : listeners) {
                        listener.onEvent(answer, null, null, 0, 0);
                    }
                }
            }
        };
    }

}
