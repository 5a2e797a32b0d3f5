/*
 * Connects an Android activity to the Xiaomi game-center and ad SDKs, holding everything in static
 * state. alertUserAgreement can run first to gate startup on a stored consent flag. init then
 * stores the activity, goes full screen, loads stored game options, creates a main-thread Handler,
 * reads the launch link, asks for permissions, starts the ad SDK and logs in. MainJSBridge reads
 * the ad managers, launch data, device id and login info filled here, and posts its ad work
 * through the same Handler. onDestroy hands off to the SDK exit flow.
 */
package com.tellefen.platforms.mi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.tellefen.crazypencil.R;
import com.tellefen.platforms.common.utils.AppSharedUtil;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.mi.ads.BannerAds;
import com.tellefen.platforms.mi.ads.InterstitialAds;
import com.tellefen.platforms.mi.ads.NativeAds;
import com.tellefen.platforms.mi.ads.RewardAds;
import com.tellefen.platforms.mi.interfaces.IOnUserAgreementLister;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Main {
    private static String TAG = "mi_Main";
    public static Activity mMainActivity;
    public static Handler handler;
    /**
     * Permissions still ungranted at the last requestPermissions call; rebuilt from scratch on
     * each call.
     */
    public static List<String> denyPermList = new ArrayList<>();
    public static String pfName = "mi";
    /**
     * Defaults only: init overwrites both with what AppSharedUtil.get returns for
     * GAME_OPTION_LOCALIZE and GAME_OPTION_GAMEURL, passing these values as the defaults.
     */
    public static String game_option_localize = "false";
    public static String game_option_gameUrl = "https://cdn.game.example/miapp/CrazyPencil/0.0.1/index.js";
    public static String[] subPortal;
    public static String scene;
    /**
     * When true, initMiAd and MiApplication use test resource IDs, and initMiAd also turns on SDK
     * debug and staging modes.
     */
    public static Boolean isDebug = false;
    /**
     * Filled by initLaunchData from the launch link: sType 1 for the tellefen scheme, sGameid from
     * the gameid query; both stay 0 otherwise.
     */
    public static int sType = 0;
    public static int sGameid = 0;
    /**
     * Sent to JS by MainJSBridge.getUserInfo; miLogin sets uid, nickname and session_id to empty
     * strings before each attempt.
     */
    public static JsonObject miUserInfo = new JsonObject();
    /**
     * rewardAds, interstitialAds and bannerAds stay null until about one second after initMiAd;
     * nativeAds is set during initMiAd itself.
     */
    public static RewardAds rewardAds;
    public static InterstitialAds interstitialAds;
    public static BannerAds bannerAds;
    public static NativeAds nativeAds;

    /**
     * Keeps the first activity given and ignores later ones. So whichever of alertUserAgreement or
     * init runs first fixes mMainActivity for every static helper here.
     */
    private static void setMActivity(Activity activity) {
        if (mMainActivity == null) {
            mMainActivity = activity;
        }
    }

    // 初始化
    public static void init(Activity activity) {
        setMActivity(activity);
        // Must follow setMActivity, since initFullScreen and every later step dereference
        // mMainActivity.
        initFullScreen();
        game_option_localize = (String) AppSharedUtil.get(mMainActivity, "GAME_OPTION_LOCALIZE", game_option_localize);
        game_option_gameUrl = (String) AppSharedUtil.get(mMainActivity, "GAME_OPTION_GAMEURL", game_option_gameUrl);

        // Bound to the main looper, so post() calls from the timer thread or from JS calls run on
        // the UI thread. The callback returns false, so plain messages fall through to the
        // Handler's own handling.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        Log.i(TAG, "====debuglog main init success====");
        // 初始化打开链接数据
        initLaunchData();
        // 动态权限申请
        requestPermissions();
        // 初始化广告
        initMiAd();
        //登录
        miLogin();
    }

    public static void onResume() {

    }

    public static void onDestroy() {
        // 退出游戏
        miAppExit();
    }

    // 权限申请
    public static void requestPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Clearing first keeps entries from an earlier call from piling up.
        denyPermList.clear();
        for (int i = 0; i < permissions.length; i++) {
            String str = permissions[i];
            if (ContextCompat.checkSelfPermission(mMainActivity, str) != PackageManager.PERMISSION_GRANTED) {
                denyPermList.add(str);
            }
        }
        // Everything is already granted, so no system dialog is shown.
        if (denyPermList.size() == 0) {
            return;
        }
        // Requests the whole array, granted entries included, under request code 0, the code
        // onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(mMainActivity, permissions, 0x00);
    }

    /**
     * Logs the request code; for code 0 it only copies the first grant result into a local, so no
     * shared state depends on the outcome.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("test", "===debuglog==permission=requestCode: " + requestCode);
        if (requestCode == 0x00) {
            if (grantResults.length > 0) {
                int permAllow = grantResults[0];
            }
        }
    }

    /**
     * 初始化小米广告
     */
    private static void initMiAd() {
        // isDebug picks the test ad app id resource here and, below, the SDK debug and staging
        // modes.
        int appId = isDebug ? R.string.TEST_AD_APP_ID : R.string.AD_APP_ID;
        String APP_ID = mMainActivity.getResources().getString(appId);
        String APP_NAME = mMainActivity.getResources().getString(R.string.app_name);
        MiMoNewSdk.init(mMainActivity, APP_ID, APP_NAME,
                new MIMOAdSdkConfig.Builder()
                        .setDebug(isDebug)
                        .setStaging(isDebug)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d(TAG, "MIMOAdSdkConfig mediation config init success: ");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.d(TAG, "MIMOAdSdkConfig onFailed: ");
                    }
                });
        MiMoNewSdk.setDebugLog(isDebug);
        MiMoNewSdk.setStaging(isDebug);
        // Created right away, unlike the other three managers, so nativeAds is non-null once init
        // returns.
        nativeAds = new NativeAds();
        // 延迟 1 秒在主线程创建其余广告
        Timer timer = new Timer();
        // TimerTask runs on the timer's own thread. Posting to handler moves the ad construction
        // onto the main thread after the 1000 ms delay; the one-shot timer's thread then ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Until this runs, MainJSBridge calls that use rewardAds or
                        // interstitialAds meet null fields; only the banner show and hide calls
                        // create their own instance.
                        rewardAds = new RewardAds();
                        interstitialAds = new InterstitialAds();
                        bannerAds = new BannerAds();
                    }
                });
            }
        }, 1000);
    }

    // 初始化首次启动数据
    private static void initLaunchData() {
        Intent intent = mMainActivity.getIntent();
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String scheme = data.getScheme();
        String host = data.getHost();
        if ("tellefen".equals(scheme)) {
            sType = 1;
            // Any other host with the tellefen scheme sets sType to 1 and leaves sGameid at 0.
            if ("tellefen.com".equals(host)) {
                String gameid = data.getQueryParameter("gameid");
                // A missing, empty or non-numeric gameid also leaves sGameid at 0, while sType is
                // already 1.
                if (gameid == null || gameid.equals("")) {
                    return;
                }
                try {
                    sGameid = Integer.parseInt(gameid);
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        // Falls back to the empty string when the ANDROID_ID lookup throws.
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(mMainActivity.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return deviceId;
    }

    // 显示用户协议确认框
    public static void alertUserAgreement(Activity activity, IOnUserAgreementLister lister) {
        // The consent flag lives in its own private preferences file. Once it is true, the dialog
        // is skipped, and the SDK and then the listener are told at once, in the same order the
        // agree button uses.
        setMActivity(activity);
        SharedPreferences mSharedPreferences = activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        boolean isAgree = mSharedPreferences.getBoolean("userAgreementResult", false);
        if (isAgree) {
            MiCommplatform.getInstance().onUserAgreed(mMainActivity);
            lister.onUserAgree();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the back key cannot close the dialog without a choice.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The dialog is shown before its window is configured, and its content is then replaced by
        // the custom agreement layout.
        dialog.show();
        Window window = dialog.getWindow();
        // Without a window the agreement cannot be shown, so the process ends instead of
        // continuing without consent.
        if (window == null) {
            // 获取 window 失败, 直接退出应用
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        window.setContentView(R.layout.sg_dialog_user_agreement);
        window.setGravity(Gravity.CENTER);
        // A transparent background, so only the custom layout is visible. The area behind it is
        // dimmed to 50%.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone, which
        // dimAmount then controls.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        // 获取按钮
        final TextView cancelBtn = window.findViewById(R.id.btn_cancel);
        final TextView agreeBtn = window.findViewById(R.id.btn_agree);

        // 设置监听
        cancelBtn.setOnClickListener(v -> {
            // 取消
            dialog.dismiss();
            // 退出应用
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        // The flag is saved before the callbacks, so the next launch takes the early branch above;
        // apply writes it to disk asynchronously.
        agreeBtn.setOnClickListener(v -> {
            // 同意
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putBoolean("userAgreementResult", true);
            edit.apply();
            //关闭
            dialog.dismiss();
            //同意回调
            MiCommplatform.getInstance().onUserAgreed(mMainActivity);
            lister.onUserAgree();
        });

        // An empty string is shown if the asset cannot be read.
        String agreementContent =  getUserAgreementContent();
        final TextView tv = window.findViewById(R.id.agreement_content);
        tv.setText(agreementContent);

    }

    /**
     * Each attempt resets the three fields, so a retry never keeps values from an earlier account.
     * Status 0 stores the account and -18006 stops with empty fields. Any other status calls
     * miLogin again from inside the callback.
     */
    private static void miLogin(){
      miUserInfo.addProperty("uid","");
      miUserInfo.addProperty("nickname","");
      miUserInfo.addProperty("session_id","");
        MiCommplatform.getInstance().miLogin(mMainActivity,  new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int status, MiAccountInfo account) {
                LogUtil.d(TAG, "finishLoginProcess: " + status);
                switch (status) {
                    case 0:
                        miUserInfo.addProperty("uid",account.getUid());
                        miUserInfo.addProperty("nickname",account.getNikename());
                        miUserInfo.addProperty("session_id",account.getSessionId());
                        break;
                    case -18006:
                        break;
                    default:
                        // 其余结果重新登录
                        miLogin();
                        break;
                }

            }
        });

    }

    /**
     * Only exit code 10001 kills the process; any other code returns and the app keeps running.
     */
    private static void miAppExit() {
        MiCommplatform.getInstance().miAppExit(mMainActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * 获取用户协议文件内容
     */
    private static String getUserAgreementContent() {
        // try-with-resources closes the asset stream; on IOException the empty string is returned.
        String content = "";
        try (InputStream in = mMainActivity.getAssets().open("docs/user_agreement.txt")) {
            content = getString(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 按行读取输入流中的文本内容
     */
    public static String getString(InputStream inputStream) {
        // Decodes UTF-8 and appends \n after every line read, so \r\n endings become \n and a
        // non-empty result always ends in a newline. For example a\r\nb becomes a\nb\n, and an
        // empty stream gives the empty string.
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode and lays content out as if the
     * bars were absent. From API level P on, the window may also draw into the display cutout on
     * the short edges.
     */
    private static void initFullScreen() {
        mMainActivity.getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Bars reappear only temporarily when the user swipes.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mMainActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
