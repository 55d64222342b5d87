/*
 * Checks a caller-supplied Cache first. On a miss, it runs an ImageRequest for the URL and stores
 * any non-null result before handing it on. Hits report fromCache as true, and failures reach the
 * caller unchanged.
 */
package cn.mellator.user.net;

import android.graphics.Bitmap;

/**
 * Loads an image from the cache, or from the network into the cache.
 */
public class ImageCache {

    public interface Cache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap, boolean fromCache);

        void onFailure(Exception e);
    }

    private final Cache cache;

    public ImageCache(Cache cache) {
        this.cache = cache;
    }

    public void loadImage(String url, ImageLoadCallback callback) {
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            callback.onLoaded(cached, true);
            return;
        }
        new ImageRequest(url).load(new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, boolean fromCache) {
                // A null bitmap still reaches the callback but is never stored, so the next load
                // of this URL asks again.
                if (bitmap != null) {
                    cache.putBitmap(url, bitmap);
                }
                callback.onLoaded(bitmap, fromCache);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
