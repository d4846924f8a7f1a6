package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.hybrid.manager.TemplateParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * GMU管理：主GMU配置、页面跳转与运行时权限。
 */
public class GmuManager {

    private static final String TAG = GmuManager.class.getSimpleName();
    private static final String MAIN_GMU_CONFIG = "gmu/main.json";
    /**
     * Lets onRequestPermissionsResult ignore results of requests this class did not make.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x6d75;

    private static GmuManager mInstance = null;
    private GmuConfig mMainGmuConfig;
    private PermissionCheckCallback mPermissionCallback;

    public interface PermissionCheckCallback {
        void receivePermissionCheckResult(boolean allPermissionsGranted);
    }

    public static synchronized GmuManager getInstance() {
        if (mInstance == null) {
            mInstance = new GmuManager();
        }
        return mInstance;
    }

    /**
     * @return 主GMU的配置(assets/gmu/main.json)，读取失败时其 config 为 null。
     */
    public GmuConfig getMainGmuConfig() {
        // The config is loaded once and cached, even when reading fails. In that case the config
        // wraps an empty object, and later calls do not retry.
        if (mMainGmuConfig == null) {
            JSONObject gmu = new JSONObject();
            try {
                gmu = new JSONObject(TemplateParser.readAsset(HybridCore.getInstance().getContext(), MAIN_GMU_CONFIG));
            } catch (Exception e) {
                LogUtils.e(TAG, "read " + MAIN_GMU_CONFIG + " failed", e);
            }
            mMainGmuConfig = new GmuConfig(gmu);
        }
        return mMainGmuConfig;
    }

    /**
     * 检查清单中申请的危险权限：全部已授予时立即回调 true，否则向用户申请缺少的权限，
     * 结果经 {@link #onRequestPermissionsResult} 回调。
     */
    public void checkPermissions(Activity activity, PermissionCheckCallback callback) throws PackageManager.NameNotFoundException {
        List<String> missing = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so the list stays empty and the
        // callback gets true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = activity.getPackageManager();
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A package that requests no permissions has a null array, which is handled as empty.
            for (String permission : requested == null ? new String[0] : requested) {
                if (isDangerous(pm, permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // When nothing is missing, the callback runs synchronously and nothing is stored.
        if (missing.isEmpty()) {
            callback.receivePermissionCheckResult(true);
        } else {
            // A second check made before the first result arrives replaces this callback.
            mPermissionCallback = callback;
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // The base mask strips flag bits, so a dangerous permission that also carries extra
            // flags still counts. A permission the system does not know counts as not dangerous
            // and is skipped.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 页面收到的权限申请结果，由页面的 onRequestPermissionsResult 转交。
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionCallback == null) {
            return;
        }
        // An empty result array, which the system gives when the request is interrupted, counts as
        // denied. For example, [GRANTED, DENIED] also gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The stored callback is cleared before it runs, so the callback can start a new check
        // without that check's callback being wiped.
        PermissionCheckCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        callback.receivePermissionCheckResult(granted);
    }

    /**
     * 打开页面：http(s) 地址用浏览器打开，gmu://NAME 打开模板 NAME 对应的页面并带上地址。
     */
    public void openGmu(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if ("gmu".equals(scheme)) {
            TemplateItem page = HybridCore.getInstance().getTemplateParser().getTemplate(uri.getHost());
            if (page == null) {
                LogUtils.e(TAG, "no template for " + url);
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(activity, page.getClassname());
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            LogUtils.e(TAG, "unsupported url " + url);
        }
    }
}
