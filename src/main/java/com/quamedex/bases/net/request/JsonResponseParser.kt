/*
 * Turns a raw response body into a JSONObject, decoding the bytes with the charset that
 * HttpHeaderUtils.parseCharset returns for the headers, with "UTF-8" passed as its default.
 */
package com.quamedex.bases.net.request

import com.quamedex.bases.utils.LogUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONObject

class JsonResponseParser : ResponseParser<JSONObject> {
  override fun parse(
    request: Request2,
    bs: ByteArray?,
    map: Map<String, String>?,
    clazz: Class<*>?
  ): JSONObject? {
    return try {
      // A null body throws NullPointerException here, because only UnsupportedEncodingException is
      // caught and turned into null.
      JSONObject(
        bs!!.toString(
          Charset.forName(HttpHeaderUtils.parseCharset(map, "UTF-8"))
        )
      )
    } catch ( e: UnsupportedEncodingException) {
      LogUtils.error("NetParser",e, "parse failed for $request.")
      null
    }
  }
}
