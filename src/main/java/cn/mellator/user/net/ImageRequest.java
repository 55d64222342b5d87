/*
 * Downloads an image over HTTP and decodes it into a Bitmap, optionally limited to a target size.
 * load builds a GET HttpRequest whose parser is the inner BitmapDecoder and queues it on the
 * shared RequestExecutor. Decoding therefore runs on an executor thread, and the result reaches
 * the ImageCache callback through the request callback, on the main thread by default.
 * BitmapDecoder reads this instance's bounds, scale type and config, and uses resolveDimension and
 * computeSampleSize to turn them into a target size and a power-of-two sample factor.
 */
package cn.mellator.user.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.mellator.user.request.HttpRequest;
import cn.mellator.user.request.RequestExecutor;
import cn.mellator.user.request.ResponseParser;

import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.utils.LogUtils;

import java.util.Map;

public class ImageRequest {

    private final String url;
    /**
     * A maxWidth and maxHeight of 0 together mean no bound, and the image is decoded at full size;
     * config is set on the decode options only in that case.
     */
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;
    private final ImageView.ScaleType scaleType;

    /**
     * With both bounds 0 the scale type is never consulted, so only the config takes effect.
     */
    public ImageRequest(String url) {
        this(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565);
    }

    public ImageRequest(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.url = url;
        this.config = config;
        this.scaleType = scaleType;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * 计算 inSampleSize
     */
    public static int computeSampleSize(int width, int height, int maxWidth, int maxHeight) {
        // Returns the largest power of two not above the smaller of the two size ratios, so the
        // sampled image stays at least as large as the target on both axes. Example: 4000x3000
        // into 1000x1000 gives ratios 4 and 3, the minimum is 3, and the loop stops at 2.
        double wRatio = (double) width / (double) maxWidth;
        double hRatio = (double) height / (double) maxHeight;
        double finalRatio = Math.min(wRatio, hRatio);
        float ret = 1.0f;
        while ((ret * 2) <= finalRatio) {
            ret *= 2;
        }
        return (int) ret;
    }

    /**
     * 处理最好宽高
     */
    private static int resolveDimension(int primaryDimension, int secondaryDimension,
            int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
        // Called once per axis with the arguments swapped: for the width, primary is maxWidth; for
        // the height, primary is maxHeight.
        return scaleDimension(primaryDimension, secondaryDimension, actualPrimary, actualSecondary, scaleType);
    }

    /**
     * 计算最终宽高
     */
    private static int scaleDimension(int primary, int secondary, int actualPrimary,
            int actualSecondary, ImageView.ScaleType scaleType) {
        if (primary == 0 && secondary == 0) {
            return actualPrimary;
        }
        // FIT_XY ignores the aspect ratio: each axis takes its own bound, or its actual size when
        // that bound is 0.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (primary == 0) {
                return actualPrimary;
            }
            return primary;
        }
        // Only the other axis is bounded, so this axis is scaled by the same factor to keep the
        // aspect ratio. Example: a height bound of 500 on a 2000x1000 image gives a width of
        // 2000*0.5=1000.
        if (primary == 0) {
            double ratio = (double) secondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (secondary == 0) {
            return primary;
        }
        // ratio is the other axis over this axis in the real image, so desired*ratio is the other
        // axis at this size.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int desired = primary;
        // CENTER_CROP grows this axis until the other axis covers its bound, so the result may
        // exceed primary.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((desired * ratio) < secondary) {
                desired = (int) (secondary / ratio);
            }
            return desired;
        }
        // Other scale types shrink this axis until the other axis fits. Example with
        // CENTER_INSIDE, bounds 800x600 and a 4000x2000 image: the width stays 800 because
        // 800*0.5=400 fits within 600; the height starts at 600, 600*2=1200 exceeds 800, so it
        // becomes 800/2=400, giving 800x400.
        if ((desired * ratio) > secondary) {
            desired = (int) (secondary / ratio);
        }
        return desired;
    }

    /**
     * Returns at once, and callback may be null. Non-200 responses and exceptions thrown while
     * decoding arrive as onFailure.
     */
    public void load(final ImageCache.ImageLoadCallback callback) {
        BitmapDecoder decoder = new BitmapDecoder();
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setMethod("GET").setUrl(url)
                .setParser(decoder).setCallback(new ResponseCallback<Bitmap>() {
                    @Override
                    public void onFailure(Exception exception) {
                        if (null != callback) {
                            callback.onFailure(exception);
                        }
                    }

                    @Override
                    public void onSuccess(Bitmap result) {
                        LogUtils.debug("ImageRequest", "onSuccess %s", result);
                        if (null != callback) {
                            callback.onLoaded(result, false);
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().enqueue(request);
    }

    private class BitmapDecoder implements ResponseParser<Bitmap> {
        @Override
        public Bitmap decode(HttpRequest request, byte[] rawData, Map<String, String> headers, Class<?> cls) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            Bitmap qualityBitmap;
            // The bounded path decodes twice: first only the header to learn the real size, then
            // the pixels with a sample factor.
            if ((maxWidth == 0) && (maxHeight == 0)) {
                decodeOptions.inPreferredConfig = config;
                qualityBitmap = BitmapFactory.decodeByteArray(rawData, 0,
                        rawData.length, decodeOptions);
            } else {
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(rawData, 0, rawData.length, decodeOptions);
                //得到真正大小
                int actualWidth = decodeOptions.outWidth;
                int actualHeight = decodeOptions.outHeight;

                int desiredWidth = resolveDimension(maxWidth,
                        maxHeight, actualWidth, actualHeight, scaleType);
                int desiredHeight = resolveDimension(maxHeight,
                        maxWidth, actualHeight, actualWidth, scaleType);

                // Must be reset, or the second decode would again return only bounds and no
                // pixels.
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inSampleSize =
                        computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                Bitmap tempBitmap =
                        BitmapFactory.decodeByteArray(rawData, 0, rawData.length, decodeOptions);

                // Sampling only reaches a power of two, so a bitmap still larger than the target
                // on either axis is scaled to the exact desired size and the sampled copy is
                // recycled. A null from a failed decode is returned as is.
                if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                    qualityBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                    tempBitmap.recycle();
                } else {
                    qualityBitmap = tempBitmap;
                }
            }
            return qualityBitmap;
        }
    }


}
