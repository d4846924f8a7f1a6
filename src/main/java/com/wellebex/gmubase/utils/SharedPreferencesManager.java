/*
 * Stores string values in one private preferences file, opened through HybridCore's context on
 * each call, so HybridCore.init must run first.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.hybrid.manager.HybridCore;

/**
 * 应用的键值存储。
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "gmu_preferences";

    private static SharedPreferences getPreferences() {
        return HybridCore.getInstance().getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，未设置时为 ""。
     */
    public static String getStringPreferenceSaveValue(String key) {
        return getPreferences().getString(key, "");
    }

    public static void setPreferenceValue(String key, String value) {
        // apply writes to disk in the background, but a following read in the same process already
        // sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }
}
