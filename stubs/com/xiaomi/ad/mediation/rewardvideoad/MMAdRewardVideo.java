/*
 * Stand-in for the ad SDK's reward-video loader: a load answers with one video ad, or with an
 * error when a test asked for the next load to fail.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo {
    private final String unitId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MiMoNewSdk.answerLoad(() -> listener.onRewardVideoAdLoaded(
                new MMRewardVideoAd(unitId)), listener::onRewardVideoAdLoadError);
    }
}
