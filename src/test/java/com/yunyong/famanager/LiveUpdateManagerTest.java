/*
 * Tests the version check that runs at launch. It covers which prompt appears for each upgrade
 * mode the local test server returns, and what each button does. It also covers the codes sent to
 * the callback when there is no update, the mode is unknown, the reply is malformed or the app is
 * unknown. Each test sets the server's settings properties, builds a GMUActivity to trigger the
 * check, and waits for the AlertDialog it shows.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.liveupdate.LiveUpdateManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lightserver.LightServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveUpdateManagerTest {

    /**
     * Collects every code passed to the live update callback, in order.
     */
    private final List<Integer> results = new ArrayList<>();

    /** Starts the launcher, which checks for a new version, and waits for the dialog. */
    private AlertDialog launch(String upgradeMode, String apk) throws Exception {
        LightServer server = TestSupport.server();
        server.settings.setProperty("upgradeMode", upgradeMode);
        server.settings.setProperty("apk", apk);
        // Setting up the activity starts the check; the callback is registered afterwards, before
        // the wait for the dialog.
        Robolectric.buildActivity(GMUActivity.class).setup();
        LiveUpdateManager.getInstance().setLiveUpdateCallback(results::add);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as starting the download or
        // showing the progress dialog, before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String downloadedUrl() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the URI of the most recent download request, so any earlier requests in the same
        // run do not affect the result.
        return shadowOf(shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1)).getUri().toString();
    }

    @Test
    public void optionalUpdateDownloadsTheApk() throws Exception {
        // Mode 2 gives an optional prompt. Confirming it must queue the APK from the server's
        // files folder and report OK.
        AlertDialog dialog = launch("2", "famanager-0.0.5.apk");
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:18765/files/famanager-0.0.5.apk", downloadedUrl());
        assertEquals(List.of(LiveUpdateManager.OK), results);
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndShowsTheDownload() throws Exception {
        // Mode 3 must give a prompt that cannot be cancelled. Confirming it must show a loading
        // dialog whose message view holds the download text.
        AlertDialog dialog = launch("3", "famanager-0.0.5.apk");
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:18765/files/famanager-0.0.5.apk", downloadedUrl());
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.wellebex.gmubase.R.id.message);
        assertEquals("下载中...", message.getText().toString());
    }

    @Test
    public void onceModeAsksOnlyOncePerVersion() throws Exception {
        // Mode 1 asks once per version. Declining reports OK, and a second check for the same
        // version must report OK again without showing a dialog.
        AlertDialog dialog = launch("1", "famanager-0.0.5.apk");
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(LiveUpdateManager.OK), results);

        // Clearing the recorded dialogs lets the null check below prove that no new prompt
        // appeared.
        ShadowAlertDialog.reset();
        GMUActivity again = Robolectric.buildActivity(GMUActivity.class).setup().get();
        LiveUpdateManager.getInstance().setLiveUpdateCallback(results::add);
        LiveUpdateManager.getInstance().checkLiveUpdateVersion(again);
        TestSupport.waitUntil(() -> results.size() == 2);
        assertEquals(LiveUpdateManager.OK, (int) results.get(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otherUrlOpensTheBrowser() throws Exception {
        // When the file is not an APK, confirming must pass its URL to an ACTION_VIEW intent.
        AlertDialog dialog = launch("2", "sample.txt");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18765/files/sample.txt", browser.getDataString());
    }

    @Test
    public void noUpdateUnknownModeAndBadAnswersStillAnswer() throws Exception {
        LightServer server = TestSupport.server();
        // The settings are copied so the finally block can restore their values.
        Object saved = server.settings.clone();
        // Version 0.0.4 must count as no newer version, so the callback must get DONT_UPDATE.
        server.settings.setProperty("version", "0.0.4");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LiveUpdateManager manager = LiveUpdateManager.getInstance();
            manager.setLiveUpdateCallback(results::add);
            manager.checkLiveUpdateVersion(activity);
            TestSupport.waitUntil(() -> results.equals(List.of(LiveUpdateManager.DONT_UPDATE)));

            server.settings.setProperty("version", "0.0.5");
            // An unknown mode number must also end in DONT_UPDATE, so the callback is not left
            // waiting.
            server.settings.setProperty("upgradeMode", "9");
            manager.checkLiveUpdateVersion(activity);
            TestSupport.waitUntil(() -> results.size() == 2);
            assertEquals(LiveUpdateManager.DONT_UPDATE, (int) results.get(1));

            Field field = LiveUpdateManager.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(manager);
            // Sends a reply whose data is null straight to the handler as message 0, standing for
            // a malformed server answer; it must give UPDATE_FAILED.
            handler.sendMessage(handler.obtainMessage(0, new JSONObject("{\"data\":null}")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(LiveUpdateManager.DONT_UPDATE, LiveUpdateManager.DONT_UPDATE, LiveUpdateManager.UPDATE_FAILED), results);
        } finally {
            server.settings.putAll((Map<?, ?>) saved);
        }
    }

    @Test
    public void unknownAppFails() throws Exception {
        TestSupport.server();
        GMUActivity activity = Robolectric.buildActivity(GMUActivity.class).setup().get();
        // An app id the server does not know must end in UPDATE_FAILED; the preference is written
        // before the check so the check reads it.
        activity.getSharedPreferences("gmu_preferences", Context.MODE_PRIVATE).edit().putString("light_appid", "unknown").commit();
        LiveUpdateManager.getInstance().setLiveUpdateCallback(results::add);
        LiveUpdateManager.getInstance().checkLiveUpdateVersion(activity);
        TestSupport.waitUntil(() -> results.contains(LiveUpdateManager.UPDATE_FAILED));
    }
}
