/*
 * Sends analytics events to the app server as JSON through LightRequestHelper, using a lazily
 * created shared instance. The server's reply is only logged, and nothing is retried.
 */
package com.wellebex.gmubase.buryingPoint;

import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点：把事件发送到应用服务端。
 */
public class InformationCollection {

    private static final String TAG = InformationCollection.class.getSimpleName();
    private static final String EVENT_PATH = "/as/v1/event";
    private static InformationCollection mInstance = null;

    public static synchronized InformationCollection getInstance() {
        if (mInstance == null) {
            mInstance = new InformationCollection();
        }
        return mInstance;
    }

    public void sendEvent(final String event, JSONObject params) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            // A null params becomes an empty object, so the body always has the shape {"event":
            // name, "params": {...}, "time": epoch milliseconds}.
            body.put("params", params == null ? new JSONObject() : params);
            body.put("time", System.currentTimeMillis());
            LightRequestHelper.getInstance().request(EVENT_PATH, body, new LightRequestCallback() {
                @Override
                public void onResult(JSONObject result) {
                    LogUtils.d(TAG, "sendEvent " + event + ": " + result);
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body is logged and the event is dropped.
            LogUtils.e(TAG, "sendEvent " + event + " failed", e);
        }
    }
}
