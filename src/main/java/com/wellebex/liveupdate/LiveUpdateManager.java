/*
 * Checks a server for a newer app build and walks the user through upgrading.
 * checkLiveUpdateVersion collects app, device and user details and sends them asynchronously; the
 * reply goes through MyHandler to onLiveUpdateVersionResponse, which passes a non-empty "data"
 * object to doUpdate. doUpdate picks a prompt by upgradeMode, keeps the last seen version and the
 * prompt policy in shared preferences, and after a permission check either downloads an APK or
 * opens the URL. The callback must be registered before a check, and outcomes are reported to it
 * as the three result codes, while the activity is held only weakly between steps.
 */
package com.wellebex.liveupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.UpdateUtil;
import com.wellebex.onlineupdate.CustomLoadDialog;
import com.wellebex.onlineupdate.OnlineUpdateNotificationHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LiveUpdateManager {
    private static final String TAG = LiveUpdateManager.class.getSimpleName();

    /**
     * Created lazily in getInstance; the synchronized accessor keeps two threads from each
     * creating an instance.
     */
    private static LiveUpdateManager mInstance;
    /**
     * Built with the instance; the no-argument Handler constructor ties it to the looper of the
     * thread that first calls getInstance, so server replies are handled there.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Business app id sent as bizAppId; re-read on every check from preferences, falling back to
     * the main GMU config.
     */
    private String BIZAPPID = "";
    /**
     * Held weakly so a pending request or dialog does not keep a finished activity alive; every
     * later dialog, toast, download and intent uses the activity from here.
     */
    private WeakReference<Activity> mActivityRef;
    private ILiveUpdateCallback mLiveUpdateCallback;

    /**
     * Result codes for ILiveUpdateCallback: OK when the user answered a prompt or this version was
     * already prompted, UPDATE_FAILED when the request or reply is unusable, DONT_UPDATE when the
     * reply has no or an unknown upgradeMode.
     */
    public static final int OK = 0;
    public static final int UPDATE_FAILED = 1;
    public static final int DONT_UPDATE = 2;

    public static synchronized LiveUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new LiveUpdateManager();
        }
        return mInstance;
    }

    /**
     * Precondition: setLiveUpdateCallback must be called first; without a callback this only logs
     * and sends nothing. The request is asynchronous, and an exception while building or sending
     * it reports UPDATE_FAILED at once.
     */
    public void checkLiveUpdateVersion(Activity activity) {
        if (mLiveUpdateCallback == null) {
            LogUtils.e(TAG, "Please set the callback.");
            return;
        }

        mActivityRef = new WeakReference<>(activity);
        final String app_id = AppConfig.getAppId();
        final String baseURL = "/as/v1/build/version";

        // The stored preference wins; the config lookup runs only when it is empty, and a value
        // found there is saved so later checks skip the lookup.
        BIZAPPID = SharedPreferencesManager.getStringPreferenceSaveValue("light_appid");
        if (TextUtils.isEmpty(BIZAPPID)) {
            GmuConfig mainconfig = GmuManager.getInstance().getMainGmuConfig();
            if (mainconfig != null && mainconfig.getConfig() != null) {
                if (mainconfig.getConfig().has("light_appid")) {
                    BIZAPPID = mainconfig.getConfig().optString("light_appid");
                    SharedPreferencesManager.setPreferenceValue("light_appid", BIZAPPID);
                }
            }

        }

        String appVersion = AppConfig.getAppVersionNumber(mActivityRef.get());
        boolean breakout = BaseTool.isDeviceRoot();
        // Anything isWifi rejects is reported as "wwan".
        String network = NetworkManager.getInstance().isWifi(mActivityRef.get()) ? "wifi" : "wwan";
        String userId = UserManager.getUid();
        String userName = UserManager.getNickname();
        String model = BaseTool.getDeviceBrand();
        String sysInfo = AppConfig.getSysVersionInfo();

        try {
            JSONObject args = new JSONObject();
            args.put("appId", app_id);
            args.put("platform", "android");
            args.put("bizAppId", BIZAPPID);
            args.put("appVersion", appVersion);
            args.put("breakout", breakout);
            args.put("network", network);
            args.put("userId", userId);
            args.put("userName", userName);
            args.put("model", model);
            args.put("sysInfo", sysInfo);
            // The helper is initialised with the current activity before every request.
            LightRequestHelper.getInstance().init(mActivityRef.get());
            LightRequestHelper.getInstance().request(baseURL, args, new LightRequestCallback() {
                @Override
                public void onResult(JSONObject result) {
                    // The result is not handled inline but posted to mHandler, so
                    // onLiveUpdateVersionResponse runs on the handler's looper thread whichever
                    // thread calls onResult.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.getCause());
            if (mLiveUpdateCallback != null) {
                mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
            }
        }
    }

    /**
     * Static nested class holding the manager weakly so queued messages do not keep it reachable;
     * a message arriving after the manager is gone is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<LiveUpdateManager> mWeakReference;

        private MyHandler(LiveUpdateManager manager) {
            mWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveUpdateManager manager = mWeakReference.get();
            if (manager != null) {
                LogUtils.d(TAG, "checkOfflinePackVersion handleMessage resp");
                // Anything but a JSONObject, including a null result, counts as a failed check.
                if (msg.obj instanceof JSONObject) {
                    manager.onLiveUpdateVersionResponse((JSONObject) msg.obj);
                } else {
                    LogUtils.e(TAG, "checkOfflinePackVersion handleMessage error");
                    manager.mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                }
            }
        }
    }

    /**
     * Only a non-empty "data" object reaches doUpdate; a null result, a missing key, an empty
     * object or any exception, such as getJSONObject rejecting a "data" that is not an object,
     * reports UPDATE_FAILED. The raw result is logged on both the update and missing-data paths.
     */
    private void onLiveUpdateVersionResponse(JSONObject result) {
        if (result != null) {
            try {
                if (result.has("data")) {
                    JSONObject data = result.getJSONObject("data");
                    if (data == null || data == JSONObject.NULL || data.length() == 0) {
                        LogUtils.i(TAG, "onLiveUpdateVersionResponse result:", result.toString());
                        if (mLiveUpdateCallback != null) {
                            mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                        }
                    } else {
                        doUpdate(data);
                    }

                } else {
                    if (mLiveUpdateCallback != null) {
                        mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                    }
                }
                LogUtils.e(TAG, result.toString());
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e.getCause());
                if (mLiveUpdateCallback != null) {
                    mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
                }
            }
        } else {
            if (mLiveUpdateCallback != null) {
                mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
            }
        }
    }

    public void setLiveUpdateCallback(ILiveUpdateCallback aLiveUpdateCallback) {
        mLiveUpdateCallback = aLiveUpdateCallback;
    }

    /**
     * Returns without reporting any result if data is null or no check has stored an activity.
     */
    private void doUpdate(JSONObject data) {
        if (data == null || mActivityRef == null) {
            return;
        }

        final String url = data.optString("url");
        String curVersion = data.optString("curVersion");
        // The stored version is read before being overwritten, so lastVersion is the one seen on
        // the previous check and mode 1 can tell whether this version was already prompted.
        String lastVersion = SharedPreferencesManager.getStringPreferenceSaveValue("curversion");
        SharedPreferencesManager.setPreferenceValue("curversion", curVersion);
        String versionDesc = data.optString("versionDesc");

        if (data.has("upgradeMode")) {
            // A value that is not a number becomes 0 and falls to default, reporting DONT_UPDATE.
            int upgradeMode = data.optInt("upgradeMode");
            switch (upgradeMode) {
                // Example: stored updateType "once", lastVersion "2.1", curVersion "2.1" reports
                // OK and returns with no dialog; with curVersion "2.2" it stores "once" and,
                // having no break, falls through into case 2 to show the dialog.
                case 1:
                    //这里限制每个版本最多弹窗一次
                    if(!SharedPreferencesManager.getStringPreferenceSaveValue("updateType").equals("once") || !curVersion.equals(lastVersion)){
                        //更新策略不为once，或当前远程版本与本地版本不等时，弹出更新框，否则不弹窗更新
                        SharedPreferencesManager.setPreferenceValue("updateType", "once");
                    } else {
                        if (mLiveUpdateCallback != null) {
                            mLiveUpdateCallback.onLiveUpdateResult(OK);
                        }
                        return;
                    }

                case 2:
                    // The guard keeps the "once" written by mode 1 when falling through; only a
                    // real mode 2 stores "no-force".
                    if(upgradeMode == 2) {
                        SharedPreferencesManager.setPreferenceValue("updateType", "no-force");
                    }
                    // Two-button prompt: updating checks permissions first, then downloads and
                    // reports OK if granted, or shows a toast, finishes the activity and exits the
                    // process if denied. Choosing later reports OK. An exception from
                    // checkPermissions is only printed and reports no result.
                    OnlineUpdateNotificationHelper.confirm(mActivityRef.get(),
                            "发现新版本",
                            "更新介绍：\n" + versionDesc,
                            "立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        GmuManager.getInstance().checkPermissions(mActivityRef.get(), new GmuManager.PermissionCheckCallback() {
                                            @Override
                                            public void receivePermissionCheckResult(boolean allPermissionsGranted) {
                                                if (allPermissionsGranted) {
                                                    openDownloadPage(url);
                                                    if (mLiveUpdateCallback != null) {
                                                        mLiveUpdateCallback.onLiveUpdateResult(OK);
                                                    }
                                                } else {
                                                    Toast.makeText(mActivityRef.get(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
                                                    mActivityRef.get().finish();
                                                    System.exit(0);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, "暂不更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mLiveUpdateCallback != null) {
                                        mLiveUpdateCallback.onLiveUpdateResult(OK);
                                    }
                                }
                            });
                    break;
                // Forced mode uses a single-button alert; once permissions are granted it starts
                // the download and shows a loading dialog but reports nothing to the callback.
                // Denied permissions exit the process as in case 2.
                case 3:
                    //强制更新
                    SharedPreferencesManager.setPreferenceValue("updateType", "force");
                    OnlineUpdateNotificationHelper.alert(mActivityRef.get(), "更新介绍：\n" + versionDesc, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                GmuManager.getInstance().checkPermissions(mActivityRef.get(), new GmuManager.PermissionCheckCallback() {
                                    @Override
                                    public void receivePermissionCheckResult(boolean allPermissionsGranted) {
                                        if (allPermissionsGranted) {
                                            openDownloadPage(url);
                                            CustomLoadDialog.show(mActivityRef.get(), "下载中...", false,null,R.layout.logindialog);
                                        } else {
                                            Toast.makeText(mActivityRef.get(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
                                            mActivityRef.get().finish();
                                            System.exit(0);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, "当前版本过低", "立即更新");
                    break;
                // Any other mode, including 0, reports DONT_UPDATE and leaves updateType
                // unchanged.
                default:
                    if (mLiveUpdateCallback != null) {
                        mLiveUpdateCallback.onLiveUpdateResult(DONT_UPDATE);
                    }
            }
        } else {
            //不更新
            SharedPreferencesManager.setPreferenceValue("updateType", "");
            // Clearing updateType just above means a later mode 1 reply is prompted again even
            // when its version matches the stored one.
            if (mLiveUpdateCallback != null) {
                mLiveUpdateCallback.onLiveUpdateResult(DONT_UPDATE);
            }
        }
    }

    /**
     * An empty URL does nothing. A URL whose path ends in ".apk" is downloaded in-app under its
     * last path segment, so path "/files/app-2.apk" gives "app-2.apk"; any other URL is handed to
     * whichever activity handles ACTION_VIEW.
     */
    private void openDownloadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if(path.endsWith(".apk")){
                String apkName = path.substring(path.lastIndexOf("/")+1);
                UpdateUtil.getInstance().download(mActivityRef.get(),url,apkName);
            }else{
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivityRef.get().startActivity(it);
            }
        }
    }

    private int versionnameToInt(String versionname) {
        int result = 0;
        try {
            String[] nums = versionname.split(".");
            if (nums == null) return result;
            int len = nums.length;
            if (len == 4) {
                int index = versionname.lastIndexOf(".");
                versionname = versionname.substring(0, index);
                len = 3;
            }
            int totallen = versionname.length();
            totallen = totallen - len - 1;
            int itemi = 0;
            for (int i = 0; i < len; i++) {
                String item = nums[i];
                int itemlen = item.length();
                itemi = TextUtils.isEmpty(item) ? 0 : Integer.parseInt(item);
                totallen = totallen - itemlen;
                for (int j = 0; j < totallen; j++) {
                    itemi = itemi * 10;
                }
                result = result + itemi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
