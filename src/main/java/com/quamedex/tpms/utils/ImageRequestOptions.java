/*
 * Wraps Glide's request options in a subclass whose chained setters all return this subclass type,
 * so a configuration chain keeps the narrower type without casts at the call site. The static
 * with… factories each start from a new instance and apply one setting. The getShared… accessors
 * build one instance on first call, cache it in a static field and hand that same object to every
 * later caller. Every override delegates to the Glide superclass and casts the result back. The
 * cast holds only while the superclass returns either the receiver or a copy made through clone(),
 * which keeps the runtime class.
 */
package com.quamedex.tpms.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Declared final, so instances seen here always have exactly this runtime class, which is what
 * makes the casts in the overrides below hold. The clone() override depends on the Cloneable
 * contract listed here.
 */
public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

  /**
   * This and the five fields below each hold the single instance built by the matching getShared…
   * accessor. They start null, are filled in on first use and are never reset anywhere in this
   * class.
   */
  private static ImageRequestOptions sharedNoTransformOptions;

  private static ImageRequestOptions sharedNoAnimationOptions;

  private static ImageRequestOptions sharedLockedOptions;

  private static ImageRequestOptions sharedNoDiskCacheOptions;

  private static ImageRequestOptions sharedNoMemoryCacheOptions;

  private static ImageRequestOptions sharedCropOptions;

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions getSharedLockedOptions() {
    // The null check makes creation lazy: the first call builds the options, and later calls skip
    // building and return the cached object.
    if (sharedLockedOptions == null) {
      // l() is applied first and c() second, and the object returned by c() is what gets stored
      // and returned from then on.
      sharedLockedOptions = new ImageRequestOptions().l().c();
    }
    return sharedLockedOptions;
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withSizeMultiplier(
      @androidx.annotation.FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // FloatRange is only a lint hint; this method forwards any float, including one outside 0.0 to
    // 1.0, to sizeMultiplier unchanged.
    return new ImageRequestOptions().sizeMultiplier(sizeMultiplier);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withSkipMemoryCache(boolean b) {
    // Unlike the getShared… accessors, every call here builds a fresh instance, so two calls never
    // return the same object even with the same flag.
    return new ImageRequestOptions().H0(b);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withResourceClass(@androidx.annotation.NonNull Class<?> resourceClass) {
    // The wildcard Class<?> accepts any class, for example Bitmap.class, and forwards it unchanged
    // to decode.
    return new ImageRequestOptions().decode(resourceClass);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withTimeout(@androidx.annotation.IntRange(from = 0) int timeout) {
    // The IntRange bound of 0 is checked by lint only; at runtime a negative value is passed
    // straight to timeout.
    return new ImageRequestOptions().timeout(timeout);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withDiskCacheStrategy(
      @androidx.annotation.NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    // Builds a new instance per call, so the strategy set here never leaks into options obtained
    // elsewhere.
    return new ImageRequestOptions().diskCacheStrategy(strategy);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withDownsampleStrategy(
      @androidx.annotation.NonNull DownsampleStrategy strategy) {
    return new ImageRequestOptions().downsample(strategy);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withCompressFormat(
      @androidx.annotation.NonNull Bitmap.CompressFormat format) {
    return new ImageRequestOptions().encodeFormat(format);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withCompressQuality(
      @androidx.annotation.IntRange(from = 0, to = 100) int quality) {
    // The 0 to 100 range is a lint annotation; the quality value itself is forwarded unchanged to
    // encodeQuality.
    return new ImageRequestOptions().encodeQuality(quality);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withPlaceholderId(
      @androidx.annotation.DrawableRes int placeholderId) {
    // DrawableRes marks the int as a drawable resource id for lint; the id is passed to y() as is.
    return new ImageRequestOptions().y(placeholderId);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withPlaceholderDrawable(
      @androidx.annotation.Nullable Drawable drawable) {
    // The Nullable parameter lets a null drawable be passed; it is handed to z() without a check
    // here.
    return new ImageRequestOptions().z(drawable);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions getSharedCropOptions() {
    if (sharedCropOptions == null) {
      // Same lazy pattern as getSharedLockedOptions, with C() applied before c() and the returned
      // object cached in sharedCropOptions.
      sharedCropOptions = new ImageRequestOptions().C().c();
    }
    return sharedCropOptions;
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withDecodeFormat(
      @androidx.annotation.NonNull DecodeFormat format) {
    return new ImageRequestOptions().format(format);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withFrameTimeMicros(
      @androidx.annotation.IntRange(from = 0) long frameTimeMicros) {
    return new ImageRequestOptions().frame(frameTimeMicros);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions getSharedNoMemoryCacheOptions() {
    if (sharedNoMemoryCacheOptions == null) {
      // Lazily built on first call from t() followed by c(); the result is kept in
      // sharedNoMemoryCacheOptions and returned to every later caller.
      sharedNoMemoryCacheOptions = new ImageRequestOptions().t().c();
    }
    return sharedNoMemoryCacheOptions;
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions getSharedNoDiskCacheOptions() {
    if (sharedNoDiskCacheOptions == null) {
      // Lazily built on first call from u() followed by c(); it is cached the same way as the
      // other shared options.
      sharedNoDiskCacheOptions = new ImageRequestOptions().u().c();
    }
    return sharedNoDiskCacheOptions;
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static <T> ImageRequestOptions withOption(
      @androidx.annotation.NonNull Option<T> option,
      @androidx.annotation.NonNull T value) {
    // The shared type parameter T makes the compiler require a value matching the option's type,
    // so an Option<Integer> only accepts an Integer.
    return new ImageRequestOptions().set(option, value);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withOverrideSize(int size) {
    // The one-argument form forwards a single size to override(int); withOverrideDimensions below
    // passes width and height separately.
    return new ImageRequestOptions().override(size);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withOverrideDimensions(int width, int height) {
    return new ImageRequestOptions().override(width, height);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withErrorId(@androidx.annotation.DrawableRes int errorId) {
    // errorId is a drawable resource id; withErrorDrawable below takes a Drawable object instead.
    return new ImageRequestOptions().x0(errorId);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withErrorDrawable(@androidx.annotation.Nullable Drawable drawable) {
    return new ImageRequestOptions().y0(drawable);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withBitmapTransformation(
      @androidx.annotation.NonNull Transformation<Bitmap> transformation) {
    // Only Bitmap transformations are accepted here. N0 and u0 take a resource class alongside the
    // transformation for other resource types.
    return new ImageRequestOptions().K0(transformation);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withPriority(@androidx.annotation.NonNull Priority priority) {
    return new ImageRequestOptions().priority(priority);
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions getSharedNoAnimationOptions() {
    if (sharedNoAnimationOptions == null) {
      // Lazily built on first call from d() followed by c(), then shared through
      // sharedNoAnimationOptions.
      sharedNoAnimationOptions = new ImageRequestOptions().d().c();
    }
    return sharedNoAnimationOptions;
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions getSharedNoTransformOptions() {
    if (sharedNoTransformOptions == null) {
      // Lazily built on first call from e() followed by c(), then shared through
      // sharedNoTransformOptions.
      sharedNoTransformOptions = new ImageRequestOptions().e().c();
    }
    return sharedNoTransformOptions;
  }

  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public static ImageRequestOptions withSignature(@androidx.annotation.NonNull Key signature) {
    // The signature key is forwarded unchanged, and each call produces its own instance.
    return new ImageRequestOptions().signature(signature);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions l() {
    // The body adds nothing but the cast, so all behaviour comes from the superclass. A
    // ClassCastException here would mean super returned an object of another class.
    return (ImageRequestOptions) super.l();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions sizeMultiplier(
      @androidx.annotation.FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The covariant return type lets chained calls such as sizeMultiplier(0.5f).priority(...) keep
    // resolving to the overrides in this class.
    return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @androidx.annotation.CheckResult
  public ImageRequestOptions clone() {
    // super.clone() ends in Object.clone, which copies the object and keeps its runtime class, so
    // the cast matches. This override carries no NonNull annotation, unlike the others.
    return (ImageRequestOptions) super.clone();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions H0(boolean skipMemoryCache) {
    return (ImageRequestOptions) super.H0(skipMemoryCache);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions decode(@androidx.annotation.NonNull Class<?> resourceClass) {
    return (ImageRequestOptions) super.decode(resourceClass);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions theme(@androidx.annotation.Nullable Resources.Theme theme) {
    // Nullable: a null theme is accepted and forwarded unchanged.
    return (ImageRequestOptions) super.theme(theme);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions q() {
    return (ImageRequestOptions) super.q();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions timeout(@androidx.annotation.IntRange(from = 0) int timeout) {
    return (ImageRequestOptions) super.timeout(timeout);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions diskCacheStrategy(
      @androidx.annotation.NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions K0(
      @androidx.annotation.NonNull Transformation<Bitmap> transformation) {
    return (ImageRequestOptions) super.K0(transformation);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions t() {
    return (ImageRequestOptions) super.t();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public <Y> ImageRequestOptions N0(@androidx.annotation.NonNull Class<Y> resourceClass,
      @androidx.annotation.NonNull Transformation<Y> transformation) {
    // The type parameter Y ties resourceClass and transformation together, so a
    // Transformation<Bitmap> cannot be paired with, for example, Drawable.class.
    return (ImageRequestOptions) super.N0(resourceClass, transformation);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions u() {
    return (ImageRequestOptions) super.u();
  }

  @SafeVarargs
  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public final ImageRequestOptions P0(
      @androidx.annotation.NonNull Transformation<Bitmap>... transformations) {
    // Java allows SafeVarargs on instance methods only when they are final or private, which is
    // why this override is final.
    return (ImageRequestOptions) super.P0(transformations);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions downsample(
      @androidx.annotation.NonNull DownsampleStrategy strategy) {
    return (ImageRequestOptions) super.downsample(strategy);
  }

  @Deprecated @SafeVarargs
  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public final ImageRequestOptions Q0(
      @androidx.annotation.NonNull Transformation<Bitmap> ... transformations) {
    // Also marked Deprecated, so calls through this type raise a deprecation warning; otherwise it
    // forwards in the same way as P0.
    return (ImageRequestOptions) super.Q0(transformations);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions R0(boolean useAnimationPool) {
    return (ImageRequestOptions) super.R0(useAnimationPool);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions encodeFormat(
      @androidx.annotation.NonNull Bitmap.CompressFormat format) {
    return (ImageRequestOptions) super.encodeFormat(format);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions S0(boolean onlyRetrieveFromCache) {
    return (ImageRequestOptions) super.S0(onlyRetrieveFromCache);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions encodeQuality(
      @androidx.annotation.IntRange(from = 0, to = 100) int quality) {
    return (ImageRequestOptions) super.encodeQuality(quality);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions y(@androidx.annotation.DrawableRes int placeholderId) {
    return (ImageRequestOptions) super.y(placeholderId);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions z(@androidx.annotation.Nullable Drawable drawable) {
    return (ImageRequestOptions) super.z(drawable);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions A(@androidx.annotation.DrawableRes int fallbackId) {
    // fallbackId is a drawable resource id; B below takes a Drawable object for the same purpose.
    return (ImageRequestOptions) super.A(fallbackId);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions B(@androidx.annotation.Nullable Drawable drawable) {
    return (ImageRequestOptions) super.B(drawable);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions C() {
    return (ImageRequestOptions) super.C();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions format(@androidx.annotation.NonNull DecodeFormat format) {
    return (ImageRequestOptions) super.format(format);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions frame(@androidx.annotation.IntRange(from = 0) long frameTimeMicros) {
    // The IntRange lower bound of 0 is advisory; the long is forwarded to frame as given.
    return (ImageRequestOptions) super.frame(frameTimeMicros);
  }

  @Override @androidx.annotation.NonNull
  public ImageRequestOptions l0() {
    // This override and c() carry no CheckResult, so lint does not warn when their return value is
    // ignored, unlike every other override here.
    return (ImageRequestOptions) super.l0();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions m0(boolean disallowHardwareConfig) {
    return (ImageRequestOptions) super.m0(disallowHardwareConfig);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions n0() {
    return (ImageRequestOptions) super.n0();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions o0() {
    return (ImageRequestOptions) super.o0();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions p0() {
    return (ImageRequestOptions) super.p0();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions q0() {
    return (ImageRequestOptions) super.q0();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions s0(@androidx.annotation.NonNull Transformation<Bitmap> transformation) {
    return (ImageRequestOptions) super.s0(transformation);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public <Y> ImageRequestOptions u0(
      @androidx.annotation.NonNull Class<Y> transformClass, @androidx.annotation.NonNull Transformation<Y> transformation) {
    // The generic Y pairs the transform class with a transformation of the same type, as in N0.
    return (ImageRequestOptions) super.u0(transformClass, transformation);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions override(int size) {
    return (ImageRequestOptions) super.override(size);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions override(int width, int height) {
    // Width and height are forwarded separately; override(int) above passes one size.
    return (ImageRequestOptions) super.override(width, height);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions x0(@androidx.annotation.DrawableRes int errorId) {
    return (ImageRequestOptions) super.x0(errorId);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions y0(@androidx.annotation.Nullable Drawable drawable) {
    return (ImageRequestOptions) super.y0(drawable);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions apply(@androidx.annotation.NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
    // Accepts any BaseRequestOptions subtype, so options built elsewhere can be merged in while
    // the result keeps the ImageRequestOptions type.
    return (ImageRequestOptions) super.apply(other);
  }

  @Override @androidx.annotation.NonNull
  public ImageRequestOptions c() {
    // c() is the last call in every getShared… accessor, and its return value is what each cache
    // field stores.
    return (ImageRequestOptions) super.c();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions priority(@androidx.annotation.NonNull Priority priority) {
    return (ImageRequestOptions) super.priority(priority);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions d() {
    return (ImageRequestOptions) super.d();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public <Y> ImageRequestOptions set(@androidx.annotation.NonNull Option<Y> option, @androidx.annotation.NonNull Y value) {
    // The generic Y requires the value to match the option's type, as in the withOption factory.
    return (ImageRequestOptions) super.set(option, value);
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions e() {
    return (ImageRequestOptions) super.e();
  }

  @Override
  @androidx.annotation.CheckResult
  @androidx.annotation.NonNull
  public ImageRequestOptions signature(@androidx.annotation.NonNull Key signature) {
    // The Key is forwarded as given; the withSignature factory delegates here.
    return (ImageRequestOptions) super.signature(signature);
  }
}
