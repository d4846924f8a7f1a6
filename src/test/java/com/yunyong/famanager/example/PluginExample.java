package com.yunyong.famanager.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.wellebex.JSAPI.IPluginCallback;

import java.nio.file.Files;
import java.nio.file.Paths;

import lightserver.LightServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the page container's part for the plug-ins: makes each LightJSAPI, hands it a callback
 * that prints each success and failure, and makes the calls in a JSON file, with the server
 * stand-in running. Not a test.
 * Run: mvn -B test -Dtest=PluginExample [-Dcalls=src/test/resources/example/calls.json]
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    private boolean mSettled;

    @Test
    public void run() throws Exception {
        LightServer server = LightServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IPluginCallback callback = new IPluginCallback() {
            @Override
            public void sendSuccessInfoJavascript(JSONObject result) {
                System.out.println("  success " + result);
                // A success settles the call unless it carries "complete": false. A null result, a
                // result with no "complete" key, or {"complete":true} settles; {"complete":false}
                // keeps waiting for a later answer.
                mSettled = result == null || !result.has("complete") || result.optBoolean("complete");
            }

            @Override
            public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo) {
                System.out.println("  fail " + errorNo + " " + errorInfo);
                // Any failure settles the call.
                mSettled = true;
            }
        };
        com.wellebex.filegmu.JSAPI.LightJSAPI file = new com.wellebex.filegmu.JSAPI.LightJSAPI();
        file.setPluginCallback(callback);
        com.wellebex.analytics.JSAPI.LightJSAPI analytics = new com.wellebex.analytics.JSAPI.LightJSAPI();
        analytics.setPluginCallback(callback);

        String path = System.getProperty("calls", "src/test/resources/example/calls.json");
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // Any plugin name other than "analytics", including a misspelled one, goes to the file
            // plug-in.
            Object plugin = "analytics".equals(call.getString("plugin")) ? analytics : file;
            System.out.println(call.getString("plugin") + "." + call.getString("method") + " " + call.optJSONObject("options"));
            mSettled = false;
            // getMethod needs a public method of that name taking exactly one JSONObject, or
            // NoSuchMethodException ends the run. optJSONObject gives null for missing or
            // non-object options, and that null is passed on.
            plugin.getClass().getMethod(call.getString("method"), JSONObject.class).invoke(plugin, call.optJSONObject("options"));
            long deadline = System.currentTimeMillis() + 5000;
            Intent viewer = null;
            // The wait ends when the call settles, when the plug-in starts an activity (printed as
            // a viewer), or when 5 seconds pass; a timeout is not reported.
            while (!mSettled && viewer == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                // Each started intent is removed as it is read, so only the first one per call is
                // printed.
                viewer = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (viewer != null) {
                System.out.println("  opened " + viewer.getData() + " as " + viewer.getType());
            }
        }
        // Idles the looper 3 more seconds so that work the calls left queued still runs before the
        // server's events are printed.
        long deadline = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("events the server kept: " + server.events);
    }
}
