/*
 * Tests the offline pack flow. It fetches the full pack from the local test server and records its
 * version, and it must not download again for the same version or on a network the server does not
 * allow. It then covers unpacking the pack and handling broken downloads and archives. The tests
 * expect checkOfflinePack to be true while a pack waits to be unpacked, and false once it has been
 * unpacked or was never complete.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.offlineupdate.OfflineUpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        // The first update must save version 1 and leave a byte-for-byte copy of the server's pack
        // in the offline folder.
        TestSupport.waitUntil(() -> "1".equals(preferences.getString("offline_version", "")));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/fullpack.zip")), Files.readAllBytes(pack.toPath()));
        assertTrue(OfflineUpdateManager.getInstance().checkOfflinePack());

        // With the pack deleted and the version unchanged, the test waits for offline_url to be
        // empty and then checks that the pack did not come back.
        pack.delete();
        OfflineUpdateManager.getInstance().fullPackUpdate(activity);
        TestSupport.waitUntil(() -> preferences.getString("offline_url", "").isEmpty());
        assertFalse(pack.exists());

        // Version 2 limited to wifi must not be downloaded. The wait only shows that the url was
        // stored, so the pause gives any download time to appear before the pack and stored
        // version 1 are checked.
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

        // The pack's www entries must land under data, its gmu entries beside it, and the pack
        // must no longer count as waiting.
        assertTrue(OfflineUpdateManager.getInstance().unzip());
        assertTrue(new File(offline, "data/index.html").isFile());
        assertTrue(new File(offline, "data/js/app.js").isFile());
        assertTrue(new File(offline, "gmu/main.json").isFile());
        assertFalse(OfflineUpdateManager.getInstance().checkOfflinePack());
    }

    @Test
    public void brokenDownloadLeavesNoPack() throws Exception {
        // This server sends a 200 header with length 0, which means chunked, writes 100 bytes and
        // then fails, so the client gets a cut-off body.
        HttpServer dropping = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dropping.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        dropping.start();
        try {
            new File(TestSupport.offlinePath()).mkdirs();
            OfflineUpdateManager.getInstance().applyFullPack("http://127.0.0.1:" + dropping.getAddress().getPort() + "/fullpack.zip");
            // The test relies on the download running on AsyncTask's serial executor: a task
            // queued behind it counts down only after the download ends.
            CountDownLatch downloaded = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
            assertTrue(downloaded.await(10, TimeUnit.SECONDS));
            assertFalse(OfflineUpdateManager.getInstance().checkOfflinePack());
        } finally {
            dropping.stop(0);
        }
    }

    @Test
    public void unzipNeedsNoFolderEntriesAndKeepsTheFilesOnABadPack() throws Exception {
        File offline = new File(TestSupport.offlinePath());
        offline.mkdirs();
        File pack = new File(offline, "fullpack.zip");
        // A pack with one file entry and no folder entries checks that unzip creates the parent
        // folders itself.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("www/js/local.js"));
            zip.write("local".getBytes("UTF-8"));
            zip.closeEntry();
        }
        assertTrue(OfflineUpdateManager.getInstance().unzip());
        File local = new File(offline, "data/js/local.js");
        assertTrue(local.isFile());

        byte[] whole = Files.readAllBytes(Paths.get("stubs/server/files/fullpack.zip"));
        // The truncated copy must make unzip fail, while files unpacked earlier stay in place.
        Files.write(pack.toPath(), Arrays.copyOf(whole, whole.length / 2));
        assertFalse(OfflineUpdateManager.getInstance().unzip());
        assertTrue(local.isFile());
    }

    @Test
    public void unzipRefusesEntriesOutsideItsFolder() throws Exception {
        File offline = new File(TestSupport.offlinePath());
        offline.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(offline, "fullpack.zip")))) {
            // An entry that climbs above the offline folder must make unzip fail without writing
            // outside it, and the pack must still count as waiting.
            zip.putNextEntry(new ZipEntry("www/../../escaped.txt"));
            zip.write("outside".getBytes("UTF-8"));
            zip.closeEntry();
        }

        assertFalse(OfflineUpdateManager.getInstance().unzip());
        assertFalse(new File(offline.getParentFile(), "escaped.txt").exists());
        assertTrue(OfflineUpdateManager.getInstance().checkOfflinePack());
    }
}
