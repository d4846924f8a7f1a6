/*
 * Fetches an offline full pack that a server describes, stores it as fullpack.zip in the app's
 * files directory, and later unpacks it over the gmu and data folders. fullPackUpdate posts device
 * and app details through LightRequestHelper, and its callback compares the returned version with
 * VERSION. If they differ, it saves the url under "offline_url" and, when the network rule allows,
 * calls applyFullPack, which downloads on an AsyncTask thread. unzip is a separate step: it checks
 * the pack, clears the old folders, extracts the pack and deletes it. The singleton's VERSION
 * field is shared by the request callback and the download thread, and "offline_version" is only
 * written once a download completes.
 */
package com.wellebex.offlineupdate;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wellebex.URLWrapper.URLWrapper;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * manage offline fullpack update
 */
public class OfflineUpdateManager {
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static OfflineUpdateManager mInstance = null;
    private static final String tag = "jyj";
    /**
     * Computed when the class initialises, so HybridCore must already hold a context before this
     * class is first used.
     */
    private static final String OFFLINE_PATH = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile().getPath();
    public  static final String MSG_FINISH = "offline.finish";

    /**
     * Weak, so the manager does not keep the activity alive; get() may return null once the
     * activity has been collected.
     */
    private WeakReference<Activity> mActivityRef;
    private String BIZAPPID = "";
    /**
     * Starts as the persisted "offline_version". It is set to the new version before a download
     * begins and is reloaded from preferences if that download fails with an IOException.
     */
    private String VERSION  = "";

    private OfflineUpdateManager() {
        VERSION = SharedPreferencesManager.getStringPreferenceSaveValue("offline_version");
    }

    public static OfflineUpdateManager getInstance(){
        if(mInstance == null){
            mInstance = new OfflineUpdateManager();
        }
        return mInstance;
    }

