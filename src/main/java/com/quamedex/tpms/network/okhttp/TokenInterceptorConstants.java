/*
 * Holds a private constant log tag string; nothing else is declared.
 */
package com.quamedex.tpms.network.okhttp;

import org.jetbrains.annotations.NotNull;

/**
 * TokenInterceptor 的共享常量。
 */
public final class TokenInterceptorConstants {
  @NotNull
  private static final String TAG = "TokenInterceptor";
}
