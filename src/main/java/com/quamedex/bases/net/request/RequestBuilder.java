/*
 * Base builder that fills in a Request2 made by the subclass's createRequest, then validates and
 * completes it in build(). Each setter writes one Request2 field directly and returns the builder
 * for chaining. Headers collected here are merged into the request's RequestOptions only at build
 * time. After that, signing headers are added for any of the three names not already present.
 */
package com.quamedex.bases.net.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quamedex.bases.net.RequestSigner;
import com.quamedex.bases.net.SecurityHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder {
	protected Request2 request;

	public RequestBuilder() {
		// createRequest runs inside this constructor, before subclass field initializers, so
		// implementations must not depend on subclass fields.
		this.request = createRequest();
	}
	
	protected abstract Request2 createRequest();

	public RequestBuilder setUrl(String url) {
		this.request.url = url;
		return this;
	}

	public RequestBuilder setBody(Object body) {
		// Writes the same tag field as setRequestTag, so whichever is called last wins.
		this.request.tag = body;
		return this;
	}

	/**
	 * Stays null until a header is added; a later put with the same key replaces the earlier
	 * value.
	 */
	Map<String, String> headers;
	public RequestBuilder addHeader(String key, String value) {
		if(headers == null) headers = new HashMap<>();
		this.headers.put(key, value);
		return this;
	}
	
	public RequestBuilder addHeaders(Map<String, String> headers) {
		if(this.headers == null) this.headers = new HashMap<>();
		this.headers.putAll(headers);
		return this;
	}

	/**
	 * Extras go into a LinkedHashMap, so they keep insertion order; a repeated key replaces its
	 * value but keeps its original position.
	 */
	public RequestBuilder addExtra(String key, @NonNull Object value) {
		Map<String, Object> params = this.request.params;
		if(params == null) {
			params = new LinkedHashMap<>();
			this.request.params = params;
		}
		
		params.put(key, value);
		return this;
	}
	
	public RequestBuilder setRetryPolicy(ResponseCallback callback) {
		this.request.callback = callback;
		return this;
	}

	public RequestBuilder setShouldCache(boolean shouldCache) {
		this.request.callbackOnMainThread = shouldCache;
		return this;
	}

	public RequestBuilder disableCaching() {
		this.request.useJsonBody = false;
		return this;
	}

	public RequestBuilder setSkipHeaders(String... headerNames) {
		this.request.headerNames = headerNames;
		return this;
	}

	public RequestBuilder setName(String methodName) {
		this.request.method = methodName;
		return this;
	}
	
	public RequestBuilder setSigner(ResponseParser responseParser) {
		this.request.responseParser = responseParser;
		return this;
	}
	
	public RequestBuilder setParams(RequestOptions requestOptions) {
		this.request.requestOption = requestOptions;
		return this;
	}

	public RequestBuilder setParserClass(Class<?> responseClass) {
		this.request.responseClass = responseClass;
		return this;
	}

	public RequestBuilder setKeyGenerator(RequestBody2 requestBody) {
		this.request.requestBody = requestBody;
		return this;
	}

	public RequestBuilder setRequestTag(Object requestTag) {
		this.request.tag = requestTag;
		return this;
	}

	public RequestBuilder setCachePolicy(CachePolicy cacheType) {
		this.request.cacheStrategy = cacheType;
		return this;
	}
	
	public final Request2 build() {
		// A null or empty url throws before anything is merged.
		if(TextUtils.isEmpty(request.url)) {
			throw new IllegalArgumentException("url must be not empty.");
		}
		if(headers != null) {
			RequestOptions requestParams = request.requestOption;
			if(requestParams == null) {
				requestParams = new RequestOptions();
				request.requestOption = requestParams;
			}
			
			// Options are created only when needed, so a request with no options and no builder
			// headers keeps a null requestOption unless signing adds one.
			requestParams.putHeaders(this.headers);
		}
		
		// Signing is skipped when SecurityHelper returns no signer for the request's flags. Each
		// of the three headers is filled only when request.getOption returns null for that name,
		// so a value supplied earlier is kept.
		RequestSigner tokenAuth = SecurityHelper.createCredentials(this.request.getFlags());
		if(tokenAuth != null) {
			RequestOptions requestParams = request.requestOption;
			if(requestParams == null) {
				requestParams = new RequestOptions();
				request.requestOption = requestParams;
			}
			
			if(request.getOption("D-A-F") == null) {
				requestParams.header("D-A-F", tokenAuth.buildNonceToken());
			}
			if(request.getOption("D-S-F") == null) {
				requestParams.header("D-S-F", tokenAuth.buildSignature());
			}
			if(request.getOption("D-TS-F") == null) {
				requestParams.header("D-TS-F", tokenAuth.buildTimestampToken());
			}
		}
		return request;
	}
}
