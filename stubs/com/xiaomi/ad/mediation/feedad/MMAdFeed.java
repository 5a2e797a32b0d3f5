/*
 * Stand-in for the ad SDK's feed loader: a load answers with a list of one feed ad, or with an
 * error when a test asked for the next load to fail.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final Context context;
    private final String unitId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        MiMoNewSdk.answerLoad(() -> listener.onFeedAdLoaded(
                Collections.singletonList(new MMFeedAd(context, unitId))), listener::onFeedAdLoadError);
    }
}
