/*
 * Shows short toasts by handing a resource id or a text to ToastUtils. The variant that takes a
 * context resolves the string itself before showing it.
 */
package com.quamedex.bases.utils;

import android.content.Context;

import toast.ToastUtils;

/**
 * Short toasts, through {@link ToastUtils}.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        ToastUtils.showShortIn(context, context.getString(resId));
    }

    public static void show(String text) {
        ToastUtils.showShort(text);
    }

    public static void show(int resId) {
        ToastUtils.showShortResource(resId);
    }
}
