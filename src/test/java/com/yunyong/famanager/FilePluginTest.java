/*
 * Tests the file plug-in's save, load and preview calls, which take JSON arguments and answer
 * through the page callback. Each result is recorded as "ok" plus the result JSON, or "fail" plus
 * the error code, so the assertions can compare whole sequences. Saved paths must land under the
 * download folder of external storage, with or without a leading slash.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.filegmu.JSAPI.LightJSAPI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePluginTest {

    private static final String SAMPLE_URL = "http://127.0.0.1:18765/files/sample.txt";

    /** What the plug-in hands the page: "ok JSON" or "fail CODE". */
    private final List<String> results = new ArrayList<>();
    private final LightJSAPI plugin = new LightJSAPI();

    {
        // JUnit creates a new test object for each method, so this initializer gives every test a
        // fresh plug-in and an empty results list.
        plugin.setPluginCallback(new IPluginCallback() {
            @Override
            public void sendSuccessInfoJavascript(JSONObject result) {
                results.add("ok " + result);
            }

            @Override
            public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo) {
                results.add("fail " + errorNo);
            }
        });
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private static String sample() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/files/sample.txt")), "UTF-8");
    }

    @Test
    public void savedDataLoadsBack() throws Exception {
        // NO_WRAP keeps the Base64 text on one line, so it can be placed inside the JSON string
        // and compared unchanged with load's answer.
        String data = Base64.encodeToString("hello".getBytes("UTF-8"), Base64.NO_WRAP);
        plugin.save(json("{\"path\":\"/docs/a.txt\",\"data\":\"" + data + "\"}"));
        // A data save answers with no result object, which concatenates as "ok null".
        assertEquals(List.of("ok null"), results);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download/docs/a.txt").isFile());

        // A path without the leading slash must find the same file, and load must return the same
        // Base64 text.
        plugin.load(json("{\"path\":\"docs/a.txt\"}"));
        assertEquals("ok {\"result\":\"" + data + "\"}", results.get(1));
    }

    @Test
    public void saveByUrlReportsProgressUntilComplete() throws Exception {
        TestSupport.server();
        plugin.save(json("{\"path\":\"b.txt\",\"url\":\"" + SAMPLE_URL + "\"}"));
        // URL saves run asynchronously and may report several progress steps, so the test waits
        // until the last entry says complete.
        TestSupport.waitUntil(() -> !results.isEmpty() && results.get(results.size() - 1).contains("\"complete\":true"));
        int size = sample().length();
        // The first progress report must already give the sample's full length for both sizes
        // while complete is still false.
        assertEquals("ok {\"currentSize\":" + size + ",\"totalSize\":" + size + ",\"complete\":false}", results.get(0));
        assertEquals(sample(), new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void previewOpensTheViewer() throws Exception {
        TestSupport.server();
        plugin.save(json("{\"path\":\"c.txt\",\"data\":\"aGk=\"}"));
        plugin.preview(json("{\"url\":\"c.txt\"}"));
        // Previewing a local path must start an ACTION_VIEW intent for the file under download,
        // with text/plain as the type of the .txt file.
        Intent local = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, local.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "download/c.txt")), local.getData());
        assertEquals("text/plain", local.getType());

        // A URL preview downloads first, so the test waits for the viewer intent and then checks
        // that the file it points to holds the sample.
        plugin.preview(json("{\"url\":\"" + SAMPLE_URL + "\"}"));
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent online = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(sample(), new String(Files.readAllBytes(Paths.get(online.getData().getPath())), "UTF-8"));
    }

    @Test
    public void errorCodes() throws Exception {
        // Expected codes, in call order. save: null arguments give 10001; a null, empty or
        // escaping path, or neither data nor url, gives 10002; d.txt succeeds once, then both the
        // repeat save and the url save give 10004. load: null gives 10001, no path gives 10002, a
        // missing file gives 10004. preview: a missing local file gives 10004, no url gives 10001.
        plugin.save(null);
        plugin.save(json("{\"path\":null,\"data\":\"aGk=\"}"));
        plugin.save(json("{\"path\":\"\",\"data\":\"aGk=\"}"));
        plugin.save(json("{\"path\":\"a/../../b.txt\",\"data\":\"aGk=\"}"));
        plugin.save(json("{\"path\":\"d.txt\"}"));
        plugin.save(json("{\"path\":\"d.txt\",\"data\":\"aGk=\"}"));
        plugin.save(json("{\"path\":\"d.txt\",\"data\":\"aGk=\"}"));
        plugin.save(json("{\"path\":\"d.txt\",\"url\":\"" + SAMPLE_URL + "\"}"));
        plugin.load(null);
        plugin.load(json("{}"));
        plugin.load(json("{\"path\":\"missing.txt\"}"));
        plugin.preview(json("{\"url\":\"missing.txt\"}"));
        plugin.preview(json("{}"));
        assertEquals(List.of("fail 10001", "fail 10002", "fail 10002", "fail 10002", "fail 10002", "ok null", "fail 10004",
                "fail 10004", "fail 10001", "fail 10002", "fail 10004", "fail 10004", "fail 10001"), results);
    }
}
