/*
 * FileUtiles reports download progress, success and the errors of its operations through this
 * interface.
 */
package com.wellebex.filegmu;

/**
 * 文件下载进度与结果回调，均在主线程调用。
 */
public interface IFileDownloadCallback {
    void onDownloadProcess(int currentSize, int totalSize, boolean isComplete);

    void onDownloadFinish(boolean result, String info, String path);

    void onDownloadFail(String errorCode, String message);
}
