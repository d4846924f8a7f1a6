/*
 * Exposes three JSON-driven file operations to a JavaScript plugin bridge. save writes a file
 * under the external storage download folder, either by downloading a URL or by decoding base64
 * data. load reads a file under AppConfig.QII_LOCAL_PATH back as base64, and preview opens a
 * remote or local file for viewing. Every result, including validation failures and download
 * progress, goes through the one IPluginCallback given to setPluginCallback, and the class keeps
 * no other state. Error codes are 10001 for a missing parameter, 10002 for a malformed one and
 * 10004 for an internal failure.
 */
package com.wellebex.filegmu.JSAPI;

import android.os.Environment;
import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.filegmu.FileUtiles;
import com.wellebex.filegmu.IFileDownloadCallback;
import com.wellebex.gmubase.manager.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI {

	/**
	 * Stays null until setPluginCallback is called; every report is guarded by a null check, so
	 * without a callback the methods still run but report nothing.
	 */
	private IPluginCallback mPluginCallback = null;

	public void setPluginCallback(IPluginCallback callback) {
		this.mPluginCallback = callback;
	}

	public void save(JSONObject param) {

		if (param != null && param.has("path")) {
			// has() is also true for an explicit JSON null, so that case is rejected here before
			// optString reads the value.
			if(param.isNull("path")){
				if (mPluginCallback != null)
					mPluginCallback.sendFailInfoJavascript(null, "10002",
							"参数格式不正确:[path]");
		        return;
				
			}
			String path = param.optString("path");
			
			// A missing url or data becomes an empty string, and after trim a whitespace-only
			// value also counts as empty in the checks below.
			String url = param.optString("url").trim();
			String data = param.optString("data").trim();
			boolean overwrite = param.optBoolean("overwrite");
			if (TextUtils.isEmpty(path)) {// 如果输入的参数为空,则返回错误
				
				if (mPluginCallback != null)
					mPluginCallback.sendFailInfoJavascript(null, "10002",
							"参数格式不正确:[path]");
			} else {
				
				if(TextUtils.isEmpty(data) && TextUtils.isEmpty(url)){
					if (mPluginCallback != null)
						mPluginCallback.sendFailInfoJavascript(null, "10002",
								"参数格式不正确:[data]与[url]至少要有一个不为空");
					return ;
				}
				
				FileUtiles utile = new FileUtiles();
				// The leading slash is removed so the path stays relative to the download folder,
				// e.g. "/a/b.pdf" becomes "<external>/download/a/b.pdf".
				if (path.startsWith("/")) {
					path = path.substring(1);
				}
				// Any ".." substring is rejected, including inside a name such as "a..b".
				if (path.contains("..")) {
					if (mPluginCallback != null)
						mPluginCallback.sendFailInfoJavascript(null, "10002",
								"参数格式不正确:路径中不能包含..");
					return;
				}

				String filePath = Environment.getExternalStorageDirectory()
						.toString() + "/download/" + path;

				// When both url and data are non-empty, url wins and data is ignored.
				if (!TextUtils.isEmpty(url)) {
					utile.setFileDownloadCallback(new IFileDownloadCallback() {

						// Each progress update is sent as a separate success message, so one save
						// can produce several successes; the sizes are sent as floats.
						@Override
						public void onDownloadProcess(int currentSize,
								int totalSize, boolean isComplete) {
							try {

								JSONObject returnJSONObject = new JSONObject();

								returnJSONObject.put("currentSize",
										(float) currentSize);
								returnJSONObject.put("totalSize",
										(float) totalSize);
								returnJSONObject.put("complete", isComplete);

								if (mPluginCallback != null)
									mPluginCallback
											.sendSuccessInfoJavascript(returnJSONObject);

							} catch (JSONException e) {
								if (mPluginCallback != null)
									mPluginCallback.sendFailInfoJavascript(
											null, "10004",
											"API内部错误:" + e.getMessage());
								e.printStackTrace();
							}

						}

						// save sends nothing here; the JavaScript side learns of completion from
						// the complete flag in the progress payload.
						@Override
						public void onDownloadFinish(boolean result,
								String info, String path) {

						}

						@Override
						public void onDownloadFail(String errorCode,
								String message) {
							if (mPluginCallback != null)
								mPluginCallback.sendFailInfoJavascript(null,
										errorCode, message);
						}
					});

					utile.downloadFileFromServer(url, filePath,
							overwrite);

				} else {
					// Unlike the download branch, this path is synchronous and sends exactly one
					// success or failure.
					boolean result = utile.saveBase64File(filePath, data,
							overwrite);
					if (mPluginCallback != null) {
						if (result) {
							mPluginCallback.sendSuccessInfoJavascript(null);
						} else {
							mPluginCallback.sendFailInfoJavascript(null,
									"10004", "API内部错误:文件保存失败");
						}
					}
				}
			}

		} else {
			if (mPluginCallback != null)
				mPluginCallback.sendFailInfoJavascript(null, "10001",
						"缺少必要的参数:[path]");
		}

	}

	public void load(JSONObject param) {
		if (param == null) {

			if (mPluginCallback != null)
				mPluginCallback.sendFailInfoJavascript(null, "10001",
						"缺少必要的参数:参数不能为空");
			return;
		}
		String path = param.optString("path");
		if (TextUtils.isEmpty(path)) {
			if (mPluginCallback != null)
				mPluginCallback.sendFailInfoJavascript(null, "10002",
						"参数格式不正确:[path]不能为空");
			return;
		}
		// Here the ".." check runs before the slash is stripped; removing one leading slash cannot
		// create "..", so the order does not change the outcome.
		if (path.contains("..")) {
			if (mPluginCallback != null)
				mPluginCallback.sendFailInfoJavascript(null, "10002",
						"参数格式不正确:路径中不能包含..");
			return;
		}
		FileUtiles utiles = new FileUtiles();

		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		// The prefix is joined without a separator, so the result lies inside that folder only if
		// QII_LOCAL_PATH ends with one.
		String finalpath = AppConfig.QII_LOCAL_PATH +  path;

		String data = utiles.getFileWithBase64(finalpath);
		// A null or empty result reports 10004 with no detail after the prefix.
		if (TextUtils.isEmpty(data)) {
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null, "10004",
						"API内部错误:");
			}
		} else {
			if (mPluginCallback != null) {
				JSONObject result = new JSONObject();
				try {
					result.put("result", data);
					mPluginCallback.sendSuccessInfoJavascript(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	public void preview(JSONObject param) {
		if (param != null && param.has("url")) {

			FileUtiles utile = new FileUtiles();

			String url = param.optString("url");

			// The ".." check applies to the whole url, so an http address containing ".." is also
			// rejected.
			if (url.contains("..")) {
				if (mPluginCallback != null)
					mPluginCallback.sendFailInfoJavascript(null, "10002",
							"参数格式不正确:路径中不能包含..");
				return;
			}

			utile.setFileDownloadCallback(new IFileDownloadCallback() {

				@Override
				public void onDownloadProcess(int currentSize, int totalSize,
						boolean isComplete) {
					try {

						JSONObject returnJSONObject = new JSONObject();

						returnJSONObject.put("currentSize", (float) currentSize);
						returnJSONObject.put("totalSize", (float) totalSize);
						returnJSONObject.put("complete", isComplete);

						if (mPluginCallback != null)
							mPluginCallback
									.sendSuccessInfoJavascript(returnJSONObject);

					} catch (JSONException e) {
						if (mPluginCallback != null)
							mPluginCallback
									.sendFailInfoJavascript(null, "10004",
											"API内部错误:" + e.getMessage());
						e.printStackTrace();
					}

				}

				@Override
				public void onDownloadFinish(boolean result, String info,
						String path) {
					// Unlike save, a finished download is handed on, with its result flag and
					// local path, to gotoPreviewLocal.
					utile.gotoPreviewLocal(result, path);

				}

				@Override
				public void onDownloadFail(String errorCode, String message) {
					if (mPluginCallback != null)
						mPluginCallback.sendFailInfoJavascript(null, errorCode,
								message);

				}
			});

			// Any url starting with "http", including "https", is previewed online; anything else
			// is resolved under the download folder the same way save does.
			if (url.startsWith("http")) {
				utile.previewFileOnline(url);
			} else {
				if (url.startsWith("/")) {
					url = url.substring(1);
				}
				String filePath = Environment.getExternalStorageDirectory()
						.toString() + "/download/" + url;
				utile.previewFileLocal(filePath);
			}

		} else {
			if (mPluginCallback != null)
				mPluginCallback.sendFailInfoJavascript(null, "10001",
						"缺少必要的参数:[url]参数不能为空");
		}

	}
}
