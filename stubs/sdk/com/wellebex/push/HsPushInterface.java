/*
 * Stand-in for the in-house push SDK (no registry serves it). It makes the registration id
 * that the SDK would get and announces it to the app; it never contacts the m1 address or any
 * push server, and delivers no pushes.
 */
package com.wellebex.push;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HsPushInterface {

    public static final String ACTION_REGISTRATION = "android.intent.action.Wellebex.REGISTRATION";
    public static final String EXTRA_REGISTER_ID = "shared_m1_register_id";

    private static HsPushInterface mInstance = null;
    private static String sRegistrationID = null;
    private final Context mContext;
    private boolean mStopped = true;

    private HsPushInterface(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized HsPushInterface getInstall(Context context) {
        if (mInstance == null) {
            mInstance = new HsPushInterface(context);
        }
        return mInstance;
    }

    /**
     * Starts the service; the registration id, one per app key and device, is announced with
     * ACTION_REGISTRATION and handed back through setRegistrationID.
     */
    public void init(String appKey, String deviceId, String m1Url) {
        String registrationID = UUID.nameUUIDFromBytes((appKey + "/" + deviceId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        mStopped = false;
        mContext.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(mContext.getPackageName())
                .putExtra(EXTRA_REGISTER_ID, registrationID));
    }

    /**
     * The icon of the SDK's notifications; the stand-in shows none.
     */
    public void setNotificationIcon(int resId) {
    }

    public String getRegisterId() {
        return sRegistrationID;
    }

    public static void setRegistrationID(String registrationID) {
        sRegistrationID = registrationID;
    }

    public void stopService() {
        mStopped = true;
    }

    public void startService() {
        mStopped = false;
    }

    public boolean isPushStoped() {
        return mStopped;
    }
}
