/*
 * Wraps the JPush SDK behind IHLPushManager: initPushService stores the application context and
 * starts the SDK, and every other call is skipped while no context is stored. Tag and alias
 * requests each take a new number from a shared static sequence, record a TagAliasBean under it in
 * a static map, and pass the same number to the SDK. Results come back through the static
 * onTagAliasCallback, which looks the number up, removes the entry and reports the outcome to the
 * stored listener. Because the counter and the map are static, requests from every instance share
 * one numbering.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.Interface.ITagAliasResultListener;
import com.wellebex.gmubase.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * 推送管理类。
 * 调用步骤：
 * 先调用 {@link #initPushService(Context, int)} 方法初始化推送，后调用{@link #registerPush(HLPushRegisterCallBack)} 方法进行推送注册，
 * 获取registerID。
 */
public class HLJPUSHManager implements IHLPushManager {
    public static final int ACTION_ADD = 1;//添加一批标签。
    public static final int ACTION_SET = 2;//设置别名或一批标签。
    public static final int ACTION_DELETE = 3;//删除别名或一批标签。
    public static final int ACTION_CLEAN = 4;//清空所有标签。
    public static final int ACTION_GET = 5;//获取当前设备的 tags。
    private static final String tag = "JPUSH";//输出日志(安卓)显示的前缀。

    /**
     * Incremented before each request, so the first request sends 2 and the next sends 3; being
     * static, all instances draw from this one counter.
     */
    private static int sequence = 1;//主键。
    /**
     * Keyed by sequence. It is static so the static onTagAliasCallback can reach it. An entry is
     * removed once its result, success or error, has been handed on.
     */
    private static HashMap<Integer, TagAliasBean> tagAliasActionCache = new HashMap<Integer, TagAliasBean>();//缓存容器。


    private Context mContext;//上下文。
    /**
     * Filled only by registerPush, so getRegistrationID returns null until registerPush has run
     * with a stored context.
     */
    private String registrationID;//推送注册ID。
    private IntentFilter filter;//信息过滤对象。

    public HLJPUSHManager() {
    }

    /**
     * 初始化推送服务。
     *
     * @param context 上下文。
     */
    @Override
    public void initPushService(Context context) {
        // Passes icon id 0. This implementation never uses resId.
        initPushService(context, 0);
    }

    /**
     * 初始化推送服务。
     *
     * @param context 上下文。
     * @param resId   通知图标id。
     */
    @Override
    public void initPushService(Context context, int resId) {
        // A null context is ignored, which leaves mContext null, so every later method here does
        // nothing and isStop reports true.
        if (context != null) {
            // Keeping the application context rather than the one passed in avoids holding on to a
            // short-lived component such as an Activity.
            mContext = context.getApplicationContext();
            // SDK debug logging is switched on before init, for every build.
            JPushInterface.setDebugMode(true); 	// 设置开启日志
            JPushInterface.init(mContext);
        }
    }

    /**
     * 注册推送服务。
     * 获取注册ID，并回调 HLPushRegisterCallBack中的onResult方法。
     */
    @Override
    public void registerPush(HLPushRegisterCallBack c) {
        // Without a stored context the callback is never called, so a caller waiting on it gets no
        // answer.
        if (mContext != null) {
            registrationID = JPushInterface.getRegistrationID(mContext);
            // Both branches hand the callback the id as read, so an empty id reaches it as an
            // empty string.
            if (registrationID.isEmpty()) {
                if (c != null) {
                    c.onResult("");
                }
            } else {
                if (c != null) {
                    c.onResult(registrationID);
                }
            }
        }
    }

    /**
     * 设置接收推送的回调。
     *
     * @param c
     */
    @Override
    public void setReceivePushCallBack(HLPushReceiveCallBack c) {
        // The callback goes to MyReceiver's static addCallBack, so it is registered on that class
        // rather than on this instance.
        MyReceiver.addCallBack(c);
    }


