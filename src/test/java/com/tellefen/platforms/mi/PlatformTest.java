/*
 * Checks under Robolectric how the Xiaomi build starts up, using the stubbed game-center and ad
 * SDKs, whose answers all arrive through the main looper. Each test starts the activity through
 * the base-class helpers and usually presses a button on the agreement dialog. It then either
 * reads static state on Main, MiCommplatform and MiMoNewSdk, or calls a script bridge method by
 * name and inspects the JSON of the result callback. Login answers are posted, so tests run idle()
 * before they expect an account and read before it to see the blank one.
 */
package com.tellefen.platforms.mi;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.tellefen.crazypencil.R;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, user agreement, game start, launch link, login and exit. */
public class PlatformTest extends AppTestBase {
    /**
     * Result callbacks of getLaunchData and getUserInfo, given to arg together with each call's
     * result.
     */
    private static final String LAUNCH_RESULT = "Lq.miapp.getLaunchDataResult";
    private static final String USER_INFO = "Lq.miapp.getUserInfoResult";

    /**
     * Robolectric's application for the current test, whose onCreate can be run again after a
     * static switch changes.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartInitsGameCenterWithReleaseIdsOrTestIdsWhenDebug() {
        // Robolectric has already run onCreate, so the release ids are in place; appInfo changes
        // only when the stub's Init runs again.
        assertEquals(app().getString(R.string.APP_ID), MiCommplatform.getAppInfo().getAppId());
        assertEquals(app().getString(R.string.APP_KEY), MiCommplatform.getAppInfo().getAppKey());

        Main.isDebug = true;
        app().onCreate();
        assertEquals(app().getString(R.string.TEST_APP_ID), MiCommplatform.getAppInfo().getAppId());
        assertEquals(app().getString(R.string.TEST_APP_KEY), MiCommplatform.getAppInfo().getAppKey());
    }

    @Test
    public void agreeStoresTheAnswerTellsTheSdkAndStartsTheGame() {
        launch(null);
        Dialog dialog = agreementDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        String text = ((TextView) dialog.findViewById(R.id.agreement_content)).getText().toString();
        assertTrue(text, text.startsWith("User Agreement\n"));
        // Main.handler stays null until the agreement is settled, which is how these tests tell
        // that the game has not started.
        assertNull(Main.handler);

        press(dialog, R.id.btn_agree);
        assertFalse(dialog.isShowing());
        // Same preference file and key that aStoredAgreementSkipsTheDialog fills in beforehand.
        assertTrue(activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                .getBoolean("userAgreementResult", false));
        // Only the stub's onUserAgreed sets this flag, so it proves the SDK was told.
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertNotNull(Main.handler);
    }

    @Test
    public void cancelOnTheAgreementEndsTheProcess() {
        launch(null);
        press(agreementDialog(), R.id.btn_cancel);
        // ShadowProcess records the kill of the test's own pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(Main.handler);
    }

    @Test
    public void aStoredAgreementSkipsTheDialog() {
        // commit writes synchronously, so the flag is stored before launch reads it.
        app().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).edit()
                .putBoolean("userAgreementResult", true).commit();
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertNotNull(Main.handler);
    }

    @Test
    public void gameStartGoesFullScreenAsksPermissionsAndStartsAdsThenLogsIn() throws InterruptedException {
        app().getSharedPreferences("app_shared_data", Context.MODE_PRIVATE).edit()
                .putString("GAME_OPTION_LOCALIZE", "true").commit();
        launch(null);
        press(agreementDialog(), R.id.btn_agree);
        assertEquals("true", Main.game_option_localize);
        // Masked so that only the fullscreen and hide-navigation bits are checked; other
        // visibility flags may also be set.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        // assertArrayEquals compares element by element, so both the order and the count of
        // permissions matter.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertEquals(app().getString(R.string.AD_APP_ID), MiMoNewSdk.appId);
        assertEquals(app().getString(R.string.app_name), MiMoNewSdk.appName);
        assertNotNull(Main.nativeAds);
        // Reward ads are still null straight after the start while native ads exist;
        // waitForTimers(1100) lets the delayed ad setup and the posted login answer run.
        assertNull(Main.rewardAds);

        waitForTimers(1100);
        assertNotNull(Main.rewardAds);
        assertNotNull(Main.interstitialAds);
        assertNotNull(Main.bannerAds);
        // Stub login answers status 0, so uid is the hex hash of the app id plus the package name,
        // never empty.
        assertFalse(Main.miUserInfo.get("uid").getAsString().isEmpty());
    }

    @Test
    public void launchLinkGivesTypeAndGameId() throws InterruptedException {
        start("tellefen://tellefen.com?gameid=42");
        JsonObject data = arg(call("getLaunchData", "{}"), LAUNCH_RESULT);
        assertEquals(1, data.get("sType").getAsInt());
        assertEquals(42, data.get("sGameid").getAsInt());
    }

    @Test
    public void launchLinkOfAnotherTellefenHostGivesNoGameId() throws InterruptedException {
        start("tellefen://other.com?gameid=42");
        // Comparing the JSON text also fixes the field order: another host keeps sType 1 but
        // leaves sGameid 0.
        assertEquals("{\"sType\":1,\"sGameid\":0}", arg(call("getLaunchData", "{}"), LAUNCH_RESULT).toString());
    }

    @Test
    public void launchLinkWithANonNumericGameIdGivesNoGameId() throws InterruptedException {
        start("tellefen://tellefen.com?gameid=abc");
        assertEquals("{\"sType\":1,\"sGameid\":0}", arg(call("getLaunchData", "{}"), LAUNCH_RESULT).toString());
    }

    @Test
    public void hidingABannerBeforeTheAdsStartAnswersNotInit() {
        launch(null);
        press(agreementDialog(), R.id.btn_agree);
        // No idle or timer wait runs after the agreement, so the banner call meets ads that are
        // not set up yet.
        assertEquals("fail 1001", outcome(call("hideBannerAd", "{\"unitid\":\"b1\"}"), "Lq.miapp.hideBannerAdResult"));
    }

    @Test
    public void noLaunchLinkGivesZeros() throws InterruptedException {
        start(null);
        assertEquals("{\"sType\":0,\"sGameid\":0}", arg(call("getLaunchData", "{}"), LAUNCH_RESULT).toString());
    }

    @Test
    public void userInfoIsBlankUntilALoginAnswersThenHoldsTheAccount() {
        launch(null);
        press(agreementDialog(), R.id.btn_agree);
        // Read before idle(), while the stub's login answer is still queued, so all three fields
        // are empty strings.
        post("getUserInfo", null);
        assertEquals("{\"uid\":\"\",\"nickname\":\"\",\"session_id\":\"\"}", arg(lastScript(), USER_INFO).toString());

        idle();
        JsonObject user = arg(call("getUserInfo", null), USER_INFO);
        assertFalse(user.get("uid").getAsString().isEmpty());
        assertFalse(user.get("nickname").getAsString().isEmpty());
        assertFalse(user.get("session_id").getAsString().isEmpty());
    }

    @Test
    public void loginStatusMinus18006ChangesNothing() {
        launch(null);
        // Set before agreeing, because pressing agree starts the login and the stub reads and
        // resets this status on each miLogin.
        MiCommplatform.getInstance().setNextLoginStatus(-18006);
        press(agreementDialog(), R.id.btn_agree);
        idle();
        assertEquals("", arg(call("getUserInfo", null), USER_INFO).get("uid").getAsString());
    }

    @Test
    public void anyOtherLoginStatusLogsInAgain() {
        launch(null);
        // The stub resets the status to 0 after the first answer, so the repeated login gets a
        // guest account.
        MiCommplatform.getInstance().setNextLoginStatus(-102);
        press(agreementDialog(), R.id.btn_agree);
        idle();
        assertFalse(arg(call("getUserInfo", null), USER_INFO).get("uid").getAsString().isEmpty());
    }

    @Test
    public void exitEndsTheProcessWhenTheSdkAnswers10001() {
        launch(null);
        press(agreementDialog(), R.id.btn_agree);
        // Destroying the activity starts the exit flow, but the kill waits until idle() delivers
        // the stub's posted 10001 answer.
        controller.pause().stop().destroy();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
