/*
 * Records an analytics event by writing its name and the map, serialized as JSON, to the debug
 * log.
 */
package com.tellefen.platforms.common.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 游戏打点: 没有统计服务, 事件名与数据写入日志
 */
public class GameEvent {
    private static final String TAG = "GameEvent";

    public static void addEvent(String name, Map data) {
        LogUtil.d(TAG, name + " " + new Gson().toJson(data));
    }
}