    /**
     * 获取推送注册ID
     *
     * @return
     */
    @Override
    public String getRegistrationID() {
        return registrationID;
    }


    /**
     * 停止推送服务。
     */
    @Override
    public void stopPushService() {
        if (mContext != null) {
            JPushInterface.stopPush(mContext);
        }
    }

    /**
     * 开启推送服务。
     */
    @Override
    public void startPushService() {
        if (mContext != null) {
            JPushInterface.resumePush(mContext);
        }
    }

    /**
     * 判断是否停止了推送服务。
     *
     * @return
     */
    @Override
    public boolean isStop() {
        // Reports stopped when no context is stored, as well as when the SDK says push is stopped.
        return mContext == null || JPushInterface.isPushStopped(mContext);
    }


    /**
     * 设置别名。
     *
     * @param alias
     */
    @Override
    public void setAlias(String alias, ITagAliasResultListener l) {
        if (mContext != null) {
            // Order matters: take a fresh number, cache the action under it, then call the SDK
            // with that number. The entry must be in the map before the SDK call so that the
            // result, matched by that number in onTagAliasCallback, finds its listener.
            sequence++;
            TagAliasBean action = new TagAliasBean();
            action.action = ACTION_SET;
            action.alias = alias;
            // isAliasAction decides whether the result is logged and reported as an alias or a
            // tags operation.
            action.isAliasAction = true;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.setAlias(mContext, sequence, alias);
        }
    }

    /**
     * 删除别名。
     */
    @Override
    public void deleteAlias(ITagAliasResultListener l) {
        if (mContext != null) {
            sequence++;
            TagAliasBean action = new TagAliasBean();
            action.action = ACTION_DELETE;
            // Deleting an alias needs no name; the SDK call takes only the number.
            action.alias = null;
            action.isAliasAction = true;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.deleteAlias(mContext, sequence);
        }
    }

    /**
     * 设置标签。
     *
     * @param tags
     */

    @Override
    public void setTags(Set<String> tags, ITagAliasResultListener l) {
        if (mContext != null) {
            sequence++;
            TagAliasBean action = new TagAliasBean();
            action.action = ACTION_SET;
            // The same Set reference is kept in the cached action and passed to the SDK.
            action.tags = tags;
            action.isAliasAction = false;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.setTags(mContext, sequence, tags);
        }
    }


    /**
     * 添加多个标签
     *
     * @param tags
     */
    @Override
    public void addTags(Set<String> tags, ITagAliasResultListener l) {
        if (mContext != null) {
            sequence++;
            TagAliasBean action = new TagAliasBean();
            // ACTION_ADD differs from the ACTION_SET used by setTags only in the verb used in
            // messages and in the SDK call made.
            action.action = ACTION_ADD;
            action.tags = tags;
            action.isAliasAction = false;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.addTags(mContext, sequence, tags);
        }
    }

    /**
     * 删除多个标签
     *
     * @param tags
     */
    @Override
    public void deleteTags(Set<String> tags, ITagAliasResultListener l) {
        if (mContext != null) {
            sequence++;
            TagAliasBean action = new TagAliasBean();
            action.action = ACTION_DELETE;
            action.tags = tags;
            action.isAliasAction = false;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.deleteTags(mContext, sequence, tags);
        }
    }


    /**
     * 删除所有的tag。
     *
     * @param l
     */
    @Override
    public void cleanTags(ITagAliasResultListener l) {
        if (mContext != null) {
            sequence++;
            TagAliasBean action = new TagAliasBean();
            // Clearing needs no tag set, so tags stays null.
            action.action = ACTION_CLEAN;
            action.tags = null;
            action.isAliasAction = false;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.cleanTags(mContext, sequence);
        }
    }

