/*
 * Manages Xiaomi mediation banner ads for a JS-driven game, keeping one BannerAdInstance per unit
 * id in a map and drawing every unit into a single FrameLayout that is added to the main activity
 * at construction. initAds is the only entry that creates an instance and starts its first load;
 * showAds and hideAds only look up existing ones and report INIT_NOT_INIT otherwise. A show
 * request reaches the inner instance's showAds, which reveals the shared container and reports the
 * outcome from the SDK show callbacks. A close, from hideAds or a user dismissal, destroys the
 * current ad, hides and empties the container, notifies JS through hideBannerAdResult and starts
 * loading the next ad. A user close also starts a 15 second cooldown, stored in lastClosedTime,
 * that showAds checks.
 */
package com.tellefen.platforms.mi.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.enums.AdType;
import com.tellefen.platforms.common.enums.AdsCloseType;
import com.tellefen.platforms.common.enums.AdsErrorCode;
import com.tellefen.platforms.common.enums.AdsEvent;
import com.tellefen.platforms.common.enums.AdsResult;
import com.tellefen.platforms.common.interfaces.IAdInstance;
import com.tellefen.platforms.common.utils.GameEvent;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.mi.Main;
import com.tellefen.platforms.mi.MainJSBridge;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAds {
    private static String TAG = "mi_bannerAds";
    /**
     * Maps each unit id to its instance; entries are added only by initAds and never removed, so
     * repeated initAds calls for one unit reuse the same instance.
     */
    private Map<String, IAdInstance> adInstanceMap = new HashMap<>();
    /**
     * One container is shared by every banner unit: getRequest hands it to the SDK, showAds makes
     * it visible and destroyShowAd hides and empties it.
     */
    private FrameLayout adContainer = null;
    /**
     * Time in milliseconds of the last user dismissal; because it starts at 0, the first show
     * passes the 15 second check, since the elapsed time is then the whole current clock value.
     */
    private long lastClosedTime = 0;

    /**
     * Main.mMainActivity must already be set, because the container is added to its content view
     * here.
     */
    public BannerAds() {
        adContainer = createAdContainer("bottom");
    }

    /**
     * Rejects a missing or empty unitid with INIT_FAIL; otherwise it gets or creates the instance,
     * starts a load and reports success at once, without waiting for the load to finish.
     */
    public void initAds(JsonObject data , AdsCallback callJsFn) {
        LogUtil.d(TAG, "===initAds: ");
        String unitid = "";
        if(data.has("unitid")){
            unitid = data.get("unitid").getAsString();
        }
         
        AdsCallback.AdsCallbackObj adsRes = new AdsCallback.AdsCallbackObj(AdsResult.SUCC,AdsErrorCode.NO_ERROR,true);        
        adsRes.getData().addProperty("unitid",unitid);  

        if (unitid.equals("")) {
            LogUtil.d(TAG, "initAds: error,no unitid");
            adsRes.update(AdsResult.FAIL,AdsErrorCode.INIT_FAIL,"no unitid");
            callJsFn.showAdsResult(adsRes);
            return;
        }
        IAdInstance adIns = getInsByUnitid(unitid, true);
        // loadAds skips the request when the instance is already loaded or loading, so a repeated
        // initAds does not start a second request.
        adIns.loadAds();
        
        callJsFn.showAdsResult(adsRes);        
    }
    
    /**
     * Checks run in order: an empty unitid gives INIT_FAIL, a unit never passed to initAds gives
     * INIT_NOT_INIT, and a unit inside the cooldown gives LOAD_INTERVAL; only when all pass is the
     * result left to the instance's showAds.
     */
    public void showAds(JsonObject data,AdsCallback callJsFn) {
        String unitid = "";
        if(data.has("unitid")){
            unitid = data.get("unitid").getAsString();
        }
        
        AdsCallback.AdsCallbackObj adsRes = new AdsCallback.AdsCallbackObj(AdsResult.SUCC,AdsErrorCode.NO_ERROR,true);        
        adsRes.getData().addProperty("unitid",unitid);  

        if (unitid.equals("")) {
            adsRes.update(AdsResult.FAIL,AdsErrorCode.INIT_FAIL,"no unitid");
            callJsFn.showAdsResult(adsRes);
            return;
        }
        
        // The UI click event is recorded before the instance lookup, so it also counts requests
        // that later fail.
        GameEvent.addEvent(AdsEvent.BANNER_UI_CLICK.getValue(), null);

        IAdInstance iAdIns = getInsByUnitid(unitid, false);
        
        if (iAdIns == null) {
            adsRes.update(AdsResult.FAIL,AdsErrorCode.INIT_NOT_INIT);
            callJsFn.showAdsResult(adsRes);
            return;
        }
        //展示时间超时
        if (iAdIns.isShowing || (System.currentTimeMillis() - lastClosedTime) >= 15000) {
            // A banner that is already showing is shown again regardless of time; otherwise 15000
            // ms must have passed since the last user close, e.g. closed at T and asked again at
            // T+10000 gives 10000 < 15000 and LOAD_INTERVAL, while T+15000 passes.
            iAdIns.showAds(new JsonObject(), callJsFn);
        } else {
            adsRes.update(AdsResult.FAIL,AdsErrorCode.LOAD_INTERVAL);
            callJsFn.showAdsResult(adsRes);
            return;
        }       
    }

    /**
     * With no instance, which includes a missing unitid because initAds never stores an empty key,
     * hideBannerAdResult gets FAIL/INIT_NOT_INIT directly; otherwise destroyShowAd sends the
     * result.
     */
    public void hideAds(JsonObject data) {
        String unitid = "";

        if(data.has("unitid")){
            unitid = data.get("unitid").getAsString();
        }
        IAdInstance iAdIns = getInsByUnitid(unitid, false);
        AdsCallback.AdsCallbackObj adsRes = new AdsCallback.AdsCallbackObj(AdsResult.FAIL,AdsErrorCode.INIT_NOT_INIT,true);
        adsRes.getData().addProperty("unitid",unitid);  
        if (iAdIns == null) {
            MainJSBridge.runJs("Lq.miapp.hideBannerAdResult", adsRes.toString());
            return;
        }
        // ADS_MANAGER marks this as a programmatic close, so destroyShowAd does not start the
        // cooldown.
        iAdIns.destroyShowAd(AdsCloseType.ADS_MANAGER);
    }

    /**
     * Returns null for an unknown unit when createNew is false; only initAds passes true.
     */
    private IAdInstance getInsByUnitid(String unitid, boolean createNew) {
        IAdInstance adIns = null;
        if (adInstanceMap.containsKey(unitid)) {
            adIns = adInstanceMap.get(unitid);
        } else if (createNew) {
            adIns = new BannerAdInstance(unitid);
            adInstanceMap.put(unitid, adIns);
        }
        return adIns;
    }

    /**
     * Any placement other than "top" anchors the container to the bottom; it spans the full width,
     * wraps its height and stays GONE until a banner is shown.
     */
    private FrameLayout createAdContainer(String placement){
        adContainer =  new FrameLayout(Main.mMainActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = placement.equals("top") ? Gravity.TOP : Gravity.BOTTOM;
        adContainer.setVisibility(View.GONE);
        Main.mMainActivity.addContentView(adContainer, layoutParams);
        return adContainer;
    }




    /**
     * Holds one unit's SDK banner loader and the latest loaded banner in curAdIns; the isInit,
     * isLoaded, isLoading and isShowing flags come from IAdInstance and gate loading and showing.
     */
    private class BannerAdInstance extends IAdInstance{

        private MMAdBanner mAdBanner = null;

        private MMBannerAd nextAdIns = null;
        private MMBannerAd curAdIns = null;
        private MMBannerAd lastAdIns = null;

        /**
         * An empty unitid returns before the SDK loader is created and before isInit is set to
         * true, so later loadAds calls only log an error.
         */
        public BannerAdInstance(String unitid){
            adType = AdType.BANNER;
            if (unitid.equals("")) {
                return;
            }
            TAG = BannerAds.TAG + "_" + unitid;
            this.unitid = unitid;
            mAdBanner = new MMAdBanner(Main.mMainActivity, unitid);
            mAdBanner.onCreate();
            this.isInit = true;
        }

        /**
         * Every request targets the shared adContainer and the main activity, so all units draw
         * into the same bottom frame.
         */
        private MMAdConfig getRequest(){
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageWidth = 640;
            adConfig.imageHeight = 320;
            adConfig.viewWidth = 600;
            adConfig.viewHeight = 90;
            adConfig.setBannerContainer(adContainer);
            adConfig.setBannerActivity(Main.mMainActivity);
            return adConfig;
        }

        @Override
        public void loadAds() {

            if (!this.isInit) {
                LogUtil.d(TAG, "error:" + AdsErrorCode.INIT_NOT_INIT);
                return;
            }
            // Skips when a banner is ready or a request is in flight, so each instance runs at
            // most one load at a time.
            if (!this.isLoaded && !this.isLoading) {
                this.isLoaded = false;
                this.isLoading = true;
                LogUtil.d(TAG, "===loadAds: ");
                GameEvent.addEvent(AdsEvent.BANNER_LOAD.getValue(), getEventData() );

                this.mAdBanner.load(getRequest(),new MMAdBanner.BannerAdListener(){
                    @Override
                    public void onBannerAdLoaded(List<MMBannerAd> list) {
                        GameEvent.addEvent(AdsEvent.BANNER_LOAD_SUCC.getValue(), getEventData() );
                        BannerAdInstance.this.isLoading = false;
                        BannerAdInstance.this.isLoaded = true;
                        // Only the first banner in the returned list is kept.
                        if (list!=null && list.size()>0){
                            curAdIns = list.get(0);
                        }
                    }

                    @Override
                    public void onBannerAdLoadError(MMAdError error) {
                        GameEvent.addEvent(AdsEvent.BANNER_LOAD_FAIL.getValue(), getEventData() );
                        // isLoaded is still false here, so the next loadAds call can retry.
                        BannerAdInstance.this.isLoading = false;
                        BannerAdInstance.this.isShowing = false;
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
                // isShowing is set before the SDK confirms, which lets BannerAds.showAds bypass
                // the cooldown and lets destroyShowAd clean up even after a render failure.
                BannerAdInstance.this.isShowing = true;
                adContainer.setVisibility(View.VISIBLE);

                GameEvent.addEvent(AdsEvent.BANNER_SHOW.getValue(), getEventData() );
                curAdIns.show(new MMBannerAd.AdBannerActionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG, "onAdShow: ");
                        GameEvent.addEvent(AdsEvent.BANNER_SHOW_SUCC.getValue(), getEventData() );
                        adsRes.update(AdsResult.SUCC,AdsErrorCode.NO_ERROR);
                        callJsFn.showAdsResult(adsRes);
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.d(TAG, "onAdClicked: ");
                    }

                    @Override
                    public void onAdDismissed() {
                        LogUtil.d(TAG, "onAdDismissed: ");
                        // A user dismissal takes the same cleanup path as a manager close but also
                        // starts the 15 second cooldown.
                        BannerAdInstance.this.destroyShowAd(AdsCloseType.User);
                    }

                    @Override
                    public void onAdRenderFail(int errorCode, String message) {
                        LogUtil.d(TAG, "onAdRenderFail: ");
                        GameEvent.addEvent(AdsEvent.BANNER_SHOW_FAIL.getValue(), getEventData() );
                        adsRes.update(AdsResult.FAIL,AdsErrorCode.SHOW_RENDER_FAIL);
                        callJsFn.showAdsResult(adsRes);
                    }
                });
            }


        }

        @Override
        public void destroyShowAd(AdsCloseType type) {
            LogUtil.d(TAG, "destroyShowAd: " + isShowing);
    
            String closeEventName = AdsEvent.BANNER_CLOSE_MGR.getValue();
            if(type == AdsCloseType.User){
                closeEventName = AdsEvent.BANNER_CLOSE_USER.getValue();
            }
            GameEvent.addEvent(closeEventName,getEventData());

            AdsCallback.AdsCallbackObj adsRes = new AdsCallback.AdsCallbackObj(AdsResult.SUCC,AdsErrorCode.NO_ERROR,true);        
            adsRes.getData().addProperty("unitid",unitid);  
            adsRes.getData().addProperty("ad_type",adType.getValue());        

            if (!isShowing) {
                MainJSBridge.runJs("Lq.miapp.hideBannerAdResult", adsRes.toString());
                //加快下一次调用
                if (!this.isLoaded){
                    this.loadAds();
                }
                return;
            }
            isShowing = false;
            if(type == AdsCloseType.User){
                //记录用户关闭的时间，15秒之内不再展示
                lastClosedTime= System.currentTimeMillis();
            } 
            // The banner is destroyed and the container emptied so that the next loaded ad renders
            // into a blank frame.
            if( curAdIns != null){
                curAdIns.destroy();
                curAdIns = null;
            }
            if(adContainer != null){
                adContainer.setVisibility(View.GONE);
                adContainer.removeAllViews();
            }
            LogUtil.d(TAG, "hiddenBanner: " + adsRes.toString());
            MainJSBridge.runJs("Lq.miapp.hideBannerAdResult", adsRes.toString());
            // isLoaded must be cleared first, or the guard in loadAds would skip the request for
            // the next banner.
            this.isLoaded = false;
            this.loadAds();
        }

        /**
         * Event payload carrying only this unit's id, attached to each GameEvent.
         */
        private Map getEventData(){
            Map dataMap= new HashMap();
            dataMap.put("unitid",this.unitid);
            return dataMap;
        }

    }
}
