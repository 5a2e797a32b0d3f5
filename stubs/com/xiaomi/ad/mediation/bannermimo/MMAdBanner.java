/*
 * Stand-in for the ad SDK's banner loader: a load answers with a list of one banner for the
 * request's container, or with an error when a test asked for the next load to fail.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Context context, String unitId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        MiMoNewSdk.answerLoad(() -> listener.onBannerAdLoaded(
                Collections.singletonList(new MMBannerAd(config.getBannerContainer()))), listener::onBannerAdLoadError);
    }
}
