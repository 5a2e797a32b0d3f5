/*
 * Sends debug messages straight to Android's Log.d.
 */
package com.tellefen.platforms.common.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    /**
     * 调试日志
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
