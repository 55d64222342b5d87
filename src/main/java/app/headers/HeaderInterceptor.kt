/*
 * Fills in default Content-Type, Connection, Accept and Origin-Flag headers on each outgoing
 * OkHttp request, checking the original request for each key and adding to a copied builder before
 * passing the rebuilt request down the chain.
 */
package app.headers

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds default headers to a request when they are not already set.
 */
class HeaderInterceptor : Interceptor {
    private fun hasHeader(request: Request, key: String): Boolean {
        // A null or empty value counts as absent, so addHeader then appends the default beside any
        // empty one.
        return !TextUtils.isEmpty(request.header(key))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (!hasHeader(request, "Content-Type")) {
            builder.addHeader("Content-Type", "application/json")
        }
        if (!hasHeader(request, "Connection")) {
            builder.addHeader("Connection", "keep-alive")
        }
        if (!hasHeader(request, "Accept")) {
            builder.addHeader("Accept", "*/*")
        }

        if (!hasHeader(request, "Origin-Flag")) {
            builder.addHeader("Origin-Flag", "car")
        }
        return chain.proceed(builder.build())
    }
}
