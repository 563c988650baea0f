/*
 * Holds process-wide font typefaces loaded from the app's assets. getInstance returns one shared
 * instance that the holder class creates lazily. init must run before the getters, which return
 * null until then.
 */
package com.td.klinelibrary.util;

import android.graphics.Typeface;
import android.util.Log;

public class TextTypeUtil {

    private Typeface r_bold;
    private Typeface r_light;
    private Typeface r_medium;
    private Typeface r_regular;

    public static TextTypeUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The nested holder defers creating the instance until getInstance first touches it. JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static TextTypeUtil INSTANCE = new TextTypeUtil();
    }

    private TextTypeUtil() {
    }

    /**
     * Loads fonts through Utils.getContext(), so that context must be ready, and a missing asset
     * makes createFromAsset throw. Bold, light and medium all load DIN-Medium and regular loads
     * DIN-Regular. Calling init again replaces each field with a new Typeface.
     */
    public void init() {
        r_bold = Typeface.createFromAsset(Utils.getContext().getAssets(), "fonts/DIN-Medium.otf");

        r_light = Typeface.createFromAsset(Utils.getContext().getAssets(), "fonts/DIN-Medium.otf");

        r_medium = Typeface.createFromAsset(Utils.getContext().getAssets(), "fonts/DIN-Medium.otf");
        r_regular = Typeface.createFromAsset(Utils.getContext().getAssets(), "fonts/DIN-Regular.otf");

        Log.e("TextTypeUtil", "init: r_bold=" + r_bold);

    }

    public Typeface getR_bold() {
        return r_bold;
    }

    public Typeface getR_light() {
        return r_light;
    }

    public Typeface getR_medium() {
        return r_medium;
    }

    public Typeface getR_regular() {
        return r_regular;
    }
}
