/*
 * Reports connectivity from the active network. isWifi uses the context it is given, while
 * isNetworkConnected uses HybridCore's context, so it needs HybridCore initialised first.
 */
package com.wellebex.gmubase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.hybrid.manager.HybridCore;

/**
 * 网络状态。
 */
public class NetworkManager {

    private static NetworkManager mInstance = null;

    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
        return mInstance;
    }

    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // No active network gives false. Only the network type is checked, not whether it is
        // connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork(HybridCore.getInstance().getContext());
        // Example: in airplane mode with no network the active network is null, so the result is
        // false.
        return info != null && info.isConnected();
    }
}
