/*
 * Entry activity: onCreate passes a callback that runs Main.init with this activity to
 * Main.alertUserAgreement, so when platform setup runs depends on that method. The resume, destroy
 * and permission-result callbacks each go to Main after the superclass call.
 */
package com.tellefen.crazypencil;

import android.app.Activity;
import android.os.Bundle;

import com.tellefen.platforms.mi.Main;

/**
 * The activity that Android launches: it asks for the user agreement and then starts the platform.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Main.alertUserAgreement(this, () -> Main.init(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Main.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Main.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Main.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
