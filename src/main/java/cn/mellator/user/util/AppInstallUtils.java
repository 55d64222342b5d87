/*
 * Static helpers that take a Context or plain values and return results directly; nothing is kept
 * between calls. Package lookups report a missing package as false or null instead of throwing.
 * Text helpers return strings, and the QR helper returns a Bitmap, or null when encoding fails.
 */
package cn.mellator.user.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.util.Patterns;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quamedex.bases.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import util.AppUtil;

/**
 * Package, signature, screen and text helpers of the account SDK.
 */
public final class AppInstallUtils {

    private AppInstallUtils() {
    }

    /**
     * With no launch intent for the package (not installed, or it has no launcher activity),
     * nothing starts and false is returned.
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch work from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same result as getSignatureSha1.
     */
    public static String getSha1(Context context, String packageName) {
        return getSignatureSha1(context, packageName);
    }

    /**
     * SHA-1 of the package's first signing certificate as upper-case hex pairs joined by ':', or
     * null when the package is unknown.
     */
    public static String getSignatureSha1(Context context, String packageName) {
        // The catch turns an unknown package or a missing SHA-1 digest into null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Each byte becomes two hex digits and a ':' goes between pairs, so bytes 0x0A,
                // 0xFF give "0A:FF". Locale.US keeps the digits ASCII.
                builder.append(String.format(Locale.US, "%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * -1 when the package is missing.
     */
    public static int getVersionCode(Context context, String packageName) {
        return AppUtil.INSTANCE.getVersionCode(context, packageName);
    }

    public static int getScreenWidth(Context context) {
        // Uses the pixel sizes from the context's display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Gzip of the UTF-8 text, as Base64 without line breaks.
     */
    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The gzip stream is closed before toByteArray so its trailer is written; reading earlier
        // would give a truncated archive. A null text throws.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * QR code of the content in black on white, with the logo (if any) drawn in its middle.
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major: with width 200, the module at x 3, y 2 lands at index
                    // 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo is centred: width 300 and logo width 60 put its left edge at 120. A
                // logo larger than the code gets negative offsets and is clipped.
                new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Empty content or a non-positive size ends up here and returns null.
            return null;
        }
    }

    public static boolean isEmail(String text) {
        // Null text is never an email.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Locale as language_COUNTRY, e.g. zh_CN.
     */
    public static String getLocale(Context context) {
        return AppUtils.getLocaleString(context);
    }
}
