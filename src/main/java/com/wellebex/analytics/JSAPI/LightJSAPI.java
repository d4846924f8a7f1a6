/*
 * Handles an event request from a page: it checks the options, passes the event name to
 * InformationCollection and answers through this instance's callback. setPluginCallback must be
 * called before sendEvent, since every outcome is reported through mPluginCallback.
 */
package com.wellebex.analytics.JSAPI;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.buryingPoint.InformationCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI{
	
	/**
	 * This instance's callback, so each page gets its own results.
	 */
	private IPluginCallback mPluginCallback=null;
	
	/**
	 * 添加用户自定义回调
	 */
	public void setPluginCallback(IPluginCallback callback) {
		mPluginCallback = callback;
	}
	
	/**创建事件 
	 * options = {
     *		 "event" : "event"
     *  }
	 */
	public void sendEvent(JSONObject options){
		try {
			// Null options or a missing key gives 10001, a blank or whitespace-only name gives
			// 10002, and a JSONException while reading gives 10004.
			if (options != null && options.has("event")) {
			    String event = options.getString("event");
			    if (TextUtils.isEmpty(event.trim())) {
	              mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[event]不能为空");
			    } else {
			      InformationCollection.getInstance().sendEvent(event, null);
	                mPluginCallback.sendSuccessInfoJavascript(null);
			    }
                
            } else {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[event]");
            }
		} catch (JSONException e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
		}
	 }
}
