/*
 * Device information helpers: the brand comes from Build, and root detection looks for an su
 * binary.
 */
package com.wellebex.gmubase.utils;

import android.os.Build;

import java.io.File;

/**
 * 设备信息工具。
 */
public class BaseTool {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    /**
     * @return 设备是否已root(常见路径下存在su)。
     */
    public static boolean isDeviceRoot() {
        for (String path : SU_PATHS) {
            // Only existence is checked, and the loop returns true at the first path found.
            // Nothing is executed.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
