/*
 * Carries out the file plugin's operations. Downloads and previews report results and errors
 * through the IFileDownloadCallback, so it must be set before they are used; the Base64 methods
 * return their result directly instead. Downloads run in an AsyncTask whose progress and result
 * callbacks arrive on the main thread. Online preview is a download into the cache directory, and
 * gotoPreviewLocal then opens the local file. Every error sent through the callback uses code
 * 10004.
 */
package com.wellebex.filegmu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件插件的文件操作：下载、Base64 读写与预览。
 */
public class FileUtiles {

    private static final String TAG = "FileUtiles";
    private static final String ERROR_CODE = "10004";
    private IFileDownloadCallback mCallback;

    public void setFileDownloadCallback(IFileDownloadCallback callback) {
        mCallback = callback;
    }

    /**
     * 后台下载文件，进度与结果在主线程回调。
     */
    public void downloadFileFromServer(final String url, final String filePath, boolean overwrite) {
        final File file = new File(filePath);
        // The existence check runs on the calling thread before any network work. A failure here
        // is reported directly, not from the task's main-thread callbacks.
        if (file.exists() && !overwrite) {
            mCallback.onDownloadFail(ERROR_CODE, "API内部错误:文件已存在");
            return;
        }
        new AsyncTask<Void, Integer, Boolean>() {
            private int mTotalSize = 0;

            @Override
            protected Boolean doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(30 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    // Any status other than 200 fails without creating or changing the file.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return false;
                    }
                    // Content-Length may be -1 when the server sends none. Progress callbacks then
                    // report -1 as the total until the final byte count replaces it.
                    mTotalSize = connection.getContentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int currentSize = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            currentSize += len;
                            // There is one progress update per read of up to 8192 bytes. For
                            // example, if every read fills the buffer, a 20000-byte body gives
                            // updates at 8192, 16384 and 20000.
                            publishProgress(currentSize);
                        }
                        mTotalSize = currentSize;
                    }
                    return true;
                } catch (IOException e) {
                    LogUtils.e(TAG, "download " + url + " failed", e);
                    // A failed transfer removes the partly written file so it is not taken for a
                    // complete one.
                    file.delete();
                    return false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                mCallback.onDownloadProcess(values[0], mTotalSize, false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // A last progress call with isComplete true comes before onDownloadFinish,
                    // with current and total both equal to the byte count.
                    mCallback.onDownloadProcess(mTotalSize, mTotalSize, true);
                    mCallback.onDownloadFinish(true, "", filePath);
                } else {
                    mCallback.onDownloadFail(ERROR_CODE, "API内部错误:文件下载失败");
                }
            }
        }.execute();
    }

    /**
     * @return 是否已写入；文件已存在且不覆盖、数据不是Base64或写入失败时为 false。
     */
    public boolean saveBase64File(String path, String base64, boolean overwrite) {
        File file = new File(path);
        if (file.exists() && !overwrite) {
            return false;
        }
        try {
            // Decoding happens before any directory or file is touched, so invalid Base64 leaves
            // the disk unchanged. Base64.decode signals invalid input with
            // IllegalArgumentException, which the catch handles.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return true;
        } catch (IllegalArgumentException | IOException e) {
            LogUtils.e(TAG, "save " + path + " failed", e);
            return false;
        }
    }

    /**
     * @return 文件内容的Base64，读取失败时为 ""。
     */
    public String getFileWithBase64(String path) {
        File file = new File(path);
        // The buffer is sized from file.length() and filled in a loop, because one read may return
        // fewer bytes. A missing file gives length 0 and a FileNotFoundException, which the catch
        // turns into "".
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int len;
            while (offset < bytes.length && (len = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += len;
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.e(TAG, "read " + path + " failed", e);
            return "";
        }
    }

    public void previewFileLocal(String path) {
        // Only a regular file is previewed; a directory or a missing path is reported as not
        // existing.
        if (new File(path).isFile()) {
            gotoPreviewLocal(true, path);
        } else {
            mCallback.onDownloadFail(ERROR_CODE, "API内部错误:文件不存在");
        }
    }

    /**
     * 先下载到缓存目录，下载完成后由回调的 onDownloadFinish 预览。
     */
    public void previewFileOnline(String url) {
        Context context = HybridCore.getInstance().getContext();
        String name = new File(Uri.parse(url).getPath()).getName();
        File file = new File(new File(context.getCacheDir(), "preview"), name);
        downloadFileFromServer(url, file.getPath(), true);
    }

    /**
     * 用能查看该类型文件的应用打开本地文件。
     */
    public void gotoPreviewLocal(boolean result, String path) {
        // A false result opens nothing and reports nothing.
        if (!result) {
            return;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is reported through the callback.
        try {
            HybridCore.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mCallback.onDownloadFail(ERROR_CODE, "API内部错误:没有可以打开该文件的应用");
        }
    }
}
