/*
 * Stand-in for the ad SDK's feed ad: a title, a description, a plain logo, pattern type 1 and
 * one plain image, written to the app's cache so that its address needs no network.
 * registerView answers shown.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final String unitId;
    private final String imageUrl;
    private Bitmap logo;

    public interface FeedAdInteractionListener {
        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);
    }

    public static class AdImage {
        private final String url;

        AdImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    MMFeedAd(Context context, String unitId) {
        this.unitId = unitId;
        logo = solid(32, 16, 0xFFE65100);
        File image = new File(context.getCacheDir(), "feed_ad_" + unitId + ".png");
        // Written once: a later ad of the unit must not rewrite the file while it is being shown.
        if (!image.exists()) {
            try (FileOutputStream out = new FileOutputStream(image)) {
                solid(240, 240, 0xFF2E7D32).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        imageUrl = Uri.fromFile(image).toString();
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public String getTitle() {
        return "Ad " + unitId;
    }

    public String getDescription() {
        return "An advertisement for unit " + unitId;
    }

    public Bitmap getAdLogo() {
        return logo;
    }

    public int getPatternType() {
        return 1;
    }

    public List<AdImage> getImageList() {
        return Collections.singletonList(new AdImage(imageUrl));
    }

    public void registerView(Context context, ViewGroup container, View clickView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             FeedAdInteractionListener listener, Object videoListener) {
        MiMoNewSdk.post(() -> listener.onAdShown(this));
    }

    public void destroy() {
        logo = null;
    }
}
