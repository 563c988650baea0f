package com.obratec;

import android.app.Application;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.taltenix.rncharts.EulerChartsPackage;
import com.obratec.update.UpdatePackage;
import com.obratec.voice.VoicePackage;
import com.td.klinelibrary.rn.KLinePackage;
import com.td.klinelibrary.storage.db.greendao.DBManager;
import com.td.klinelibrary.util.TextTypeUtil;
import com.td.klinelibrary.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * The React Native application: lists the packages whose modules and view managers JS uses, and readies
 * what they share (the chart utilities' context, fonts, the database and the speech recognizer).
 */
public class MainApplication extends Application implements ReactApplication {

    private static EventManager asr;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new UpdatePackage(),
                    new VoicePackage(),
                    new KLinePackage(),
                    new EulerChartsPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, false);
        Utils.init(this);
        TextTypeUtil.getInstance().init();
        DBManager.get().init(this);
        asr = EventManagerFactory.create(this, "asr");
    }

    /** The one recognizer every VoiceModule registers its listener on. */
    public static EventManager getAsr() {
        return asr;
    }
}
