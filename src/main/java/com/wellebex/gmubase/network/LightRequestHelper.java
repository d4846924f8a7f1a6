/*
 * Sends signed HTTP calls to a light API server (JSON POST, GET with a query string, and multipart
 * file upload) and hands the parsed JSON reply, or an object with err_no and err_info, to a
 * LightRequestCallback from AsyncTask.onPostExecute. request, upload and requestGet copy the
 * caller's parameters and add appId, appVersion, udid and a UTC timestamp. Calls other than
 * /api/token need a session token in the static LIGHT_TOKEN. When it is empty, they first post to
 * /api/token signed with APP_KEY, AES-decrypt the returned token with a key derived from APP_KEY,
 * store it, and then send the original call. Each request carries an Authorization header "sign
 * <HMAC-SHA256>" over a fixed appId/appVersion/udid string plus the body's timestamp, and all of
 * this state sits in static fields set by the singleton's constructor and optionally refreshed by
 * init.
 */
package com.wellebex.gmubase.network;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.wellebex.URLWrapper.URLWrapper;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton, because the signing strings, app key and session token are shared static fields that
 * every call reads.
 */
public class LightRequestHelper {

    private static LightRequestHelper mInstance = null;
    /**
     * Base URL that function paths such as "/api/token" are appended to; the constructor replaces
     * this value with the lightApiServer string resource.
     */
    private static String SERVERURL = "http://api.service.example";
    /**
     * Plaintext session token taken from /api/token. It is the HMAC key for every other endpoint,
     * and once it is non-empty the token round trip is skipped.
     */
    private static String LIGHT_TOKEN = null;
    /**
     * Signing prefix for the /api/token call. It ends in "timestamp=" so that appending the body's
     * timestamp gives the full signed message, and it differs from USERDATA_API only by
     * "&platform=android".
     */
    private static String USERDATA = null;
    /**
     * Signing prefix for all other endpoints, completed the same way by appending the request
     * timestamp.
     */
    private static String USERDATA_API = null;
    /**
     * Cache for the package versionName, filled on first use by getAppVersionNumber.
     */
    private static String APP_VERSION = null;
    /**
     * Shared app key: it is the HMAC key for /api/token, and its first 16 characters (zero-padded)
     * are the AES key for decrypting the session token.
     */
    private static String APP_KEY = null;

    /**
     * Builds both signing prefixes from the app id, app version and AppConfig.getDeviceID(). It
     * loads APP_KEY from shared preferences, and when that is empty it takes "app_key" from the
     * main GMU config and saves it, so later starts read it straight from preferences.
     */
    private LightRequestHelper(){
        USERDATA = "appId="+ AppConfig.getAppId() +"&appVersion="+getAppVersionNumber()+"&udid="+AppConfig.getDeviceID()+"&platform=android&timestamp=";
        USERDATA_API = "appId="+ AppConfig.getAppId() +"&appVersion="+getAppVersionNumber()+"&udid="+AppConfig.getDeviceID()+"&timestamp=";
        APP_KEY = SharedPreferencesManager.getStringPreferenceSaveValue("light_appkey");
        if (TextUtils.isEmpty(APP_KEY) && GmuManager.getInstance().getMainGmuConfig().getConfig() != null && GmuManager.getInstance().getMainGmuConfig().getConfig().has("app_key")) {
            APP_KEY = GmuManager.getInstance().getMainGmuConfig().getConfig().optString("app_key");
            SharedPreferencesManager.setPreferenceValue("light_appkey", APP_KEY);
        }
        // Reads the server base URL from resources, replacing the default above; it needs
        // HybridCore's context to be available when the singleton is first created.
        SERVERURL = HybridCore.getInstance().getContext().getResources().getString(R.string.lightApiServer);
    }

