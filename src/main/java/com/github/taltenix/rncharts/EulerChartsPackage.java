package com.github.taltenix.rncharts;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.github.taltenix.rncharts.charts.EulerCombinedChartManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the combined K chart view and no native modules.
 */
public class EulerChartsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.<ViewManager>singletonList(new EulerCombinedChartManager());
    }

}
