// A stand-in for the speech recognizer SDK's event callback, used by com.obratec.voice.MyEventListener.
package com.baidu.speech;

/**
 * Receives the recognizer's events: a name such as "asr.begin", its JSON params and optional data.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);

}
