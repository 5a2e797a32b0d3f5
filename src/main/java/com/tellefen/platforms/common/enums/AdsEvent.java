/*
 * Enumerates the analytics event names for reward, interstitial, banner and native ads, each bound
 * to a snake_case string. Every ad kind has load, load success, load failure, show, show success,
 * show failure and UI click events. Reward adds rewarded and skipped outcomes, and banner adds
 * separate user and manager close events.
 */
package com.tellefen.platforms.common.enums;

/**
 * 广告打点事件
 */
public enum AdsEvent {

    /**
     * 激励广告加载
     */
    REWARD_LOAD("reward_load"),

    /**
     * 激励广告加载成功
     */
    REWARD_LOAD_SUCC("reward_load_succ"),

    /**
     * 激励广告加载失败
     */
    REWARD_LOAD_FAIL("reward_load_fail"),

    /**
     * 激励广告展示
     */
    REWARD_SHOW("reward_show"),

    /**
     * 激励广告展示成功
     */
    REWARD_SHOW_SUCC("reward_show_succ"),

    /**
     * 激励广告展示失败
     */
    REWARD_SHOW_FAIL("reward_show_fail"),

    /**
     * 激励广告点击展示按钮
     */
    REWARD_UI_CLICK("reward_ui_click"),

    /**
     * 激励广告获得奖励
     */
    REWARD_REWARDED_SUCC("reward_rewarded_succ"),

    /**
     * 激励广告跳过未获得奖励
     */
    REWARD_REWARDED_SKIP("reward_rewarded_skip"),

    /**
     * 插屏广告加载
     */
    INTERSTITIAL_LOAD("interstitial_load"),

    /**
     * 插屏广告加载成功
     */
    INTERSTITIAL_LOAD_SUCC("interstitial_load_succ"),

    /**
     * 插屏广告加载失败
     */
    INTERSTITIAL_LOAD_FAIL("interstitial_load_fail"),

    /**
     * 插屏广告展示
     */
    INTERSTITIAL_SHOW("interstitial_show"),

    /**
     * 插屏广告展示成功
     */
    INTERSTITIAL_SHOW_SUCC("interstitial_show_succ"),

    /**
     * 插屏广告展示失败
     */
    INTERSTITIAL_SHOW_FAIL("interstitial_show_fail"),

    /**
     * 插屏广告点击展示按钮
     */
    INTERSTITIAL_UI_CLICK("interstitial_ui_click"),

    /**
     * 横幅广告加载
     */
    BANNER_LOAD("banner_load"),

    /**
     * 横幅广告加载成功
     */
    BANNER_LOAD_SUCC("banner_load_succ"),

    /**
     * 横幅广告加载失败
     */
    BANNER_LOAD_FAIL("banner_load_fail"),

    /**
     * 横幅广告展示
     */
    BANNER_SHOW("banner_show"),

    /**
     * 横幅广告展示成功
     */
    BANNER_SHOW_SUCC("banner_show_succ"),

    /**
     * 横幅广告展示失败
     */
    BANNER_SHOW_FAIL("banner_show_fail"),

    /**
     * 横幅广告点击展示按钮
     */
    BANNER_UI_CLICK("banner_ui_click"),

    /**
     * 横幅广告用户关闭
     */
    BANNER_CLOSE_USER("banner_close_user"),

    /**
     * 横幅广告广告主动关闭
     */
    BANNER_CLOSE_MGR("banner_close_mgr"),

    /**
     * 原生广告加载
     */
    NATIVE_LOAD("native_load"),

    /**
     * 原生广告加载成功
     */
    NATIVE_LOAD_SUCC("native_load_succ"),

    /**
     * 原生广告加载失败
     */
    NATIVE_LOAD_FAIL("native_load_fail"),

    /**
     * 原生广告展示
     */
    NATIVE_SHOW("native_show"),

    /**
     * 原生广告展示成功
     */
    NATIVE_SHOW_SUCC("native_show_succ"),

    /**
     * 原生广告展示失败
     */
    NATIVE_SHOW_FAIL("native_show_fail"),

    /**
     * 原生广告点击展示按钮
     */
    NATIVE_UI_CLICK("native_ui_click");

    /**
     * 枚举类型对应的值
     */
    private final String value;

    /**
     * 构造方法
     */
    AdsEvent(String value) {
        this.value = value;
    }

    /**
     * Each value is the ad kind prefix followed by the step, e.g. BANNER_CLOSE_MGR gives
     * "banner_close_mgr".
     */
    public String getValue() {
        return value;
    }
}
