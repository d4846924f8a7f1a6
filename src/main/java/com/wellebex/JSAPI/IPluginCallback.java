/*
 * Plugins hand a JSON result back to the page either as success, or as failure with an error
 * number and error text.
 */
package com.wellebex.JSAPI;

import org.json.JSONObject;

/**
 * 插件向页面返回结果的回调，由页面容器传给插件。
 */
public interface IPluginCallback {
    void sendSuccessInfoJavascript(JSONObject result);

    void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo);
}
