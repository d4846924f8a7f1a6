/*
 * Queues APK downloads with the system DownloadManager through a lazily created shared instance.
 */
package com.wellebex.gmubase.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 安装包下载：交给系统 DownloadManager，存入公共下载目录。
 */
public class UpdateUtil {

    private static UpdateUtil mInstance = null;

    public static synchronized UpdateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateUtil();
        }
        return mInstance;
    }

    public long download(Context context, String url, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file is saved as apkName in the public Downloads directory, and the title shown also
        // uses apkName.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(apkName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns the DownloadManager id, which callers need to query or cancel the download.
        return manager.enqueue(request);
    }
}
