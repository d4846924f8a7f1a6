/*
 * Receives push broadcasts, split by whether the user tapped a notification.
 */
package com.wellebex.gmubase.Interface;

import android.os.Bundle;

/**
 * 推送消息回调：onAction 为用户点击通知，onResult 为其余推送广播。
 */
public interface HLPushReceiveCallBack {
    void onAction(String action, Bundle bundle);

    void onResult(String action, Bundle bundle);
}
