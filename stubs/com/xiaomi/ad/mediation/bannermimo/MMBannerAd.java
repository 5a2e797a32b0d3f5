/*
 * Stand-in for the ad SDK's banner: a shown banner puts a placeholder into its container and
 * stays until it is destroyed or its viewer dismisses it; it fails to render when a test asked.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMBannerAd {
    private final ViewGroup container;
    private View placeholder;

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String message);
    }

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        placeholder = MiMoNewSdk.showInContainer(container, 0xFF1565C0, listener::onAdShow,
                listener::onAdDismissed, () -> listener.onAdRenderFail(-2, "render failed"));
    }

    public void destroy() {
        if (placeholder != null) {
            container.removeView(placeholder);
            placeholder = null;
        }
    }
}
