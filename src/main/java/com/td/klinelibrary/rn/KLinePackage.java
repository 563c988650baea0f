/*
 * Plugs the charts into React Native. The package exposes no native modules, and
 * createViewManagers gives the bridge one manager for each chart view, which the host app gets by
 * listing this package.
 */
package com.td.klinelibrary.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the chart views drawn from the local database: K, minute, strategy and strategy minute charts.
 */
public class KLinePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // No module is callable from JavaScript; the charts are driven only through their view
        // managers.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Builds a new manager of each of the four chart types on every call.
        return Arrays.<ViewManager>asList(
                new EulerKChartManager(),
                new EulerMinutesChartManager(),
                new EulerStrategyChartManager(),
                new EulerStrategyMinuteChartManager());
    }

}