    /**
     * Rebuilds both signing prefixes using the device id obtained through the given activity; a
     * null activity leaves the constructor's values in place.
     */
    public void init(Activity activity){
        if(activity != null){
            USERDATA = "appId="+ AppConfig.getAppId() +"&appVersion="+getAppVersionNumber()+"&udid="+AppConfig.getDeviceID(activity)+"&platform=android&timestamp=";
            USERDATA_API = "appId="+ AppConfig.getAppId() +"&appVersion="+getAppVersionNumber()+"&udid="+AppConfig.getDeviceID(activity)+"&timestamp=";
        }

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LightRequestHelper getInstance(){
        if (mInstance == null) {
            mInstance = new LightRequestHelper();
        }
        return mInstance;
    }

    /**
     * Posts the token request through requestUnCheck. Because the function is "/api/token", the
     * call is signed with USERDATA and APP_KEY instead of LIGHT_TOKEN, and the body includes
     * platform to mirror USERDATA.
     */
    public void getToken(LightRequestCallback callback){
        JSONObject reqparams = new JSONObject();

        try {
            reqparams.put("appId", AppConfig.getAppId());
            reqparams.put("appVersion", getAppVersionNumber());
            reqparams.put("udid", AppConfig.getDeviceUUID());
            reqparams.put("platform", "android");
            reqparams.put("timestamp", getTimeStamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestUnCheck("/api/token", reqparams, callback);
    }

    /**
     * Posts a JSON body to SERVERURL + function. The caller's object is copied by reparsing its
     * string form, so it is not modified, and the common fields overwrite any caller keys with the
     * same names. The timestamp is fixed here, before any token fetch, so the later signature and
     * body use the same value.
     */
    public void request(final String function, JSONObject params, final LightRequestCallback callback){

        if(params == null){
            params = new JSONObject();
        }

        try {
            final JSONObject reqparams = new JSONObject(params.toString());
            reqparams.put("appId", AppConfig.getAppId());
            reqparams.put("appVersion", getAppVersionNumber());
            reqparams.put("udid", AppConfig.getDeviceUUID());
            reqparams.put("timestamp", getTimeStamp());

            // Without a token, the real call waits inside the token callback. If the token reply
            // has no "data", that reply is passed to the caller's callback and the original
            // request is never sent.
            if (TextUtils.isEmpty(LIGHT_TOKEN)) {
                getToken(new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject param) {
                        if (param != null && param.has("data")) {
                            // Example key derivation: APP_KEY "abc123" has length 6, so the key
                            // becomes "abc123" followed by the last 10 zeros, 16 characters in
                            // all; a 20-character APP_KEY is cut to its first 16.
                            String cipherToken = param.optJSONObject("data").optString("token");
                            // 取APP_KEY前16位作为密钥，不足16位补0
                            String password = "0000000000000000";
                            int length = APP_KEY.length();
                            if(length >= 16) {
                                password = APP_KEY.substring(0, 16);
                            } else {
                                password = APP_KEY + password.substring(length);
                            }
                            // Storing the token statically lets later calls on any method skip the
                            // /api/token round trip; decrypt returns null on any failure.
                            LIGHT_TOKEN = decrypt(cipherToken,password);
                            requestUnCheck(function,reqparams,callback);
                        }else{
                            callback.onResult(param);
                        }

                    }
                });
            }else{
                requestUnCheck(function,reqparams,callback);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the POST without checking LIGHT_TOKEN, so callers must already hold a token unless the
     * function is "/api/token".
     */
    private void requestUnCheck(final String function, JSONObject params, LightRequestCallback callback){
        String requesturl = SERVERURL + function;
        new AsyncTask<Object,Void,TaskResult>(){

            @Override
            protected TaskResult doInBackground(Object... params) {
                // The three execute arguments arrive in the order URL, callback, body, matching
                // the execute call at the end of this method.
                String url = (String) params[0];
                LightRequestCallback callback = (LightRequestCallback) params[1];
                JSONObject reqParam = (JSONObject) params[2];
                TaskResult result = new TaskResult();

                // Fails early with err_no -1, without opening a connection, when NetworkManager
                // reports no connectivity.
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    result.result = error(-1, "Network unavailable!");
                    result.callback = callback;
                    return result;
                }

                // HTTP连接
                HttpURLConnection httpURLConnection = null;
                try {
                    // 创建URL对象
                    URL requestUrl = new URL(url);
                    // 打开url连接
                    httpURLConnection = (HttpURLConnection) requestUrl
                            .openConnection();
                    httpURLConnection.setRequestMethod("POST");

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setUseCaches(false);

                    httpURLConnection.setReadTimeout(30 * 1000);
                    httpURLConnection.setConnectTimeout(30 * 1000);

                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("accept", "application/json");

                    // The signed message is the prefix plus the timestamp read back from the body,
                    // so the server can rebuild it from the body fields. The token call uses
                    // APP_KEY as the HMAC key and all other calls use LIGHT_TOKEN.
                    if (function.equals("/api/token")) {
                        httpURLConnection.setRequestProperty("Authorization", String.format("sign %s", sign(USERDATA + reqParam.optString("timestamp"), APP_KEY)));
                    }else{
                        httpURLConnection.setRequestProperty("Authorization", String.format("sign %s", sign(USERDATA_API + reqParam.optString("timestamp"), LIGHT_TOKEN)));
                    }


                    // Headers must all be set before connect(); the body is written afterwards
                    // through the output stream.
                    httpURLConnection.connect();

                    if (reqParam != null) {
                        PrintWriter writer = new PrintWriter(
                                httpURLConnection.getOutputStream());
                        writer.write(reqParam.toString());
                        writer.flush();
                        writer.close();
                    }

                    // 获取响应状态码
                    if (httpURLConnection.getResponseCode() == 404
                            || httpURLConnection.getResponseCode() == 400) {
                        JSONObject jresult = new JSONObject();

                        try {
                            jresult.put("err_no",  httpURLConnection.getResponseCode());
                            jresult.put("err_info",   httpURLConnection.getResponseMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        result.result = jresult;
                        result.callback = callback;
                        return result;
                    }
                    InputStream inputStream = httpURLConnection
                            .getInputStream();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;
                    // readLine drops the line breaks, which does not matter for JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    try {
                        JSONObject jresult = new JSONObject(buffer.toString());
                        result.result = jresult;
                        result.callback = callback;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.result = error(-1, "JSONException!");
                        result.callback = callback;
                    }

                    // The input stream is closed only on the normal path; on exceptions the
                    // finally block's disconnect releases the connection.
                    inputStream.close();

                } catch (UnsupportedEncodingException e) {
                    JSONObject jresult = new JSONObject();

                    try {
                        jresult.put("err_no",  -1);
                        jresult.put("err_info", "UnsupportedEncodingException!");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    result.result = jresult;
                    result.callback = callback;
                    e.printStackTrace();

                } catch (IOException e) {
                    JSONObject jresult = new JSONObject();

                    try {
                        jresult.put("err_no",  -1);
                        jresult.put("err_info", "IOException!");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    result.result = jresult;
                    result.callback = callback;
                    e.printStackTrace();

                } catch (Exception e) {
                    JSONObject jresult = new JSONObject();

                    try {
                        jresult.put("err_no",  -1);
                        jresult.put("err_info", "Unknow exception!");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    result.result = jresult;
                    result.callback = callback;
                    e.printStackTrace();

                } finally {
                    // Runs on every path, including the early returns for 400 and 404.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

                return result;
            }
            // Runs on the main thread, so callbacks may touch UI. A null result or a result with
            // no callback makes this a no-op.
            protected void onPostExecute(TaskResult result) {

                super.onPostExecute(result);
                if (result != null && result.callback != null) {
                    result.callback.onResult(result.result);
                }

            }
        }.execute(requesturl,callback,params);
    }

    /**
     * Sends a file as multipart/form-data. The common and caller parameters go into the query
     * string, not the body, which is why the URL ends with "?".
     */
    public void upload(final String function, final String filepath, JSONObject params, final LightRequestCallback callback){
        final String requesturl = String.format("%s%s?",SERVERURL,function);

        if(params == null){
            params = new JSONObject();
        }
        try {
            final  JSONObject reqparams = new JSONObject(params.toString());
            reqparams.put("appId", AppConfig.getAppId());
            reqparams.put("appVersion", getAppVersionNumber());
            reqparams.put("udid", AppConfig.getDeviceUUID());
            reqparams.put("timestamp", getTimeStamp());

            if (TextUtils.isEmpty(LIGHT_TOKEN)) {
                getToken(new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject param) {
                        if(param == null || !param.has("data")){
                            callback.onResult(param);
                            return;
                        }
                        // 取APP_KEY前16位作为密钥，不足16位补0
                        String password = (APP_KEY + "0000000000000000").substring(0, 16);
                        LIGHT_TOKEN = decrypt(param.optJSONObject("data").optString("token"), password);
                        // Calls upload again after the token is set. That call copies reqparams
                        // once more and re-adds the common fields, so it gets a fresh timestamp.
                        upload(function, filepath, reqparams, callback);
                    }
                });
                // Returns here so that the upload task is started only from the token callback.
                return;
            }

            new AsyncTask<Object,Void,TaskResult>(){

                @Override
                protected TaskResult doInBackground(Object... params) {
                    String url = (String) params[0];
                    LightRequestCallback callback = (LightRequestCallback) params[1];
                    JSONObject reqParam = (JSONObject) params[2];
                    TaskResult result = new TaskResult();

                    // A random UUID serves as the multipart boundary, which makes a clash with the
                    // file's bytes unlikely.
                    String BOUNDARY = UUID.randomUUID().toString();
                    String PREFIX = "--";

                    HttpURLConnection httpURLConnection = null;
                    try {
                        // 设置公参在url中
                        final String LINE_END = "\r\n";

                        // Appends each parameter as key=value&, URL-encoding only the value. For
                        // example, "host/up?" with appId=a1 and udid=x y becomes
                        // "host/up?appId=a1&udid=x+y&" before the trimming below.
                        if (reqParam != null) {
                            Iterator<String> iterator = reqParam.keys();

                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = reqParam.optString(key);

                                url = url + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                            }
                        }

                        // Cuts off the trailing "&". This relies on the copied parameters always
                        // holding the four common keys; with no keys, lastIndexOf would return -1
                        // and substring would throw.
                        url = url.substring(0, url.lastIndexOf("&"));

                        // 创建URL对象
                        URL requestUrl = new URL(url);
                        // 打开url连接
                        httpURLConnection = (HttpURLConnection) requestUrl
                                .openConnection();
                        httpURLConnection.setRequestMethod("POST");

                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setUseCaches(false);

                        httpURLConnection.setReadTimeout(30 * 1000);
                        httpURLConnection.setConnectTimeout(30 * 1000);

                        httpURLConnection.setRequestProperty("accept", "application/json");
                        httpURLConnection.setRequestProperty("Charset", "UTF-8");
                        //设置请求头参数
                        httpURLConnection.setRequestProperty("connection", "keep-alive");
                        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
                        // Signed exactly like a non-token POST, using the timestamp that was also
                        // sent in the query string.
                        httpURLConnection.setRequestProperty("Authorization", String.format("sign %s",sign(USERDATA_API+reqParam.optString("timestamp"),LIGHT_TOKEN)));

                        // With a null filepath, the task returns a result that has no callback, so
                        // onPostExecute invokes nothing and the caller gets no reply.
                        if(filepath == null)
                        {
                            return result;
                        }
                        final File file = new File(filepath);
                        final DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());

                        // Part header: the form field is named "file" and carries the file's own
                        // name, followed by a blank line before the raw bytes.
                        StringBuffer sb = new StringBuffer();
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINE_END);
                        /**
                         * 这里重点注意：
                         * name里面的值为服务器端需要key只有这个key 才可以得到对应的文件
                         * filename是文件的名字，包含后缀名的 比如:abc.png
                         */

                        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                        sb.append("Content-Type: application/octet-stream; charset=UTF-8" + LINE_END);
                        sb.append(LINE_END);
                        dos.write(sb.toString().getBytes());
                        InputStream is = new FileInputStream(file);
                        byte[] bytes = new byte[1024];
                        int len = 0;
                        // Streams the file in 1 KB chunks, so the whole file is never held in
                        // memory.
                        while ((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                        is.close();
                        dos.write(LINE_END.getBytes());
                        // The closing delimiter is "--" + boundary + "--" + CRLF, which ends the
                        // multipart body.
                        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                        dos.write(end_data);
                        dos.flush();
                        /**
                         * 获取响应码 200=成功
                         * 当响应成功，获取响应的流
                         */

                        // 获取响应状态码
                        if (httpURLConnection.getResponseCode() == 200 || httpURLConnection.getResponseCode() == 201) {

                            InputStream inputStream = httpURLConnection
                                    .getInputStream();

                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(inputStream, "UTF-8"));
                            StringBuffer buffer = new StringBuffer();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                            }

                            try {
                                JSONObject jresult = new JSONObject(buffer.toString());
                                result.result = jresult;
                                result.callback = callback;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                result.result = error(-1, "JSONException!");
                                result.callback = callback;
                            }

                            inputStream.close();
                        }else {

                            JSONObject jresult = new JSONObject();

                            try {
                                jresult.put("err_no",  httpURLConnection.getResponseCode());
                                jresult.put("err_info",   httpURLConnection.getResponseMessage());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            result.result = jresult;
                            result.callback = callback;
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return null;
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result.result = error(-1, "IOException!");
                        result.callback = callback;
                    }

                    return result;
                }
                protected void onPostExecute(TaskResult result) {

                    super.onPostExecute(result);
                    if (result != null && result.callback != null) {
                        result.callback.onResult(result.result);
                    }

                }
            }.execute(requesturl,callback,reqparams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same token flow as request, then sends the parameters as an HTTP GET query string through
     * doGetRequest.
     */
    public void requestGet(final String function, JSONObject params, final LightRequestCallback callback){
        if(params == null){
            params = new JSONObject();
        }

        try {
            final JSONObject reqparams = new JSONObject(params.toString());
            reqparams.put("appId", AppConfig.getAppId());
            reqparams.put("appVersion", getAppVersionNumber());
            reqparams.put("udid", AppConfig.getDeviceUUID());
            reqparams.put("timestamp", getTimeStamp());

            if (TextUtils.isEmpty(LIGHT_TOKEN)) {
                getToken(new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject param) {
                        if(param == null || !param.has("data")){
                            callback.onResult(param);
                            return;
                        }
                        String cipherToken = param.optJSONObject("data").optString("token");
                        // 取APP_KEY前16位作为密钥，不足16位补0
                        String password = "0000000000000000";
                        int length = APP_KEY.length();
                        if(length >= 16) {
                            password = APP_KEY.substring(0, 16);
                        } else {
                            password = APP_KEY + password.substring(length);
                        }
                        LIGHT_TOKEN = decrypt(cipherToken,password);
                        doGetRequest(function,callback,reqparams);
                    }
                });
            }else{
                doGetRequest(function,callback,reqparams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doGetRequest(String function, LightRequestCallback callback, JSONObject params){
        // The "?" is included so the query pairs can be appended directly, as in upload.
        final String requesturl = String.format("%s%s?",SERVERURL,function);

        new AsyncTask<Object,Void,TaskResult>(){

            @Override
            protected TaskResult doInBackground(Object... params) {
                String url = (String) params[0];
                LightRequestCallback callback = (LightRequestCallback) params[1];
                JSONObject reqParam = (JSONObject) params[2];
                TaskResult result = new TaskResult();

                // Same offline short-circuit as the POST path.
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    result.result = error(-1, "Network unavailable!");
                    result.callback = callback;
                    return result;
                }

                // HTTP连接
                HttpURLConnection httpURLConnection = null;
                try {

                    if (reqParam != null) {
                        Iterator<String> iterator = reqParam.keys();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = reqParam.optString(key);

                            url = url + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                        }
                    }

                    // Trims the trailing "&"; the four common keys guarantee at least one pair is
                    // present.
                    url = url.substring(0, url.lastIndexOf("&"));

                    // The connection is opened through URLWrapper with method GET and a header map
                    // holding Charset and the Authorization signature, which is computed the same
                    // way as for non-token POSTs.
                    URLWrapper wrapper = new URLWrapper(url);
                    Map<String, String> requestPropertyMap = new HashMap<String, String>();
                    requestPropertyMap.put("Charset", "UTF-8");
                    requestPropertyMap.put("Authorization",String.format("sign %s",sign(USERDATA_API+reqParam.optString("timestamp"),LIGHT_TOKEN)));
                    httpURLConnection = wrapper.openConnection("GET", 5000, null,
                            requestPropertyMap, null, true, null, null, null);
                    httpURLConnection.connect();

                    // 获取响应状态码
                    if (httpURLConnection.getResponseCode() == 200 || httpURLConnection.getResponseCode() == 201) {

                        InputStream inputStream = httpURLConnection
                                .getInputStream();

                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"));
                        StringBuffer buffer = new StringBuffer();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }

                        try {
                            JSONObject jresult = new JSONObject(buffer.toString());
                            result.result = jresult;
                            result.callback = callback;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result.result = error(-1, "JSONException!");
                            result.callback = callback;
                        }

                        inputStream.close();
                    }else {

                        JSONObject jresult = new JSONObject();

                        try {
                            jresult.put("err_no",  httpURLConnection.getResponseCode());
                            jresult.put("err_info",   httpURLConnection.getResponseMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        result.result = jresult;
                        result.callback = callback;
                    }

                } catch (UnsupportedEncodingException e) {
                    result = null;
                    e.printStackTrace();

                } catch (IOException e) {
                    result.result = error(-1, "IOException!");
                    result.callback = callback;
                    e.printStackTrace();

                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

                return result;
            }
            protected void onPostExecute(TaskResult result) {

                super.onPostExecute(result);
                if (result != null && result.callback != null) {
                    result.callback.onResult(result.result);
                }

            }
        }.execute(requesturl,callback,params);
    }

    /**
     * Builds the error shape used throughout: err_no holds a status code or -1, and err_info holds
     * a message.
     */
    private static JSONObject error(int errNo, String errInfo) {
        JSONObject jresult = new JSONObject();
        try {
            jresult.put("err_no", errNo);
            jresult.put("err_info", errInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jresult;
    }

    /**
     * Carries the callback together with its reply from doInBackground to onPostExecute, so the
     * callback runs on the main thread.
     */
    private class TaskResult{
        public LightRequestCallback callback;
        public JSONObject result;
    }

    /**
     * AES-CBC with PKCS5 padding and a fixed 16-byte IV. The 16-character ASCII key from the
     * callers gives a 128-bit key, and the input is Base64 text with no line wrapping. Any
     * failure, such as bad padding, wrong Base64 or a null key, returns null.
     */
    private String decrypt(String cipherText, String key)  {
        try{
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("utf-8"),"AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            IvParameterSpec iv = new IvParameterSpec("light-2018-light".getBytes("utf-8"));

            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);

            byte[] encrypted = Base64.decode(cipherText, Base64.NO_WRAP);

            byte[] decrypted = cipher.doFinal(encrypted);

            return new String(decrypted, "utf-8");

        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the HMAC-SHA256 of the UTF-8 plaintext, Base64-encoded without line breaks, for the
     * "sign" Authorization header. If anything throws, such as a null key, it returns an empty
     * string.
     */
    private String sign(String plaintext,String key){
        String hash = "";
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");

            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA256");
            sha256Hmac.init(secretKey);

            hash = Base64.encodeToString(sha256Hmac.doFinal(plaintext.getBytes("utf-8")),Base64.NO_WRAP);
        }catch (Exception e){
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Looks up the package versionName once and caches it in APP_VERSION; later calls return the
     * cached value.
     */
    private String getAppVersionNumber(){
        if (TextUtils.isEmpty(APP_VERSION)) {
            PackageManager packageManager = HybridCore.getInstance().getContext().getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(HybridCore.getInstance().getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            APP_VERSION = packInfo.versionName;
        }

        return APP_VERSION;
    }

    /**
     * Formats the current time in UTC as yyyy-MM-dd'T'HH:mm:ss'Z', with seconds precision. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared across threads.
     */
    private String getTimeStamp(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }
}
