/*
 * Subclass of Glide's RequestBuilder that keeps a chain of option and load calls typed as
 * GlideRequestBuilder from start to end, instead of widening to RequestBuilder. Apart from e1,
 * each override calls the parent version and casts the result back to this class. The casts rely
 * on the parent returning an object of this runtime class, which holds when it returns the builder
 * itself or a clone of it. Instances come from GlideRequestManager.as through the first
 * constructor; the second constructor builds a builder of a new transcode type from an existing
 * one, as e1 does for File. The class declares no fields of its own.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * TranscodeType is the resource type a finished request delivers to its target: Drawable for the
 * manager's load methods, File for e1.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * @see GlideRequestManager#as(Class)
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Package-private, so only code in this package can build one. GlideRequestManager.as
        // passes its own fields a and b here together with itself.
        super(glide, requestManager, transcodeClass, context);
    }

    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        // Starts from the state of other but under transcodeClass, so one builder's settings can
        // be carried into a builder that delivers a different resource type.
        super(transcodeClass, other);
    }

    @CheckResult
    @NonNull
    @Override
    protected GlideRequestBuilder<File> e1() {
        // Builds a File-typed builder from this one through the copying constructor, then applies
        // the options held in Y7 to it. It doesn't call the parent e1.
        return new GlideRequestBuilder<>(File.class, this).apply(Y7);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        // Unlike most overrides here, c, l0 and c1 carry no CheckResult, so lint does not flag a
        // call whose result is discarded.
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> l0() {
        return (GlideRequestBuilder<TranscodeType>) super.l0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // Java picks the most specific overload at compile time. An int resource id is boxed and
        // binds here rather than to load(Object), because Integer is more specific than Object.
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Receives any model whose declared type matches no other overload. For example, a String
        // held in a variable typed Object comes here, not to load(String), because overloads are
        // chosen by static type.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        // A bare null literal fits several of these overloads at once and won't compile without a
        // cast to pick one.
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        // The byte array itself is passed as the model, so changing its contents after this call
        // may change what is loaded.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable File model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Drawable model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Bitmap model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Deprecated
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> D1(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.D1(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> E1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.E1(thumbnailRequest);
    }


    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> c1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.c1(thumbnailRequest);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> d1(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.d1(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnailRequests) {
        // The list is annotated Nullable, so passing null is allowed here.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thin) {
        // SafeVarargs is only legal on a final, static or private method, so this generic varargs
        // form is final and can't be overridden.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thin);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The bound ? super TranscodeType accepts transition options written for TranscodeType or
        // any of its supertypes.
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's own. e1 relies on this to add Y7 to the
        // File builder it creates.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds because Object.clone makes an object of the same runtime class. Unlike
        // the others this override isn't marked NonNull.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> t() {
        return (GlideRequestBuilder<TranscodeType>) super.t();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> u() {
        return (GlideRequestBuilder<TranscodeType>) super.u();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> l() {
        return (GlideRequestBuilder<TranscodeType>) super.l();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> q() {
        return (GlideRequestBuilder<TranscodeType>) super.q();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder<TranscodeType>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> e() {
        return (GlideRequestBuilder<TranscodeType>) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> R0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.R0(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> m0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.m0(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> S0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.S0(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // The strategy decides which stages of a load Glide writes to its disk cache.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        // Sets how Glide scales the decoded image toward the requested size.
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> n0() {
        return (GlideRequestBuilder<TranscodeType>) super.n0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o0() {
        return (GlideRequestBuilder<TranscodeType>) super.o0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> p0() {
        return (GlideRequestBuilder<TranscodeType>) super.p0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> q0() {
        return (GlideRequestBuilder<TranscodeType>) super.q0();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> s0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.s0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> x(@IntRange(from = 0, to = 100) int value) {
        // The argument is annotated to lie within 0 to 100 inclusive. Lint checks the annotation;
        // it is not enforced at run time.
        return (GlideRequestBuilder<TranscodeType>) super.x(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        // Sets the compression format used when Glide encodes a bitmap.
        return (GlideRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        // Sets the decode format for bitmaps.
        return (GlideRequestBuilder<TranscodeType>) super.format(format);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> v0(int i) {
        return (GlideRequestBuilder<TranscodeType>) super.v0(i);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the target width and height in pixels instead of taking them from the target.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> H0(boolean useAnimationPool) {
        return (GlideRequestBuilder<TranscodeType>) super.H0(useAnimationPool);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> G0(@FloatRange(from = 0.0, to = 1.0) float value) {
        // Annotated to take a float from 0.0 to 1.0 inclusive; lint checks the range, the code
        // here does not.
        return (GlideRequestBuilder<TranscodeType>) super.G0(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> x0(@DrawableRes int resourceId) {
        // DrawableRes marks the int as a drawable resource id, so lint flags a plain number or an
        // id of another resource type.
        return (GlideRequestBuilder<TranscodeType>) super.x0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> A(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.A(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> y(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.y(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> y0(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.y0(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> B(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.B(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> z(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.z(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> C() {
        return (GlideRequestBuilder<TranscodeType>) super.C();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long value) {
        // Annotated to accept zero or a positive long only.
        return (GlideRequestBuilder<TranscodeType>) super.frame(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        // Sets the priority the request is given relative to other loads.
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // Nullable, so a null theme is accepted.
        return (GlideRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The type parameter Y ties the option's type to the value's. For example, an
        // Option<Integer> given a String value fails to compile.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The key becomes part of the cache key, so a different signature makes the same model
        // load again rather than reuse the cached result.
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> J0(@IntRange(from = 0) int value) {
        // Annotated to accept zero or a positive int only.
        return (GlideRequestBuilder<TranscodeType>) super.J0(value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> K0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.K0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> N0(@NonNull Class<Y> resource, @NonNull Transformation<Y> transformation) {
        // Y links the resource class to the transformation's type, so a Transformation<Bitmap> can
        // only be paired with Bitmap.class.
        return (GlideRequestBuilder<TranscodeType>) super.N0(resource, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> u0(@NonNull Class<Y> resource, @NonNull Transformation<Y> transformation) {
        // The same Y link as N0 holds here: the class and the transformation must agree on the
        // type.
        return (GlideRequestBuilder<TranscodeType>) super.u0(resource, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resource) {
        // Any class is accepted by the signature.
        return (GlideRequestBuilder<TranscodeType>) super.decode(resource);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> P0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder<TranscodeType>) super.P0(transformations);
    }

    @Deprecated
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> Q0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestBuilder<TranscodeType>) super.Q0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> n1(@Nullable RequestListener<TranscodeType> requestListener) {
        // The listener's type must match TranscodeType, so a listener written for Drawable can't
        // be added to a File builder.
        return (GlideRequestBuilder<TranscodeType>) super.n1(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> T0(@Nullable RequestListener<TranscodeType> requestListener) {
        // Takes the same listener type as n1 and is likewise tied to TranscodeType.
        return (GlideRequestBuilder<TranscodeType>) super.T0(requestListener);
    }
}
