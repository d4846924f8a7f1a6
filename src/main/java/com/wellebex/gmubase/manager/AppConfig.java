/*
 * Static accessors for app and device values. The app id and the stored values need HybridCore to
 * be initialised first, because they are read through its context.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.hybrid.manager.HybridCore;

import java.util.UUID;

/**
 * 应用配置：应用ID、版本、设备ID与本地文件目录。
 */
public class AppConfig {

    private static final String DEVICE_ID_KEY = "device_uuid";
    private static String mDeviceId = null;

    /**
     * 文件插件的本地目录(外部存储下的 download/)，以分隔符结尾；由 Application 启动时设置。
     */
    public static String QII_LOCAL_PATH = "";

    public static String getAppId() {
        return HybridCore.getInstance().getContext().getString(R.string.lightAppid);
    }

    public static String getAppVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" instead of throwing.
            return "";
        }
    }

    public static String getSysVersionInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 设备ID：首次生成后保存，之后始终相同。
     */
    public static synchronized String getDeviceUUID() {
        // Lookup order is memory, then preferences, then a new random UUID that is saved. The
        // method is synchronized so concurrent first calls in one process create only one id. An
        // empty stored value counts as missing.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = SharedPreferencesManager.getStringPreferenceSaveValue(DEVICE_ID_KEY);
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = UUID.randomUUID().toString();
                SharedPreferencesManager.setPreferenceValue(DEVICE_ID_KEY, mDeviceId);
            }
        }
        return mDeviceId;
    }

    public static String getDeviceID() {
        return getDeviceUUID();
    }

    /**
     * The activity argument is unused; both overloads return the same id.
     */
    public static String getDeviceID(Activity activity) {
        return getDeviceUUID();
    }

    /**
     * Writes to the same preferences file as the device id, so a key of device_uuid would replace
     * it.
     */
    public static void setConfig(String key, String value) {
        SharedPreferencesManager.setPreferenceValue(key, value);
    }
}
