/*
 * Checks the bridge calls that are not about ads, after a normal start: the device id reply,
 * opening another app by link with a fallback URL, the manifest version reply, stored values and a
 * request whose JSON does not parse. Each test inspects the script the game got, the activity
 * Android was asked to start, or the preferences file.
 */
package com.tellefen.platforms.mi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.JsonSyntaxException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device id, opening another app, app info, stored values and malformed requests. */
public class BridgeTest extends AppTestBase {

    @Before
    public void startGame() throws InterruptedException {
        start(null);
    }

    @Test
    public void getUuidHandsTheAndroidIdOverAsAJsString() {
        // A known ANDROID_ID is set so the reply can be compared; it comes back as a quoted JS
        // string inside Lq.miapp.getUuid(...).
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("Lq.miapp.getUuid(\"9774d56d682e549c\")", call("getUuid", "{}"));
    }

    @Test
    public void naviToAppOpensTheUrlWithTheGameId() {
        call("naviToApp", "{\"url\":\"tellefen://tellefen.com\",\"gameid\":12,\"url_fail\":\"https://tellefen.com/get\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tellefen://tellefen.com?gameid=12"), started.getData());
    }

    @Test
    public void naviToAppOpensUrlFailWhenTheAppIsMissing() {
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tellefen.com/get"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(fallback, browser);

        call("naviToApp", "{\"url\":\"othergame://open\",\"gameid\":12,\"url_fail\":\"https://tellefen.com/get\"}");
        assertEquals(fallback.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void getAppInfoGivesTheManifestVersion() {
        assertEquals("Lq.miapp.getAppInfoResult({\"versionName\":\"1.0.0\",\"versionCode\":1})", call("getAppInfo", "{}"));
    }

    @Test
    public void setItemStoresTheValueAndIgnoresAnEmptyKey() {
        // This is the same file AppSharedUtil writes to.
        SharedPreferences prefs = activity.getSharedPreferences("app_shared_data", Context.MODE_PRIVATE);
        // An empty key stores nothing and leaves the file empty; a real key stores the value as
        // the string "42".
        call("setItem", "{\"key\":\"\",\"value\":\"lost\"}");
        assertTrue(prefs.getAll().isEmpty());
        call("setItem", "{\"key\":\"best_score\",\"value\":\"42\"}");
        assertEquals("42", prefs.getString("best_score", null));
    }

    @Test
    public void aMalformedRequestStopsBeforeAnythingIsPosted() {
        // The JSON is parsed before any work is queued, so the syntax error is thrown from the
        // call itself and no script reaches the game even after the looper runs.
        assertThrows(JsonSyntaxException.class, () -> post("showRewardAd", "{unitid:"));
        idle();
        assertNull(lastScript());
    }
}
