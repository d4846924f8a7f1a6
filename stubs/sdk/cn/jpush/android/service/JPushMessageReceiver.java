/*
 * Stand-in for the JPush SDK's JPushMessageReceiver: turns the stand-in JPushInterface's
 * answers into onTagOperatorResult / onAliasOperatorResult calls.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only tag and alias answers reach subclasses here. The real receiver also passes
        // registration, messages and notifications to its other callbacks.
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
        JPushMessage message = new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0), tags == null ? null : new HashSet<>(tags));
        if (intent.getBooleanExtra(JPushInterface.EXTRA_ALIAS_OPERATION, false)) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
