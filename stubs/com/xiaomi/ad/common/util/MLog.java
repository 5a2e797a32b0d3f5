/*
 * Stand-in for the ad SDK's logger: writes to Android's log.
 */
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
