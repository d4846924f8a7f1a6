/*
 * Implements IHLPushManager over HsPushInterface: the two-argument initPushService reads the app
 * key from manifest meta-data, takes the device id from AppConfig and starts the SDK with a fixed
 * server address and a notification icon. Start, stop, status and registration-id calls go to the
 * SDK instance for the stored context. Until init has stored a context they do nothing, or report
 * stopped. Registration and every tag and alias method are empty and never call their callbacks.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.Interface.ITagAliasResultListener;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.push.HsPushInterface;

import java.util.Set;

/**
 * 自有推送管理类。
 */
public class HLJXPUSHManager implements IHLPushManager {

    private String tag = "JXPUSH";

    private Context mContext;//上下文。
    private String registrationID;//推送注册ID。
    private static final String M1Server = "http://203.0.113.10:2802/frontend/getM1Server.json";
    private IntentFilter filter;//信息过滤对象。

    public HLJXPUSHManager() {
    }

    /**
     * 初始化推送服务。
     *
     * @param context 上下文。
     */
    @Override
    public void initPushService(Context context) {
        // Only logs an error; nothing is stored, so mContext stays null and the other methods stay
        // inactive.
        LogUtils.e(tag, "该API 蓝海推送不使用，请使用initPushService(Context context, int resId)接口");
    }

    /**
     * 初始化推送服务。
     *
     * @param context 上下文。
     * @param resId   通知图标id。
     */
    @Override
    public void initPushService(Context context, int resId) {
        mContext = context.getApplicationContext();
        String deviceId = AppConfig.getDeviceUUID();// 必填,设备id
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the same HSPUSH_APPKEY meta-data entry that HLPushManager checks when choosing
        // this implementation.
        String appKey = appInfo.metaData.getString("HSPUSH_APPKEY"); // 必填,应用appKey
        // The last argument is the fixed server address constant declared above.
        HsPushInterface.getInstall(mContext).init(appKey, deviceId, M1Server); // m1地址(用于获取m1推送地址)
        // resId becomes the notification icon, which is why this backend needs the two-argument
        // init.
        HsPushInterface.getInstall(mContext).setNotificationIcon(resId);
    }

    /**
     * 注册推送服务。
     * 此推送不需要单独注册。
     */
    @Override
    public void registerPush(HLPushRegisterCallBack c) {

    }

    /**
     * 设置接收推送的回调。
     *
     * @param c
     */
    @Override
    public void setReceivePushCallBack(HLPushReceiveCallBack c) {
        MyReceiver.addCallBack(c);
    }


    /**
     * 获取推送注册ID
     *
     * @return
     */
    @Override
    public String getRegistrationID() {
        if (mContext != null) {
            // Read from the SDK on each call and cached in the field; before init the field is
            // still null.
            registrationID = HsPushInterface.getInstall(mContext).getRegisterId();
        }
        return registrationID;
    }

    /**
     * 停止推送服务。
     */
    @Override
    public void stopPushService() {
        if (mContext != null) {
            HsPushInterface.getInstall(mContext).stopService();
        }
    }

    /**
     * 开启推送服务。
     */
    @Override
    public void startPushService() {
        if (mContext != null) {
            HsPushInterface.getInstall(mContext).startService();
        }
    }

    /**
     * 判断是否停止了推送服务。
     *
     * @return
     */
    @Override
    public boolean isStop() {
        return mContext == null || HsPushInterface.getInstall(mContext).isPushStoped();
    }


    /**
     * No SDK call is made and the listener is never called; the same holds for the other tag and
     * alias methods below.
     */
    @Override
    public void setAlias(String alias, ITagAliasResultListener l) {
        //no apis
    }

    @Override
    public void deleteAlias(ITagAliasResultListener l) {
        //no apis
    }

    @Override
    public void setTags(Set<String> tags, ITagAliasResultListener l) {
        //no apis
    }

    @Override
    public void addTags(Set<String> tags, ITagAliasResultListener l) {
        //no apis
    }

    @Override
    public void deleteTags(Set<String> tags, ITagAliasResultListener l) {
        //no apis
    }

    @Override
    public void cleanTags(ITagAliasResultListener l) {
        //no apis
    }

    @Override
    public void getAllTags(ITagAliasResultListener l) {
        //no apis
    }
}
