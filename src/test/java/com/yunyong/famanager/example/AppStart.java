package com.yunyong.famanager.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.pushgmu.HLPushManager;

import java.io.File;

import lightserver.LightServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does (the application, then the launcher's intent), with the server
 * stand-in running, and prints what the screen shows and what the app did. Not a test.
 * Run: mvn -B test -Dtest=AppStart [-Djumpto=gmu://main?page=news]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LightServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("push: " + HLPushManager.getInstance(app).getClass().getSimpleName()
                + ", registration id " + HLPushManager.getRegistrationID());
        // The default is the empty string, which stores nothing, so the app starts as it would
        // with no jumpto value.
        String jumpto = System.getProperty("jumpto", "");
        if (!jumpto.isEmpty()) {
            // commit writes synchronously, so the value is saved before the activity is built
            // below.
            app.getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("jumpto", jumpto).commit();
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // Robolectric's setup drives the activity through create, start, postCreate, resume and
        // visible.
        GMUActivity activity = Robolectric.buildActivity(GMUActivity.class, launch).setup().get();
        File pack = new File(app.getFilesDir(), "fullpack.zip");
        long deadline = System.currentTimeMillis() + 5000;
        // The loop stops when both the dialog and the pack exist, or after 5 seconds; a timeout is
        // not an error, and the report shows whatever state was reached.
        while ((ShadowAlertDialog.getLatestAlertDialog() == null || !pack.exists()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This sleeps without idling, so anything posted to the main looper during these 200 ms
        // does not run before the report.
        Thread.sleep(200);

        System.out.println("screen: " + activity.getTitle() + " (" + activity.getClass().getSimpleName()
                + "), current page " + PageManager.getInstance().getCurrentActivity().getClass().getSimpleName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was created and then dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
                    + " | [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so this loop drains every started
        // activity in order.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + started + " url=" + started.getStringExtra("url"));
        }
        System.out.println("files written:");
        print(app.getFilesDir(), "  ");
        // A folder that does not exist prints nothing, since it is neither a directory nor an
        // existing file.
        print(new File(Environment.getExternalStorageDirectory(), "download"), "  ");
    }

    /**
     * Walks the tree depth first and prints each file's full path with the same indent at every
     * depth; directories themselves are not printed.
     */
    private static void print(File file, String indent) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                print(child, indent);
            }
        } else if (file.exists()) {
            System.out.println(indent + file.getPath() + " (" + file.length() + " bytes)");
        }
    }
}
