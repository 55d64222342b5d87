package com.quamedex.tpms.network.okhttp;

import cn.mellator.app.basic.ability.Result;

import annotations.NotNull;
import annotations.Nullable2;

import function.ResultCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * OKHttp使用的token请求接口
 */
public interface TokenProvider {
  /** 用户是否已登录 */
  boolean isLoggedIn();
  /** 获取当前的 token */
  @NotNull
  String getAccessToken();
  /** 获取 token，结果通过 Result 回调 */
  void fetchToken(@NotNull ResultCallback<? super Result<String>, Unit> callback);
  /**
   * 刷新token
   */
  @Nullable2
  Object refreshToken(@NotNull Continuation<? super Unit> continuation);

  /**
   * 获取缓存的Token
   */
  @Nullable2
  String getCachedToken();
}
