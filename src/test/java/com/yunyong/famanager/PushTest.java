package com.yunyong.famanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.wellebex.gmubase.Interface.ITagAliasResultListener;
import com.wellebex.pushgmu.HLJPUSHManager;
import com.wellebex.pushgmu.HLJXPUSHManager;
import com.wellebex.pushgmu.HLPushManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** One listener's answers, as "code message tags". */
    private final List<String> answers = new ArrayList<>();
    /**
     * A null tags argument is concatenated as the word null, which is why alias and tag-change
     * answers end in "null".
     */
    private final ITagAliasResultListener listener = (code, message, tags) -> answers.add(code + " " + message + " " + tags);

    private String answer() {
        // Runs pending main-looper work so that queued answers reach the listener before one is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest answer first; if none arrived, ArrayList throws
        // IndexOutOfBoundsException and the test fails.
        return answers.remove(0);
    }

    @Test
    public void jpushIsChosenRegisteredAndStopped() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        // The recorder adds "result <action>" for each onResult, which is checked after the
        // registration broadcast is delivered.
        HLPushManager.setReceivePushCallBack(TestSupport.recorder(received));

        assertTrue(HLPushManager.getInstance(app) instanceof HLJPUSHManager);
        List<String> ids = new ArrayList<>();
        // ids.get(0) is read with no idling, so registerPush must hand the id to the consumer
        // before it returns.
        HLPushManager.registerPush(ids::add);
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), HLPushManager.getRegistrationID());
        JPushInterface.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.contains("result " + JPushInterface.ACTION_REGISTRATION_ID));

        // There is no idling between these calls, so isStop must reflect each stop and start at
        // once.
        assertFalse(HLPushManager.isStop());
        HLPushManager.stopPushService();
        assertTrue(HLPushManager.isStop());
        HLPushManager.startPushService();
        assertFalse(HLPushManager.isStop());
    }

    @Test
    public void tagAndAliasCallsAnswerTheirListeners() {
        HLPushManager.setAlias("user-7", listener);
        assertEquals("0 set alias success null", answer());
        HLPushManager.deleteAlias(listener);
        assertEquals("0 delete alias success null", answer());

        HLPushManager.setTags(new HashSet<>(List.of("vip")), listener);
        assertEquals("0 set tags success null", answer());
        HLPushManager.addTags(new HashSet<>(List.of("beijing", "fund")), listener);
        assertEquals("0 add tags success null", answer());
        HLPushManager.deleteTags(new HashSet<>(List.of("fund")), listener);
        assertEquals("0 delete tags success null", answer());
        HLPushManager.getAllTags(listener);
        // A HashSet's iteration order is not fixed, so "[vip, beijing]" is normalized first. The
        // set is {vip} after setTags, {vip, beijing, fund} after addTags, and {vip, beijing} after
        // deleteTags.
        assertEquals("0 get tags success [beijing, vip]", answer().replace("[vip, beijing]", "[beijing, vip]"));
        HLPushManager.cleanTags(listener);
        assertEquals("0 clean tags success null", answer());
        HLPushManager.getAllTags(listener);
        // After cleanTags the empty set prints as [].
        assertEquals("0 get tags success []", answer());

        Set<String> tooMany = new HashSet<>();
        for (int i = 0; i <= 1000; i++) {
            tooMany.add("tag" + i);
        }
        HLPushManager.addTags(tooMany, listener);
        assertEquals("6018 Failed to add tags, tags is exceed limit need to clean, errorCode:6018 null", answer());
    }

    @Test
    public void inHousePushWhenOnlyItsKeyIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the package info Robolectric serves to the app, so editing its metaData changes
        // what the app reads as manifest metadata.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.remove("JPUSH_APPKEY");
        info.applicationInfo.metaData.putString("HSPUSH_APPKEY", "hs-app-key");
        // Without this reset, getInstance would return the instance cached by an earlier test and
        // skip reading the manifest.
        forgetPushService();
        try {
            inHousePush(app);
        } finally {
            // This runs even when an assertion fails, so the in-house choice does not stay in
            // HLPushManager's static fields for later tests.
            forgetPushService();
        }
    }

    /** HLPushManager as before its first getInstance, so that the manifest is read again. */
    private static void forgetPushService() throws ReflectiveOperationException {
        // Only mHLPushManager is set to null; PUSH_KIND gets the boxed -1, which Field.set unboxes
        // if the field is a primitive int.
        for (String name : new String[]{"mHLPushManager", "PUSH_KIND"}) {
            Field field = HLPushManager.class.getDeclaredField(name);
            // getDeclaredField returns non-public fields too, but setting them needs access turned
            // on first.
            field.setAccessible(true);
            field.set(null, name.equals("PUSH_KIND") ? (Object) (-1) : null);
        }
    }

    private static void inHousePush(Application app) {
        assertTrue(HLPushManager.getInstance(app) instanceof HLJXPUSHManager);
        // No id exists before initPushService is called.
        assertNull(HLPushManager.getRegistrationID());
        HLPushManager.initPushService(app.getApplicationInfo().icon);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, HLPushManager.getRegistrationID().length());
        assertFalse(HLPushManager.isStop());
        HLPushManager.stopPushService();
        assertTrue(HLPushManager.isStop());
        HLPushManager.startPushService();
        assertFalse(HLPushManager.isStop());
    }
}
