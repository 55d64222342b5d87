/*
 * A process-wide singleton that holds the host application, a second application used for dialog
 * resources, and the most recently resumed activity. initialize must run exactly once before use.
 * It stores both application contexts and registers lifecycle callbacks that keep currentActivity
 * in step with resumes and destroys. UpgradeChecker reads getCurrentActivity to show the upgrade
 * dialog, and UpgradeUtils.installApk reads getApplication to start the installer. startSession
 * and stopSession simply delegate to the session.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.MainThread;

/**
 * 自升级管理器，提供了初始化和获取依赖项的方法，对外提供方法：
 * <p>
 * 1、开始升级会话 {@link #startSession(UpgradeSession)}
 * <p>
 * 2、停止升级会话 {@link #stopSession(UpgradeSession)}
 * <p>
 * 3、记录当前的activity
 */

public class UpgradeManager {
    private Application application;
    /**
     * The field is volatile so that a read on any thread sees the activity most recently written
     * by the lifecycle callbacks.
     */
    private volatile Activity currentActivity;
    private Application resourcesApplication;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile UpgradeManager instance;

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists, and the second check inside the lock stops two racing threads from both
     * creating one.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private void registerLifecycleCallbacks() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resumed activity replaces the previous one. A paused or stopped activity
                // stays current until another activity resumes or it is destroyed.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The field is cleared only if the destroyed activity is still the current one.
                // For example, if A resumes, then B resumes, then B is destroyed, the field
                // becomes null, not A, until A resumes again.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * 获取当前回调生命周期的activity
     *
     * @return 当前处于前台的activity，可能为{@code null}。
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Application getApplication() {
        return application;
    }

    public Application getResourcesApplication() {
        return resourcesApplication;
    }

    /**
     * 使用默认的初始化方式，此方式默认不使用资源隔离。
     *
     * @param context 上下文。
     * @see #initialize(Context, Context)
     */
    public void initialize(Context context) {
        initialize(context, context);
    }

    /**
     * 初始化升级管理器，通过提供的上下文获取所需的实例。
     *
     * @param context          升级管理器初始化时传递的上下文。
     * @param resourceContext  用于获取弹窗界面所需要的资源。资源上下文和初始化上下文可以传递同一个。
     * @throws IllegalStateException 已经初始化过，不能重复初始化。
     * @throws IllegalArgumentException 当 context或者resourceContext = null时抛出。
     *
     */
    public void initialize(Context context,
                           Context resourceContext) {
        // A non-null application means initialize has already run. A second call throws
        // IllegalStateException before the arguments are checked, even if they are null.
        if (this.application != null) {//不允许重复初始化
            throw new IllegalStateException(
                    "Initialize only once!");
        }
        if (context == null) {
            throw new IllegalArgumentException("hostContext can not be null!");
        }
        if (resourceContext == null) {
            throw new IllegalArgumentException("resourcesContext can not be null!");
        }
        // getApplicationContext is cast to Application, so a context whose application context is
        // not an Application causes a ClassCastException here.
        this.application = (Application) context.getApplicationContext();
        this.resourcesApplication = (Application) resourceContext.getApplicationContext();
        registerLifecycleCallbacks();

    }

    /**
     * 启动升级检测会话，如果会话开始，那么开启检测更新。
     *
     * @param session 检测升级会话。
     */
    @MainThread
    public void startSession(UpgradeSession session) {
        // This delegates to the session. start moves the session to the start state and then runs
        // its checker; the session must come from SessionBuilder.build.
        session.start();
    }

    /**
     * 停止升级检测会话，如果会话开始，那么停止升级检测并清理所有升级检测相关操作。
     *
     * @param session 升级会话。
     */
    @MainThread
    public void stopSession(UpgradeSession session) {
        session.stop();
    }


}
