/*
 * Helpers for ads: signing request parameters with MD5, GZIP-encoding strings, showing an ad's
 * image or looping video inside a container view and tearing it down, and opening URLs or
 * launching apps with referrer extras. The container's tags under IMAGE_TAG_KEY and VIDEO_TAG_KEY
 * record the ImageView or VideoTagHolder currently placed in it, so each show call first clears
 * what the previous one left. Video playback is handed to AdVideoPlayer, and clicks on the image
 * or video are forwarded to the container's own click handling.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quamedex.bases.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class AdUtils {
    /**
     * A blank referrerSource falls back to "adv" and a blank referrer to the caller's package
     * name, so both extras are always set.
     */
    private static void putReferrer(Context context, Intent intent, String referrerSource, String referrer) {
        referrerSource = TextUtils.isEmpty(referrerSource) ? "adv" : referrerSource;
        referrer = TextUtils.isEmpty(referrer) ? context.getPackageName() : referrer;
        intent.putExtra("referrerSource", referrerSource);
        intent.putExtra("referrer", referrer);
    }

    /**
     * Stores the result under "sig"; because computeSignature skips "sig", calling this again on
     * the same map gives the same value rather than signing the old signature.
     */
    public static void putSignature(Map<String, Object> params, String clientSecret) {
        String sig = computeSignature(params, clientSecret);
        params.put("sig", sig);
    }

    /**
     * Concatenates key and value of every entry except "appid" and "sig", in the map's iteration
     * order, appends the secret and returns the lowercase MD5 hex. Example: {a=1, b=x} with secret
     * s hashes "a1bxs"; the same entries iterated in another order give a different signature.
     */
    public static String computeSignature(Map<String, Object> params, String clientSecret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().equals("appid") || entry.getKey().equals("sig")) {
                continue;
            }
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(clientSecret);
        return md5Hex(sb.toString());
    }


    /**
     * 将字符串进行GZIP压缩，
     *
     * @param data 要进行压缩的数据
     * @return 压缩后的数据，以字符串表示
     */
    public static String gzipToString(String data) throws IOException {
        // Null or empty input is returned unchanged rather than compressed.
        if (data == null || data.length() == 0) {
            return data;
        }

        // GZIP压缩数据
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        // The text is encoded with the platform default charset before compression.
        gzip.write(data.getBytes());
        // Closing the GZIP stream writes the trailer, so bos holds the complete compressed data
        // only after this.
        gzip.close();

        // ISO-8859-1 maps each byte to one char, so every compressed byte survives the conversion
        // to String.
        return bos.toString("ISO-8859-1");
    }


    /**
     * Hashes src followed by key=value for each params entry, with no separators between pairs,
     * and returns 32 uppercase hex digits. Example: src "k" with {a=1} hashes "ka=1". On any
     * exception it returns src uppercased instead of a hash.
     */
    public static String md5Upper(String src, Map<String, Object> params) {
        try {
            //定义一个字节数组
            byte[] secretBytes = null;
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("md5");
            // 此次摘要结果未被使用
            md.digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(src);
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(params.get(key));
                }
            }
            secretBytes = md.digest(sb.toString().getBytes("UTF-8"));
            //把密文转换成十六进制的字符串形式
            StringBuilder md5code = new StringBuilder();
            for (byte b : secretBytes) {
                // Masking with 0xFF turns the signed byte into 0..255; a one-digit result such as
                // "a" for 0x0a gets a leading zero, so each byte yields exactly two hex digits.
                String tmp = Integer.toHexString(0xFF & b);
                if (tmp.length() == 1) {
                    md5code.append("0");
                }
                md5code.append(tmp);
            }
            String ret = md5code.toString().toUpperCase();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src.toUpperCase();
    }

    /**
     * MD5加密字符串，生成Hex编码。
     *
     * @return MD5加密后以Hex编码的字符串
     */
    public static String md5Hex(String data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Signum 1 reads the digest as a positive number, so toString(16) has no minus sign
            // but drops leading zeros.
            BigInteger bi = new BigInteger(1, md5.digest(data.getBytes()));
            String result = bi.toString(16);
            // Left-pads to 32 hex digits; a digest starting with byte 0x00 would otherwise print
            // as 30 digits.
            while (result.length() < 32) {
                result = "0" + result;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }


    /**
     * Releases any video recorded on the container, then clears and removes the ImageView recorded
     * under IMAGE_TAG_KEY, leaving the container ready for new content. A null container is
     * ignored.
     */
    public static void clearViewContent(final ViewGroup container) {
        if (container == null) {
            return;
        }
        releaseVideoTag(container);

        Object tag = container.getTag(AdResources.DialogResources.IMAGE_TAG_KEY);
        if (tag instanceof ImageView) {
            ImageView img = (ImageView) tag;
            clearImage(img);
            // The view is removed only while it is still a child of this container.
            if (img.getParent() == container) {
                container.removeView(img);
            }
            container.setTag(AdResources.DialogResources.IMAGE_TAG_KEY, null);
        }
    }

    /**
     * Drops the drawable but leaves the view visible so it can show the next image.
     */
    public static void clearImage(ImageView img) {
        if (img == null) {
            return;
        }
        img.setImageDrawable(null);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the player in a VideoTagHolder tag and clears the tag; a tag of any other type is
     * left alone.
     */
    public static void releaseVideoTag(ViewGroup container) {
        if (container == null) {
            return;
        }
        Object tag = container.getTag(AdResources.DialogResources.VIDEO_TAG_KEY);
        if (tag instanceof VideoTagHolder) {
            ((VideoTagHolder) tag).release();
            container.setTag(AdResources.DialogResources.VIDEO_TAG_KEY, null);
        }
    }

    /**
     * Links a video player to its container's tag so it can be found and released later; player is
     * filled in by showVideoAd after the holder is stored as the tag.
     */
    private static class VideoTagHolder {
        private final ViewGroup container;
        private AdVideoPlayer.PlayerController player;

        VideoTagHolder(ViewGroup container) {
            this.container = container;
        }

        void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            // Clears the tag only if it still points at this holder, so a newer holder set on the
            // same container is kept.
            if (container.getTag(AdResources.DialogResources.VIDEO_TAG_KEY) == this) {
                container.setTag(AdResources.DialogResources.VIDEO_TAG_KEY, null);
            }
        }
    }

    /**
     * Returns true for null or a successful close, and false when close throws an IOException,
     * which is printed rather than rethrown.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return true;
        }
        boolean ok = false;
        try {
            closeable.close();
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * The previous content is cleared first even when ad is null, so a null ad leaves the
     * container empty.
     */
    public static void showImageAd(final AdManager adManager, final Advert ad, final ViewGroup container) {
        clearViewContent(container);
        if (ad == null || container == null) {
            return;
        }
        ImageView img = new ImageView(container.getContext());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setClickable(true);
        // Clicks on the image are forwarded to the container so its own click listener handles the
        // ad.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.performClick();
            }
        });
        container.addView(img, AdVideoPlayer.createLayoutParams(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Recording the view as a tag lets clearViewContent find and remove it on the next call.
        container.setTag(AdResources.DialogResources.IMAGE_TAG_KEY, img);
        showImage(adManager, ad, img);
    }

    /**
     * Chooses video or image display from advert.isVideo(); a null advert takes the image path,
     * which only clears the container.
     */
    public static void showContentAd(AdManager adManager, Advert advert, ViewGroup container) {
        if (advert != null && advert.isVideo()) {
            showVideoAd(adManager, advert, container);
        } else {
            showImageAd(adManager, advert, container);
        }
    }

    /**
     * Shows the ad's drawable and starts it when it is Animatable; the adManager argument is not
     * read.
     */
    public static void showImage(final AdManager adManager, final Advert ad, final ImageView img) {
        if (img == null || ad == null) {
            return;
        }
        img.setVisibility(View.VISIBLE);
        Drawable drawable = ad.getDrawable();
        img.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            Animatable animatableDrawable = (Animatable) drawable;
            animatableDrawable.start();
        }
    }

    /**
     * Switches an existing layout between content types: for video the ImageView's drawable is
     * dropped and showVideoAd rebuilds the container, while for an image only the video tag is
     * released and the given ImageView is reused.
     */
    public static void updateContent(AdManager adManager, Advert advert, ImageView imageView, ViewGroup container) {
        if (advert != null && advert.isVideo()) {
            clearImage(imageView);
            showVideoAd(adManager, advert, container);
        } else {
            releaseVideoTag(container);
            showImage(adManager, advert, imageView);
        }
    }

    public static void showVideoAd(final AdManager adManager, final Advert ad, final ViewGroup container) {
        clearViewContent(container);
        if (ad == null || container == null) {
            return;
        }
        // Only ads whose isVideo() is true are played; anything else is logged and skipped with
        // the container already cleared.
        if (!ad.isVideo()) {
            LogUtils.debug("AdMgr",
                    "ad video content ignored because contentType is not mp4. asId=%s, adId=%s, contentType=%s",
                    ad.getAsId(),
                    ad.getAdId(), ad.getContentType());
            return;
        }
        File file = ad.getImageFile();
        // A missing or zero-length file is skipped, since the player would have nothing to open.
        if (file == null || !file.exists() || file.length() <= 0) {
            LogUtils.debug("AdMgr",
                    "ad video content file missing. asId=%s, adId=%s, file=%s",
                    ad.getAsId(),
                    ad.getAdId(), file);
            return;
        }

        final VideoTagHolder holder = new VideoTagHolder(container);
        // The holder is stored as the tag before the player is created, so releaseVideoTag can
        // find it as soon as the TextureView is added.
        container.setTag(AdResources.DialogResources.VIDEO_TAG_KEY, holder);
        // Null layout params and zero padding make the player fill the container and fit the video
        // to its full size.
        holder.player = AdVideoPlayer.createPlayer(
                container.getContext(),
                ad,
                file,
                container,
                null,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.performClick();
                    }
                },
                new AdVideoPlayer.PlayerListener() {
                    @Override
                    public void onPrepared2(AdVideoPlayer.PlayerController controller, int videoWidth, int videoHeight, int displayWidth, int displayHeight) {
                        LogUtils.debug("AdMgr",
                                "ad video content show. asId=%s, adId=%s, display=%sx%s",
                                ad.getAsId(),
                                ad.getAdId(),
                                displayWidth,
                                displayHeight
                        );
                    }

                    @Override
                    public void onError2(AdVideoPlayer.PlayerController controller, int what, int extra) {
                        // On a playback or prepare error the player is released and its view
                        // removed, leaving the container empty.
                        holder.release();
                    }
                }
        );
    }


    /**
     * Opens url with an ACTION_VIEW intent, carrying its referrerSource and referrer query
     * parameters over as extras, with defaults when absent. Returns false for an empty url or when
     * starting the activity throws, for example when no app handles the link.
     */
    public static boolean openUrl(Context context, String url) {
        boolean ok = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String referrerSource = uri.getQueryParameter("referrerSource");
                String referrer = uri.getQueryParameter("referrer");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                putReferrer(context, intent, referrerSource, referrer);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Builds a launcher-style MAIN intent for the package's launch component with default referrer
     * extras. Returns false on any exception, including a package with no launch intent, where
     * getLaunchIntentForPackage returns null and getComponent throws.
     */
    public static boolean launchApp(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setComponent(intent.getComponent());
            // RESET_TASK_IF_NEEDED brings an existing task of the app forward the way a launcher
            // tap does.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            putReferrer(context, launch, null, null);
            context.startActivity(launch);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
