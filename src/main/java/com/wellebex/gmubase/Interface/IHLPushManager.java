/*
 * The common push service contract. Alias and tag calls return nothing; they report a code, a
 * message and, when tags are fetched, the tag set through ITagAliasResultListener.
 */
package com.wellebex.gmubase.Interface;

import android.content.Context;

import java.util.Set;

/**
 * 推送服务接口，极光推送与自有推送各有一个实现。
 */
public interface IHLPushManager {

    void initPushService(Context context);

    void initPushService(Context context, int resId);

    void registerPush(HLPushRegisterCallBack c);

    void setReceivePushCallBack(HLPushReceiveCallBack c);

    String getRegistrationID();

    void stopPushService();

    void startPushService();

    boolean isStop();

    void setAlias(String alias, ITagAliasResultListener l);

    void deleteAlias(ITagAliasResultListener l);

    void setTags(Set<String> tags, ITagAliasResultListener l);

    void addTags(Set<String> tags, ITagAliasResultListener l);

    void deleteTags(Set<String> tags, ITagAliasResultListener l);

    void cleanTags(ITagAliasResultListener l);

    void getAllTags(ITagAliasResultListener l);
}
