/*
 * Drives VoiceModule without a microphone. The recognizer held in MainApplication is wrapped, so
 * each command the module sends is kept, and the listener the module registers is used to feed
 * recognizer events by hand. Events sent toward JS are read back by name from ReactHost's record.
 * The tests cover the start parameters, the realtime and end events, when an end is sent, and
 * which permissions start requests.
 */
package com.obratec.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactMethod;
import com.obratec.MainApplication;
import com.obratec.R;
import com.obratec.testhost.ReactHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceModuleTest {

    /** Sits in front of the app's recognizer: keeps each command sent and each listener, and passes both on. */
    static class RecordingAsr implements EventManager {
        final EventManager recognizer;
        final List<String[]> sent = new ArrayList<>();
        final List<EventListener> listeners = new ArrayList<>();

        RecordingAsr(EventManager recognizer) {
            this.recognizer = recognizer;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
            recognizer.registerListener(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            sent.add(new String[]{name, params});
            recognizer.send(name, params, data, offset, length);
        }
    }

    private static final String[] ALL = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ReactHost host;
    private RecordingAsr asr;
    private VoiceModule module;

    @Before
    public void setUp() throws Exception {
        host = new ReactHost();
        for (Field field : MainApplication.class.getDeclaredFields()) {
            if (field.getType() == EventManager.class && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                asr = new RecordingAsr(MainApplication.getAsr());
                field.set(null, asr);
            }
        }
        module = new VoiceModule(host.reactContext);
    }

    /** Calls a @ReactMethod as React Native does: found by name among the declared methods, made accessible. */
    private void call(String name) throws Exception {
        for (Method method : VoiceModule.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                method.invoke(module);
            }
        }
    }

    /**
     * Plays the recognizer: the first listener registered, the module's, gets the event with no
     * audio bytes.
     */
    private void recognizerSends(String name, String params) {
        asr.listeners.get(0).onEvent(name, params, null, 0, 0);
    }

    private List<Object> emitted(String name) {
        List<Object> data = new ArrayList<>();
        for (ReactHost.JsCall call : host.events(name)) {
            data.add(call.data());
        }
        return data;
    }

    @Test
    public void startRecognisesIntoTheRecordFileAndEventsReachJs() throws Exception {
        // Every permission is granted up front, so start goes straight to the recognizer without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        String path = host.activity.getExternalFilesDir("voice").getAbsolutePath() + "/voice.pcm";
        // The record file path is exposed as a constant, in the activity's external voice folder.
        assertEquals(path, module.getConstants().get("recordSoundFilePath"));

        call("start");
        assertEquals("asr.start", asr.sent.get(0)[0]);
        JSONObject params = new JSONObject(asr.sent.get(0)[1]);
        assertEquals(R.raw.bdspeech_recognition_start, params.getInt("sound_start"));
        assertEquals(R.raw.bdspeech_speech_end, params.getInt("sound_end"));
        assertEquals(R.raw.bdspeech_recognition_success, params.getInt("sound_success"));
        assertEquals(R.raw.bdspeech_recognition_error, params.getInt("sound_error"));
        assertEquals(R.raw.bdspeech_recognition_cancel, params.getInt("sound_cancel"));
        assertEquals(1536, params.getInt("pid"));
        assertEquals(path, params.getString("outfile"));
        assertEquals(1, emitted("EulerAsrStart").size());

        // Only the last candidate of each partial goes out, trimmed. The padded digits ending the
        // first list arrive without their spaces, and the second list yields its only entry.
        recognizerSends("asr.partial", "{\"results_recognition\":[\"贵州茅台\",\" 600519 \"]}");
        recognizerSends("asr.partial", "{\"results_recognition\":[\"茅台\"]}");
        assertEquals(List.of("600519", "茅台"), emitted("EulerAsrRealtimeData"));

        call("stop");
        // After stop, the second command sent, exactly one EulerAsrEnd has gone out.
        assertEquals("asr.stop", asr.sent.get(1)[0]);
        assertEquals(1, emitted("EulerAsrEnd").size());
    }

    @Test
    public void endFollowsOnlyAPartialResultOfTheSameUtterance() {
        // An end needs a begin, a partial and a finish, in that order. A finish with no begin, or
        // a begin and finish with no partial between them, sends nothing.
        recognizerSends("asr.finish", null);
        recognizerSends("asr.begin", null);
        recognizerSends("asr.finish", null);
        assertEquals(0, emitted("EulerAsrEnd").size());

        // the last candidate is sent even when the six-digit rule drops it
        recognizerSends("asr.partial", "{\"results_recognition\":[\"600519\",\"12\"]}");
        assertEquals(List.of("12"), emitted("EulerAsrRealtimeData"));
        // The new begin starts another utterance, so the partial before it no longer counts and
        // this finish sends nothing either.
        recognizerSends("asr.begin", null);
        recognizerSends("asr.finish", null);
        assertEquals(0, emitted("EulerAsrEnd").size());
    }

    @Test
    public void endCarriesTheLastCandidatesAndTheRecordFile() {
        recognizerSends("asr.begin", null);
        recognizerSends("asr.partial", "{\"results_recognition\":[\"贵州茅台\",\"12\"]}");
        // The end's payload holds the candidates kept from the last partial, where 12 is dropped
        // and the name stays, together with the record file path.
        recognizerSends("asr.finish", null);
        String path = host.activity.getExternalFilesDir("voice").getAbsolutePath() + "/voice.pcm";
        assertEquals(JavaOnlyMap.of("results_recognition", JavaOnlyArray.of("贵州茅台"), "path", path),
                host.lastEvent("EulerAsrEnd"));
    }

    @Test
    public void startAsksOnlyForMissingPermissions() throws Exception {
        ShadowActivity activity = shadowOf(host.activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        call("start");
        assertNull(activity.getLastRequestedPermission());

        // After two permissions are denied, start asks for just those two, in the order of ALL,
        // under request code 123.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("start");
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.getLastRequestedPermission().requestedPermissions);
        assertEquals(123, activity.getLastRequestedPermission().requestCode);
    }
}
