/*
 * Implements Codec with javax.crypto, sending every operation through the private crypt method.
 * crypt uses the UTF-8 bytes of secretKey as an AES key and of iv as the IV, initialises a new
 * Cipher for the transformation and runs doFinal. The text methods wrap this in UTF-8 conversion
 * and NO_WRAP Base64: encrypting goes from text to bytes, through the cipher, then to Base64, and
 * decrypting reverses those steps. Null input or any exception inside crypt is logged and gives
 * null instead of being thrown.
 */
package com.quamedex.bases.security

import com.quamedex.bases.utils.LogUtils
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher(
  private val caller: String,
  private val secretKey: String,
  private val iv: String,
  private val transformation: String,
  private val listener: Codec.BytesDecoder?=null
) : Codec {

  private fun crypt( bs: ByteArray?,   encrypt: Boolean): ByteArray? {
    return try {
      // A null input returns null at once, so nothing is logged.
      bs ?: return null
      // AES accepts only 16, 24 or 32 key bytes, and CBC needs a 16-byte IV; other lengths make
      // init throw, and the catch turns that into null.
      val secretKeySpec = SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "AES")
      // A new Cipher is created on every call, so no cipher state is carried from one call to the
      // next.
      val cipher = Cipher.getInstance(transformation)
      cipher.init(
        if(encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE,
        secretKeySpec,
        IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
      )
      cipher.doFinal(bs)
    } catch (exception: Exception) {
      // The message holds the caller, the IV length, the mode and the input size, but not the key
      // or the data.
      LogUtils.error(
        "CommonSecurity",exception, buildString {
          append(caller)
          append(" ")
          append(iv.length)
          append(" ")
          append(encrypt)
          append(" ")
          append(bs?.size)
          append(" ")
          append("execute occur error!")
        }
      )
      null
    }
  }

  /**
   * Uses AES/CBC/PKCS5Padding and leaves listener null.
   */
  constructor(tag:String,secretKey:String,iv:String)
      : this(tag,secretKey,iv,"AES/CBC/PKCS5Padding")

  override fun encryptText(text: String?): String? {
    val encryptBs = crypt(text?.toByteArray(Charsets.UTF_8),true) ?: return null
    val encodeBs = android.util.Base64.encode(encryptBs, android.util.Base64.NO_WRAP)
    return String(encodeBs, Charsets.UTF_8)
  }

  override fun encryptBytes(bs: ByteArray?): ByteArray? {
    return crypt(bs,true)
  }

  override fun decryptText(text: String?): String? {
    text ?: return null
    // Invalid Base64 throws IllegalArgumentException here, outside crypt's catch, so the caller
    // receives the exception rather than null.
    val encodeBs = android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
    val decryptBs = crypt(encodeBs,false) ?: return null
    return String(decryptBs, Charsets.UTF_8)
  }

  override fun decryptBytes(bs: ByteArray?): ByteArray? {
    return crypt(bs,false)
  }

  /**
   * Gives the same output as encryptText, but starts from bytes instead of a string.
   */
  override fun encodeToText(bs: ByteArray?): String? {
    val encryptBs = encryptBytes(bs) ?: return null
    val encodeBs = android.util.Base64.encode(encryptBs, android.util.Base64.NO_WRAP)
    return String(encodeBs, Charsets.UTF_8)
  }

  override fun decodeToBytes(text: String?): ByteArray? {
    text ?: return null
    val encodeBs = android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
    return crypt(encodeBs,false)
  }

  /**
   * Expects raw ciphertext bytes, not Base64, unlike decryptText.
   */
  override fun decodeToText(bs: ByteArray?): String? {
    val decryptBs = crypt(bs,false) ?: return null
    return String(decryptBs, Charsets.UTF_8)
  }

  override fun getKeyName() :String {
    return "AES-$caller"
  }
}
