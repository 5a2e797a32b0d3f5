/*
 * Static entry points called from the game's JavaScript runtime, each taking its arguments as a
 * JSON object string. Ad calls parse that string on the calling thread, then post the work to
 * Main.handler so Main's ad managers run on the main thread. Results go back by building a call
 * such as Lq.miapp.showRewardAdResult(...) and running it through ConchJNI. Main.init must have
 * run first, since the handler and activity come from there. The reward and interstitial managers
 * exist only after Main's delayed creation.
 */
package com.tellefen.platforms.mi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.enums.AdType;
import com.tellefen.platforms.common.utils.AppSharedUtil;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.mi.ads.BannerAds;

import layaair.game.browser.ConchJNI;

public class MainJSBridge {
    private static String TAG = "mi_MainJSBridge";

    /**
     * 显示激励广告
     */
    public static void showRewardAd(String params) {
        // parseParams throws if params is not a JSON object, before anything is posted.
        final JsonObject paramJson = parseParams("showRewardAds", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; rewardAds is still null if this arrives before Main's
                // delayed ad creation.
                Main.rewardAds.showAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        // obj.toString() is spliced in as the argument text of the JS call.
                        runJs("Lq.miapp.showRewardAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitialAd(String params) {
        JsonObject paramJson = parseParams("showInterstitialAd", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.interstitialAds.showAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.showInterstitialAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 显示banner广告
     */
    public static void showBannerAd(String params) {
        JsonObject paramJson = parseParams("showBanner", params);
        // Defaults the banner to the bottom when JS gives no position.
        if (!paramJson.has("position")) {
            paramJson.addProperty("position", "bottom");
        }
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other ad methods, this one and hideBannerAd create the banner
                // manager themselves if the delayed creation in Main has not run yet.
                if (Main.bannerAds == null) {
                    Main.bannerAds = new BannerAds();
                }
                Main.bannerAds.showAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.showBannerAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 隐藏Banner广告
     */
    public static void hideBannerAd(String params) {
        JsonObject paramJson = parseParams("hiddenBanner", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                if (Main.bannerAds == null) {
                    Main.bannerAds = new BannerAds();
                }
                Main.bannerAds.hideAds(paramJson);
            }
        });
    }

    /**
     * 显示原生信息流广告
     */
    public static void showNativeAd(String params) {
        JsonObject paramJson = parseParams("showNativeAd", params);
        // Read before posting: {"callbackFunc":"onFeedReady"} sends the result to
        // Lq.miapp.onFeedReady; without the key it goes to Lq.miapp.showNativeAdResult.
        String callbackFunc = paramJson.has("callbackFunc") ? paramJson.get("callbackFunc").getAsString() : "showNativeAdResult";
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.nativeAds.showAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp." + callbackFunc, obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 隐藏原生信息流广告
     */
    public static void hideNativeAd(String params) {
        JsonObject paramJson = parseParams("hideNativeAd", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.nativeAds.hideAds(paramJson);
            }
        });
    }

    /**
     * 激励广告初始化
     */
    public static void initRewardAd(String params) {
        JsonObject paramJson = parseParams("initRewardAd", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.rewardAds.initAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.initRewardAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 插屏广告初始化
     */
    public static void initInterstitialAd(String params) {
        JsonObject paramJson = parseParams("initInterstitialAd", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.interstitialAds.initAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.initInterstitialAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 横幅广告初始化
     */
    public static void initBannerAd(String params) {
        JsonObject paramJson = parseParams("initBannerAd", params);
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike show and hide, this does not create bannerAds if it is still null.
                Main.bannerAds.initAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.initBannerAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 原生模版初始化
     */
    public static void initNativeTemplateAd(String params) {
        JsonObject paramJson = parseParams("initNativeTemplateAd", params);
        // addProperty replaces any adType the caller sent, so nativeAds always gets
        // NATIVE_TEMPLATE from this path; initNativeFeedAd does the same with NATIVE_FEED.
        paramJson.addProperty("adType", AdType.NATIVE_TEMPLATE.getValue());
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.nativeAds.initAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.initNativeTemplateAdResult", obj.toString());
                    }
                });
            }
        });
    }

    /**
     * 原生信息流初始化
     */
    public static void initNativeFeedAd(String params) {
        JsonObject paramJson = parseParams("initNativeFeedAd", params);
        paramJson.addProperty("adType", AdType.NATIVE_FEED.getValue());
        Main.handler.post(new Runnable() {
            @Override
            public void run() {
                Main.nativeAds.initAds(paramJson, new AdsCallback() {
                    @Override
                    public void showAdsResult(AdsCallbackObj obj) {
                        runJs("Lq.miapp.initNativeFeedAdResult", obj.toString());
                    }
                });
            }
        });
    }

    // 首次启动数据
    public static void getLaunchData(String params) {
        // Ignores params; with no launch link the result is {"sType":0,"sGameid":0}.
        JsonObject returnData = new JsonObject();
        returnData.addProperty("sType", Main.sType);
        returnData.addProperty("sGameid", Main.sGameid);
        runJs("Lq.miapp.getLaunchDataResult", returnData.toString());
    }

    // 获取设备Id
    public static void getUuid(String params) {
        // Gson turns the id into a quoted JSON string, so the call is Lq.miapp.getUuid("...") and
        // stays valid JS; a null id becomes the literal null.
        runJs("Lq.miapp.getUuid", new Gson().toJson(Main.getDeviceId()));
    }

    // 跳转另一个app
    public static void naviToApp(String params) {
        JsonObject paramJson = parseParams("naviToApp", params);
        // Missing fields default to 0 or the empty string. go_url is built even when url is empty;
        // url X with gameid 7 gives X?gameid=7.
        int gameid = paramJson.has("gameid") ? paramJson.get("gameid").getAsInt() : 0;
        String url = paramJson.has("url") ? paramJson.get("url").getAsString() : "";
        String url_fail = paramJson.has("url_fail") ? paramJson.get("url_fail").getAsString() : "";
        String go_url = url + "?gameid=" + gameid;

        try {
            // An empty url ends the call without opening anything or trying url_fail.
            if (url.equals("")) {
                return;
            }
            Uri uri = Uri.parse(go_url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            Main.mMainActivity.startActivity(i);
        } catch (Exception e) {
            // url_fail is tried only when starting the first intent throws, for instance when no
            // app handles the link; a second failure is swallowed.
            if (url_fail.equals("")) {
                return;
            }
            try {
                Uri uri = Uri.parse(url_fail);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                Main.mMainActivity.startActivity(i);
            } catch (Exception e2) {
            }
        }
    }

    // 判断app是否已安装
    private static boolean checkPackInfo(String packName) {
        // True when the package manager finds packName; the lookup exception is logged and counts
        // as not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = Main.mMainActivity.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    // 获取app信息
    public static void getAppInfo(String params) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = Main.mMainActivity.getPackageManager().getPackageInfo(Main.mMainActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If looking up the app's own package fails, JS gets no callback at all.
        if (packageInfo == null) {
            return;
        }
        JsonObject returnData = new JsonObject();
        returnData.addProperty("versionName", packageInfo.versionName);
        returnData.addProperty("versionCode", packageInfo.versionCode);
        runJs("Lq.miapp.getAppInfoResult", returnData.toString());
    }

    // 向sp中存值
    public static void setItem(String params) {
        JsonObject paramJson = parseParams("setItem", params);
        // Values are stored as strings: a missing value is stored as the empty string, and an
        // empty or missing key is ignored. Main.init reads GAME_OPTION_LOCALIZE and
        // GAME_OPTION_GAMEURL from this same store, so setting those keys changes the game options
        // on the next init.
        String key = paramJson.has("key") ? paramJson.get("key").getAsString() : "";
        String value = paramJson.has("value") ? paramJson.get("value").getAsString() : "";
        if (key.equals("")) {
            return;
        }
        AppSharedUtil.put(Main.mMainActivity, key, value);
    }

    // 获取小米平台的用户信息
    public static void getUserInfo() {
        // Takes no params. Before miLogin runs the object is {}; afterwards each field is an empty
        // string until a login succeeds.
        runJs("Lq.miapp.getUserInfoResult", Main.miUserInfo.toString());
    }

    /**
     * 返回JS调用
     */
    public static void runJs(String method, String data) {
        LogUtil.d(TAG, method + "回调结果：" + data);
        // data is inserted without escaping, so it must already be a valid JS expression such as a
        // JSON object or a quoted string.
        ConchJNI.RunJS(method + "(" + data + ")");
    }

    private static JsonObject parseParams(String apiName, String params) {
        LogUtil.d(TAG, apiName + "请求参数：" + params);
        // Gson throws on malformed text or when the top-level value is not an object; callers do
        // not catch this.
        return JsonParser.parseString(params).getAsJsonObject();
    }
}
