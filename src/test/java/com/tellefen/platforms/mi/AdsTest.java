/*
 * Tests each ad type end to end through the bridge. Each test starts the game, calls bridge
 * methods by name with JSON, runs the main looper and checks the last script the game received,
 * reduced to "result errCode". MiMoNewSdk's static switches are set before a call so the test can
 * check how the bridge reports that outcome. Views with the text "AD" are counted to see what is
 * on screen.
 */
package com.tellefen.platforms.mi;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellefen.crazypencil.R;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reward, interstitial, banner, native template and native feed ads, through MainJSBridge. */
public class AdsTest extends AppTestBase {
    /**
     * The outcome of a successful call: result succ with errCode 0.
     */
    private static final String SUCC = "succ 0";

    @Before
    public void startGame() throws InterruptedException {
        // Each test starts from an app launched with no link, with the agreement accepted and past
        // the one-second ad start.
        start(null);
    }

    @Test
    public void rewardVideoWatchedIsSuccAndSkippedIsSkipWithRewardFail() {
        assertEquals(SUCC, outcome(call("initRewardAd", "{\"unitid\":\"r1\"}"), "Lq.miapp.initRewardAdResult"));
        assertEquals(SUCC, outcome(call("showRewardAd", "{\"unitid\":\"r1\"}"), "Lq.miapp.showRewardAdResult"));

        // After skipNextVideo, the same unit reports skip with errCode 1302 rather than fail.
        MiMoNewSdk.skipNextVideo();
        assertEquals("skip 1302", outcome(call("showRewardAd", "{\"unitid\":\"r1\"}"), "Lq.miapp.showRewardAdResult"));
    }

    @Test
    public void adInitWithoutUnitidFailsAndShowOfAnUnknownUnitIsNotInit() {
        // An empty JSON object has no unitid, so init fails at once with 1002 and the message "no
        // unitid".
        JsonObject init = arg(call("initRewardAd", "{}"), "Lq.miapp.initRewardAdResult");
        assertEquals("fail 1002 no unitid", init.get("result").getAsString() + " "
                + init.get("errCode").getAsInt() + " " + init.get("msg").getAsString());
        // Unit "nope" was never initialized, and each of the four show methods answers fail 1001
        // for it.
        assertEquals("fail 1001", outcome(call("showRewardAd", "{\"unitid\":\"nope\"}"), "Lq.miapp.showRewardAdResult"));
        assertEquals("fail 1001", outcome(call("showInterstitialAd", "{\"unitid\":\"nope\"}"), "Lq.miapp.showInterstitialAdResult"));
        assertEquals("fail 1001", outcome(call("showBannerAd", "{\"unitid\":\"nope\"}"), "Lq.miapp.showBannerAdResult"));
        assertEquals("fail 1001", outcome(call("showNativeAd", "{\"unitid\":\"nope\"}"), "Lq.miapp.showNativeAdResult"));
    }

    @Test
    public void showWhileLoadingIsLoadLoading() {
        // post does not run the looper, so the show is handled before the load started by init has
        // finished, and it gets fail 1101.
        post("initRewardAd", "{\"unitid\":\"r1\"}");
        post("showRewardAd", "{\"unitid\":\"r1\"}");
        // Only now does the looper run, so the last script is the show's result.
        idle();
        assertEquals("fail 1101", outcome(lastScript(), "Lq.miapp.showRewardAdResult"));
    }

    @Test
    public void showAfterAFailedLoadIsNotLoadedAndLoadsAgain() {
        // The first load fails. The show after it reports 1102, and the second show succeeds, so
        // the failed show also loads the unit again.
        MiMoNewSdk.failNextLoad();
        call("initInterstitialAd", "{\"unitid\":\"i1\"}");
        assertEquals("fail 1102", outcome(call("showInterstitialAd", "{\"unitid\":\"i1\"}"), "Lq.miapp.showInterstitialAdResult"));
        assertEquals(SUCC, outcome(call("showInterstitialAd", "{\"unitid\":\"i1\"}"), "Lq.miapp.showInterstitialAdResult"));

        // An empty load result is handled like a failed one for a native template: 1102 first,
        // then success.
        MiMoNewSdk.emptyNextLoad();
        call("initNativeTemplateAd", "{\"unitid\":\"t1\"}");
        assertEquals("fail 1102", outcome(call("showNativeAd", "{\"unitid\":\"t1\"}"), "Lq.miapp.showNativeAdResult"));
        assertEquals(SUCC, outcome(call("showNativeAd", "{\"unitid\":\"t1\"}"), "Lq.miapp.showNativeAdResult"));
    }

