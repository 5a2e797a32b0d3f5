/*
 * Stand-in for the Xiaomi ad mediation SDK, an ad service that is not rebuilt here: no network
 * and no real rendering. It keeps what init was given, delivers every ad callback on the main
 * looper, and lets a test's own call make the next load fail, the next template load find no ad,
 * the next reward video be skipped, the next show fail to render, or the viewer dismiss the banner
 * or template ad on screen.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import java.util.function.Consumer;

public class MiMoNewSdk {
    public static String appId;
    public static String appName;
    public static MIMOAdSdkConfig config;
    public static boolean debugLog;
    public static boolean staging;

    private static boolean failNextLoad;
    private static boolean emptyNextLoad;
    private static boolean skipNextVideo;
    private static boolean failNextRender;
    private static Runnable dismissShown;

    public static void init(Context context, String id, String name, MIMOAdSdkConfig sdkConfig,
                            IMediationConfigInitListener listener) {
        appId = id;
        appName = name;
        config = sdkConfig;
        post(listener::onSuccess);
    }

    public static void setDebugLog(boolean on) {
        debugLog = on;
    }

    public static void setStaging(boolean on) {
        staging = on;
    }

    public static void failNextLoad() {
        failNextLoad = true;
    }

    public static void emptyNextLoad() {
        emptyNextLoad = true;
    }

    public static void skipNextVideo() {
        skipNextVideo = true;
    }

    public static void failNextRender() {
        failNextRender = true;
    }

    /** Dismisses the banner or template ad last shown, as its viewer would. */
    public static void dismissShownAd() {
        if (dismissShown != null) {
            Runnable dismiss = dismissShown;
            dismissShown = null;
            dismiss.run();
        }
    }

    /** Answers a load on the main looper: with its ad, or with an error when a test asked for it. */
    public static void answerLoad(Runnable loaded, Consumer<MMAdError> failed) {
        boolean fail = failNextLoad;
        failNextLoad = false;
        post(() -> {
            if (fail) {
                failed.accept(new MMAdError(-1));
            } else {
                loaded.run();
            }
        });
    }

    public static boolean takeEmptyLoad() {
        boolean empty = emptyNextLoad;
        emptyNextLoad = false;
        return empty;
    }

    public static boolean takeVideoSkip() {
        boolean skip = skipNextVideo;
        skipNextVideo = false;
        return skip;
    }

    public static boolean takeRenderFailure() {
        boolean fail = failNextRender;
        failNextRender = false;
        return fail;
    }

    /**
     * Shows a banner or template ad: one plain placeholder, a solid strip saying AD, goes into the
     * container until the ad is destroyed, and its viewer may dismiss it. When a test asked for it,
     * the show fails to render instead. Gives the placeholder, or null.
     */
    public static View showInContainer(ViewGroup container, int color, Runnable shown, Runnable dismissed,
                                       Runnable renderFailed) {
        if (takeRenderFailure()) {
            post(renderFailed);
            return null;
        }
        TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(color);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        dismissShown = dismissed;
        post(shown);
        return view;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
