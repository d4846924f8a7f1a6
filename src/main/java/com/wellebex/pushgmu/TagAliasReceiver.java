/*
 * Forwards JPush tag and alias operation results to HLJPUSHManager.onTagAliasCallback, with the
 * request sequence number and error code.
 */
package com.wellebex.pushgmu;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 接收极光推送标签/别名操作的结果，交给 HLJPUSHManager.onTagAliasCallback。
 */
public class TagAliasReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        HLJPUSHManager.onTagAliasCallback(message.getSequence(), message.getErrorCode(), message.getTags());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // Alias results carry no tag set, so null goes in the tags slot.
        HLJPUSHManager.onTagAliasCallback(message.getSequence(), message.getErrorCode(), null);
    }
}
