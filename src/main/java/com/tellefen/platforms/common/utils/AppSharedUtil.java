/*
 * Stores and reads single values in one private SharedPreferences file. put picks the typed setter
 * from the runtime type of the value, and get picks the typed getter from the type of the default.
 * Integer, Boolean, Float and Long keep their types; anything else is stored as its string form.
 */
package com.tellefen.platforms.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用自己的 SharedPreferences 存取
 */
public class AppSharedUtil {
    private static final String FILE_NAME = "app_shared_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型存入
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Double included, becomes a string, so a null value is stored as the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes in the background and reports no failure to the caller.
        editor.apply();
    }

    /**
     * 按默认值的类型取出
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default that is not one of the four boxed types must be a String or null, or the cast
        // throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
