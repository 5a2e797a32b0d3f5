/*
 * Manages Xiaomi mediation full-screen interstitial ads, keeping one InterstitialAdInstance per
 * unit id in a map. initAds creates the instance and starts its first load; showAds only looks up
 * an existing instance and reports INIT_NOT_INIT otherwise. Each load writes its ad into a fresh
 * LiveData holder in nextAdIns. A show moves that holder to curAdIns, shows the ad and immediately
 * starts loading the next one into a new holder. The show result reaches JS only when the ad
 * closes or fails to render, through a listener attached to the ad just before it is shown.
 */
package com.tellefen.platforms.mi.ads;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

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
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAds {
    private static String TAG = "mi_interAds";
    private static String unitid;

    /**
     * Maps each unit id to its instance; it is filled only by initAds through getInsByUnitid and
     * never cleared.
     */
    private Map<String, IAdInstance> adInstanceMap = new HashMap<>();

    /**
     * An empty or missing unitid fails with INIT_FAIL; otherwise success is reported as soon as
     * the load starts, not when it completes.
     */
    public void initAds(JsonObject data,  AdsCallback callJsFn) {
        LogUtil.d(TAG, "===initAds: ");
        String unitid = "";
        if(data.has("unitid")){
            unitid = data.get("unitid").getAsString();
        }

        AdsCallback.AdsCallbackObj adsRes = new AdsCallback.AdsCallbackObj(AdsResult.SUCC,AdsErrorCode.NO_ERROR,true);        
        adsRes.getData().addProperty("unitid",unitid);        

        if (unitid.equals("")) {
            LogUtil.d(TAG, "loadAds: error,no unitid");
            adsRes.update(AdsResult.FAIL,AdsErrorCode.INIT_FAIL,"no unitid");
            callJsFn.showAdsResult(adsRes);
            return;
        }
        IAdInstance adIns = getInsByUnitid(unitid, true);
        adIns.loadAds();
        callJsFn.showAdsResult(adsRes);
    }

    /**
     * There is no empty-unitid check or cooldown here: a missing unitid finds no instance, because
     * initAds never stores an empty key, and so yields INIT_NOT_INIT.
     */
    public void showAds(JsonObject data, AdsCallback callJsFn) {
        String unitid = "";

        if(data.has("unitid")){
            unitid = data.get("unitid").getAsString();
        }
        
        GameEvent.addEvent(AdsEvent.INTERSTITIAL_UI_CLICK.getValue(), null);
        IAdInstance adIns = getInsByUnitid(unitid, false);
        if (adIns == null) {
            AdsCallback.AdsCallbackObj adsRes = new AdsCallback.AdsCallbackObj(AdsResult.FAIL,AdsErrorCode.INIT_NOT_INIT,true);        
            adsRes.getData().addProperty("unitid",unitid);        

            callJsFn.showAdsResult(adsRes);
            return;
        }
        adIns.showAds(new JsonObject(),callJsFn);
    }

    /**
     * Creates and stores an instance only when createNew is true, which only initAds passes;
     * otherwise an unknown unit gives null.
     */
    private IAdInstance getInsByUnitid(String unitid, boolean createNew) {
        IAdInstance adIns = null;
        if (adInstanceMap.containsKey(unitid)) {
            adIns = adInstanceMap.get(unitid);
        } else if (createNew) {
            adIns = new InterstitialAdInstance(unitid);
            adInstanceMap.put(unitid, adIns);
        }
        return adIns;
    }

    /**
     * nextAdIns holds the ad being loaded or already loaded, curAdIns the one on screen and
     * lastAdIns the one that was current before the last show; isInit, isLoaded and isLoading come
     * from IAdInstance and gate loading and showing.
     */
    private class InterstitialAdInstance extends IAdInstance{
        private MMAdFullScreenInterstitial mInterstitialAd ;

        private MutableLiveData <MMFullScreenInterstitialAd> nextAdIns = null;
        private MutableLiveData <MMFullScreenInterstitialAd> curAdIns = null;
        private MutableLiveData <MMFullScreenInterstitialAd> lastAdIns = null;

        private boolean isAdRewarded = false;

        /**
         * With an empty unitid the SDK loader is never created and isInit is not set to true, so
         * loadAds only logs an error.
         */
        public InterstitialAdInstance(String unitid){
            adType = AdType.INTERSTITIAL;
            if (unitid.equals("")) {
                return;
            }
            TAG = InterstitialAds.TAG + "_" + unitid;
            this.unitid = unitid;
            mInterstitialAd = new MMAdFullScreenInterstitial(Main.mMainActivity, unitid);
            mInterstitialAd.onCreate();
            this.isInit = true;
        }

        /**
         * Requests a vertical full-screen ad of 1080 by 1920 shown over the main activity.
         */
        private MMAdConfig getRequest(){
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.setInsertActivity(Main.mMainActivity);
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            return adConfig;
        }

        @Override
        public void loadAds() {
            if (!this.isInit) {
                LogUtil.d(TAG, "error:" + AdsErrorCode.INIT_NOT_INIT);
                return;
            }
            // Runs only when no ad is ready and no request is in flight, so each instance has at
            // most one outstanding load.
            if (!this.isLoaded && !this.isLoading) {
                this.isLoaded = false;
                this.isLoading = true;

                LogUtil.d(TAG, "===loadAds: ");

                GameEvent.addEvent(AdsEvent.INTERSTITIAL_LOAD.getValue(), getEventData() );
                // Each load gets a new holder, so a show that already moved the previous holder to
                // curAdIns keeps its ad while this one fills.
                nextAdIns = new MutableLiveData<MMFullScreenInterstitialAd>();
                mInterstitialAd.load(getRequest(), new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener(){
                    @Override
                    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                        GameEvent.addEvent(AdsEvent.INTERSTITIAL_LOAD_SUCC.getValue(), getEventData() );
                        LogUtil.d(TAG, "onAdLoadSuccess: ");
                        // LiveData.setValue must be called on the main thread, so this relies on
                        // the SDK delivering the load callback there.
                        nextAdIns.setValue(fullScreenInterstitialAd);
                        InterstitialAdInstance.this.isLoading = false;
                        InterstitialAdInstance.this.isLoaded = true;
                    }

                    @Override
                    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                        GameEvent.addEvent(AdsEvent.INTERSTITIAL_LOAD_FAIL.getValue(), getEventData() );
                        LogUtil.d(TAG, "===onAdLoadFailed: " + mmAdError.errorCode + mmAdError.errorMessage);
                        InterstitialAdInstance.this.isLoading = false;
                        // The holder is dropped and isLoading cleared while isLoaded stays false,
                        // so the next loadAds call retries from scratch.
                        nextAdIns = null;
                    }
                });
            }
        }


        @Override
        public void showAds(JsonObject data, AdsCallback callJsFn) {
            LogUtil.d(TAG, "showAds: ");
            // 展示
            AdsCallback.AdsCallbackObj adsRes = this.getAdResultTpl(AdsResult.FAIL, AdsErrorCode.NO_ERROR);
            if (adsRes.getErrCode() != AdsErrorCode.NO_ERROR.getValue()) {
                callJsFn.showAdsResult(adsRes);
                if (adsRes.getErrCode() == AdsErrorCode.LOAD_NOT_LOADED.getValue()){
                    this.loadAds();
                }
                return;
            } else {

                // Rotating the holders frees nextAdIns for the reload at the end of this method,
                // e.g. after the second show lastAdIns holds the first ad, curAdIns the second,
                // and nextAdIns the third as it loads.
                lastAdIns = curAdIns;
                curAdIns = nextAdIns;
                curAdIns.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener(){
                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        Log.d(TAG, "onAdShown: ");
                        GameEvent.addEvent(AdsEvent.INTERSTITIAL_SHOW_SUCC.getValue(), getEventData() );
                    }



                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        Log.d(TAG, "onAdClicked: ");
                        return;
                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        Log.d(TAG, "onAdVideoComplete: ");
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        return;
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        Log.d(TAG, "onAdClosed: ");
                        // Success reaches JS only here, on close, and not from onAdShown.
                        adsRes.update(AdsResult.SUCC,AdsErrorCode.NO_ERROR);
                        callJsFn.showAdsResult(adsRes);
                        mmFullScreenInterstitialAd.onDestroy();
                        curAdIns = null;
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorCode, String message) {
                        GameEvent.addEvent(AdsEvent.INTERSTITIAL_SHOW_FAIL.getValue(), getEventData() );
                        Log.d(TAG, "onAdError: ");
                        // Only the error code changes to SHOW_FAIL; the result keeps whatever
                        // value the template set.
                        adsRes.setErrCode(AdsErrorCode.SHOW_FAIL);
                        callJsFn.showAdsResult(adsRes);
                    }
                });
                GameEvent.addEvent(AdsEvent.INTERSTITIAL_SHOW.getValue(), getEventData() );
                curAdIns.getValue().showAd(Main.mMainActivity);
                // isLoaded is cleared right after showing so that the guard in loadAds lets the
                // next ad load while this one is on screen.
                this.isLoaded = false;
                this.loadAds();
            }
        }


        @Override
        public void destroyShowAd() {

        } 

        /**
         * Event payload carrying only this unit's id.
         */
        private Map getEventData(){
            Map dataMap= new HashMap();
            dataMap.put("unitid",this.unitid);
            return dataMap;
        }
    }
}
