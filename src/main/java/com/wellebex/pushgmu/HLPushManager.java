/*
 * Static entry point that picks one IHLPushManager for the process and forwards every push call to
 * it. getInstance decides the backend once from manifest meta-data (JPush unless only the HSPUSH
 * key is present), stores the matching push_extra key in AppConfig and caches the instance;
 * setPushManagerInstance can replace it. Calls go in the order getInstance, initPushService,
 * registerPush. Each forwarding method only logs an error while no instance exists, and
 * getRegistrationID then returns null.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.Interface.ITagAliasResultListener;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.LogUtils;

import java.util.Set;

/**
 * 推送消息总管理类。
 */
public class HLPushManager {

    private static final String JPUSHKEY = "JPUSH_APPKEY";//极光推送服务的key(索引)。
    private static final String HSPUSHKEY = "HSPUSH_APPKEY";//自有推送服务key(索引)。
    public static final int JPUSH = 0;//使用极光推送服务。
    public static final int JXPUSH = 1;//使用自己推送服务。
    private static final String TAG = HLPushManager.class.getSimpleName();//日志前段显示。
    /**
     * Replaced on every getInstance call, even when the cached instance is returned, so
     * initPushService uses whichever context came last.
     */
    private static Context mContext;//上下文。
    /**
     * Set by getInstance or setPushManagerInstance; once set, getInstance returns it without
     * reading the manifest again.
     */
    private static IHLPushManager mHLPushManager = null;//推送服务对象。
    /**
     * Decided at most once; setPushManagerInstance leaves it unchanged.
     */
    private static int PUSH_KIND = -1;//使用的推送种类(-1表示尚未判断)。
    public static String STATUS_CODE = "sc";//通知栏信息的key(index)。

    private HLPushManager() {
    }


    /**
     * 获取推送管理类单例。
     *
     * @return
     */
    public static IHLPushManager getInstance(Context context) {
        mContext = context;
        // A cached instance wins, including one given through setPushManagerInstance before any
        // detection ran.
        if (mHLPushManager != null) {
            return mHLPushManager;
        }
        if (PUSH_KIND == -1) {
            PUSH_KIND = getPushType(context);//判断是哪一种类型。
        }
        if (PUSH_KIND == JPUSH) {
            // push_extra is written only when an instance is created here, so later getInstance
            // calls leave it alone.
            AppConfig.setConfig("push_extra", "cn.jpush.android.EXTRA");//这个是推送的消息要传到的__key（__extra）到时候可以通过msg只获取extra。
            mHLPushManager = new HLJPUSHManager();
        } else if (PUSH_KIND == JXPUSH) {
            AppConfig.setConfig("push_extra", "intent_notification_extra");//这个是推送的消息要传到的__key（__extra）到时候可以通过msg只获取extra。
            mHLPushManager = new HLJXPUSHManager();
        } else {
            mHLPushManager = new HLJPUSHManager();
        }
        return mHLPushManager;
    }

    /**
     * 设置推送实例。
     * 如果传入有效值，则使用外部的设定。
     *
     * @param pushManager 推送对象。
     * @param pushExtra   数据key(推送的数据data在数组中的key值)。
     */
    public static void setPushManagerInstance(IHLPushManager pushManager, String pushExtra) {
        // Null arguments are skipped, so either part can be changed alone; PUSH_KIND and the
        // stored context stay as they are.
        if (pushManager != null) {
            mHLPushManager = pushManager;
        }
        if (pushExtra != null) {
            AppConfig.setConfig("push_extra", pushExtra);
        }
    }

