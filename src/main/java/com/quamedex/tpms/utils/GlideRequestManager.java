/*
 * Subclass of Glide's RequestManager that makes each builder it hands out a GlideRequestBuilder
 * and wraps plain options as ImageRequestOptions before passing them on. The as override is where
 * builders are created. The other typed and load overrides call the parent and cast, which works
 * because the parent builds its builders through as. Z is the single place where options are
 * wrapped.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends RequestManager {
    /**
     * Passes everything to the parent unchanged; the caller supplies the lifecycle and tree node.
     */
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Plain options are wrapped so that the stored options are always ImageRequestOptions
    @Override
    protected void Z(@NonNull RequestOptions toSet) {
        // Example: a plain RequestOptions is applied onto a new ImageRequestOptions, and that
        // wrapper is what the parent Z receives. An ImageRequestOptions passes through as is, so
        // it isn't wrapped twice.
        if (toSet instanceof ImageRequestOptions) {
            super.Z(toSet);
        } else {
            super.Z(new ImageRequestOptions().apply(toSet));
        }
    }

    @NonNull
    @Override
    public GlideRequestManager addDefaultRequestListener(RequestListener<Object> listener) {
        // The cast holds because the parent returns this manager, which lets calls keep chaining
        // as GlideRequestManager.
        return (GlideRequestManager) super.addDefaultRequestListener(listener);
    }

    @NonNull
    @Override
    public synchronized GlideRequestManager u(@NonNull RequestOptions options) {
        // The synchronized modifier makes this override hold this manager's monitor while the
        // parent method runs.
        return (GlideRequestManager) super.u(options);
    }

    @NonNull
    @Override
    public synchronized GlideRequestManager X(@NonNull RequestOptions options) {
        return (GlideRequestManager) super.X(options);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The only place in these files that calls the first GlideRequestBuilder constructor. It
        // passes this manager together with its fields a and b. Example: as(Bitmap.class) yields a
        // GlideRequestBuilder<Bitmap>.
        return new GlideRequestBuilder<ResourceType>(this.a, this, resourceClass, this.b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Bitmap> w() {
        // The casts in w, x, y, z, C and D hold only as long as the parent creates the builder
        // through as.
        return (GlideRequestBuilder<Bitmap>) super.w();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> x() {
        return (GlideRequestBuilder<Drawable>) super.x();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<File> y() {
        return (GlideRequestBuilder<File>) super.y();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<GifDrawable> z() {
        return (GlideRequestBuilder<GifDrawable>) super.z();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<File> C(@Nullable Object model) {
        return (GlideRequestBuilder<File>) super.C(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<File> D() {
        return (GlideRequestBuilder<File>) super.D();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        // Each load overload returns a Drawable-typed builder, and its cast likewise depends on
        // the parent going through as.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable URL url) {
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable File model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Object model) {
        // Receives models whose declared type fits no narrower overload, since Java chooses among
        // overloads by static type.
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }
}
