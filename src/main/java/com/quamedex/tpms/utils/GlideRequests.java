/*
 * Extends Glide's request manager so that every request it starts comes back typed as
 * GlideRequest. The fluent chain therefore keeps this app's builder type from the first call
 * onward. Default options given to the manager are stored as GlideOptions.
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

/**
 * Class providing all the same options as {@link RequestManager}.
 *
 * <p>Generated code exists to allow extensions of RequestManager to be used in the fluent API.
 *
 * <p>Generated RequestManager extensions can be used in combination with
 * {@link RequestOptions} and all other RequestManager extensions.
 */
@SuppressWarnings({
    "unused",
    "WeakerAccess"
})
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  // Every typed request from this manager starts here. The base manager's asBitmap, asDrawable,
  // asFile and load helpers route through this method, which is why the downcasts in the overrides
  // below hold.
  @NonNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  // Merges toApply into the current defaults, whereas setDefaultRequestOptions replaces them. Both
  // are synchronized like the base methods and return this manager, cast back, for chaining.
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      @NonNull RequestOptions toApply) {
    return (GlideRequests) super.applyDefaultRequestOptions(toApply);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      @NonNull RequestOptions toSet) {
    return (GlideRequests) super.setDefaultRequestOptions(toSet);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public GlideRequests addDefaultRequestListener(
      @NonNull RequestListener<Object> listener) {
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  // Each load overload is asDrawable().load(model) in the base manager, so the result is a
  // Drawable request; call asBitmap, asFile or asGif first for another resource type.
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable String s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  // Both yield File requests that only fetch the source into Glide's disk cache rather than
  // decoding an image.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // apply copies toSet's settings onto a fresh GlideOptions, so the defaults stored by the base
    // class are always of that subtype; an argument that already is a GlideOptions is passed
    // through unchanged.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
