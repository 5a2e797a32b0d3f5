/*
 * Names the two ways an ad can close, closed by the user or by the ad manager, each mapped to the
 * lowercase string that getValue returns.
 */
package com.tellefen.platforms.common.enums;

/**
 * 广告关闭类型
 */
public enum AdsCloseType {

    /**
     * 用户主动关闭
     */
    User("user"),

    /**
     * 广告主动关闭
     */
    ADS_MANAGER("ads_manager");

    /**
     * 枚举类型对应的值
     */
    private final String value;

    /**
     * 构造方法
     */
    AdsCloseType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
