/*
 * Tests how push broadcasts are handled. Each broadcast carries a single string extra, and the
 * main looper is idled so the receivers run before the assertions. The cases cover forwarding each
 * action to the push callback, opening a notification's url on the current page, and starting the
 * app with the link saved in jumpto when no page exists. They also cover restarting the main page
 * when the app's process is in the background.
 */
package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.pushgmu.HLPushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String extraKey, String extra) {
        app.sendBroadcast(new Intent(action).putExtra(extraKey, extra));
        // sendBroadcast only queues delivery on the main looper; idling runs the receivers now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String jumpto() {
        return app.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("jumpto", null);
    }

    @Test
    public void callbacksGetEachAction() {
        // Runs any work already queued before the callback is registered.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> received = new ArrayList<>();
        HLPushManager.setReceivePushCallBack(TestSupport.recorder(received));
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hello");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{}");
        // A received message must reach the callback as a result entry, and an opened notification
        // as an action entry, each with its intent action.
        assertEquals(List.of("result cn.jpush.android.intent.MESSAGE_RECEIVED",
                "action cn.jpush.android.intent.NOTIFICATION_OPENED"), received);
    }

    @Test
    public void openedNotificationOpensItsUrlOnTheCurrentPage() throws Exception {
        TestSupport.server();
        Robolectric.buildActivity(GMUActivity.class).setup();
        // Clearing what setup started leaves only the activity the notification starts to be
        // checked.
        shadowOf(app).clearNextStartedActivities();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"url\":\"https://example.com/news\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
        // Exactly one view intent may start; no second page may follow it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoPageTheAppStartsWithJumpto() {
        // With no page open, the app must be started through its launcher category, and the link
        // must be kept in jumpto for start-up to open.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"url\":\"gmu://main?id=3\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_LAUNCHER, started.getCategories().iterator().next());
        assertEquals("gmu://main?id=3", jumpto());

        // a notification with no extra data starts the app all the same
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "hello");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_LAUNCHER, started.getCategories().iterator().next());
    }

    @Test
    public void pageOffTheTopIsRestartedAsTheMainPage() throws Exception {
        TestSupport.server();
        Robolectric.buildActivity(GMUActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        // Marking the app's process as cached puts it off the top, so the push must restart
        // GMUActivity with CLEAR_TOP and save the link in jumpto.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));

        // This uses the app's own push action and extra key rather than the JPush ones.
        push("android.intent.action.WellebexPush", "intent_notification_extra", "{\"url\":\"gmu://main?id=9\"}");
        Intent restarted = shadowOf(app).getNextStartedActivity();
        assertEquals(GMUActivity.class.getName(), restarted.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restarted.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("gmu://main?id=9", jumpto());
    }
}
