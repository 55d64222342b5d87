/*
 * Helpers on RequestDispatcher that assemble a POST request and, in executeRequest, build and
 * execute it. createRequest sets the tag, the URL, "POST" as name and a JsonResponseParser as
 * signer. createJsonPostRequest adds the callback and a JsonRequestBody of the params.
 */
package com.quamedex.bases.net.request

import org.json.JSONObject

fun RequestDispatcher.createRequest(
  requestTag: String,
  url: String
): RequestBuilder =
  Request2.RequestFactory()
    .setRequestTag(requestTag)
    .setUrl(url)
    .setName("POST")
    .setSigner(JsonResponseParser())

fun RequestDispatcher.createJsonPostRequest(
  requestTag: String,
  url: String,
  params: Map<String, Any>,
  cb: ResponseCallback<JSONObject>? = null
): RequestBuilder =
  createRequest(requestTag, url)
    .setRetryPolicy(cb)
    .setKeyGenerator(JsonRequestBody(params))


/**
 * Order matters: the caller's lambda edits the builder before build, and execute runs on the built
 * request before it is returned.
 */
inline fun RequestDispatcher.executeRequest(
  requestTag: String,
  url: String,
  params: Map<String, Any>,
  cb: ResponseCallback<JSONObject>,
  crossinline requestBuilder: (RequestBuilder) -> Unit
): Request2 {
  val builder = createJsonPostRequest(requestTag, url, params, cb)
  requestBuilder(builder)
  return builder.build().apply {
    execute()
  }
}

/**
 * Adds the fixed header "Origin-flag: car" and returns the builder for chaining.
 */
fun RequestBuilder.addOriginHeader(): RequestBuilder {
  return addHeader("Origin-flag","car")
}
