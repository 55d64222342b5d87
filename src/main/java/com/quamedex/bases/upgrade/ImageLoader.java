package com.quamedex.bases.upgrade;

import android.widget.ImageView;

/**
 * 图片加载器，用于加载升级弹窗中的图片，具体实现由使用方提供。
 */

public interface ImageLoader {
    /**
     * 加载指定uri的图片到指定的ImageView。
     *
     * @param imageView 包含该图片的ImageView。
     * @param imageUri  图片的uri。
     */
    void loadImage(ImageView imageView, String imageUri);
}
