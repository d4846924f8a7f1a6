/*
 * Shows the two kinds of online update prompts as stock AlertDialogs: a confirm box with two
 * buttons, and an alert with one button that cannot be dismissed. Both build and show at once and
 * return nothing, so the caller learns the choice only through the click listeners.
 */
package com.wellebex.onlineupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 在线升级的提示框。
 */
public class OnlineUpdateNotificationHelper {

    /**
     * 确认框：确定与取消两个按钮。
     */
    public static void confirm(Activity activity, String title, String message,
                               String positiveText, DialogInterface.OnClickListener positiveListener,
                               String negativeText, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * 提示框：只有一个按钮，不能取消(强制升级)。
     */
    public static void alert(Activity activity, String message, DialogInterface.OnClickListener listener,
                             String title, String buttonText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .setCancelable(false)
                .show();
    }
}
