/*
 * Holds one app-wide ad manager and wraps its ad requests behind a small callback interface. The
 * lazily created singleton builds an AdMgr.Config whose endpoint methods return URLs only when
 * LanguageUtil.isOverseas() holds, and null otherwise. The config's active flag comes from a
 * stored preference, and its image loader uses Glide. All getAdv overloads end in one request
 * built from the given key, tag and network-wait flag; cancel and cancelAll forward to AdMgr.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quamedex.bases.ad.AdMgr;
import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.bases.ad.IImageLoader;
import com.quamedex.bases.net.request.RequestCallback;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.tpms.TPMSApplication;

import java.io.File;

public class GlobalAdMgr {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile GlobalAdMgr mInstance;
    private AdMgr mAdMgr;
    /**
     * Bound to the main looper, so image loads posted from worker threads run on the UI thread,
     * where Glide's into() must be called.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private GlobalAdMgr() {
        AdMgr.Config config = new AdMgr.Config() {
            @Override
            protected String adContentUrl() {
                return LanguageUtil.isOverseas() ?
                        "http://overseas.ad-api.example/ad/getAdvertisementList" :
                        null;
            }

            @Override
            protected String statisticsReportUrl() {
                return LanguageUtil.isOverseas() ? "http://overseas.ad-api.example/ad/uploadDateLogs" : null;
            }

            @Override
            protected IImageLoader getImageLoader() {
                return new GlideImageLoader(TPMSApplication.getAppContext());
            }

            @Override
            protected boolean isActive() {
                // Reads the stored is_displacement_success flag, which defaults to false when it
                // was never written.
                return PreferencesUtils.getBoolean(TPMSApplication.getAppContext(), "is_displacement_success", false);
            }

            @Override
            protected String getChannelType() {
                return "topway";
            }
        };

        mAdMgr = new AdMgr(config);
    }

    public static GlobalAdMgr getInstance() {
        if (mInstance == null) {
            synchronized (GlobalAdMgr.class) {
                if (mInstance == null) {
                    mInstance = new GlobalAdMgr();
                }
            }
        }
        return mInstance;
    }

    public AdMgr getAdMgr() {
        return mAdMgr;
    }

    public void getAdv(String adKey, AdvCallback callback) {
        getAdv(adKey, callback, null);
    }

    public void getAdv(final String adKey, final AdvCallback callback, String requestTag) {
        getAdv(adKey, false, callback, requestTag);
    }

    /**
     * The caller's callback fires only on success; on error, the exception is printed and the
     * callback is not called. requestTag, which the two-argument overload passes as null, is what
     * cancel(tag) matches.
     */
    public void getAdv(final String adKey, boolean waitingForNetwork, final AdvCallback callback, String requestTag) {
        mAdMgr.getAdverts(new AdMgr.AdRequest.Builder(adKey)
                .callback(new RequestCallback<AdvertisingSpace>() {
                    @Override
                    public void onSuccess(AdvertisingSpace advertisingSpace) {
                        if (callback != null) {
                            callback.call(advertisingSpace);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                }).requestTag(requestTag)
                .waitingForNetworkAvailable(waitingForNetwork));
    }

    public void cancel(String tag) {
        mAdMgr.cancel(tag);
    }

    public void cancelAll() {
        mAdMgr.cancelAll();
    }

    public interface AdvCallback {
        void call(AdvertisingSpace advertisingSpace);
    }

    private class GlideImageLoader implements IImageLoader {
        private Context mContext;

        public GlideImageLoader(Context context) {
            this.mContext = context;
        }

        @Override
        public void load(final AdMgr.ImageDrawableRequest request) {
            // 有可能是在线程中调用的
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Loads into a SimpleTarget, which has no view, so the Drawable, or null on
                    // failure, is handed to request.loadFinish. mContext is the application
                    // context passed in by getImageLoader.
                    GlideApp.with(mContext)
                            .load(request.url())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    request.loadFinish(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    request.loadFinish(null);
                                }
                            });
                }
            });
        }

        @Override
        public void download(final AdMgr.ImageDownloadRequest request) {
            // Unlike load, this call is not posted to the main handler. asFile makes Glide fetch
            // the image into its disk cache and report the cached File, or null on failure.
            GlideApp.with(AppUtils.getApplication())
                    .asFile()
                    .load(request.url())
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            request.loadFinish(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            request.loadFinish(null);
                        }
                    });

        }
    }
}
