/*
 * Supplies the pages of a RollPagerView. The page count follows the image list, and each page is
 * built only when the pager asks for it: a center-cropped ImageView is added to the pager's
 * container at full size, then handed to the loader together with the url at that position. The
 * view itself is the page key. destroyItem removes it and isViewFromObject matches it by identity,
 * so no other bookkeeping is kept.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quamedex.bases.upgrade.ImageLoader;

import java.util.List;

/**
 * One page per image url; each page is an ImageView that the upgrade's {@link ImageLoader} fills.
 */
public class BannerAdapter extends PagerAdapter {
    private final RollPagerView pagerView;
    private final List<String> images;
    private final ImageLoader imageLoader;

    public BannerAdapter(RollPagerView pagerView, List<String> images, ImageLoader imageLoader) {
        this.pagerView = pagerView;
        this.images = images;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager builds no page and images.get is not
        // reached.
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(pagerView.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without a loader the page stays an empty ImageView that still fills the container.
        if (imageLoader != null) {
            imageLoader.loadImage(imageView, images.get(position));
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
