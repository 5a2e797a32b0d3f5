/*
 * The three outcomes a game callback reports, bound to "succ", "fail" and "skip", which
 * AdsCallbackObj writes as result.
 */
package com.tellefen.platforms.common.enums;

/**
 * 广告结果类型
 */
public enum AdsResult {

    /**
     * 成功
     */
    SUCC("succ"),

    /**
     * 失败
     */
    FAIL("fail"),

    /**
     * 跳过
     */
    SKIP("skip");

    /**
     * 枚举类型对应的值
     */
    private final String value;

    /**
     * 构造方法
     */
    AdsResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
