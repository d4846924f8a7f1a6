/*
 * Wraps android.util.Log so callers can pass null messages, or several parts for info logs.
 */
package com.wellebex.gmubase.utils;

import android.util.Log;

/**
 * 日志工具，空消息记为 "null"。
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String... msgs) {
        // Parts are joined with no separator, and null parts print as "null". For example, i(tag,
        // "a", null, "b") logs "anullb".
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            sb.append(msg);
        }
        Log.i(tag, sb.toString());
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
