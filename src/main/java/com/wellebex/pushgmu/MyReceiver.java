/*
 * Routes push broadcasts to in-app handling: registration IDs, messages and notifications are
 * logged and passed to registered callbacks, and opened notifications carrying a "url" in their
 * JSON extras open that address or bring the app forward. onReceive picks a branch by intent
 * action; the two opened-notification branches read the current activity from PageManager and use
 * isTopActivity to choose between opening the address, reordering the existing activity
 * (resumeCurrentActivity) or relaunching the app (startMainActivity). Both of those last two
 * methods save the address under "jumpto" in the private "gmu" preferences before starting an
 * activity. Callbacks live in one static list shared by all receiver instances.
 */
package com.wellebex.pushgmu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.push.HsPushInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private String tag = "PUSH.Receiver";
    /**
     * Static so that callbacks registered through addCallBack stay in place across receiver
     * instances; it stays null until the first registration.
     */
    private static ArrayList<HLPushReceiveCallBack> mCallBackList = null;

    /**
     * Creates the list on first use, ignores null and skips a callback already present, as judged
     * by contains, so adding the same one twice still yields one entry.
     */
    public static void addCallBack(HLPushReceiveCallBack c){
        if(mCallBackList == null){
            mCallBackList = new ArrayList<>();
        }
        if(c != null && !mCallBackList.contains(c)){
            mCallBackList.add(c);
        }
    }

    /**
     * Does nothing until a callback has been added; otherwise each callback is called in the order
     * it was added.
     */
    private void postCallback(String action, Bundle bundle){
        if(mCallBackList != null){
            for(int i=0, size=mCallBackList.size(); i<size; i++){
                // The two opened-notification actions go to onAction; every other posted action,
                // such as registration or message received, goes to onResult.
                if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action) || 
                	"android.intent.action.WellebexPush".equals(action)){
                    mCallBackList.get(i).onAction(action, bundle);
                } else {
                    mCallBackList.get(i).onResult(action, bundle);
                }
            }
        }
    }

    /**
     * An intent with no extras is dropped without any logging or callbacks; the CONNECTION action
     * and the custom registration action are logged or stored but never posted to callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (null != bundle) {
            LogUtils.d(tag, "[MyReceiver] onReceive - " + action + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.d(tag, "[MyReceiver] 接收Registration Id : " + regId);
                postCallback(action, bundle);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                LogUtils.d(tag, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                postCallback(action, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                LogUtils.d(tag, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.d(tag, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                postCallback(action, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
               LogUtils.d(tag, "[MyReceiver] 用户点击打开了通知");

               // Callbacks are told before the extras are parsed, so they get this action even
               // when the address later fails to open.
               postCallback(action, bundle);
               JSONObject json = null;
               String url = "";
               try{
                   // A missing EXTRA string makes the JSONObject constructor throw
                   // NullPointerException, and bad JSON throws JSONException; in both cases json
                   // stays null and url stays empty, so the open block below is skipped.
                   json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                   url = json.optString("url");
               }catch (JSONException | NullPointerException e){
                   LogUtils.d(tag, "推送中不含gmu协议！");
               }
               try{
                 Activity currentActivity = PageManager.getInstance().getCurrentActivity();
                 if(json != null && !TextUtils.isEmpty(url)){
                   if(currentActivity == null){
                      //当前无活动页面，重新启动应用并记录跳转地址
                      startMainActivity(context, url);
                      return;
                   }
                   if(url.startsWith("http")){
                     GmuManager.getInstance().openGmu(currentActivity, url);
                   }else if(url.startsWith("www.")){
                     LogUtils.e(tag, "[MyReceiver] 用户设置了错误的协议头：www，网页必须以http或https开头！");
                   }else if(url.startsWith("gmu")){
                     // For "gmu" addresses the activity class is compared with the "main"
                     // template's class name; the address is opened only when another page is
                     // showing and the app is in the foreground, and nothing is done while the
                     // main page is showing.
                     TemplateItem page = HybridCore.getInstance().getTemplateParser().getTemplate("main");
                     final String tplClass = page.getClassname();
                     if(currentActivity.getClass().getName().equals(tplClass)){
                       //在主页面
                     }else {
                       //在非主页面
                       if(isTopActivity(currentActivity)){
                         //页面位于栈顶且不在主页面时重新打开页面传参
                         GmuManager.getInstance().openGmu(currentActivity, url);
                       }
                     }
                   }
                 }
                 //非栈顶页则应该reorder到栈顶
                 if(!isTopActivity(currentActivity)){
                   // When the current activity is null, isTopActivity returns false and
                   // resumeCurrentActivity throws NullPointerException on it; the catch below
                   // turns that into a full relaunch with the saved address.
                   resumeCurrentActivity(currentActivity, url);
                 }
               }catch (NullPointerException e){
                 //当前任务栈中无页面，需要重新启动应用的mainActivity
                 startMainActivity(context, url);
               }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
                LogUtils.d(tag, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                postCallback(action, bundle);
            } else if("cn.jpush.android.intent.CONNECTION".equals(action)){
                // Read from the intent with a default of false, so a missing flag is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.w(tag, "[MyReceiver]" + action +" connected state change to "+connected);
            }
            else if ("android.intent.action.Wellebex.REGISTRATION".equals(action)) {
                String regId = bundle.getString("shared_m1_register_id");
                // Stores the ID from the custom registration broadcast; callbacks are not told
                // about this action.
                HsPushInterface.setRegistrationID(regId);
                LogUtils.d(tag, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("android.intent.action.WellebexPush".equals(action)) {
                LogUtils.d(tag, "[jx MyReceiver] 用户点击打开了通知");
                JSONObject json = null;
                String url = "";
                try{
                  String extrasStr = bundle.getString("intent_notification_extra");
                  // Without an "intent_notification_extra" string the broadcast ends here, and
                  // callbacks are not told.
                  if(TextUtils.isEmpty(extrasStr)){
                    LogUtils.d(tag, "不是url内容！");
                    return;
                  }
                  json = new JSONObject(extrasStr);
                  url = json.optString("url");
                  
                }catch (JSONException e){
                  LogUtils.d(tag, "推送中不含gmu协议！");
                }
                try{
                  Activity currentActivity = PageManager.getInstance().getCurrentActivity();
                  if(json != null && !TextUtils.isEmpty(url)){
                    if(currentActivity == null){
                      //当前无活动页面，重新启动应用并记录跳转地址
                      startMainActivity(context,url);
                      return;
                    }
                    if(url.startsWith("http")){
                      GmuManager.getInstance().openGmu(currentActivity, url);
                    }else if(url.startsWith("www.")){
                      LogUtils.e(tag, "[MyReceiver] 用户设置了错误的协议头：www，网页必须以http或https开头！");
                    }else if(url.startsWith("gmu")){
                      //gmu协议在此不做处理
                    }
                  }
                  // For this action callbacks are notified only when the app is in the foreground;
                  // otherwise the current activity is reordered, or the app relaunched when that
                  // throws.
                  if(isTopActivity(currentActivity)){
                    //  在栈顶时传参
                    postCallback(action, bundle);
                  }else {
                    //非栈顶页则应该reorder到栈顶
                    resumeCurrentActivity(currentActivity, url);
                  }
                }catch (NullPointerException e){
                  //当前任务栈中无页面，需要重新启动应用的mainActivity
                  startMainActivity(context,url);
                }
            } else {
                LogUtils.d(tag, "[MyReceiver] Unhandled intent - " + action);
            }
        }
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // Builds a log-only dump with one "\nkey:..., value:..." line per extra, reading the known
        // int and boolean keys with their own getters.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    LogUtils.i(tag, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.e(tag, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //判断应用是否在前台
    private boolean isTopActivity(Activity activity){
        // True only when a running process named like the activity's package has foreground
        // importance, so it tests whether the app's main process is in the foreground rather than
        // which activity is on top.
        boolean isTop = false;
        if(activity != null){
            String currentName = activity.getPackageName();
            ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // An empty process list, or a null activity, gives false.
            if(appProcesses.size() == 0) return isTop;
            for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if(appProcess.processName.equals(currentName)){
                        isTop = true;
                        break;
                    }
                }
            }
        }
        return isTop;
    }

    private void startMainActivity(Context context, String url){
      // Relaunches through the package's launcher intent: CLEAR_TASK with NEW_TASK replaces the
      // existing task, and NEW_TASK is needed because context may not be an activity.
      Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      SharedPreferences sp = context.getSharedPreferences("gmu", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      // Written before starting, with apply committing in the background, so the address is kept
      // under "jumpto" for the new launch.
      editor.putString("jumpto", url);
      editor.apply();
      context.startActivity(startIntent);
    }
    
    private void resumeCurrentActivity(Activity activity, String url){
      // Runs outside the try, so a null activity throws NullPointerException to the caller's catch
      // instead of being swallowed here.
      Intent startIntent = activity.getIntent();
      try{
        // The target is looked up by name at run time; if it cannot be loaded, the exception is
        // printed and neither the preference nor the start happens.
        Class<?> clazz = Class.forName("com.wellebex.frameworkgmu.GMUActivity");
        startIntent.setClass(activity, clazz);
        // setFlags replaces every flag on the reused intent with CLEAR_TOP alone, so an existing
        // instance of that activity in the task is brought back to the top.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SharedPreferences sp = activity.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("jumpto", url);
        editor.apply();
        activity.startActivity(startIntent);
      }catch (Exception e){
        e.printStackTrace();
      }
    }
}
