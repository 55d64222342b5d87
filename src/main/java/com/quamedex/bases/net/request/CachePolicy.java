package com.quamedex.bases.net.request;

/**
 * Stored on the request by RequestBuilder.setCachePolicy.
 */
public enum CachePolicy {
	ONLY_NETWORK,				// 仅请求网络
	ONLY_CACHE,					// 仅获取缓存
	NETWORK_SUCCESS_WRITE_CACHE,	// 网络请求成功时，写入缓存
	READ_CACHE_FAILED_REQUEST_NETWORK,	// 若读取缓存失败，则获取网络
	REQUEST_NETWORK_FAILED_READ_CACHE,	// 若从网络请求数据失败，则获取缓存
}
