package com.tellefen.crazypencil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.tellefen.platforms.mi.MainJSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays Android and this class plays the LayaAir engine. It launches the
 * app (with -Dlink as its launch link), presses Agree, waits past the one-second ad start, then
 * calls MainJSBridge by name for each line "methodName {json}" of the -Dcalls file (a line with the
 * name alone calls the method that takes no argument; calls.txt beside this class when no file is
 * given), and at the end closes the app. The ConchJNI stand-in
 * prints every script that the game receives. Left out of the plain test run; run on demand:
 * mvn -q test -Dtest=GameHost "-Dlink=tellefen://tellefen.com?gameid=7" -Dcalls=src/test/java/com/tellefen/crazypencil/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void run() throws Exception {
        // The device's own id, which Robolectric's device lacks.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.btn_agree).performClick();
        }
        Thread.sleep(1100);
        runMainLooper();
        printStartedActivities(app);

        String calls = System.getProperty("calls", "src/test/java/com/tellefen/crazypencil/calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.split(" ", 2);
            String json = call.length > 1 ? call[1].trim() : null;
            System.out.println("> " + line);
            callBridge(call[0], json);
            runMainLooper();
            printStartedActivities(app);
        }
        app.pause().stop().destroy();
        runMainLooper();
    }

    private static void printStartedActivities(ActivityController<MainActivity> app) {
        Intent started;
        while ((started = shadowOf(app.get()).getNextStartedActivity()) != null) {
            System.out.println("Android starts " + started.getAction() + " " + started.getData());
        }
    }

    /** Calls the bridge's static method of that name with the JSON, or with no argument when json is null, as the engine does. */
    public static void callBridge(String name, String json) throws ReflectiveOperationException {
        if (json == null) {
            MainJSBridge.class.getMethod(name).invoke(null);
        } else {
            MainJSBridge.class.getMethod(name, String.class).invoke(null, json);
        }
    }

    private static void runMainLooper() throws InterruptedException {
        // Lets timers of the app's own (the template's 200 ms clean-up) fire before the looper runs.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
