/*
 * Static pass-through to Glide, covering the singleton, photo cache directories, test-only init
 * and reset hooks, and request managers for each host type. Every with method casts the result of
 * Glide.with to GlideRequestManager, and the cast throws ClassCastException unless Glide returns
 * that type.
 */
package com.quamedex.tpms.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {

    /**
     * No instances are created; the class is used only through its static methods.
     */
    private GlideHelper() {
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.d();
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Null when Glide finds no cache directory to use.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDirNamed(@NonNull Context context, @NonNull String str) {
        // Same as getPhotoCacheDir, but for the named subdirectory.
        return Glide.getPhotoCacheDir(context, str);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setupGlide(Glide glide) {
        // Deprecated overload that takes an already built Glide instance.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void resetGlide() {
        Glide.y();
    }

    @NonNull
    public static GlideRequestManager withActivity(@NonNull Activity activity) {
        // Requests are tied to the activity's lifecycle.
        return (GlideRequestManager) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static GlideRequestManager withFragment(@NonNull Fragment fragment) {
        // Takes the framework android.app.Fragment; withSupportFragment covers the androidx one.
        return (GlideRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequestManager withContext(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager withView(@NonNull View view) {
        // Glide resolves the fragment or activity hosting the view to scope its requests.
        return (GlideRequestManager) Glide.with(view);
    }

    @NonNull
    public static GlideRequestManager withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
