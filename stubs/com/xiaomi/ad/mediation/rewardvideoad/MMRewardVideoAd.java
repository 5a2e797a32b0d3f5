/*
 * Stand-in for the ad SDK's reward video: a shown video plays through by itself (shown, video
 * complete, reward, closed), or is skipped (shown, skipped, closed), or fails to render.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMRewardVideoAd {
    public final String unitId;
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    MMRewardVideoAd(String unitId) {
        this.unitId = unitId;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no video plays: callbacks arrive back to back at once, where the
     * real SDK runs them over playback.
     */
    public void showAd(Activity activity) {
        RewardVideoAdInteractionListener l = listener;
        if (MiMoNewSdk.takeRenderFailure()) {
            MiMoNewSdk.post(() -> l.onAdError(this, new MMAdError(-2)));
            return;
        }
        boolean skip = MiMoNewSdk.takeVideoSkip();
        MiMoNewSdk.post(() -> {
            l.onAdShown(this);
            if (skip) {
                l.onAdVideoSkipped(this);
            } else {
                l.onAdVideoComplete(this);
                l.onAdReward(this, new MMAdReward());
            }
            l.onAdClosed(this);
        });
    }

    public void destroy() {
        listener = null;
    }
}
