/*
 * OkHttp interceptor that decrypts response bodies for requests whose Transport tag has a response
 * cipher. It buffers the whole body and checks that it looks like text. It then passes the bytes,
 * the request's headers and the charset to SecurityHelper. When that returns bytes, the response
 * is rebuilt around them; binary-looking bodies, unsupported charsets and a null result all return
 * the original response.
 */
package com.quamedex.bases.net.okhttp;

import androidx.annotation.NonNull;

import com.quamedex.bases.net.SecurityHelper;
import com.quamedex.bases.net.Transport;
import com.quamedex.bases.net.request.HeaderSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class ResponseDecryptInterceptor implements Interceptor {
	
	/**
	 * Decodes at most 16 code points from a copy of the first 64 bytes and rejects the body if any
	 * is a control character other than whitespace; an empty buffer counts as text. Example: a
	 * body starting with '{' passes, one starting with a 0x00 byte fails.
	 */
	static boolean isTextBody(Buffer buffer) {
		try {
			Buffer prefix = new Buffer();
			long byteCount = buffer.size() < 64 ? buffer.size() : 64;
			buffer.copyTo(prefix, 0, byteCount);
			for(int i = 0; i < 16; i++) {
				if(prefix.exhausted()) {
					break;
				}
				int codePoint = prefix.readUtf8CodePoint();
				if(Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
					return false;
				}
			}
			return true;
		} catch(EOFException e) {
			return false; // Truncated UTF-8 sequence.
		}
	}

	@Override
	@NonNull
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		final Transport transport = request.tag(Transport.class);
		if(transport != null && transport.getResponseCipher() != null) {
			Response response = chain.proceed(request);
			if(HttpHeaders.hasBody(response)) {
				ResponseBody responseBody = response.body();
				if(responseBody == null) return response;
				BufferedSource source = responseBody.source();
				// Requesting Long.MAX_VALUE makes the source read the entire body into its buffer,
				// so the buffer below holds all of it.
				source.request(Long.MAX_VALUE);

				Buffer buffer = source.buffer();
				if(isTextBody(buffer)) {
					MediaType contentType = responseBody.contentType();
					// A content type without a charset falls back to the platform default, as does
					// a missing content type; an unsupported charset aborts decryption.
					Charset charset = null;
					if(contentType != null) {
						try {
							charset = contentType.charset(Charset.defaultCharset());
						} catch(UnsupportedCharsetException e) {
							return response;
						}
					}
					if(charset == null) charset = Charset.defaultCharset();
					
					// Cloning leaves the source buffer intact, so the untouched response can still
					// be returned if decryption yields null.
					byte[] source2 = buffer.clone().readByteArray();
					// The decryptor sees the request's headers, not the response's.
					HeaderSource headerSource = new HeaderSource() {
						@Override
						public Map<String, List<String>> getHeaders() {
							return request.headers().toMultimap();
						}
						
						@Override
						public String getHeader(String name) {
							return request.header(name);
						}
					};
					byte[] body = SecurityHelper.decryptResponseBody(request.url().toString(), headerSource, transport, source2, charset);
					if(body != null) {
						Response.Builder newResponseBuilder = response.newBuilder();
						ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), body);
						return newResponseBuilder.body(newResponseBody).build();
					}
				}
			}
			return response;
		} else {
			return chain.proceed(request);
		}
	}
}
