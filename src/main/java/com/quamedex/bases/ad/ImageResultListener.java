/*
 * Callback that takes an Advert and its loaded Drawable.
 */
package com.quamedex.bases.ad;

import android.graphics.drawable.Drawable;

/**
 * 广告内容图片加载结果，drawable为null表示加载失败。
 */
interface ImageResultListener {
    void onImageLoaded(Advert ad, Drawable drawable);
}
