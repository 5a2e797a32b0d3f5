/*
 * Stand-in for the ad SDK's full-screen interstitial: a shown ad answers shown, then closed, or
 * fails to render when a test asked for it.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMFullScreenInterstitialAd {
    public final String unitId;
    private FullScreenInterstitialAdInteractionListener listener;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    MMFullScreenInterstitialAd(String unitId) {
        this.unitId = unitId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is displayed; the real SDK opens its full-screen ad and
     * closes it on the viewer's action.
     */
    public void showAd(Activity activity) {
        FullScreenInterstitialAdInteractionListener l = listener;
        if (MiMoNewSdk.takeRenderFailure()) {
            MiMoNewSdk.post(() -> l.onAdRenderFail(this, -2, "render failed"));
            return;
        }
        MiMoNewSdk.post(() -> {
            l.onAdShown(this);
            l.onAdClosed(this);
        });
    }

    public void onDestroy() {
        listener = null;
    }
}
