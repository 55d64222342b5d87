/*
 * Builds three Base64 tokens (NO_WRAP, so no line breaks) from the app id, the secret and a
 * timestamp taken once at construction. The signature runs appId, appSecret and the timestamp
 * through encodeStringByKindWithCharset and places RandomStrings output on both sides of the
 * result. The timestamp token and the nonce token each put RandomStrings output before the
 * timestamp or the appId. All three methods share one Random and one StringBuilder held by the
 * instance.
 */
package com.quamedex.bases.net

import android.util.Base64
import com.quamedex.bases.ext.encodeStringByKindWithCharset
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import com.quamedex.bases.utils.RandomStrings
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Random

class RequestSigner(val appId: String,val appSecret: String) {
  /**
   * Read once when the signer is created, so every token from one instance carries the same value;
   * a fresh time needs a new instance.
   */
  private val timestamp = System.currentTimeMillis()
  private val random = Random()
  // Scratch buffer handed to the random character generator
  private val builder = StringBuilder()

  // Digest of appId + appSecret + timestamp, wrapped in random characters and Base64-encoded
  fun buildSignature(): String {
    try {
      // Concatenated with no separator, e.g. "a1" + "s2" + 1700 gives "a1s21700", which is then
      // digested with BouncyCastleDigest and UTF-8.
      val text = buildString {
         append(appId)
         append(appSecret)
        append(timestamp)
      }.encodeStringByKindWithCharset(Algorithm.Digest.BouncyCastleDigest, OutputFormat.StyledOutput.DefaultStyledOutput).run {
        "${RandomStrings.randomChars(builder,random, 4, -1)}$this${RandomStrings.randomChars(builder,random, 3, -1)}"
      }
      // The bytes encoded here are the random prefix, the digest and the random suffix joined
      // together.
      val bytesData =text.toByteArray(Charset.forName("UTF-8"))
      return Base64.encodeToString(bytesData, Base64.NO_WRAP)
    } catch (e: UnsupportedEncodingException) {
      throw RuntimeException(e)
    }
  }

  fun buildTimestampToken(): String {
    try {
      // The random prefix comes first and the decimal timestamp follows.
      val text =  "${RandomStrings.randomChars(builder,random, 6, 2)}$timestamp"
      return Base64.encodeToString(text.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
    } catch (e: UnsupportedEncodingException) {
      throw RuntimeException(e)
    }
  }

  fun buildNonceToken(): String {
    try {
      // The random prefix comes first and the appId follows unchanged.
      val text =  "${RandomStrings.randomChars(builder,random, 4, -1)}$appId"
      return Base64.encodeToString(text.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
    } catch (e: UnsupportedEncodingException) {
      throw RuntimeException(e)
    }
  }

}
