/*
 * Base presenter for login screens: it holds the view, the login type, the account client taken
 * from AccountManager, and an image cache. loadAdvert asks the configured AdManager for an
 * advertising space. It picks the space id from the config type, takes the first default advert's
 * content as an image URL, loads that image through the cache and passes the bitmap to
 * view.showCaptcha. onDestroy drops the view and cancels requests tagged with TAG. Any callback
 * that arrives afterwards finds a null view and does nothing. setView must be called before the
 * advert response arrives, or the image is skipped.
 */
package cn.mellator.user.account.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.mellator.user.AccountManager;
import cn.mellator.user.net.BitmapCache;
import cn.mellator.user.net.ImageCache;

import com.quamedex.bases.ad.AdManager;
import com.quamedex.bases.ad.Advert;
import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.utils.LogUtils;

import java.util.List;

import mvp.BaseLoginView;
import mvp.BasePresenter;

/**
 * 1、获取广告
 *
 */
public abstract class BaseLoginModel<T extends BaseLoginView> implements BasePresenter {

    private static final String TAG = "BaseLoginModel";
    protected Context context;
    protected T view;
    /**
     * The abstract defaultLoginType is called during field initialization, which runs before any
     * subclass fields are set. An override that reads subclass fields would see their default
     * values.
     */
    private int loginType = defaultLoginType();
    protected LoginClient dataSource;
    protected ImageCache netClient;

    public BaseLoginModel(Context context) {
        this.context = context;
        // The account client is captured once, at construction.
        dataSource = AccountManager.getInstance().getAccountClient();
        netClient = new ImageCache(new BitmapCache(context));
    }

    public abstract int defaultLoginType();

    @Override
    public void onCreate() {
        LogUtils.debug(TAG, "onCreate %s", view);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Clearing the view first makes any pending advert or image callback skip its UI update.
        // The cancel uses TAG, the same tag loadAdvert submits with.
        view = null;
        if (AccountManager.getInstance().getConfig().getAdConfig() != null) {
            AccountManager.getInstance().getConfig().getAdConfig().cancelRequest(TAG);
        }
    }

    @Override
    public void onRelease() {

    }

    public void loadAdvert() {
        AdManager manager = AccountManager.getInstance().getConfig().getAdConfig();
        // Without a configured AdManager, no request is made.
        if (manager != null) {
            String tag = TAG;
            String spaceId = null;
            // Config type 0 uses the channel code as the space id; any other type uses the
            // overseas channel code.
            if (AccountManager.getInstance().getConfig().getType() == 0) {
                spaceId = AccountManager.getInstance().getConfig().getChannelCode();
            } else {
                spaceId = AccountManager.getInstance().getConfig().getOverseasChannelCode();
            }
            new AdManager.AdRequest.Builder(spaceId)
                    .setCallback(new ResponseCallback<AdvertisingSpace>() {
                        @Override
                        public void onSuccess(AdvertisingSpace advertisingSpace) {
                            LogUtils.debug(TAG, "advertisingSpace = %s", advertisingSpace);
                            if (advertisingSpace != null) {
                                List<Advert> adverts = advertisingSpace.getDefaultAdverts();
                                LogUtils.debug(TAG, "getAdverts %s", adverts.size());
                                // Only the first default advert is used, and its content string is
                                // treated as the image URL.
                                if (adverts.size() > 0) {
                                    String imageUrl = adverts.get(0).getContent();
                                    // The view is checked here and again after loading, because
                                    // onDestroy may null it in between.
                                    if (view != null && !TextUtils.isEmpty(imageUrl)) {
                                        netClient.loadImage(imageUrl, new ImageCache.ImageLoadCallback() {
                                            @Override
                                            public void onLoaded(Bitmap bitmap, boolean fromCache) {
                                                // The field is copied into a local so that the null
                                                // check and the call see the same reference.
                                                T view = BaseLoginModel.this.view;
                                                if (view != null) {
                                                    view.showCaptcha(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Exception e) {

                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failed advert request is only printed; the view gets no callback.
                            e.printStackTrace();
                        }
                    })
                    .setLoadImage(false)
                    .setTag(tag)
                    .submit(manager);
        }
    }

    public int getLoginType() {
        return this.loginType;
    }

    public void setLoginType(int loginType) {
        LogUtils.debug(TAG, "setCurrentLoginType %s", loginType);
        this.loginType = loginType;
    }

    /**
     * The advert callback reads this field, so setting it late means the image is not shown.
     */
    public void setView(T view) {
        this.view = view;
        LogUtils.debug(TAG, "setView %s", view);
    }
}