    @Test
    public void interstitialFailingToRenderIsShowFail() {
        call("initInterstitialAd", "{\"unitid\":\"i1\"}");
        // failNextRender is set after init, so it hits the show. An interstitial render failure
        // reports 1202.
        MiMoNewSdk.failNextRender();
        assertEquals("fail 1202", outcome(call("showInterstitialAd", "{\"unitid\":\"i1\"}"), "Lq.miapp.showInterstitialAdResult"));
    }

    @Test
    public void bannerShowsOnceAndHidesWhenTheGameAsksWithoutBlockingTheNextShow() {
        assertEquals(SUCC, outcome(call("initBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.initBannerAdResult"));
        assertEquals(SUCC, outcome(call("showBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.showBannerAdResult"));
        // Exactly one view with the text "AD" means exactly one banner is on screen.
        assertEquals(1, textViews("AD").size());
        // A second show while the banner is up is refused with 1201.
        assertEquals("fail 1201", outcome(call("showBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.showBannerAdResult"));

        // Hiding removes the view and clears the showing state, so the show that follows succeeds.
        assertEquals(SUCC, outcome(call("hideBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.hideBannerAdResult"));
        assertEquals(0, textViews("AD").size());
        assertEquals(SUCC, outcome(call("showBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.showBannerAdResult"));
    }

    @Test
    public void bannerClosedByTheViewerRefusesShowsFor15Seconds() {
        call("initBannerAd", "{\"unitid\":\"b1\"}");
        call("showBannerAd", "{\"unitid\":\"b1\"}");
        // When the viewer dismisses the banner, the bridge sends hideBannerAdResult succ by
        // itself. After the looper runs, the next show is refused with 1104.
        MiMoNewSdk.dismissShownAd();
        assertEquals(SUCC, outcome(lastScript(), "Lq.miapp.hideBannerAdResult"));
        idle();
        assertEquals("fail 1104", outcome(call("showBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.showBannerAdResult"));
    }

    @Test
    public void hidingAnUnknownNativeAdIsIgnoredAndAnUnknownBannerAnswersNotInit() {
        // For an unknown native unit no script is sent at all, while an unknown banner answers
        // fail 1001, so the two hide paths differ.
        call("hideNativeAd", "{\"unitid\":\"nope\"}");
        assertNull(lastScript());
        assertEquals("fail 1001", outcome(call("hideBannerAd", "{\"unitid\":\"nope\"}"), "Lq.miapp.hideBannerAdResult"));
    }

    @Test
    public void bannerFailingToRenderIsRenderFail() {
        call("initBannerAd", "{\"unitid\":\"b1\"}");
        MiMoNewSdk.failNextRender();
        // The same switch gives 1203 for a banner, not the interstitial's 1202.
        assertEquals("fail 1203", outcome(call("showBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.showBannerAdResult"));
    }

    @Test
    public void templateShowsInsetInItsContainerAndHides() {
        // size 20 comes back as the container's top padding. ad_type in the result stays
        // native_template even though adp_type is "interstitial".
        JsonObject init = arg(call("initNativeTemplateAd", "{\"unitid\":\"t1\",\"size\":20,\"adp_type\":\"interstitial\"}"),
                "Lq.miapp.initNativeTemplateAdResult");
        assertEquals("native_template", init.getAsJsonObject("data").get("ad_type").getAsString());
        assertEquals(SUCC, outcome(call("showNativeAd", "{\"unitid\":\"t1\"}"), "Lq.miapp.showNativeAdResult"));
        View shown = textViews("AD").get(0);
        // The ad view sits in a container inside a parent; the parent turns VISIBLE on show and
        // GONE on hide.
        View container = (View) shown.getParent();
        View parent = (View) container.getParent();
        assertEquals(20, container.getPaddingTop());
        assertEquals(View.VISIBLE, parent.getVisibility());

        assertEquals(SUCC, outcome(call("hideNativeAd", "{\"unitid\":\"t1\"}"), "Lq.miapp.hideNativeAdResult"));
        assertEquals(0, textViews("AD").size());
        assertEquals(View.GONE, parent.getVisibility());
    }

    @Test
    public void templateShowingIsRefusedUnlessForcedAndTheOldOneGoes200msLater() throws InterruptedException {
        call("initNativeTemplateAd", "{\"unitid\":\"t1\"}");
        call("showNativeAd", "{\"unitid\":\"t1\"}");
        waitForTimers(300);
        // callbackFunc renames the JS callback, so the refusal arrives as Lq.miapp.onTemplate
        // instead of showNativeAdResult.
        assertEquals("fail 1201", outcome(call("showNativeAd", "{\"unitid\":\"t1\",\"callbackFunc\":\"onTemplate\"}"),
                "Lq.miapp.onTemplate"));

        // With force true, the showing template is replaced. Both views exist right after the
        // call, and after 300 ms of timers only one remains.
        assertEquals(SUCC, outcome(call("showNativeAd", "{\"unitid\":\"t1\",\"force\":true}"), "Lq.miapp.showNativeAdResult"));
        assertEquals(2, textViews("AD").size());
        waitForTimers(300);
        assertEquals(1, textViews("AD").size());
    }

    @Test
    public void templateDismissedByTheViewerIsTornDown() {
        call("initNativeTemplateAd", "{\"unitid\":\"t1\"}");
        call("showNativeAd", "{\"unitid\":\"t1\"}");
        // Dismissal by the viewer tears the template down and reports hideNativeAdResult succ, as
        // a hide from the game would.
        MiMoNewSdk.dismissShownAd();
        idle();
        assertEquals(SUCC, outcome(lastScript(), "Lq.miapp.hideNativeAdResult"));
        assertEquals(0, textViews("AD").size());
    }

    @Test
    public void nativeAdOfAnUnknownTypeFailsInit() {
        List<String> results = new ArrayList<>();
        JsonObject params = JsonParser.parseString("{\"unitid\":\"n1\",\"adType\":\"reward\"}").getAsJsonObject();
        // Calls initAds directly with a callback that collects results; adType "reward" is
        // expected to fail with 1002 and "unknown adType".
        Main.nativeAds.initAds(params, obj -> results.add(obj.toString()));
        JsonObject result = JsonParser.parseString(results.get(0)).getAsJsonObject();
        assertEquals("fail 1002 unknown adType", result.get("result").getAsString() + " "
                + result.get("errCode").getAsInt() + " " + result.get("msg").getAsString());
    }

    @Test
    public void feedRendersTheAdAndItsCloseButtonRemovesIt() throws InterruptedException {
        assertEquals(SUCC, outcome(call("initNativeFeedAd", "{\"unitid\":\"f1\"}"), "Lq.miapp.initNativeFeedAdResult"));
        call("showNativeAd", "{\"unitid\":\"f1\"}");
        View root = activity.getWindow().getDecorView();
        // Title and description are built from the unit id, e.g. "Ad f1" for unit f1.
        assertEquals("Ad f1", ((TextView) root.findViewById(R.id.nf_l1_title_text)).getText().toString());
        assertEquals("An advertisement for unit f1", ((TextView) root.findViewById(R.id.nf_l1_desc)).getText().toString());
        assertTrue(((ImageView) root.findViewById(R.id.nf_f1_ad_logo)).getDrawable() instanceof BitmapDrawable);
        ImageView image = root.findViewById(R.id.nf_l1_img_large);
        // The large image may arrive later, so the test polls up to 50 times at 100 ms each, about
        // five seconds, before asserting.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            waitForTimers(100);
        }
        assertNotNull(image.getDrawable());

        // The feed's close button reports hideNativeAdResult succ and removes the feed views from
        // the window.
        root.findViewById(R.id.nf_l1_title_btn_close).performClick();
        assertEquals(SUCC, outcome(lastScript(), "Lq.miapp.hideNativeAdResult"));
        assertNull(root.findViewById(R.id.nf_l1_title_text));
    }

    @Test
    public void hideNativeAdRemovesTheFeed() {
        call("initNativeFeedAd", "{\"unitid\":\"f1\"}");
        call("showNativeAd", "{\"unitid\":\"f1\"}");
        // A hide from the game removes the feed just as the close button does.
        assertEquals(SUCC, outcome(call("hideNativeAd", "{\"unitid\":\"f1\"}"), "Lq.miapp.hideNativeAdResult"));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.nf_l1_title_text));
    }
}
