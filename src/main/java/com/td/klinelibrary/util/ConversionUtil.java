/*
 * Converts React Native bridge values into plain Java maps, lists and boxed values. toMap and
 * toList walk their containers and dispatch on ReadableType, and toObject converts one map entry.
 * Nested maps and arrays recurse through the same methods. Whole numbers within int range become
 * Integer, and other numbers stay Double.
 */
package com.td.klinelibrary.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public final class ConversionUtil {
    public static Map<String, Object> toMap(@Nullable ReadableMap readableMap) {
        if (readableMap == null)
            return null;

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        // A map with no keys returns null, not an empty map, so callers must treat null and empty
        // alike. This also applies to nested maps reached from toList and toObject.
        if (!iterator.hasNextKey())
            return null;

        Map<String, Object> out = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Each value goes through toObject, which recurses into toMap or toList for nested
            // containers.
            out.put(key, toObject(readableMap, key));
        }
        return out;
    }

    public static List<Object> toList(@Nullable ReadableArray readableArray) {
        if (readableArray == null)
            return null;

        List<Object> out = new ArrayList<>(readableArray.size());
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);

            switch (type) {
                case Null:
                    out.add(null);
                    break;
                case Boolean:
                    out.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    double value = readableArray.getDouble(i);
                    // A number is stored as Integer when casting to int keeps its value. For
                    // example, 3.0 becomes 3 and 2.5 stays 2.5. 1e10 stays Double because the cast
                    // saturates at 2147483647, which is not equal to it.
                    if (value == (int) value) {
                        out.add((int) value);
                    } else {
                        out.add(value);
                    }
                    break;
                case String:
                    out.add(readableArray.getString(i));
                    break;
                case Map:
                    out.add(toMap(readableArray.getMap(i)));
                    break;
                case Array:
                    out.add(toList(readableArray.getArray(i)));
                    break;
                default:
                    // Any ReadableType outside the six handled cases aborts the whole conversion
                    // with this exception.
                    throw new IllegalArgumentException("Could not convert object with index: " + i + ".");
            }
        }
        return out;
    }

    public static Object toObject(@Nullable ReadableMap map, String key) {
        if (map == null)
            return null;

        // getType on the bridge map decides which getter runs, so each value is read with the
        // accessor that matches its type.
        ReadableType type = map.getType(key);

        switch (type) {
            case Null:
                return null;
            case Boolean:
                return map.getBoolean(key);
            case Number:
                double value = map.getDouble(key);
                // Same whole-number rule as in toList. The casts to Object keep the conditional
                // from unboxing both branches to double.
                return value == (int) value ? (Object) (int) value : (Object) value;
            case String:
                return map.getString(key);
            case Map:
                return toMap(map.getMap(key));
            case Array:
                return toList(map.getArray(key));
            default:
                throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
        }
    }
}
