/*
 * Stand-in for the Xiaomi game-center SDK, a sign-in service that is not rebuilt here.
 * Init answers its listener, a login answers status 0 with a guest account of this device, and
 * the exit flow answers 10001 as when the player confirms leaving. Every answer arrives on the
 * main looper. A test may make the next login answer another status.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    public static final int EXIT_CONFIRMED = 10001;
    private static MiCommplatform instance;
    private static MiAppInfo appInfo;
    private boolean userAgreed;
    private int nextLoginStatus = 0;

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        instance = new MiCommplatform();
        post(() -> listener.finishInitProcess(new ArrayList<>(), 0));
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static MiAppInfo getAppInfo() {
        return appInfo;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    /** Makes the next login answer this status instead of 0. */
    public void setNextLoginStatus(int status) {
        nextLoginStatus = status;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int status = nextLoginStatus;
        nextLoginStatus = 0;
        MiAccountInfo account = null;
        if (status == 0) {
            String uid = Integer.toHexString((appInfo.getAppId() + activity.getPackageName()).hashCode());
            account = new MiAccountInfo(uid, "guest_" + uid, UUID.randomUUID().toString());
        }
        MiAccountInfo answer = account;
        post(() -> listener.finishLoginProcess(status, answer));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        post(() -> listener.onExit(EXIT_CONFIRMED));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
