/*
 * Receives a server request's JSON outcome.
 */
package com.wellebex.gmubase.network;

import org.json.JSONObject;

/**
 * 服务端请求结果回调：服务端返回的JSON，或 err_no/err_info。
 */
public interface LightRequestCallback {
    void onResult(JSONObject result);
}