    /**
     * 获取指定的key值，在manifest中申报业务ID配置中的数据。
     *
     * @param context 上下文
     * @param keyName 获取的key。
     * @return 返回指定的key。
     */
    public static String getMetaDataByKey(Context context, String keyName) {
        // Returns "" if the package lookup fails or the manifest has no meta-data. getPushType uses
        // TextUtils.isEmpty, so "" and null count the same.
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData == null ? "" : appInfo.metaData.getString(keyName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 根据manifest中配置的key、value,判断使用推送的种类，
     * 如果JPUSH不存在，HSPUSH存在则使用自有推送，否则默认使用极光推送。
     *
     * @param context
     * @return 推送的类型
     */
    public static int getPushType(Context context) {
        // For example: JPUSH_APPKEY set gives JPUSH whatever HSPUSH_APPKEY holds; only
        // HSPUSH_APPKEY set gives JXPUSH; neither set gives JPUSH. The second lookup runs only
        // when the first is empty.
        if (TextUtils.isEmpty(getMetaDataByKey(context, JPUSHKEY)) &&
                !TextUtils.isEmpty(getMetaDataByKey(context, HSPUSHKEY))) {
            return JXPUSH;
        } else {
            return JPUSH;
        }
    }

    /**
     * 初始化推送服务。
     * JPUSH不需要resid，XPUSH需要resid
     *
     * @param resId 图标。
     */
    public static void initPushService(int resId) {
        // Passes the context from the latest getInstance call; the JPush backend ignores resId,
        // while the own backend uses it as the notification icon.
        if (mHLPushManager != null) {
            mHLPushManager.initPushService(mContext, resId);
        } else {
            LogUtils.e(TAG, "未创建推送实例，初始化失败!");
        }
    }

    /**
     * 注册推送服务。
     * 注册成功则会回调 HLPushRegisterCallBack中的onResult方法。
     * 使用HSPUSH时，这里不用传参数。
     */
    public static void registerPush(HLPushRegisterCallBack c) {
        if (mHLPushManager != null) {
            // The callback may never fire: the own backend ignores registration, and JPush answers
            // only once it has a stored context.
            mHLPushManager.registerPush(c);
        } else {
            LogUtils.e(TAG, "未创建推送实例，注册推送服务失败!");
        }
    }

    /**
     * 设置接收推送的回调。
     *
     * @param c
     */
    public static void setReceivePushCallBack(HLPushReceiveCallBack c) {
        if (mHLPushManager != null) {
            mHLPushManager.setReceivePushCallBack(c);
        } else {
            LogUtils.e(TAG, "未创建推送实例，注册推送接受回调失败!");
        }
    }


    /**
     * 获取推送注册ID。
     * 未创建推送实例时返回null。
     *
     * @return
     */
    public static String getRegistrationID() {
        if (mHLPushManager != null) {
            // For JPush this is the id cached by registerPush; for the own backend it is read
            // fresh from the SDK.
            return mHLPushManager.getRegistrationID();
        } else {
            LogUtils.e(TAG, "未创建推送实例，注册推送接受回调失败!");
        }
        return null;
    }

    /**
     * 停止推送服务。
     */
    public static void stopPushService() {
        if (mHLPushManager != null) {
            mHLPushManager.stopPushService();
        } else {
            LogUtils.e(TAG, "未创建推送实例，没有可以停止的推送服务!");
        }
    }

    /**
     * 开启推送服务。
     */
    public static void startPushService() {
        if (mHLPushManager != null) {
            mHLPushManager.startPushService();
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能创建推送服务!");
        }
    }

    /**
     * 判断是否停止了推送服务。
     *
     * @return
     */
    public static boolean isStop() {
        // Having no instance counts as stopped.
        return mHLPushManager == null || mHLPushManager.isStop();
    }


    /**
     * JPUSH 设置别名，指定单一设备接收推送消息。
     *
     * @param alias 名字
     */
    public static void setAlias(String alias, ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            // With the own backend, this and the other tag and alias calls below do nothing and
            // never reach the listener.
            mHLPushManager.setAlias(alias, l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能设置别名!");
        }
    }


    /**
     * JPUSH 添加标签，指定一组设备接收推送消息（设备群发推送）。
     *
     * @param tags
     */
    public static void addTags(Set<String> tags, ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            mHLPushManager.addTags(tags, l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能添加标签!");
        }
    }


    /**
     * With JPush, the device's tags reach the listener's data argument only on success.
     */
    public static void getAllTags(ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            mHLPushManager.getAllTags(l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能添加标签!");
        }
    }

    /**
     * JPUSH [设置/更新设备 tag 标签]
     *
     * @param tags
     * @param l
     */
    public static void setTags(Set<String> tags, ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            mHLPushManager.setTags(tags, l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能设置标签!");
        }
    }



    /**
     * JPUSH 解除别名。
     *
     * @param l
     */
    public static void deleteAlias(ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            mHLPushManager.deleteAlias(l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能删除别名!");
        }
    }


    /**
     * JPUSH 删除多个标签。
     *
     * @param tags
     */
    public static void deleteTags(Set<String> tags, ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            mHLPushManager.deleteTags(tags, l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能删除标签!");
        }
    }


    /**
     * JPUSH 删除全部标签。
     *
     * @param l
     */
    public static void cleanTags(ITagAliasResultListener l) {
        if (mHLPushManager != null) {
            mHLPushManager.cleanTags(l);
        } else {
            LogUtils.e(TAG, "未创建推送实例，不能删除全部标签!");
        }
    }
}
