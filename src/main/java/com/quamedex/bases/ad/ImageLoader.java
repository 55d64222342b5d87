package com.quamedex.bases.ad;

/**
 * 图片加载器：广告内容图片（Drawable）与交互图片（文件）由应用提供的实现加载。
 */
public interface ImageLoader {

    /**
     * 加载图片为Drawable，完成后回调{@link AdManager.DrawableTarget#onLoaded}，失败时回调null。
     */
    void loadDrawable(AdManager.DrawableTarget target);

    /**
     * 加载图片到本地文件，完成后回调{@link AdManager.FileTarget#onLoaded}，失败时回调null。
     */
    void loadFile(AdManager.FileTarget target);
}
