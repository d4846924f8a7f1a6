/*
 * Receives the outcome of a push registration request.
 */
package com.wellebex.gmubase.Interface;

/**
 * 推送注册结果回调，参数为注册ID(未取得时为"")。
 */
public interface HLPushRegisterCallBack {
    void onResult(String registrationID);
}
