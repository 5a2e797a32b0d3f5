/*
 * Manages Xiaomi mediation rewarded video ads, keeping one cached instance per unit id in
 * adInstanceMap. initAds creates or reuses the instance for a unit and starts a load, then reports
 * SUCC at once without waiting for the load result. showAds only looks up an existing instance, so
 * initAds must run first for that unit id or showAds reports INIT_NOT_INIT. The inner instance
 * keeps a preloaded ad, swaps it in on show and immediately starts loading the next one. The
 * reward outcome reaches the callback when the ad closes.
 */
package com.tellefen.platforms.mi.ads;

import android.util.Log;

import com.google.gson.JsonObject;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.enums.AdType;
import com.tellefen.platforms.common.enums.AdsErrorCode;
import com.tellefen.platforms.common.enums.AdsEvent;
import com.tellefen.platforms.common.enums.AdsResult;
import com.tellefen.platforms.common.interfaces.IAdInstance;
import com.tellefen.platforms.common.utils.GameEvent;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.mi.Main;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public class RewardAds {
    private static String TAG = "mi_rewardAds";
    private static String unitid;

    private Map<String, IAdInstance> adInstanceMap = new HashMap();

    /**
     * A missing or empty "unitid" fails with INIT_FAIL and creates nothing; otherwise the callback
     * gets SUCC as soon as the load starts, before the SDK reports load success or failure.
     */
    public void initAds(JsonObject jsonObject, AdsCallback onShowAdsListener) {
        LogUtil.d(TAG, "===initAds: ");
        String unitid = "";
        if (jsonObject.has("unitid")) {
            unitid = jsonObject.get("unitid").getAsString();
        }

        AdsCallback.AdsCallbackObj adsResData = new AdsCallback.AdsCallbackObj(
                AdsResult.SUCC,
                AdsErrorCode.NO_ERROR,
                true
        );
        adsResData.getData().addProperty("unitid", unitid);

        if (unitid.equals("")) {
            LogUtil.d(TAG, "loadAds: error,no unitid");
            adsResData.update(AdsResult.FAIL, AdsErrorCode.INIT_FAIL, "no unitid");
            onShowAdsListener.showAdsResult(adsResData);
            return;
        }

        // Passing true creates and caches the instance on first use; a repeated initAds for the
        // same id reuses it, and its loadAds returns early when an ad is already loaded or
        // loading.
        IAdInstance rewardAdInstance = this.getInsByUnitid(unitid, true);
        rewardAdInstance.loadAds();

        onShowAdsListener.showAdsResult(adsResData);
    }

    public void showAds(JsonObject jsonObject, AdsCallback onShowAdsListener) {
        String unitid = "";
        if (jsonObject.has("unitid")) {
            unitid = jsonObject.get("unitid").getAsString();
        }

        // The click event is recorded before the lookup, so it is counted even when the show then
        // fails.
        GameEvent.addEvent(AdsEvent.REWARD_UI_CLICK.getValue(), null);
        // Passing false means an id that initAds never registered yields null instead of a new
        // instance; an empty id always lands here because initAds never stores one.
        IAdInstance rewardAdInstance = this.getInsByUnitid(unitid, false);

        if (rewardAdInstance == null) {
            AdsCallback.AdsCallbackObj adsResData = new AdsCallback.AdsCallbackObj(
                    AdsResult.FAIL,
                    AdsErrorCode.INIT_NOT_INIT,
                    true
            );
            adsResData.getData().addProperty("unitid", unitid);
            onShowAdsListener.showAdsResult(adsResData);
        } else {
            rewardAdInstance.showAds(new JsonObject(), onShowAdsListener);
        }
    }

    /**
     * With init false an unknown id returns null; with init true it creates the instance and
     * stores it, so each unit id maps to exactly one instance.
     */
    private IAdInstance getInsByUnitid(String unitid, boolean init) {
        IAdInstance adInstance;

        if (this.adInstanceMap.containsKey(unitid)) {
            adInstance = this.adInstanceMap.get(unitid);
        } else if (init) {
            adInstance = new RewardAdInstance(unitid);
            this.adInstanceMap.put(unitid, adInstance);
        } else {
            adInstance = null;
        }

        return adInstance;
    }

    /**
     * nextAdIns holds the loaded but unshown ad, curAdIns the ad being shown, and lastAdIns only
     * the previous curAdIns reference.
     */
    private class RewardAdInstance extends IAdInstance {
        private MMRewardVideoAd nextAdIns = null;
        private MMRewardVideoAd curAdIns = null;
        private MMRewardVideoAd lastAdIns = null;
        /**
         * Set by onAdVideoComplete or onAdReward, cleared by onAdVideoSkipped and at the start of
         * each show, and read in onAdClosed.
         */
        private boolean isAdRewarded = false;
        private MMAdRewardVideo mRewardVideoAd;


        public RewardAdInstance(String unitid) {
            adType = AdType.REWARD;

            // With an empty id, isInit stays false, so every later loadAds call only logs
            // INIT_NOT_INIT and returns.
            if (unitid.equals("")) {
                return;
            }

            this.TAG = RewardAds.TAG + "_" + unitid;
            this.unitid = unitid;
            mRewardVideoAd = new MMAdRewardVideo(Main.mMainActivity, unitid);
            mRewardVideoAd.onCreate();

            isInit = true;
        }

        /**
         * A fresh portrait config, 1080x1920 for both image and view, is built for every load
         * request.
         */
        private MMAdConfig getRequest() {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;

            adConfig.setRewardVideoActivity(Main.mMainActivity);
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            return adConfig;
        }

        @Override
        public void loadAds() {
            if (!isInit) {
                LogUtil.d(TAG, "error:" + AdsErrorCode.INIT_NOT_INIT);
                return;
            }
            // This guard stops a second load from starting while one is running, or from replacing
            // a loaded ad that has not been shown yet.
            if (isLoaded || isLoading) {
                return;
            }

            isLoaded = false;
            isLoading = true;
            LogUtil.d(TAG, "===loadAds: ");
            GameEvent.addEvent(AdsEvent.REWARD_LOAD.getValue(), getEventData());

            mRewardVideoAd.load(getRequest(), new MMAdRewardVideo.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                    GameEvent.addEvent(AdsEvent.REWARD_LOAD_SUCC.getValue(), getEventData());
                    LogUtil.d(TAG, "onAdLoadSuccess: ");
                    isLoading = false;
                    isLoaded = true;
                    nextAdIns = rewardVideoAd;
                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError error) {
                    GameEvent.addEvent(AdsEvent.REWARD_LOAD_FAIL.getValue(), getEventData());
                    LogUtil.d(TAG, "===onAdLoadFailed: " + error.errorCode + error.errorMessage);
                    isLoading = false;
                    nextAdIns = null;
                }
            });
        }

        @Override
        public void showAds(JsonObject data, AdsCallback onShowAdsListener) {
            LogUtil.d(TAG, "showAds: " + adType);

            // The template starts as FAIL; any error code other than NO_ERROR ends the show, and
            // LOAD_NOT_LOADED also triggers a load so a later call can succeed.
            AdsCallback.AdsCallbackObj adsRes = getAdResultTpl(AdsResult.FAIL, AdsErrorCode.NO_ERROR);
            if (adsRes.getErrCode() != AdsErrorCode.NO_ERROR.getValue()) {
                onShowAdsListener.showAdsResult(adsRes);

                if (adsRes.getErrCode() == AdsErrorCode.LOAD_NOT_LOADED.getValue()) {
                    loadAds();
                }

                return;
            }

            // Reset per show so a reward from the previous ad cannot make this one report SUCC.
            isAdRewarded = false;

            lastAdIns = curAdIns;
            curAdIns = nextAdIns;

            curAdIns.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd rewardVideoAd) {
                    Log.d(TAG, "onAdShown: ");
                    GameEvent.addEvent(AdsEvent.REWARD_SHOW_SUCC.getValue(), getEventData());
                }

                @Override
                public void onAdClicked(MMRewardVideoAd rewardVideoAd) {
                    Log.d(TAG, "onAdClicked: ");
                }

                // Reuses the same result object with SHOW_FAIL; its result is still FAIL from the
                // template.
                @Override
                public void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError error) {
                    GameEvent.addEvent(AdsEvent.REWARD_SHOW_FAIL.getValue(), getEventData());
                    Log.d(TAG, "onAdError: ");
                    adsRes.setErrCode(AdsErrorCode.SHOW_FAIL);
                    onShowAdsListener.showAdsResult(adsRes);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) {
                    isAdRewarded = true;
                    Log.d(TAG, "onAdVideoComplete: ");
                }

                // The final result is sent only here: it defaults to SKIP with REWARD_FAIL and
                // becomes SUCC with NO_ERROR only if isAdRewarded is still true at close.
                @Override
                public void onAdClosed(MMRewardVideoAd rewardVideoAd) {
                    Log.d(TAG, "onAdClosed: ");
                    String eventName = AdsEvent.REWARD_REWARDED_SKIP.getValue();
                    adsRes.update(AdsResult.SKIP, AdsErrorCode.REWARD_FAIL);

                    if (isAdRewarded) {
                        eventName = AdsEvent.REWARD_REWARDED_SUCC.getValue();
                        adsRes.update(AdsResult.SUCC, AdsErrorCode.NO_ERROR);
                    }

                    onShowAdsListener.showAdsResult(adsRes);

                    GameEvent.addEvent(eventName, getEventData());

                    // The closed ad is destroyed and cleared, so a later close cannot destroy it
                    // again.
                    if (curAdIns != null) {
                        curAdIns.destroy();
                        curAdIns = null;
                    }
                }

                @Override
                public void onAdReward(MMRewardVideoAd rewardVideoAd, final MMAdReward reward) {
                    isAdRewarded = true;
                    Log.d(TAG, "onAdReward: ");
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd) {
                    Log.d(TAG, "onAdVideoSkipped: ");
                    isAdRewarded = false;
                }
            });
            GameEvent.addEvent(AdsEvent.REWARD_SHOW.getValue(), getEventData());
            curAdIns.showAd(Main.mMainActivity);
            // Clearing isLoaded lets the following loadAds pass its guard, so the next ad preloads
            // while this one plays.
            isLoaded = false;

            loadAds();
        }

        @Override
        public void destroyShowAd() {

        }

        private Map getEventData() {
            Map eventData = new HashMap();
            eventData.put("unitid", unitid);
            return eventData;
        }
    }

}
