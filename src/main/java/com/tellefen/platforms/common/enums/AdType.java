/*
 * Lists the five ad kinds, each bound to the lowercase string used in result and event data.
 * getByValue compares every constant's value exactly and returns null for unmatched or null input.
 */
package com.tellefen.platforms.common.enums;

/**
 * 广告类型
 */
public enum AdType {

    /**
     * 横幅广告
     */
    BANNER("banner"),

    /**
     * 激励视频广告
     */
    REWARD("reward"),

    /**
     * 插屏广告
     */
    INTERSTITIAL("interstitial"),

    /**
     * 原生信息流广告
     */
    NATIVE_FEED("native_feed"),

    /**
     * 原生模版广告
     */
    NATIVE_TEMPLATE("native_template");

    /**
     * 枚举类型对应的值
     */
    private final String value;

    /**
     * 构造方法
     */
    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 根据值获取类型, 没有对应的类型时返回 null
     */
    public static AdType getByValue(String value) {
        for (AdType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
