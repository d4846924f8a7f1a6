/*
 * Registered as activity lifecycle callbacks, it keeps a weak reference to the last resumed
 * activity, so the tracked page can still be garbage collected after it finishes.
 */
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 跟踪当前处于前台(resumed)的页面。
 */
public class PageManager implements Application.ActivityLifecycleCallbacks {

    private static PageManager mInstance = null;
    private WeakReference<Activity> mCurrentActivity;

    private PageManager() {
    }

    public static synchronized PageManager getInstance() {
        if (mInstance == null) {
            mInstance = new PageManager();
        }
        return mInstance;
    }

    /**
     * @return 当前页面，无页面在前台时为 null。
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The reference is cleared only when the paused page is the tracked one, so a late pause
        // of an older page cannot erase a newer one. Between a pause and the next resume,
        // getCurrentActivity returns null.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    /**
     * The remaining lifecycle callbacks need no action.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
