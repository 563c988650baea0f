package com.obratec.testhost;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no native library folder: SoLoader runs in its test mode, so the app's start and the
 * bridge classes load no native code.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
