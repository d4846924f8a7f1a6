/*
 * The launch page. On create it applies the offline pack when checkOfflinePack reports one, then
 * starts the full-pack and live-update checks, then opens any page saved under "jumpto". A new
 * intent to the running page repeats only the jump step. Permission results are handed to
 * GmuManager.
 */
package com.wellebex.frameworkgmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.liveupdate.ILiveUpdateCallback;
import com.wellebex.liveupdate.LiveUpdateManager;
import com.wellebex.offlineupdate.OfflineUpdateManager;

/**
 * 主页面(启动页)：应用离线包、检查离线包与在线升级，打开推送记录的跳转页面。
 */
public class GMUActivity extends Activity {

    private static final String TAG = GMUActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmu);

        OfflineUpdateManager offlineUpdateManager = OfflineUpdateManager.getInstance();
        // The result of unzip is only logged, and startup continues either way.
        if (offlineUpdateManager.checkOfflinePack()) {
            LogUtils.d(TAG, "apply offline pack: " + offlineUpdateManager.unzip());
        }
        offlineUpdateManager.fullPackUpdate(this);

        // The callback is set before checkLiveUpdateVersion is called, and results are only
        // logged.
        LiveUpdateManager.getInstance().setLiveUpdateCallback(new ILiveUpdateCallback() {
            @Override
            public void onLiveUpdateResult(int result) {
                LogUtils.d(TAG, "live update result: " + result);
            }
        });
        LiveUpdateManager.getInstance().checkLiveUpdateVersion(this);

        openJumpPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent instead of the one the page was
        // created with.
        setIntent(intent);
        openJumpPage();
    }

    /**
     * 打开推送记录在 "jumpto" 下的页面，并清除该记录。
     */
    private void openJumpPage() {
        SharedPreferences sp = getSharedPreferences("gmu", Context.MODE_PRIVATE);
        String jumpto = sp.getString("jumpto", "");
        if (!TextUtils.isEmpty(jumpto)) {
            // The key is removed before opening, so the same page is not opened again on the next
            // create or new intent.
            sp.edit().remove("jumpto").apply();
            GmuManager.getInstance().openGmu(this, jumpto);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forward, permission checks that GmuManager.checkPermissions started from
        // this page would never call back.
        GmuManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
