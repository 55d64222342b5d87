/*
 * OkHttp interceptor that rewrites outgoing requests tagged with RequestFlags. It adds three
 * signing headers when SecurityHelper yields a signer. For requests without a Request2 tag, it
 * also encrypts the body with the cipher config SecurityHelper resolves from the flags. The
 * resolved Transport is attached as a request tag, which the response-decrypting interceptor
 * reads. Requests without flags, or where neither step applies, proceed unchanged.
 */
package com.quamedex.bases.net.okhttp;

import androidx.annotation.NonNull;

import com.quamedex.bases.net.RequestSigner;
import com.quamedex.bases.net.SecurityHelper;
import com.quamedex.bases.net.Transport;
import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.RequestFlags;
import com.quamedex.bases.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class GatewaySignInterceptor implements Interceptor {

	@Override
	@NonNull
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// 使用RequestFlags读取是否需要进行签名
		final RequestFlags requestFlags = request.tag(RequestFlags.class);
		Transport transport;
		Request.Builder newRequestBuilder = null;
		if (requestFlags != null) {
			// 网关签名
			RequestSigner gatewaySignAuth = SecurityHelper.createCredentials(requestFlags);
			if(gatewaySignAuth != null) {
				LogUtils.info("NetRequest", "gatewaySignAuth:" + gatewaySignAuth.getAppId());
				newRequestBuilder = request.newBuilder();
				// The headers are added, not set, so a request that already carries one of these
				// names sends both values.
				newRequestBuilder.addHeader("D-A-F", gatewaySignAuth.buildNonceToken())
						.addHeader("D-S-F", gatewaySignAuth.buildSignature())
						.addHeader("D-TS-F", gatewaySignAuth.buildTimestampToken());
			}

			// 加密请求数据
			Request2 request2 = request.tag(Request2.class);
			// Only requests with no Request2 tag get their body encrypted here; those with one
			// keep their body as is.
			if(request2 == null) {
				transport = SecurityHelper.resolveCipherConfig(request.tag(RequestFlags.class));
				if(transport != null) {
					if(newRequestBuilder == null) newRequestBuilder = request.newBuilder();
					
					RequestBody oldBody = request.body();
					if(oldBody != null) {
						MediaType contentType = oldBody.contentType();
						Charset charset = contentType != null ? contentType.charset() : null;

						// The whole body is copied into memory so the cipher runs over all its
						// bytes; the new body keeps the old content type and method.
						Buffer originBuffer = new Buffer();
						oldBody.writeTo(originBuffer);
						byte[] origin = originBuffer.readByteArray();
						byte[] cipher = SecurityHelper.encryptPostBody(request.url().toString(), transport, origin, charset);
						RequestBody newBody = RequestBody.create(oldBody.contentType(), cipher);
						newRequestBuilder.method(request.method(), newBody);
						originBuffer.close();
					}
					// The Transport tag is attached even when there is no body, so the response
					// side still sees the cipher config.
					newRequestBuilder.tag(Transport.class, transport);
				}
			}
		}
		
		// A new request is built only when some step changed it; otherwise the original object
		// proceeds.
		Request newReq = newRequestBuilder == null ? request : newRequestBuilder.build();
		return chain.proceed(newReq);
	}
}
