/*
 * React Native module named EulerAsr that drives a shared speech recognizer: start checks
 * permissions and sends asr.start with recording parameters, stop sends asr.stop, and results come
 * back through the MyEventListener registered at construction. getConstants exposes the same
 * voice.pcm path used as the recording outfile, so scripts can find the saved audio.
 */
package com.obratec.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.baidu.speech.EventManager;
import com.obratec.MainApplication;
import com.obratec.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class VoiceModule extends ReactContextBaseJavaModule {

    private String ASR = "asr";
    private EventManager asr;

    public VoiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The EventManager comes from MainApplication and is shared; each construction registers
        // another MyEventListener on it, and that listener emits to this module's context.
        this.asr = MainApplication.getAsr();
        this.asr.registerListener(new MyEventListener(reactContext));
    }

    @Override
    public String getName() {
        return "EulerAsr";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // 设置默认声音存放本地地址，语音文件名字: voice.pcm
        HashMap<String, Object> constants = new HashMap<>();
        // Needs a current Activity when the constants are read; the file sits in the app's
        // external files directory under voice.
        constants.put("recordSoundFilePath",
                this.getCurrentActivity()
                        .getExternalFilesDir("voice")
                        .getAbsolutePath()
                        + "/voice.pcm");
        return constants;
    }

    @ReactMethod
    private void start() {
        // 0. 权限管理，主要用于录音和读取文件
        this.initPermission();

        // 1. 动态配置是否采集原始数据，保存到文件
        Map<String, Object> outFileParams = new LinkedHashMap<>();
        outFileParams.put("accept-audio-volume", true); // 通知时时音量情况
        outFileParams.put("vad", "touch"); // 手动点击开始和结束语音识别
        outFileParams.put("sound_start", R.raw.bdspeech_recognition_start); // 语音开始提示声
        outFileParams.put("sound_end", R.raw.bdspeech_speech_end); // 语音结束提示声
        outFileParams.put("sound_success", R.raw.bdspeech_recognition_success); // 识别成功提示声
        outFileParams.put("sound_error", R.raw.bdspeech_recognition_error); // 识别失败提示声
        outFileParams.put("sound_cancel", R.raw.bdspeech_recognition_cancel); // 语音取消提示声
        outFileParams.put("pid", 1536); // 语言模型
        outFileParams.put("accept-audio-data", true);
        outFileParams.put("outfile", this.getCurrentActivity().getExternalFilesDir("voice").getAbsolutePath() + "/voice.pcm");
        // The LinkedHashMap keeps the keys in insertion order in this JSON string.
        String outFileParamsJson = new JSONObject(outFileParams).toString();

        // 2. 开始说话
        Log.i(this.ASR, "开始识别");
        // initPermission only asks and returns, so asr.start is sent in the same call even before
        // the user answers a permission request.
        this.asr.send("asr.start", outFileParamsJson, null, 0, 0); // 开始语音识别，调用 onEvent
    }

    @ReactMethod
    private void stop() {
        Log.i(this.ASR, "结束识别");
        this.asr.send("asr.stop", null, null, 0, 0); // 停止语音识别，调用 onEvent
    }

    // 初始化权限
    private void initPermission() {
        String permissions[] = {
                Manifest.permission.RECORD_AUDIO, // 录制声音
                Manifest.permission.ACCESS_NETWORK_STATE, // 网络
                Manifest.permission.INTERNET, // 网络
                Manifest.permission.READ_PHONE_STATE, // 手机状态
                Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写文件
        };

        ArrayList<String> toApplyList = new ArrayList<String>();
        // Only permissions not yet granted are collected, and the system dialog is requested only
        // when at least one is missing; tmpList is sized to the list so toArray fills it.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this.getReactApplicationContext(), perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this.getCurrentActivity(), toApplyList.toArray(tmpList), 123);
        }
    }

}
