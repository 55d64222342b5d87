/*
 * Two-level image cache keyed by URL: a heap LruCache checked first, then a disk cache opened in
 * the account picture folder. getBitmap decodes a disk hit and copies it into memory. putBitmap
 * writes to memory, then stores a PNG on disk when the URL has no entry there yet. The constructor
 * opens the disk cache; if opening fails, later calls use memory only.
 */
package cn.mellator.user.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import cn.mellator.user.util.AccountPaths;

import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapCache implements ImageCache.Cache {

    public DiskCache diskCache;

    public final Context context;
    public final LruCache<String, Bitmap> memoryCache;

    /**
     * Opens only when there is no disk cache or it is closed, with a size limit of 10 * 1024 *
     * 1024 = 10,485,760 bytes. On IOException the stack trace is printed and diskCache keeps its
     * old value.
     */
    private void openDiskCache() {
        if (diskCache == null || diskCache.isClosed()) {
            try {
                File directory = AccountPaths.getPicDir(context);
                diskCache = DiskCache.open(directory, 1, 1, 10 * 1024 * 1024L);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A null or empty URL is never looked up and always gives null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap bitmap = null;

        // The memory level is checked first, so a bitmap held in memory never causes a disk read.
        if (memoryCache.get(url) != null) {
            LogUtils.debug("BitmapCache", "内存中读取图片");
            return memoryCache.get(url);
        }

        try {
            if (diskCache != null) {
                DiskCache.Snapshot snapshot = diskCache.get(url);
                if (snapshot != null) {
                    if (snapshot != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves
                        // memory use but drops the alpha channel.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        InputStream inputStream = snapshot.getStream(0);
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        } finally {
                            inputStream.close();
                        }
                        // A successful decode is copied into memory so the next lookup of this URL
                        // skips the disk. A failed decode returns null without touching the memory
                        // cache.
                        if (bitmap != null)
                            memoryCache.put(url, bitmap);

                        LogUtils.debug("BitmapCache", "存储中读取图片");
                        return bitmap;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }


    public BitmapCache(Context context) {
        this.context = context;
        // The limit is one eighth of the maximum heap in bytes, so a 256 MiB heap allows 32 MiB of
        // bitmaps. sizeOf also counts bytes, so the units match; a 100x100 RGB_565 bitmap counts
        // as 200 × 100 = 20,000 bytes.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        this.memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            public int sizeOf(String param, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        openDiskCache();
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Memory is always updated, even when the disk cache is missing or the write below fails.
        memoryCache.put(url, bitmap);
        try {
            if (diskCache != null && diskCache.get(url) == null) {
                DiskCache.Editor editor = diskCache.edit(url);
                if (editor != null) {
                    OutputStream outputStream = editor.newStream(0);
                    boolean compressed;
                    try {
                        // PNG is lossless, so the quality value 100 has no effect. A reload
                        // decodes as RGB_565 and loses any transparency.
                        compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } finally {
                        outputStream.close();
                    }
                    // Committing only after a successful compress keeps partial files out of the
                    // cache; otherwise the edit is aborted.
                    if (compressed) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                diskCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the memory level is emptied; the disk entries remain, so later lookups can still find
     * them there.
     */
    public void clearMemory() {
        this.memoryCache.evictAll();
    }

}
