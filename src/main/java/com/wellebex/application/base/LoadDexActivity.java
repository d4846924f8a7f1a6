/*
 * Shows a full-screen splash layout while MultiDex is installed off the main thread, then closes
 * the activity and ends the process. onCreate starts LoadDexTask, whose doInBackground installs
 * MultiDex and calls installFinish on the application, so the application must be a
 * SingletonManagerMultiDexApplication. Back presses do nothing, so the screen stays until the task
 * ends.
 */
package com.wellebex.application.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.wellebex.gmubase.utils.LogUtils;
import com.yunyong.famanager.R;

public class LoadDexActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_qii_splash);
        new LoadDexTask().execute();
    }

    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Any exception, including a failed cast, is only logged, so installFinish may be
            // skipped, yet onPostExecute still runs and exits.
            try {
                MultiDex.install(getApplication());
                LogUtils.d("loadDex","install finish");
                ((SingletonManagerMultiDexApplication) getApplication()).installFinish(getApplication());
            } catch (Exception e) {
                LogUtils.e("loadDex",e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LogUtils.d("loadDex","get install finish");
            LoadDexActivity.this.finish();
            System.exit(0);
        }
    }


    @Override
    public void onBackPressed() {
        //do nothing.
    }
}
