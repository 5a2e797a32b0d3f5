/*
 * Stand-in for the ad SDK's template loader: a load answers with a list of one template ad for
 * the request's container, with an empty list or an error when a test asked for that.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String unitId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        boolean empty = MiMoNewSdk.takeEmptyLoad();
        MiMoNewSdk.answerLoad(() -> listener.onTemplateAdLoaded(empty ? Collections.emptyList()
                : Collections.singletonList(new MMTemplateAd(config.getTemplateContainer()))), listener::onTemplateAdLoadError);
    }
}
