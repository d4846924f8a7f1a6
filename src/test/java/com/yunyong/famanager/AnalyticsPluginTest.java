/*
 * Checks that the analytics plug-in's sendEvent answers the page callback with success or a coded
 * failure, and forwards a valid event to the local test server. Each LightJSAPI instance must keep
 * the callback set on it, so creating a second instance must not divert the replies of the first.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.analytics.JSAPI.LightJSAPI;

import java.util.ArrayList;
import java.util.List;

import lightserver.LightServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {

    @Test
    public void eventReachesTheServerAndBadOnesFail() throws Exception {
        LightServer server = TestSupport.server();
        List<String> results = new ArrayList<>();
        LightJSAPI plugin = new LightJSAPI();
        plugin.setPluginCallback(recorder(results));

        plugin.sendEvent(new JSONObject("{\"event\":\"fund_buy\"}"));
        plugin.sendEvent(null);
        plugin.sendEvent(new JSONObject("{\"name\":\"fund_buy\"}"));
        plugin.sendEvent(new JSONObject("{\"event\":\"  \"}"));
        // A null argument or a missing event key gives 10001, and a blank event gives 10002; only
        // the first call succeeds.
        assertEquals(List.of("ok", "fail 10001", "fail 10001", "fail 10002"), results);

        // another page's plug-in keeps its own callback
        List<String> otherPage = new ArrayList<>();
        new LightJSAPI().setPluginCallback(recorder(otherPage));
        plugin.sendEvent(null);
        // The fifth reply comes from the null call made after the second plug-in was created, and
        // it must still land in the first list.
        assertEquals(5, results.size());
        assertEquals(List.of(), otherPage);
        // Delivery to the server happens asynchronously, so the test polls until exactly one event
        // has arrived.
        TestSupport.waitUntil(() -> server.events.size() == 1);
        assertEquals("fund_buy", new JSONObject(server.events.get(0)).getString("event"));
    }

    private static IPluginCallback recorder(List<String> results) {
        return new IPluginCallback() {
            @Override
            public void sendSuccessInfoJavascript(JSONObject result) {
                results.add("ok");
            }

            @Override
            public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo) {
                results.add("fail " + errorNo);
            }
        };
    }
}
