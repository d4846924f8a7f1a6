package com.yunyong.famanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.offlineupdate.OfflineUpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lightserver.LightServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineUpdateManagerTest {

    @Test
    public void newPackIsDownloadedOnceAndOnlyOnAllowedNetworks() throws Exception {
        LightServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences preferences = activity.getSharedPreferences("gmu_preferences", Context.MODE_PRIVATE);
        File pack = new File(TestSupport.offlinePath(), "fullpack.zip");

        OfflineUpdateManager.getInstance().fullPackUpdate(activity);
        TestSupport.waitUntil(() -> "1".equals(preferences.getString("offline_version", "")));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/fullpack.zip")), Files.readAllBytes(pack.toPath()));
        assertTrue(OfflineUpdateManager.getInstance().checkOfflinePack());

        pack.delete();
        OfflineUpdateManager.getInstance().fullPackUpdate(activity);
        TestSupport.waitUntil(() -> preferences.getString("offline_url", "").isEmpty());
        assertFalse(pack.exists());

        server.settings.setProperty("packVersion", "2");
        server.settings.setProperty("packNetwork", "wifi");
        OfflineUpdateManager.getInstance().fullPackUpdate(activity);
        TestSupport.waitUntil(() -> !preferences.getString("offline_url", "").isEmpty());
        Thread.sleep(300);
        assertFalse(pack.exists());
        assertEquals("1", preferences.getString("offline_version", ""));
    }

    @Test
    public void unzipPutsWwwInDataAndTheRestBeside() throws Exception {
        File offline = new File(TestSupport.offlinePath());
        offline.mkdirs();
        Files.copy(Paths.get("stubs/server/files/fullpack.zip"), new File(offline, "fullpack.zip").toPath());

        assertTrue(OfflineUpdateManager.getInstance().unzip());
        assertTrue(new File(offline, "data/index.html").isFile());
        assertTrue(new File(offline, "data/js/app.js").isFile());
        assertTrue(new File(offline, "gmu/main.json").isFile());
        assertFalse(OfflineUpdateManager.getInstance().checkOfflinePack());
    }

    @Test
    public void unzipRefusesEntriesOutsideItsFolder() throws Exception {
        File offline = new File(TestSupport.offlinePath());
        offline.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(offline, "fullpack.zip")))) {
            zip.putNextEntry(new ZipEntry("www/../../escaped.txt"));
            zip.write("outside".getBytes("UTF-8"));
            zip.closeEntry();
        }

        assertFalse(OfflineUpdateManager.getInstance().unzip());
        assertFalse(new File(offline.getParentFile(), "escaped.txt").exists());
        assertTrue(OfflineUpdateManager.getInstance().checkOfflinePack());
    }
}