    /**
     * request update server to obtain fullpack url
     * @param activity
     */
    public void fullPackUpdate(final Activity activity){
        mActivityRef = new WeakReference<Activity>(activity);
        JSONObject param = new JSONObject();
        String function = "/as/v1/build/apppkg";
        // The bizAppId is cached in preferences. When it is missing, it is taken from the main GMU
        // config's "light_appid" and cached for later calls.
        BIZAPPID = SharedPreferencesManager.getStringPreferenceSaveValue("light_appid");
        if(TextUtils.isEmpty(BIZAPPID)){
            GmuConfig mainconfig = GmuManager.getInstance().getMainGmuConfig();
            if(mainconfig != null && mainconfig.getConfig() != null && mainconfig.getConfig().has("light_appid")){
                BIZAPPID = mainconfig.getConfig().optString("light_appid");
                SharedPreferencesManager.setPreferenceValue("light_appid",BIZAPPID);
            }
        }
        // A JSONException is only printed, and the request is still sent with whichever fields
        // were already put.
        try {
            param.put("appId",AppConfig.getAppId());
            param.put("platform","android");
            param.put("bizAppId",BIZAPPID);
            param.put("appVersion",AppConfig.getAppVersionNumber(mActivityRef.get()));
            param.put("breakout", BaseTool.isDeviceRoot());
            param.put("network",NetworkManager.getInstance().isWifi(mActivityRef.get()) ? "wifi" : "wwan");
            param.put("model", BaseTool.getDeviceBrand());
            param.put("sysInfo", AppConfig.getSysVersionInfo());
            param.put("userId",UserManager.getUid());
            param.put("userName",UserManager.getNickname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LightRequestHelper.getInstance().init(mActivityRef.get());
        LightRequestHelper.getInstance().request(function, param, new LightRequestCallback() {
            @Override
            public void onResult(JSONObject param) {

                if(param != null && param.has("data")){
                    JSONObject data = param.optJSONObject("data");
                    String url = data.optString("url");
                    String version = data.optString("version");
                    String network = data.optString("network");
                    // A matching version clears "offline_url", so no stale url is left stored.
                    if(VERSION.equals(version)){
                        //not update
                        SharedPreferencesManager.setPreferenceValue("offline_url","");
                    }else {
                        SharedPreferencesManager.setPreferenceValue("offline_url",url);
                        //check network restriction
                        if("wifi,wwan".equals(network) || NetworkManager.getInstance().isWifi(mActivityRef.get())){
                            // VERSION is set here so the background task can persist this version
                            // once the copy finishes.
                            VERSION = version;
                            applyFullPack(url);
                        }
                    }
                }
            }
        });
    }

    /**
     * check whether fullpack file exists
     * @return true if fullpack exists
     */
    public boolean checkOfflinePack(){
        File pack = new File(OFFLINE_PATH+ "/fullpack.zip");
        return pack.exists();
    }

    /**
     * apply fullpack update after download fullpack.zip
     * @param packUrl fullpack.zip url
     */
    public void applyFullPack(String packUrl){
        // An empty or null url starts no task.
        if(!TextUtils.isEmpty(packUrl)){
            new AsyncTask<Object, Void, JSONObject>(){
                @Override
                protected JSONObject doInBackground(Object... params) {
                    InputStream in = null;
                    BufferedInputStream bin = null;
                    FileOutputStream out = null;
                    String url = (String) params[0];
                    JSONObject jresult = new JSONObject();
                    try {
                        URLWrapper urlWrapper = new URLWrapper(url);
                        HttpURLConnection conn = urlWrapper.openConnection(null, 5000, null, null, null, true, null, null, null);
                        in = conn.getInputStream();
                        File destinationDirectoryFile = new File(OFFLINE_PATH);
                        if (!destinationDirectoryFile.exists()) {
                            destinationDirectoryFile.mkdirs();
                        }
                        File file = new File(destinationDirectoryFile,"fullpack.zip");
                        // Any existing fullpack.zip is truncated and overwritten.
                        out = new FileOutputStream(file);
                        bin = new BufferedInputStream(in);//获取网络输入流
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = bin.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        jresult.put("filepath",file.getAbsolutePath());
                        // The version is persisted only after the whole body has been written, so
                        // an interrupted download never marks the pack as current.
                        SharedPreferencesManager.setPreferenceValue("offline_version",VERSION);
                        return jresult;
                    }catch (IOException e) {
                        e.printStackTrace();
                        //download broken off: drop the partial pack, check the version again next time
                        if (out != null) {
                            // out being non-null means the file was already created, so the
                            // partial file is removed and checkOfflinePack will not report it.
                            new File(OFFLINE_PATH, "fullpack.zip").delete();
                        }
                        // Restores VERSION to the last completed version, so the next
                        // fullPackUpdate sees a difference and requests the pack again.
                        VERSION = SharedPreferencesManager.getStringPreferenceSaveValue("offline_version");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bin != null) {
                            try {
                                bin.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // On failure this returns the empty JSONObject, without a "filepath" key.
                    return jresult;
                }

                @Override
                protected void onPostExecute(JSONObject taskResult) {
                    super.onPostExecute(taskResult);
                }
            }.execute(packUrl);
        }
    }

    public interface IApplyCallback{
        public void onFinish(String errMessage);
    }

    private class TaskResult{
        public JSONObject result;
        public IApplyCallback callback;
    }

    /**
     * decompress fullpack
     * @return true if success
     */
    public boolean unzip(){
        File fullpack = new File(OFFLINE_PATH+ "/fullpack.zip");
        if(fullpack.exists()){
            try {
                // Opening the file as a ZipFile reads its central directory. A truncated pack
                // fails here, before any existing folder is deleted.
                new ZipFile(fullpack).close();
            } catch (IOException e) {
                //corrupt or partial pack: keep the current offline files
                e.printStackTrace();
                return false;
            }
            // The old gmu and data folders are removed first, so files missing from the new pack
            // do not linger.
            File delGmu=new File(OFFLINE_PATH+"/gmu/");
            deleteFile(delGmu);
            File delData = new File(OFFLINE_PATH+"/data/");
            deleteFile(delData);
            boolean result = unzip(OFFLINE_PATH+"/fullpack.zip");
            // On failure the pack is kept, so checkOfflinePack still returns true, although gmu
            // and data have already been cleared.
            if(result){
                fullpack.delete();
            }
            return result;
        }else return false;
    }

    private boolean unzip(String path){
        try (InputStream fin = new FileInputStream(path);
             ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin))) {
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // Entries are streamed in archive order, and each entry's bytes are read from zin
            // until it returns -1.
            while ((ze = zin.getNextEntry()) != null) {
                String filename = ze.getName();
                if (ze.isDirectory()) {
                    File dir = resolveEntry(filename);
                    if(!dir.exists())
                        dir.mkdirs();
                    continue;
                }
                File dest = resolveEntry(filename);
                // Parent folders are created here because an archive may list files without
                // separate directory entries.
                dest.getParentFile().mkdirs();
                try (FileOutputStream fout = new FileOutputStream(dest)) {
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zin.closeEntry();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private File resolveEntry(String filename) throws IOException {
        File dest;
        // Entries under "www/" go into the data folder, and all other entries keep their path. For
        // example, "www/index.html" becomes OFFLINE_PATH/data/index.html, while "gmu/a.json"
        // becomes OFFLINE_PATH/gmu/a.json.
        if(filename.startsWith("www/"))
            dest = new File(OFFLINE_PATH+"/data/"+filename.substring(4));
        else
            dest = new File(OFFLINE_PATH+"/"+ filename);
        // Canonical paths resolve "..", so an entry like "../x" resolves to the parent of
        // OFFLINE_PATH and is rejected below.
        String base = new File(OFFLINE_PATH).getCanonicalPath();
        String target = dest.getCanonicalPath();
        // The check compares against base plus the separator, so a sibling folder whose name
        // merely starts with the base path, such as ".../files2", does not pass.
        if(!target.equals(base) && !target.startsWith(base + File.separator)){
            throw new IOException("Zip entry outside target directory: " + filename);
        }
        return dest;
    }

    private void deleteFile(File file){
        // Children are deleted before the folder itself because File.delete does not remove a
        // non-empty directory.
        if(file.isDirectory()){
            File [] files=file.listFiles();
            for(int i=0;i<files.length;i++){
                File f=files[i];
                deleteFile(f);
            }
            file.delete();
        }else if(file.exists()){
            file.delete();
        }
    }
}
