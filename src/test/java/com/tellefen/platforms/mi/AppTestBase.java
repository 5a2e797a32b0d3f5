package com.tellefen.platforms.mi;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellefen.crazypencil.GameHost;
import com.tellefen.crazypencil.MainActivity;
import com.tellefen.crazypencil.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as Android does and calls MainJSBridge by name as the LayaAir engine does.
 * Robolectric keeps static state between tests, so Main's and the stand-ins' are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetStatics() {
        Main.mMainActivity = null;
        Main.handler = null;
        Main.isDebug = false;
        Main.sType = 0;
        Main.sGameid = 0;
        Main.game_option_localize = "false";
        Main.miUserInfo = new JsonObject();
        Main.rewardAds = null;
        Main.interstitialAds = null;
        Main.bannerAds = null;
        Main.nativeAds = null;
        ConchJNI.scripts.clear();
    }

    /** Launches MainActivity, through the launch link when one is given. */
    protected MainActivity launch(String link) {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected static Dialog agreementDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }

    /** Launches, agrees as the player would, and waits past the one-second ad start. */
    protected MainActivity start(String link) throws InterruptedException {
        launch(link);
        press(agreementDialog(), R.id.btn_agree);
        waitForTimers(1100);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's own java.util.Timer tasks post to the main looper, then runs it. */
    protected static void waitForTimers(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /** Calls a bridge method by name with its JSON (null: no argument), as the engine does, without running the looper. */
    protected static void post(String method, String json) {
        try {
            GameHost.callBridge(method, json);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a bridge method, runs the main looper, and gives the last script the game received. */
    protected static String call(String method, String json) {
        post(method, json);
        idle();
        return lastScript();
    }

    protected static String lastScript() {
        List<String> scripts = ConchJNI.scripts;
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    /** The JSON argument of a script, after checking the JS function it calls. */
    protected static JsonObject arg(String script, String function) {
        assertTrue(script, script != null && script.startsWith(function + "(") && script.endsWith(")"));
        return JsonParser.parseString(script.substring(function.length() + 1, script.length() - 1)).getAsJsonObject();
    }

    /** The result the game received from a JS callback: result and errCode, as "succ 0". */
    protected static String outcome(String script, String function) {
        JsonObject json = arg(script, function);
        return json.get("result").getAsString() + " " + json.get("errCode").getAsInt();
    }

    /** Every TextView under the decor view with the given text. */
    protected List<TextView> textViews(String text) {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }
}
