/*
 * Receives one integer outcome code when a live update check finishes.
 */
package com.wellebex.liveupdate;

/**
 * 在线升级结果回调：LiveUpdateManager.OK / UPDATE_FAILED。
 */
public interface ILiveUpdateCallback {
    void onLiveUpdateResult(int result);
}
