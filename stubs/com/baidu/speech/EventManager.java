// A stand-in for the speech recognizer SDK's event manager, used by com.obratec.voice.VoiceModule.
package com.baidu.speech;

/**
 * Takes commands such as "asr.start" and answers them through the registered listeners.
 */
public interface EventManager {

    void registerListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);

}
