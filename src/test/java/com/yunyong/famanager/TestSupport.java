package com.yunyong.famanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;

import com.wellebex.offlineupdate.OfflineUpdateManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import lightserver.LightServer;

/**
 * The server stand-in, started once for the test JVM, and waiting on the app's background work.
 */
public final class TestSupport {

    private static LightServer sServer;

    public static synchronized LightServer server() throws IOException {
        if (sServer == null) {
            sServer = LightServer.start();
        }
        return sServer;
    }

    /**
     * A push callback that records "action ACTION" (opened notifications) and "result ACTION".
     */
    public static HLPushReceiveCallBack recorder(List<String> received) {
        return new HLPushReceiveCallBack() {
            @Override
            public void onAction(String action, Bundle bundle) {
                received.add("action " + action);
            }

            @Override
            public void onResult(String action, Bundle bundle) {
                received.add("result " + action);
            }
        };
    }

    /**
     * OfflineUpdateManager's folder, fixed when the class is first loaded in this JVM.
     */
    public static String offlinePath() throws ReflectiveOperationException {
        Field field = OfflineUpdateManager.class.getDeclaredField("OFFLINE_PATH");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /**
     * Runs the main looper until the condition holds (10 seconds at most).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