    /**
     * 获取当前用户所有的tags。
     */
    @Override
    public void getAllTags(ITagAliasResultListener l) {
        if (mContext != null) {
            sequence++;
            TagAliasBean action = new TagAliasBean();
            // ACTION_GET is the only action whose success result passes the SDK's tag set on to
            // the listener.
            action.action = ACTION_GET;
            action.tags = null;
            action.isAliasAction = false;
            action.listener = l;
            tagAliasActionCache.put(sequence, action);
            JPushInterface.getAllTags(mContext, sequence);
        }
    }


    /**
     * 标签/别名操作的结果回调，根据sequence找到对应的操作并通知其监听者。
     *
     * @param id        操作的sequence。
     * @param errorcode 是否成功。
     * @param data      如果是 ACTION_GET操作：返回data，对应的是标签的集合。
     */
    public static void onTagAliasCallback(int id, int errorcode, Set<String> data) {
        // Any exception, including one thrown by a listener, is caught and printed, so it never
        // reaches the caller of this method.
        try {
            // An id with no cached entry, such as one already answered, is ignored.
            if (tagAliasActionCache != null && tagAliasActionCache.get(id) != null) {
                TagAliasBean action = tagAliasActionCache.get(id);
                if (!action.isAliasAction) {
                    // The id is never used again, so the entry goes whatever the code.
                    tagAliasActionCache.remove(id);
                    // Error code 0 means success; any other value is reported as a failure
                    // carrying that code.
                    if (errorcode == 0) {
                        String logs = getActionStr(action.action) + " tags success";
                        if (action.listener != null) {
                            // For example, a getAllTags success gives the message "get tags
                            // success" plus the returned set, while an addTags success gives "add
                            // tags success" and null.
                            if (action.action != ACTION_GET) {
                                action.listener.result(0, logs, null);
                            } else {
                                action.listener.result(0, logs, data);
                            }
                        }
                        LogUtils.i(tag, logs);
                    } else {
                        String logs = "Failed to " + getActionStr(action.action) + " tags";
                        // One specific code gets an extra hint before the code is appended; an
                        // addTags failure with any other code, say 6002, gives "Failed to add
                        // tags, errorCode:6002".
                        if (errorcode == 6018) {
                            logs += ", tags is exceed limit need to clean";
                        }
                        logs += ", errorCode:" + errorcode;
                        if (action.listener != null) {
                            action.listener.result(errorcode, logs, null);
                        }
                        LogUtils.e(tag, logs);
                    }
                } else {
                    // Alias results are handled the same way, with "alias" in the message and no
                    // extra hint for any code.
                    tagAliasActionCache.remove(id);
                    if (errorcode == 0) {
                        String logs = getActionStr(action.action) + " alias success";
                        if (action.listener != null) {
                            // Alias actions created in this class are only set or delete, so the
                            // listener gets null data on this path.
                            if (action.action != ACTION_GET) {
                                action.listener.result(0, logs, null);
                            } else {
                                action.listener.result(0, logs, data);
                            }
                        }
                        LogUtils.i(tag, logs);
                    } else {
                        String logs = "Failed to " + getActionStr(action.action) + " alias, errorCode:" + errorcode;
                        if (action.listener != null) {
                            action.listener.result(errorcode, logs, null);
                        }
                        LogUtils.e(tag, logs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds one pending request: the action code, its tags or alias, which kind it is, and the
     * listener to notify. It is non-static, so each instance refers to the HLJPUSHManager that
     * made it.
     */
    public class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;
        ITagAliasResultListener listener;

        /**
         * Leaves the listener out of the text.
         */
        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }

    /**
     * Turns an action code into the verb used in log and listener messages: codes 1 to 5 map to
     * add, set, delete, clean and get as named, and anything else gets a fallback text.
     */
    private static String getActionStr(int actionType) {
        switch (actionType) {
            case ACTION_ADD:
                return "add";
            case ACTION_SET:
                return "set";
            case ACTION_DELETE:
                return "delete";
            case ACTION_GET:
                return "get";
            case ACTION_CLEAN:
                return "clean";
        }
        return "unkonw operation";
    }

}
