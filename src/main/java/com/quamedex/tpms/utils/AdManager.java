/*
 * Wraps one shared instance of the base ad library's manager, set up once in the private
 * constructor with the ad and statistics endpoints, a fixed channel value, a reporting switch read
 * from shared preferences and a Glide-backed image loader. Callers get the object through
 * getInstance and then call requestAd, requestAdWithTag or requestAdFull, which pass down to a
 * single enqueueRequest call. cancel and destroy drop queued requests, either by tag or all at
 * once. When the base manager needs ad images it calls AdResourceLoader, which posts each Glide
 * load to the main looper and hands the result to the target it was given.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.bases.ad.ImageLoader;
import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.messenger.SharedPrefs;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.network.ApiEndpoints;

import java.io.File;

public class AdManager {
    
    /**
     * Marked volatile so that a thread reading instance outside the lock in getInstance sees a
     * fully built object; the double-checked lock below depends on this.
     */
    private static volatile AdManager instance;
    
    private com.quamedex.bases.ad.AdManager adManager;
    
    /**
     * Bound to the main looper, so each Runnable that AdResourceLoader posts runs on the main
     * thread, whatever thread calls the loader.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * 获取单例实例
     */
    public static AdManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 构造函数
     */
    private AdManager() {
        // 创建 com.quamedex.bases.ad.AdManager 对象
        com.quamedex.bases.ad.AdManager.AdConfig adConfig = new com.quamedex.bases.ad.AdManager.AdConfig() {
            @Override
            protected String getAdUrl() {
                return ApiEndpoints.INSTANCE.getAdvUrl();
            }
            
            @Override
            protected String getChannelType() {
                // A fixed value that returns the same string on every call, unlike the getters
                // around it, which read endpoints or preferences.
                return "topway";
            }
            
            @Override
            protected com.quamedex.bases.ad.ImageLoader getImageLoader() {
                // Each call builds a new loader that holds the application context.
                return new AdResourceLoader(TPMSApplication.getAppContext());
            }
            
            @Override
            protected boolean isReportEnabled() {
                // Reads shared preferences on every call rather than caching the value, so a
                // change to the stored flag shows up the next time this getter is asked. A missing
                // key yields false.
                return SharedPrefs.getBooleanWithDefault(TPMSApplication.getAppContext(), "is_displacement_success", false);
            }
            
            @Override
            protected String getUploadUrl() {
                return ApiEndpoints.INSTANCE.getAdvStatisticsUrl();
            }
        };
        adManager = new com.quamedex.bases.ad.AdManager(adConfig);
    }
    
    /**
     * 取消请求
     */
    public void cancel(String tag) {
        // Cancels requests enqueued with this same tag through requestAdWithTag or requestAdFull.
        // Requests made by requestAd carry a null tag.
        adManager.cancelRequest(tag);
    }
    
    /**
     * 取消全部请求
     */
    public void destroy() {
        // Cancels every pending request but keeps this singleton and its base manager, so
        // getInstance goes on returning the same object.
        adManager.cancelAllRequests();
    }
    
    /**
     * 获取 com.quamedex.bases.ad.AdManager 对象
     */
    public com.quamedex.bases.ad.AdManager getAdManager() {
        return adManager;
    }
    
    /**
     * 请求广告位广告
     */
    public void requestAd(String asId, AdCallback callback) {
        // Passes a null tag, so the request can't be singled out later by cancel with a named tag.
        requestAdWithTag(asId, callback, null);
    }
    
    /**
     * 请求广告位广告
     *
     * @param asId     广告位ID
     * @param callback 回调
     * @param tag      标签
     */
    public void requestAdWithTag(String asId, AdCallback callback, String tag) {
        // Fixes waitForNetwork to false. Callers who need the other value must call requestAdFull
        // directly.
        requestAdFull(asId, false, callback, tag);
    }
    
    /**
     * 请求广告位广告
     */
    public void requestAdFull(String asId, boolean waitForNetwork, AdCallback callback, String tag) {
        // The three request methods all end here. The ad space id, response callback, tag and wait
        // flag go into one builder that is enqueued as a single request.
        adManager.enqueueRequest(new com.quamedex.bases.ad.AdManager.AdRequest.Builder(asId)
                .setCallback(new ResponseCallback<AdvertisingSpace>() {
                    @Override
                    public void onSuccess(AdvertisingSpace response) {
                        // A null callback is accepted; the loaded ad is then dropped.
                        if (callback != null) {
                            callback.onAdLoaded(response);
                        }
                    }
                    
                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only printed. AdCallback has no failure method, so a caller
                        // hears nothing and must not wait for a callback that never comes.
                        e.printStackTrace();
                    }
                }).setTag(tag).setWaitForNetwork(waitForNetwork));
    }
    
    /**
     * 广告回调接口
     */
    public interface AdCallback {
        void onAdLoaded(AdvertisingSpace advertisingSpace);
    }
    
    /**
     * A non-static inner class, so it can reach the enclosing singleton's mainHandler.
     */
    private class AdResourceLoader implements ImageLoader {
        
        private Context context;
        
        public AdResourceLoader(Context context) {
            this.context = context;
        }
        
        @Override
        public void loadDrawable(com.quamedex.bases.ad.AdManager.DrawableTarget target) {
            // Posting makes loadDrawable return at once. The Glide request starts later on the
            // main thread, and the target is called after that.
            mainHandler.post(() -> {
                // SimpleTarget built with no size asks Glide for the image at its original size.
                Glide.with(context).load(target.getUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.onLoaded(resource);
                    }
                    
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A null Drawable is how the target learns the load failed, so target code
                        // must handle null.
                        target.onLoaded(null);
                    }
                });
            });
        }
        
        @Override
        public void loadFile(com.quamedex.bases.ad.AdManager.FileTarget target) {
            // Uses the application context rather than the loader's field and the File-typed
            // builder from asFile(). On error the target receives null, as loadDrawable does.
            mainHandler.post(() -> {
                Glide.with(AppUtils.getApplication()).asFile().load(target.getUrl()).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        target.onLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        target.onLoaded(null);
                    }
                });
            });
        }
    }
}
