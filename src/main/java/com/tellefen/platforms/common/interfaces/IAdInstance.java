/*
 * Base for one ad slot. Subclasses implement loading and showing, while the four public flags
 * track the slot's state. The template methods stamp every result and event with the slot's unitid
 * and ad type, and the destroy hooks do nothing unless overridden.
 */
package com.tellefen.platforms.common.interfaces;

import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.enums.AdType;
import com.tellefen.platforms.common.enums.AdsCloseType;
import com.tellefen.platforms.common.enums.AdsErrorCode;
import com.tellefen.platforms.common.enums.AdsResult;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个广告位实例
 */
public abstract class IAdInstance {
    protected String TAG = "IAdInstance";
    protected AdType adType;
    protected String unitid = "";

    public boolean isInit = false;
    public boolean isLoaded = false;
    public boolean isLoading = false;
    public boolean isShowing = false;

    /**
     * 加载广告
     */
    public abstract void loadAds();

    /**
     * 展示广告
     */
    public abstract void showAds(JsonObject data, AdsCallback callback);

    /**
     * 销毁展示中的广告
     */
    public void destroyShowAd() {
    }

    /**
     * 按关闭类型销毁展示中的广告
     */
    public void destroyShowAd(AdsCloseType type) {
    }

    /**
     * 结果模版: data 带 unitid 与 ad_type; 当前不能展示时 errCode 为其原因, 否则为传入的 errCode
     */
    public AdsCallback.AdsCallbackObj getAdResultTpl(AdsResult result, AdsErrorCode errCode) {
        AdsCallback.AdsCallbackObj obj = new AdsCallback.AdsCallbackObj(result, errCode, true);
        obj.getData().addProperty("unitid", unitid);
        // adType must be set by the subclass before this is called, since getValue is called on
        // it.
        obj.getData().addProperty("ad_type", adType.getValue());
        // The checks run in a fixed order, so only the first matching state is reported. For
        // example, an uninitialized slot that is also loading gets INIT_NOT_INIT, and a loaded
        // slot that is showing gets SHOW_SHOWING. A ready slot keeps the caller's errCode.
        if (!isInit) {
            obj.setErrCode(AdsErrorCode.INIT_NOT_INIT);
        } else if (isLoading) {
            obj.setErrCode(AdsErrorCode.LOAD_LOADING);
        } else if (!isLoaded) {
            obj.setErrCode(AdsErrorCode.LOAD_NOT_LOADED);
        } else if (isShowing) {
            obj.setErrCode(AdsErrorCode.SHOW_SHOWING);
        }
        return obj;
    }

    /**
     * 打点数据模版: unitid 与 ad_type
     */
    protected Map getEventDataTpl() {
        Map eventData = new HashMap();
        eventData.put("unitid", unitid);
        eventData.put("ad_type", adType.getValue());
        return eventData;
    }
}
