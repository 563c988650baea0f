/*
 * Speech SDK listener that turns recognition events into React Native device events. asr.begin
 * starts a new result list and emits EulerAsrStart, each asr.partial appends one filtered
 * candidate list and emits its last raw text as EulerAsrRealtimeData, and asr.finish emits
 * EulerAsrEnd with the latest candidates and the recording path. The events must come in that
 * order, since result is only created on asr.begin.
 */
package com.obratec.voice;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEventListener implements EventListener {

    private ReactContext context;

    /**
     * Holds one candidate list per partial event since the last asr.begin; only the last list is
     * reported on finish.
     */
    private List<List<String>> result = null;

    public MyEventListener(ReactContext context) {
        this.context = context;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // params is parsed once for every event; when params is null or fails to parse, json stays
        // null.
        JSONObject json = null;
        if (params != null) {
            try {
                json = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (name) {
            case "asr.begin":
                Log.i("asr", "说话开始");
                result = new ArrayList<>();
                sendStart(this.context);
                break;

            // Volume events are accepted but not forwarded.
            case "asr.volume":
                break;

            case "asr.partial":
                Log.i("asr", "识别中，返回结果");
                try {
                    JSONArray results = json.getJSONArray("results_recognition");
                    String realtimeContent = null;
                    List<String> oneResult = new ArrayList<>();
                    // Empty items are dropped, and items that Util.isNumeric accepts are kept only
                    // when exactly six characters long; for ["12345", "hello"] oneResult becomes
                    // ["hello"].
                    for (int i = 0; i < results.length(); i++) {
                        String item = results.get(i).toString().trim();
                        if (item.length() > 0) {
                            if (Util.isNumeric(item)) {
                                // 纯数字结果只保留6位长度的
                                if (6 == item.length()) {
                                    oneResult.add(item);
                                }
                            } else {
                                oneResult.add(item);
                            }
                        }
                        // realtimeContent takes every item, filtered or not, so the text sent is
                        // the trimmed last item, "hello" in the example, or null for an empty
                        // array.
                        realtimeContent = item;
                    }
                    sendRealtimeData(this.context, realtimeContent);
                    result.add(oneResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "asr.finish":
                Log.i("asr", "识别结束返回结果");
                // Nothing is sent when no partial event arrived since asr.begin.
                if (result != null && result.size() > 0) {
                    List<String> lastRet = result.get(result.size() - 1);
                    WritableMap responseMap = Arguments.createMap();
                    // An empty last list leaves out results_recognition but still sends the path.
                    if (lastRet.size() > 0) {
                        WritableArray pArray = Arguments.createArray();
                        for (String p : lastRet) {
                            pArray.pushString(p);
                        }
                        responseMap.putArray("results_recognition", pArray);
                    }
                    // The path needs a current Activity and matches the outfile that
                    // VoiceModule.start passes to the SDK.
                    String fileDir = context.getCurrentActivity().getExternalFilesDir("voice").getAbsolutePath();
                    responseMap.putString("path", fileDir + "/voice.pcm");
                    sendAsrEnd(this.context, responseMap);
                }
                break;
        }
    }

    private void sendStart(ReactContext context) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EulerAsrStart", null);
    }

    private void sendRealtimeData(ReactContext context, String realtimeText) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EulerAsrRealtimeData", realtimeText);
    }

    private void sendAsrEnd(ReactContext context, WritableMap response) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EulerAsrEnd", response);
    }

    private void sendAsrError(ReactContext context, String errorDesc) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EulerAsrError", null);
    }

}
