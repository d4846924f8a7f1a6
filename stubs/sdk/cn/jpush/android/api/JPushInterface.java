/*
 * Stand-in for the JPush SDK's JPushInterface (no registry serves the SDK). It keeps this
 * device's push state in the app's preferences and answers the app as the SDK does, by
 * broadcasts; it contacts no push server and delivers no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_ALIAS_OPERATION = "alias_operation";

    private static final int MAX_TAGS = 1000;
    private static final int ERROR_TAGS_EXCEED = 6018;
    private static final String PREFERENCES = "jpush_state";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static boolean sDebugMode = false;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * Makes this device's registration id once and announces it to the app.
     */
    public static void init(Context context) {
        String registrationID = getRegistrationID(context);
        if (registrationID.isEmpty()) {
            // The id is made on the device from a random UUID, cut to 19 hex characters; the real
            // SDK is given its registration id by the push service.
            registrationID = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            state(context).edit().putString(KEY_REGISTRATION_ID, registrationID).apply();
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, registrationID));
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Only a stored flag changes here. The real SDK's stopPush also stops the push service until
     * resumePush is called.
     */
    public static void stopPush(Context context) {
        state(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean(KEY_STOPPED, false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        state(context).edit().putString(KEY_ALIAS, alias).apply();
        answer(context, sequence, 0, null, true);
    }

    public static void deleteAlias(Context context, int sequence) {
        state(context).edit().remove(KEY_ALIAS).apply();
        answer(context, sequence, 0, null, true);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, new HashSet<>(tags));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        changeTags(context, sequence, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        changeTags(context, sequence, all);
    }

    public static void cleanTags(Context context, int sequence) {
        changeTags(context, sequence, new HashSet<String>());
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, sequence, 0, tags(context), false);
    }

    private static void changeTags(Context context, int sequence, Set<String> tags) {
        if (tags.size() > MAX_TAGS) {
            answer(context, sequence, ERROR_TAGS_EXCEED, null, false);
            return;
        }
        state(context).edit().putStringSet(KEY_TAGS, tags).apply();
        answer(context, sequence, 0, tags, false);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(state(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    /**
     * Answers a tag or alias call later, through the app's JPushMessageReceiver.
     */
    private static void answer(Context context, int sequence, int errorCode, Set<String> tags, boolean aliasOperation) {
        if (sDebugMode) {
            Log.d("JPush", "sequence " + sequence + " answered with " + errorCode);
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, errorCode)
                .putExtra(EXTRA_ALIAS_OPERATION, aliasOperation);
        if (tags != null) {
            intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
        }
        context.sendBroadcast(intent);
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
