/*
 * Starts the app process. On devices below Android 5.0, the main process first launches
 * LoadDexActivity, which runs in a process whose name ends with ":loaddex". It then polls a
 * cross-process preference flag until installFinish sets it or 60 seconds pass, and after that
 * installs MultiDex itself. onCreate does framework setup only in the main process; the loaddex
 * process stops right after super.onCreate. Setup initialises HybridCore first, since the
 * preference, config and network helpers get their context from it.
 */
package com.wellebex.application.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.pushgmu.HLPushManager;

import java.util.List;

/**
 * 应用入口：安装 MultiDex(5.0 以下先由 LoadDexActivity 在独立进程中安装)，再启动框架各部分。
 */
public class SingletonManagerMultiDexApplication extends Application {

    private static final String TAG = "MultiDexApplication";
    private static final String DEX_PREFERENCES = "multidex_install";
    private static final String KEY_INSTALL_FINISHED = "install_finished";
    private static final String LOAD_DEX_PROCESS_SUFFIX = ":loaddex";
    private static final long INSTALL_WAIT_MS = 60 * 1000;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The loaddex process runs this method too. Excluding it stops that process from launching
        // LoadDexActivity again and waiting on itself. Once the flag is set, later launches skip
        // the wait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isInstallFinished(base) && !isLoadDexProcess(base)) {
            waitForLoadDex(base);
        }
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isLoadDexProcess(this)) {
            return;
        }
        // Example: with external storage at /storage/emulated/0, the path becomes
        // /storage/emulated/0/download/.
        AppConfig.QII_LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/download/";
        HybridCore.getInstance().init(this);
        registerActivityLifecycleCallbacks(PageManager.getInstance());
        HLPushManager.getInstance(this);
        HLPushManager.initPushService(getApplicationInfo().icon);
        HLPushManager.registerPush(new HLPushRegisterCallBack() {
            @Override
            public void onResult(String registrationID) {
                LogUtils.d(TAG, "push registration id: " + registrationID);
            }
        });
    }

    /**
     * 记录 MultiDex 已安装完成(LoadDexActivity 所在进程调用)。
     */
    public void installFinish(Context context) {
        // MODE_MULTI_PROCESS together with the synchronous commit lets the waiting main process,
        // which re-opens the same file on each poll, see the flag.
        context.getSharedPreferences(DEX_PREFERENCES, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(KEY_INSTALL_FINISHED, true).commit();
    }

    private boolean isInstallFinished(Context context) {
        return context.getSharedPreferences(DEX_PREFERENCES, Context.MODE_MULTI_PROCESS)
                .getBoolean(KEY_INSTALL_FINISHED, false);
    }

    /**
     * 启动 LoadDexActivity 并等待其记录安装完成，最多等待 INSTALL_WAIT_MS。
     */
    private void waitForLoadDex(Context base) {
        Intent intent = new Intent(base, LoadDexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long deadline = System.currentTimeMillis() + INSTALL_WAIT_MS;
        // Polls every 200 ms, so there are at most about 300 checks. A timeout or an interrupt
        // only ends the wait; MultiDex.install still runs afterwards.
        while (!isInstallFinished(base) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean isLoadDexProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // If the process list is null or the current pid is not in it, the process is treated as
        // the main one.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName.endsWith(LOAD_DEX_PROCESS_SUFFIX);
                }
            }
        }
        return false;
    }
}
