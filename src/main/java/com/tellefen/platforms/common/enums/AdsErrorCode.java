/*
 * Numeric result codes for the ad flow, grouped by stage in blocks of a hundred: 0 means no error,
 * 10xx is SDK initialization, 11xx loading, 12xx showing and 13xx rewards. The load and show
 * success codes sit apart at 1130 and 1230. So a range check such as 1101 to 1104 picks out only
 * the non-success load states, not LOAD_SUCCESS.
 */
package com.tellefen.platforms.common.enums;

/**
 * 广告错误码类型
 */
public enum AdsErrorCode {

    /**
     * 正常
     */
    NO_ERROR(0),

    /**
     * 未初始化
     */
    INIT_NOT_INIT(1001),

    /**
     * 初始化失败
     */
    INIT_FAIL(1002),

    /**
     * 初始化完成
     */
    INIT_SUCCESS(1003),

    /**
     * 广告加载中
     */
    LOAD_LOADING(1101),

    /**
     * 广告没有加载
     */
    LOAD_NOT_LOADED(1102),

    /**
     * 广告加载失败
     */
    LOAD_LOAD_FAIL(1103),

    /**
     * 广告加载完毕
     */
    LOAD_SUCCESS(1130),

    /**
     * 广告加载间隔时间太短
     */
    LOAD_INTERVAL(1104),

    /**
     * 广告显示中
     */
    SHOW_SHOWING(1201),

    /**
     * 广告显示失败
     */
    SHOW_FAIL(1202),

    /**
     * 广告显示失败(广告渲染失败)
     */
    SHOW_RENDER_FAIL(1203),

    /**
     * 广告显示成功
     */
    SHOW_SUCCESS(1230),

    /**
     * 广告奖励_成功
     */
    REWARD_SUCCESS(1301),

    /**
     * 广告奖励_失败
     */
    REWARD_FAIL(1302);

    /**
     * 枚举类型对应的值
     */
    private final int value;

    /**
     * 构造方法
     */
    AdsErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
