package com.td.klinelibrary.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

/**
 * Reads React Native bridge values for the chart managers.
 */
public class BridgeUtils {

    /**
     * True when the map holds the key with a value of the given type, so absent or mistyped keys
     * are skipped. A null map holds nothing.
     */
    public static boolean validate(ReadableMap map, ReadableType type, String key) {
        return map != null && map.hasKey(key) && map.getType(key) == type;
    }

    public static int[] convertToIntArray(ReadableArray array) {
        int[] result = new int[array.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getInt(i);
        }
        return result;
    }

    public static float[] convertToFloatArray(ReadableArray array) {
        float[] result = new float[array.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (float) array.getDouble(i);
        }
        return result;
    }
}
