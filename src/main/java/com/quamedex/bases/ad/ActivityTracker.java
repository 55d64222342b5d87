/*
 * Keeps AdManager's static current-activity field pointing at the most recently resumed activity.
 * It also fires the pending activity listener at most once, on the next activity creation.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * activity生命周期服务，用于获取当前前台Activity
 */
 class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // The pending listener is one-shot. It is cleared after the first created activity whether
        // or not that activity's canonical class name matched target().
        if(AdManager.pendingActivityListener != null){
            if (TextUtils.equals(AdManager.pendingActivityListener.target(), activity.getClass().getCanonicalName())) {
                AdManager.pendingActivityListener.onActivityReady(activity);
            }
            AdManager.setPendingActivityListener(null);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The field is cleared only when the destroyed activity is the stored one, so a newer
        // resumed activity is not lost.
        if (AdManager.currentActivity == activity) {
            AdManager.currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AdManager.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

}
