/*
 * Robolectric tests for app start-up: the launcher activity, the multidex install screen and the
 * storage permission check. The first test prepares the state a launch consumes, which is an
 * offline pack in the offline folder and a saved jumpto link. It then expects the launch to set up
 * the core singletons, register for push, unpack the pack and open the saved page once. The
 * permission test drives GmuManager.checkPermissions through a refused request and then through a
 * case where both permissions are already granted.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.WindowManager;

import com.wellebex.application.base.LoadDexActivity;
import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.pushgmu.HLPushManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheAppAndOpensTheSavedPage() throws Exception {
        // Starts the local test server that the start-up code calls; the returned handle is not
        // needed here.
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        File offline = new File(TestSupport.offlinePath());
        offline.mkdirs();
        // Copying the pack in before the launch gives the start-up code an archive to unpack into
        // data and gmu.
        Files.copy(Paths.get("stubs/server/files/fullpack.zip"), new File(offline, "fullpack.zip").toPath());
        // commit writes before it returns, so the link is in place when the activity reads it.
        app.getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("jumpto", "gmu://main?page=news").commit();

        // Using the launcher intent gives the activity the same action and category that a
        // home-screen launch would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(GMUActivity.class, launch).setup().get();

        assertSame(app, HybridCore.getInstance().getContext());
        assertSame(activity, PageManager.getInstance().getCurrentActivity());
        assertFalse(HLPushManager.getRegistrationID().isEmpty());
        assertTrue(new File(offline, "data/index.html").exists());
        assertTrue(new File(offline, "gmu/main.json").exists());
        // The saved link must open in a second GMUActivity that carries it in the url extra. The
        // preference must then be emptied so the link does not open again.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GMUActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("gmu://main?page=news", opened.getStringExtra("url"));
        assertEquals("", app.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("jumpto", ""));
    }

    @Test
    public void loadDexScreenRecordsTheInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main looper is not run: onPostExecute (finish, System.exit) stays queued.
        Activity activity = Robolectric.buildActivity(LoadDexActivity.class).create().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Polls every 20 ms for up to 10 seconds for the background install to set
        // install_finished; the assertion after the loop fails if the deadline passes first.
        long deadline = System.currentTimeMillis() + 10000;
        while (!app.getSharedPreferences("multidex_install", Context.MODE_MULTI_PROCESS).getBoolean("install_finished", false)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(app.getSharedPreferences("multidex_install", Context.MODE_MULTI_PROCESS).getBoolean("install_finished", false));
    }

    @Test
    public void permissionCheckGrantedAtOnceOrAskedAndRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks both storage permissions as dangerous in the package manager, so the check has
        // runtime permissions to ask for.
        for (String name : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        GMUActivity activity = Robolectric.buildActivity(GMUActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();

        GmuManager.getInstance().checkPermissions(activity, results::add);
        // With neither permission granted, both are requested in one call, and the callback has
        // not fired yet.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        assertTrue(results.isEmpty());
        // Answering with one grant and one denial must give a single false result.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), results);

        // Once both permissions are granted up front, a new check must answer true at once.
        shadowOf(app).grantPermissions(asked);
        GmuManager.getInstance().checkPermissions(activity, results::add);
        assertEquals(List.of(false, true), results);
    }
}
