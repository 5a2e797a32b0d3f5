/*
 * Stand-in for the ad SDK's template ad: a shown ad puts a placeholder into its container and
 * stays until it is destroyed or its viewer dismisses it; it fails to render when a test asked.
 */
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMTemplateAd {
    private final ViewGroup container;
    private View placeholder;

    public interface TemplateAdInteractionListener {
        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();
    }

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        placeholder = MiMoNewSdk.showInContainer(container, 0xFF6A1B9A, listener::onAdShow, listener::onAdDismissed,
                listener::onAdRenderFailed);
    }

    public void destroy() {
        if (placeholder != null) {
            container.removeView(placeholder);
            placeholder = null;
        }
    }
}
