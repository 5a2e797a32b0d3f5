/*
 * Initializes the Xiaomi game-center SDK when the process starts, before any activity runs. It
 * reads the app id and key from string resources, choosing the test pair when Main.isDebug is
 * true, and passes them to MiCommplatform.Init. Both init callbacks are empty, so nothing here
 * waits on or reacts to the init result.
 */
package com.tellefen.platforms.mi;

import android.app.Application;

import com.tellefen.crazypencil.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiApplication extends Application {
    private static final String TAG = "mi_application";
    @Override
    public void onCreate() {
        super.onCreate();
        int app_id = Main.isDebug ? R.string.TEST_APP_ID : R.string.APP_ID;
        int app_key = Main.isDebug ? R.string.TEST_APP_KEY : R.string.APP_KEY;
        String APP_ID = getResources().getString(app_id);
        String APP_KEY = getResources().getString(app_key);
        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId(APP_ID);
        miAppInfo.setAppKey(APP_KEY);
        MiCommplatform.Init(this, miAppInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {

            }
            @Override
            public void onMiSplashEnd() {
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
