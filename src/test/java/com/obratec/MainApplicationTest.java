/*
 * Checks that the host's package list includes React Native's own package and that the rest supply
 * exactly two native modules and five view managers, compared by name.
 */
package com.obratec;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.obratec.testhost.ReactHost;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void packagesHoldEveryModuleAndViewManager() throws Exception {
        ReactHost host = new ReactHost();
        // TreeSets sort the names, so the string comparisons below do not depend on package or
        // creation order; a repeated name collapses into one entry.
        TreeSet<String> modules = new TreeSet<>();
        TreeSet<String> views = new TreeSet<>();
        boolean reactNativeOwn = false;
        for (ReactPackage reactPackage : HostExample.packages()) {
            if (reactPackage instanceof MainReactPackage) {
                reactNativeOwn = true;
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(host.reactContext)) {
                modules.add(module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(host.reactContext)) {
                views.add(manager.getName());
            }
        }
        // MainReactPackage is only checked for presence; its modules and managers are never
        // created.
        assertEquals(true, reactNativeOwn);
        assertEquals("[EulerAsr, UpdateApp]", modules.toString());
        assertEquals("[RCTEulerKChartView, RCTMinuteChartView, RCTStrategyChartView, RCTStrategyMinuteChartView, "
                + "RNEulerCombinedChart]", views.toString());
    }
}
