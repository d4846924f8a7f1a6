/*
 * Reads the signed-in user's uid and nickname from the app's shared preferences, reading afresh on
 * each call.
 */
package com.wellebex.gmubase.manager;

import com.wellebex.gmubase.utils.SharedPreferencesManager;

/**
 * 当前登录用户，未登录时各项为 ""。
 */
public class UserManager {

    public static String getUid() {
        return SharedPreferencesManager.getStringPreferenceSaveValue("user_uid");
    }

    public static String getNickname() {
        return SharedPreferencesManager.getStringPreferenceSaveValue("user_nickname");
    }
}
