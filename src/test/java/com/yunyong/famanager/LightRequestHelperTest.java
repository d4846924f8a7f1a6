/*
 * Tests the request helper's token, upload, POST and GET calls against the local test server,
 * including requests the server rejects and calls that cannot be sent. The call helper starts one
 * request with a callback that sets the result, then blocks until that callback has fired, so
 * every assertion sees a finished reply. Static fields are swapped by reflection to force a
 * missing token, an unknown token or key, or an unreachable server. The finally blocks put them
 * back because those values outlive the test.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.wellebex.gmubase.network.LightRequestHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lightserver.LightServer;

@RunWith(RobolectricTestRunner.class)
public class LightRequestHelperTest {

    /**
     * AtomicReference makes the callback's write visible to the polling thread, whichever thread
     * the reply arrives on.
     */
    private static JSONObject call(Consumer<AtomicReference<JSONObject>> request) throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        request.accept(result);
        TestSupport.waitUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * The fields are static, so callers pass null as the target object when they read or set them.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = LightRequestHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void signedCallsReachTheServer() throws Exception {
        LightServer server = TestSupport.server();
        LightRequestHelper helper = LightRequestHelper.getInstance();
        JSONObject args = new JSONObject().put("bizAppId", "famanager-biz");

        JSONObject token = call(r -> helper.getToken(r::set));
        assertFalse(token.getJSONObject("data").getString("token").isEmpty());

        // an upload made first fetches the token itself
        field("LIGHT_TOKEN").set(null, null);
        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "uploaded bytes".getBytes("UTF-8"));
        JSONObject uploaded = call(r -> helper.upload("/as/v1/upload", file.getPath(), null, r::set));
        // 14 is the byte length of the text written above, which shows the server received the
        // whole file.
        assertEquals(14, uploaded.getJSONObject("data").getInt("size"));
        assertTrue(Files.exists(server.uploads.resolve(file.getName())));

        JSONObject posted = call(r -> helper.request("/as/v1/build/version", args, r::set));
        assertEquals("0.0.5", posted.getJSONObject("data").getString("curVersion"));

        JSONObject got = call(r -> helper.requestGet("/as/v1/build/apppkg", args, r::set));
        assertEquals("1", got.getJSONObject("data").getString("version"));
    }

    @Test
    public void refusedSignGivesErrNo400() throws Exception {
        TestSupport.server();
        LightRequestHelper helper = LightRequestHelper.getInstance();
        Field token = field("LIGHT_TOKEN");
        token.set(null, "a token the server never issued");
        Field appKey = field("APP_KEY");
        Object key = appKey.get(null);

        try {
            // Each check expects err_no 400. The first uses a token the server never issued; the
            // second uses no token but an unknown app key.
            JSONObject result = call(r -> helper.request("/as/v1/event", null, r::set));
            assertEquals(400, result.getInt("err_no"));

            token.set(null, null);
            appKey.set(null, "a key the server does not know");
            assertEquals(400, call(r -> helper.requestGet("/as/v1/build/apppkg", null, r::set)).getInt("err_no"));
        } finally {
            // Restores both static values, which would otherwise persist past this test.
            token.set(null, null);
            appKey.set(null, key);
        }
    }

    @Test
    public void callsThatCannotBeMadeStillAnswer() throws Exception {
        TestSupport.server();
        LightRequestHelper helper = LightRequestHelper.getInstance();
        // A file that does not exist must still produce a reply, with err_no -1, rather than no
        // callback.
        assertEquals(-1, call(r -> helper.upload("/as/v1/upload", "/no/such/file", null, r::set)).getInt("err_no"));

        Field serverUrl = field("SERVERURL");
        Object url = serverUrl.get(null);
        // Nothing normally listens on port 1 of the local host, so the connection is refused and
        // the GET must answer -1.
        serverUrl.set(null, "http://127.0.0.1:1");
        try {
            assertEquals(-1, call(r -> helper.requestGet("/as/v1/build/apppkg", null, r::set)).getInt("err_no"));
        } finally {
            serverUrl.set(null, url);
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both request kinds must still answer, with -1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, call(r -> helper.request("/as/v1/event", null, r::set)).getInt("err_no"));
        assertEquals(-1, call(r -> helper.requestGet("/as/v1/build/apppkg", null, r::set)).getInt("err_no"));
    }
}
