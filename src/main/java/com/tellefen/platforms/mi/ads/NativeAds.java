/*
 * Manages native ads from the mediation SDK. initAds creates and caches one ad instance per unit
 * id, showAds and hideAds forward to that instance, and results go back through AdsCallback or a
 * JavaScript call. Feed ads are rendered into an inflated layout added to the activity's decor
 * view. Template ads are drawn by the SDK into containers placed inside one of two shared
 * overlays: a bottom banner strip or a dimmed full-screen layer. Each successful show takes the
 * preloaded ad and starts the next load. initAds must come before showAds for a unit id, and
 * Main.mMainActivity must exist when NativeAds is constructed.
 */
package com.tellefen.platforms.mi.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.tellefen.crazypencil.R;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.enums.AdType;
import com.tellefen.platforms.common.enums.AdsErrorCode;
import com.tellefen.platforms.common.enums.AdsEvent;
import com.tellefen.platforms.common.enums.AdsResult;
import com.tellefen.platforms.common.interfaces.IAdInstance;
import com.tellefen.platforms.common.utils.GameEvent;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.mi.Main;
import com.tellefen.platforms.mi.MainJSBridge;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NativeAds {
    /**
     * Log tag; each inner instance builds its own tag by appending its unit id to this value.
     */
    public String TAG = "mi_nativeAds";

    /**
     * Shared overlays created once in the constructor; every template ad instance places its
     * containers inside one of them, chosen by its adp_type.
     */
    private FrameLayout bannerContainer = null;
    private FrameLayout interstitialContainer = null;
    /**
     * One ad instance per unit id, created on the first initAds for that id and reused afterwards.
     * Nothing here removes entries, so a unit id keeps the type, size and adp_type it was first
     * created with.
     */
    private Map<String, IAdInstance> adInstanceMap = new HashMap<String, IAdInstance>();

    /**
     * Builds both overlays at construction, so Main.mMainActivity and its window must already
     * exist.
     */
    public NativeAds() {

        createTemplateContainerForBanner();
        createTemplateContainerForInterstitial();
    }

    /**
     * Reads unitid, size (default 0) and adp_type (default banner) with has() checks, but adType
     * has no such check, so callers must send it. The callback reports success as soon as loading
     * is started, not when the ad arrives; load outcomes only show up as game events.
     */
    public void initAds(JsonObject params, AdsCallback callback) {
        LogUtil.d(TAG,"===loadAds: ");
        String unitid = "";
        if (params.has("unitid")) {
            unitid = params.get("unitid").getAsString();
        }

        int size = 0;
        if (params.has("size")) {
            size = params.get("size").getAsInt();
        }

        String adp_type = "banner";
        if (params.has("adp_type")) {
            adp_type = params.get("adp_type").getAsString();
        }

        String ad_type = params.get("adType").getAsString();

        // Starts as success and is downgraded only by the empty-unitid and unknown-type branches
        // below.
        AdsCallback.AdsCallbackObj resJo = new AdsCallback.AdsCallbackObj(AdsResult.SUCC,AdsErrorCode.NO_ERROR, true);
        resJo.getData().addProperty("unitid", unitid);
        resJo.getData().addProperty("ad_type", ad_type);

        if (unitid.equals("")) {
            LogUtil.d(TAG,"loadAds: error,no unitid");
            resJo.update(AdsResult.FAIL, AdsErrorCode.INIT_FAIL, "no unitid");
            callback.showAdsResult(resJo);
            return;
        }

        IAdInstance ad = null;
        if (!adInstanceMap.containsKey(unitid)) {
            // Each constructor already starts a load, so for a new instance the later ad.loadAds()
            // call returns at once on its isLoading guard.
            switch (AdType.getByValue(ad_type)) {
                case NATIVE_FEED:
                    ad = new FeedAdInstance(unitid, size);
                    break;
                case NATIVE_TEMPLATE:
                    ad = new TemplateAdInstance(unitid, size, adp_type);
                    break;
                default:
                    resJo.update(AdsResult.FAIL, AdsErrorCode.INIT_FAIL, "unknown adType");
                    callback.showAdsResult(resJo);
                    return;
            }
            adInstanceMap.put(unitid, ad);
        } else {
            ad = adInstanceMap.get(unitid);
        }

        //加载广告
        ad.loadAds();
        callback.showAdsResult(resJo);
    }


    /**
     * Records the NATIVE_UI_CLICK event before any check, so it is logged even for unknown unit
     * ids. Only the not-initialised case is answered here; otherwise the instance itself decides
     * when and how to call back.
     */
    public void showAds(JsonObject params, AdsCallback callback) {
        LogUtil.d(TAG,"showAds: ");
        GameEvent.addEvent(AdsEvent.NATIVE_UI_CLICK.getValue(), null);

        String unitid = "";
        if (params.has("unitid")) {
            unitid = params.get("unitid").getAsString();
        }
        // Default failure payload, used only for the not-initialised reply below.
        AdsCallback.AdsCallbackObj resJo = new AdsCallback.AdsCallbackObj(AdsResult.FAIL,AdsErrorCode.SHOW_FAIL, true);
        resJo.getData().addProperty("unitid", unitid);
        if (!adInstanceMap.containsKey(unitid)) {
            resJo.setErrCode(AdsErrorCode.INIT_NOT_INIT);
            callback.showAdsResult(resJo);
            return;
        }

        //显示广告
        adInstanceMap.get(unitid).showAds(params, callback);
    }

    /**
     * Unlike showAds, unitid is read here without a has() check.
     */
    public void hideAds(JsonObject params) {
        LogUtil.d(TAG, "hideAds: ");
        String unitid = params.get("unitid").getAsString();
        hideNativeAds(unitid);
    }

    private void hideNativeAds(String unitid){
        // An empty or unknown unitid is ignored.
        if (unitid.equals("") || !adInstanceMap.containsKey(unitid)) return;
        IAdInstance ad = adInstanceMap.get(unitid);
        ad.destroyShowAd();
    }

    /**
     * Full-width, content-height strip pinned to the bottom of the decor view; it starts GONE and
     * template ads toggle its visibility.
     */
    private void createTemplateContainerForBanner() {
        FrameLayout rootView = getAdRootView();
        bannerContainer = new FrameLayout(Main.mMainActivity);
        bannerContainer.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        rootView.addView(bannerContainer, params);
    }

    /**
     * Full-screen overlay in black at alpha 102 of 255, about 40 percent, behind centred template
     * ads. setOnClickListener marks a view clickable even with a null listener, so the overlay
     * takes taps instead of passing them to the game below.
     */
    private void createTemplateContainerForInterstitial() {
        FrameLayout rootView = getAdRootView();
        interstitialContainer = new FrameLayout(Main.mMainActivity);
        interstitialContainer.setVisibility(View.GONE);
        interstitialContainer.setOnClickListener(null);
        interstitialContainer.setBackgroundColor(Color.argb(102,0,0,0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootView.addView(interstitialContainer, params);
    }

    /**
     * Relies on the activity's decor view being a FrameLayout; both overlays and feed ad layouts
     * are added to it.
     */
    private FrameLayout getAdRootView() {
        return (FrameLayout)Main.mMainActivity.getWindow().getDecorView();
    }


    /**
     * Feed ad whose assets come from the SDK and are rendered into the app's own layout. It keeps
     * one preloaded ad in nextAdIns and the one on screen in curAdIns; showing moves next to
     * current and starts the following load.
     */
    private class FeedAdInstance extends IAdInstance {
        private MMAdFeed mAdFeed;
        /**
         * Fresh holders are made for each load, so a holder already moved into curAdIns is not
         * overwritten by later loads.
         */
        private MutableLiveData<MMFeedAd> nextAdIns = null;
        private MutableLiveData<MMAdError> nextAdError = null;

        private FrameLayout curAdContainer = null;
        private MutableLiveData<MMFeedAd> curAdIns = null;

        /**
         * An empty unitid leaves isInit false, which turns every later loadAds into a logged
         * no-op.
         */
        public FeedAdInstance(String unitid, int size) {

            adType = AdType.NATIVE_FEED;
            if (unitid.equals("")) return;
            LogUtil.d(TAG,"FeedAd: " + adType);
            isInit = true;
            this.unitid = unitid;
            TAG = NativeAds.this.TAG + "_" + this.unitid;

            mAdFeed = new MMAdFeed(Main.mMainActivity.getApplication(), this.unitid);
            mAdFeed.onCreate();
            loadAds();
        }

        /**
         * At most one request runs at a time, and a loaded ad is kept until showAds clears
         * isLoaded, so repeated calls do nothing.
         */
        @Override
        public void loadAds() {
            if (!isInit) {
                LogUtil.d(TAG,"error:" + AdsErrorCode.INIT_NOT_INIT);
                return;
            }
            if (isLoaded || isLoading) return;

            isLoaded = false;
            isLoading = true;
            nextAdIns = new MutableLiveData<MMFeedAd>();
            nextAdError = new MutableLiveData<MMAdError>();
            // Asks for a single ad with 240 by 240 images.
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;

            GameEvent.addEvent(AdsEvent.NATIVE_LOAD.getValue(),getEventDataTpl());
            mAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> list) {
                    GameEvent.addEvent(AdsEvent.NATIVE_LOAD_SUCC.getValue(),getEventDataTpl());
                    LogUtil.d(TAG,"onFeedAdLoaded: ");
                    isLoading = false;
                    // An empty result becomes an error with code -100 and leaves isLoaded false;
                    // the NATIVE_LOAD_SUCC event above is still recorded in this case.
                    if (list == null || list.size() == 0) {
                        nextAdError.setValue(new MMAdError(-100));
                        return;
                    }
                    LogUtil.d(TAG,"onFeedAdLoaded: " + list.size());
                    isLoaded = true;
                    nextAdIns.setValue(list.get(0));
                }

                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    GameEvent.addEvent(AdsEvent.NATIVE_LOAD_FAIL.getValue(),getEventDataTpl());
                    LogUtil.d(TAG,"onTemplateAdLoadError: " + mmAdError.errorMessage + mmAdError.errorCode);
                    isLoading = false;
                    nextAdError.setValue(mmAdError);
                }
            });
        }

        /**
         * getAdResultTpl can return a code other than the NO_ERROR passed in, based on the
         * instance's state. Any such code is reported and stops the show, and only LOAD_NOT_LOADED
         * also starts a new load. The success path makes no callback here.
         */
        @Override
        public void showAds(JsonObject params, AdsCallback callback) {
            LogUtil.d(TAG,"showAds: ");
            AdsCallback.AdsCallbackObj resJo = getAdResultTpl(AdsResult.FAIL,AdsErrorCode.NO_ERROR);
            if (resJo.getErrCode() != AdsErrorCode.NO_ERROR.getValue()) {
                callback.showAdsResult(resJo);
                if (resJo.getErrCode() == AdsErrorCode.LOAD_NOT_LOADED.getValue()) {
                    loadAds();
                }

                return;
            }

            isShowing = true;

            // Must be taken before loadAds below, which replaces nextAdIns with a fresh holder;
            // clearing isLoaded first is what lets that load pass its guard.
            curAdIns = nextAdIns;
            GameEvent.addEvent(AdsEvent.NATIVE_SHOW.getValue(),getEventDataTpl());
            renderAd(curAdIns.getValue());
            isLoaded = false;
            loadAds();
        }

        /**
         * Called by the close button and by NativeAds.hideNativeAds. It destroys the SDK ad,
         * detaches its layout from the decor view, and then tells the JavaScript side through
         * Lq.miapp.hideNativeAdResult every time, even when nothing was showing.
         */
        @Override
        public void destroyShowAd() {
            LogUtil.d(TAG, "destroyShowAd: feed" + isShowing);
            isShowing = false;

            if (curAdIns != null) {
                if (curAdIns.getValue() != null) {
                    curAdIns.getValue().destroy();
                }
                curAdIns = null;
            }
            if (curAdContainer != null) {
                curAdContainer.setVisibility(View.GONE);
                curAdContainer.removeAllViews();
                getAdRootView().removeView(curAdContainer);
                curAdContainer = null;
            }

            // Built from the template for its common fields, then set to success.
            AdsCallback.AdsCallbackObj resJo = getAdResultTpl(AdsResult.FAIL,AdsErrorCode.NO_ERROR);
            resJo.update(AdsResult.SUCC,AdsErrorCode.NO_ERROR);
            MainJSBridge.runJs("Lq.miapp.hideNativeAdResult", resJo.toString());
        }

        /**
         * Inflates native_feed_large1 straight into the decor view, not into either overlay, and
         * records it as curAdContainer so destroyShowAd can remove it.
         */
        private void renderAd(MMFeedAd feedAd) {
            FrameLayout rootView = getAdRootView();

            FrameLayout ad = (FrameLayout) Main.mMainActivity.getLayoutInflater().inflate(R.layout.native_feed_large1, null);
            rootView.addView(ad);
            curAdContainer = ad;

            ViewGroup container = ad.findViewById(R.id.nf_f1_ad_container);
            ViewGroup clickView = ad.findViewById(R.id.nf_f1_ad_view);
            TextView titleText = ad.findViewById(R.id.nf_l1_title_text);
            ImageView img1 = ad.findViewById(R.id.nf_l1_img_large);
            Button btnClose = ad.findViewById(R.id.nf_l1_title_btn_close);
            TextView descText = ad.findViewById(R.id.nf_l1_desc);
            ImageView logoImage = ad.findViewById(R.id.nf_f1_ad_logo);
            Button downloadButton = ad.findViewById(R.id.nf_f1_btn_download);

            // Closing goes through destroyShowAd, so it also destroys the SDK ad and notifies
            // JavaScript.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    destroyShowAd();
                }
            });


            // Only clickView is registered as clickable; the creative view list stays empty and
            // the layout params are zero-sized.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            ArrayList<View> creativeViews = new ArrayList<>();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);

            MMFeedAd.FeedAdInteractionListener mFeedListener = new MMFeedAd.FeedAdInteractionListener() {
                @Override
                public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                    LogUtil.d(TAG,"onAdError: " + mmAdError.errorMessage);
                }

                @Override
                public void onAdClicked(MMFeedAd mmFeedAd) {

                }

                @Override
                public void onAdShown(MMFeedAd mmFeedAd) {

                }
            };

            feedAd.registerView(Main.mMainActivity, container, clickView, clickViews, creativeViews, params, mFeedListener, null);

            titleText.setText(feedAd.getTitle());
            descText.setText(feedAd.getDescription());
            if (feedAd.getAdLogo() != null) {
                logoImage.setImageBitmap(feedAd.getAdLogo());
            } else {
                logoImage.setImageBitmap(null);
            }

            // Only pattern types 1 to 4 load an image, and only the first entry of the image list,
            // into img1 through Glide; other types leave the large image empty.
            int patternType = feedAd.getPatternType();
            if (patternType == 1 || patternType == 2 || patternType == 3 || patternType == 4) {
                if (feedAd.getImageList().size() > 0) {
                    // 广告图片的url
                    String imageUrl = feedAd.getImageList().get(0).getUrl();
                    Glide.with(Main.mMainActivity).load(imageUrl).into(img1);
                } else {
                    LogUtil.d(TAG,"renderAd: no url");
                }

            }
        }
    }


    /**
     * Template ad drawn by the SDK into a container the app supplies. It keeps three generations:
     * next is preloaded in a hidden container inside the parent overlay, cur is on screen, and
     * last is the previous ad, left in place until the new one reports shown.
     */
    private class TemplateAdInstance extends IAdInstance {
        private MMAdTemplate mAdTemplate;
        /**
         * Padding in pixels applied on all four sides of each ad container; for example, a size of
         * 16 gives 16 px of padding all round.
         */
        private int mSize = 0;
        /**
         * Chooses the parent overlay in getParentView: interstitial uses the dimmed full-screen
         * layer, and any other value uses the bottom banner strip.
         */
        private String adpType;

        private FrameLayout nextAdContainer = null;
        private MutableLiveData<MMTemplateAd> nextAdIns = null;
        private MutableLiveData<MMAdError> nextAdError = null;

        private FrameLayout curAdContainer = null;
        private MutableLiveData<MMTemplateAd> curAdIns = null;

        private FrameLayout lastAdContainer = null;
        private MutableLiveData<MMTemplateAd> lastAdIns = null;

        /**
         * As with feed ads, an empty unitid leaves the instance uninitialised; adpType is stored
         * before that check, so getParentView still has a value.
         */
        public TemplateAdInstance(String unitid, int size, String adp_type) {
            adType = AdType.NATIVE_TEMPLATE;
            adpType = adp_type;

            if (unitid.equals("")) return;
            LogUtil.d(TAG,"FeedAd: " + adType);
            isInit = true;
            this.unitid = unitid;
            this.mSize = size;
            TAG = NativeAds.this.TAG + "_" + this.unitid;

            mAdTemplate = new MMAdTemplate(Main.mMainActivity.getApplication(), this.unitid);
            mAdTemplate.onCreate();

            loadAds();
        }

        @Override
        public void loadAds() {
            if (!isInit) {
                LogUtil.d(TAG,"error:" + AdsErrorCode.INIT_NOT_INIT);
                return;
            }
            if (isLoaded || isLoading) return;

            isLoaded = false;
            isLoading = true;
            nextAdIns = new MutableLiveData<MMTemplateAd>();
            nextAdError = new MutableLiveData<MMAdError>();

            // The container is attached to the parent, still GONE, before the load because the SDK
            // is given it as its template container; it becomes visible only in showAds.
            nextAdContainer = createAdContainer();
            nextAdContainer.setPadding(mSize, mSize, mSize, mSize);
            getParentView().addView(nextAdContainer);

            MMAdConfig adConfig = new MMAdConfig();
            // Requests a 1080 by 1920 template.
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.setTemplateContainer(nextAdContainer);

            GameEvent.addEvent(AdsEvent.NATIVE_LOAD.getValue(),getEventDataTpl());
            mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                    GameEvent.addEvent(AdsEvent.NATIVE_LOAD_SUCC.getValue(),getEventDataTpl());
                    isLoading = false;
                    // An empty or null list counts as a failure, like a load error, and its
                    // unused container is taken off the parent.
                    if (ads == null || ads.size() == 0) {
                        getParentView().removeView(nextAdContainer);
                        nextAdError.setValue(new MMAdError(-100));
                        return;
                    }
                    LogUtil.d(TAG,"onTemplateAdLoaded: " + ads.size());
                    isLoaded = true;
                    nextAdIns.setValue(ads.get(0));
                }

                @Override
                public void onTemplateAdLoadError(MMAdError mmAdError) {
                    GameEvent.addEvent(AdsEvent.NATIVE_LOAD_FAIL.getValue(),getEventDataTpl());
                    LogUtil.d(TAG,"onTemplateAdLoadError: " + mmAdError.errorMessage + mmAdError.errorCode);
                    isLoading = false;
                    getParentView().removeView(nextAdContainer);
                    nextAdError.setValue(mmAdError);
                }
            });
        }

        /**
         * If the template returns a code other than NO_ERROR, a missing ad starts a load and fails
         * with LOAD_NOT_LOADED, and an ad already on screen fails with SHOW_SHOWING unless force
         * is true. Any other code is passed over once an ad is loaded. The callback gets success
         * only from onAdShow, so a render failure or error gives no callback.
         */
        @Override
        public void showAds(JsonObject params, AdsCallback callback) {
            LogUtil.d(TAG,"showAds: ");
            boolean force = false;
            if (params.has("force")) {
                force = params.get("force").getAsBoolean();
            }

            AdsCallback.AdsCallbackObj resJo = getAdResultTpl(AdsResult.FAIL,AdsErrorCode.NO_ERROR);
            if (resJo.getErrCode() != AdsErrorCode.NO_ERROR.getValue()) {
                if (!isLoaded) {
                    loadAds();
                    resJo.update(AdsResult.FAIL,AdsErrorCode.LOAD_NOT_LOADED);
                    callback.showAdsResult(resJo);
                    return;
                }
                if (isShowing && !force) {
                    resJo.update(AdsResult.FAIL,AdsErrorCode.SHOW_SHOWING);
                    callback.showAdsResult(resJo);
                    return;
                }
            }

            isShowing = true;

            // The ad on screen becomes last and stays visible underneath; the new container was
            // added to the same FrameLayout after it, so it is drawn on top.
            lastAdContainer = curAdContainer;
            lastAdIns = curAdIns;

            // Needed because destroyShowAd hides the whole overlay.
            getParentView().setVisibility(View.VISIBLE);

            curAdContainer = nextAdContainer;
            curAdContainer.setVisibility(View.VISIBLE);
            curAdIns = nextAdIns;
            GameEvent.addEvent(AdsEvent.NATIVE_SHOW.getValue(),getEventDataTpl());
            curAdIns.getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdRenderFailed() {
                    GameEvent.addEvent(AdsEvent.NATIVE_SHOW_FAIL.getValue(),getEventDataTpl());
                }

                @Override
                public void onError(MMAdError mmAdError) {
                    MLog.e("TemplateAdFragment", "code = " + mmAdError.errorCode + "msg = " + mmAdError.errorMessage);
                }

                // Once the new ad is visible, the previous one is cleared 200 ms later. The Timer
                // runs on its own background thread, so the view work is handed back through
                // Main.handler.
                @Override
                public void onAdShow() {
                    LogUtil.d(TAG,"onAdShow");
                    GameEvent.addEvent(AdsEvent.NATIVE_SHOW_SUCC.getValue(),getEventDataTpl());
                    resJo.update(AdsResult.SUCC, AdsErrorCode.NO_ERROR);
                    callback.showAdsResult(resJo);

                    //去掉上一次广告
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Main.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    clearLastShowAds();
                                }
                            });
                        }
                    },200);
                }

                @Override
                public void onAdClicked() {

                }

                // A dismissal from the SDK tears down the current ad through destroyShowAd, posted
                // through Main.handler like the clean-up above.
                @Override
                public void onAdDismissed() {
                    LogUtil.d(TAG,"onAdDismissed");
                    Main.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destroyShowAd();
                        }
                    });
                }

                @Override
                public void onAdLoaded() {

                }
            });

            // Must follow the swap above, because loadAds replaces nextAdContainer and nextAdIns;
            // clearing isLoaded lets the preload for the next show pass its guard.
            isLoaded = false;
            loadAds();
        }

        /**
         * Removes only the current ad. A pending last ad stays attached until its timer clears it,
         * but hiding the overlay hides it too, along with the preloaded container. JavaScript is
         * notified through Lq.miapp.hideNativeAdResult every time.
         */
        @Override
        public void destroyShowAd() {
            LogUtil.d(TAG, "destroyShowAd:");
            isShowing = false;

            clearShowAds();
            getParentView().setVisibility(View.GONE);

            AdsCallback.AdsCallbackObj resJo = getAdResultTpl(AdsResult.FAIL,AdsErrorCode.NO_ERROR);
            resJo.update(AdsResult.SUCC,AdsErrorCode.NO_ERROR);
            MainJSBridge.runJs("Lq.miapp.hideNativeAdResult", resJo.toString());
        }



        /**
         * Destroys the SDK ad before detaching its container; the null checks make a second call
         * do nothing.
         */
        private void clearShowAds() {
            if (curAdIns != null) {
                if (curAdIns.getValue() != null) {
                    curAdIns.getValue().destroy();
                }
                curAdIns = null;
            }
            if (curAdContainer != null) {
                curAdContainer.setVisibility(View.GONE);
                curAdContainer.removeAllViews();
                getParentView().removeView(curAdContainer);
                curAdContainer = null;
            }
        }

        /**
         * Same teardown as clearShowAds, applied to the previous generation and run from the
         * post-show timer.
         */
        private void clearLastShowAds() {
            LogUtil.d(TAG, "clearLastShowAds: ");
            if (lastAdIns != null) {
                if (lastAdIns.getValue() != null) {
                    lastAdIns.getValue().destroy();
                }
                lastAdIns = null;
            }
            if (lastAdContainer != null) {
                lastAdContainer.setVisibility(View.GONE);
                lastAdContainer.removeAllViews();
                getParentView().removeView(lastAdContainer);

                lastAdContainer = null;
            }
        }

        private FrameLayout getParentView() {
            switch (adpType) {
                case "interstitial":
                    return interstitialContainer;
                case "banner":
                default:
                    return bannerContainer;
            }
        }

        /**
         * Full width, content height and centred within the parent; it starts GONE so a preloaded
         * ad stays hidden until showAds.
         */
        private FrameLayout createAdContainer() {
            FrameLayout adContainer = new FrameLayout(Main.mMainActivity);
            adContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            adContainer.setLayoutParams(params);

            return adContainer;
        }


    }


}
