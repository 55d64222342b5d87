package com.quamedex.tpms.network;

import okhttp3.Callback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 上传/下载进度回调 */
public interface ProgressCallback extends Callback {
    boolean isCanceled();

    void onProgress(@Nullable Object tag, int progress, long current, long total, long speed, @Nullable String task);

    final class DefaultImpls {
        public static boolean isCanceled(@NotNull ProgressCallback callback) {
            return false;
        }
    }
}
