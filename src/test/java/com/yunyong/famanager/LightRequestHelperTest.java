package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import lightserver.LightServer;

@RunWith(RobolectricTestRunner.class)
public class LightRequestHelperTest {

    private static JSONObject call(Consumer<AtomicReference<JSONObject>> request) throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        request.accept(result);
        TestSupport.waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void signedCallsReachTheServer() throws Exception {
        LightServer server = TestSupport.server();
        LightRequestHelper helper = LightRequestHelper.getInstance();
        JSONObject args = new JSONObject().put("bizAppId", "famanager-biz");

        JSONObject token = call(r -> helper.getToken(r::set));
        assertFalse(token.getJSONObject("data").getString("token").isEmpty());

        JSONObject posted = call(r -> helper.request("/as/v1/build/version", args, r::set));
        assertEquals("0.0.5", posted.getJSONObject("data").getString("curVersion"));

        JSONObject got = call(r -> helper.requestGet("/as/v1/build/apppkg", args, r::set));
        assertEquals("1", got.getJSONObject("data").getString("version"));

        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "uploaded bytes".getBytes("UTF-8"));
        JSONObject uploaded = call(r -> helper.upload("/as/v1/upload", file.getPath(), null, r::set));
        assertEquals(14, uploaded.getJSONObject("data").getInt("size"));
        assertTrue(Files.exists(server.uploads.resolve(file.getName())));
    }

    @Test
    public void refusedSignGivesErrNo400() throws Exception {
        TestSupport.server();
        Field token = LightRequestHelper.class.getDeclaredField("LIGHT_TOKEN");
        token.setAccessible(true);
        token.set(null, "a token the server never issued");

        try {
            JSONObject result = call(r -> LightRequestHelper.getInstance().request("/as/v1/event", null, r::set));
            assertEquals(400, result.getInt("err_no"));
        } finally {
            token.set(null, null);
        }
    }
}
