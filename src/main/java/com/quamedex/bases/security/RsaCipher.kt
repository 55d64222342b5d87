/*
 * Encrypts and decrypts with RSA through a javax.crypto Cipher, splitting input into blocks so
 * data longer than one RSA operation allows can be processed. Builder collects a key, its bit size
 * and a transformation string, and build derives block sizes from that bit size. Each call creates
 * and initialises a new Cipher, so no cipher state is kept between calls. Text methods wrap the
 * byte methods with UTF-8 conversion and Base64 without line wrapping.
 */
package com.quamedex.bases.security

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.Key
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import kotlin.math.min

/**
 * @param encryptBlockSize 加密块大小
 * @param decryptBlockSize 解密块大小
 */
class RsaCipher private constructor(
    private val key: Key,
    private val transformation: String,
    private val keySize: Int,
    @Suppress("MemberVisibilityCanBePrivate")
    private val decryptBlockSize: Int = keySize / Byte.SIZE_BITS,
    @Suppress("MemberVisibilityCanBePrivate")
    private val encryptBlockSize: Int = decryptBlockSize - 11
) : Codec {

    /**
     * Input up to blockSize takes one doFinal; longer input is cut into consecutive chunks, each
     * its own doFinal, and the outputs are concatenated. With keySize 1024, decrypt blocks are 128
     * bytes and encrypt blocks 117 (128 minus the 11 bytes of PKCS#1 v1.5 padding), so 300 bytes
     * encrypt as 117+117+66 into three 128-byte blocks.
     */
    private fun doFinalInBlocks(cipher: Cipher, bytes: ByteArray, blockSize: Int): ByteArray {
        val size = bytes.size
        return when {
            bytes.size <= blockSize -> {
                cipher.doFinal(bytes)
            }
            else -> {
                // Ceiling division, e.g. 300 and 117 give 2 plus 1 for the remainder 66; this is
                // only the initial capacity, since the stream grows as needed.
                val combinedSize =
                    size / blockSize + if (size % blockSize != 0) 1 else 0
                val combinedOutputStream = ByteArrayOutputStream(combinedSize * blockSize)
                for (j in 0 until size step blockSize) {
                    val length = min(size - j, blockSize)
                    // doFinal resets the cipher to its initialised state, which lets one instance
                    // handle every chunk.
                    val data = cipher.doFinal(bytes, j, length)
                    combinedOutputStream.write(data)
                }
                combinedOutputStream.close()
                combinedOutputStream.toByteArray()
            }
        }
    }

    /**
     * Null gives null; otherwise the result is the Base64 of the ciphertext.
     */
    override fun encryptText(text: String?): String? {
        if (text == null) return null
        return encryptBytes(text.toByteArray(Charsets.UTF_8))
            ?.let { String(Base64.encode(it, Base64.NO_WRAP), Charsets.UTF_8) }
    }

    override fun encryptBytes(bytes: ByteArray?): ByteArray? {
        return bytes?.let {
            Cipher.getInstance(this.transformation).apply {
                init(Cipher.ENCRYPT_MODE, key)
            }.let {
                doFinalInBlocks(it, bytes, encryptBlockSize)
            }
        }
    }

    override fun decryptText(text: String?): String? {
        return text?.let { decodeToText(Base64.decode(it, Base64.NO_WRAP)) }
    }

    /**
     * Splits at decryptBlockSize, so input must be whole key-size blocks as encryptBytes produces
     * with the same key size.
     */
    override fun decryptBytes(bytes: ByteArray?): ByteArray? {
        return bytes?.let {
            Cipher.getInstance(this.transformation).apply {
                init(Cipher.DECRYPT_MODE, key)
            }.let {
                doFinalInBlocks(it, bytes, decryptBlockSize)
            }
        }
    }

    override fun encodeToText(bytes: ByteArray?): String? {
        return encryptBytes(bytes)?.let { String(Base64.encode(it, Base64.NO_WRAP), Charsets.UTF_8) }
    }

    /**
     * Null text passes null on, and decryptBytes returns null for it.
     */
    override fun decodeToBytes(text: String?): ByteArray? {
        return decryptBytes(text?.let { Base64.decode(it, Base64.NO_WRAP) })
    }

    override fun decodeToText(bytes: ByteArray?): String? {
        return decryptBytes(bytes)?.let { String(it, Charsets.UTF_8) }
    }

    /**
     * Depends only on the transformation, not on the key or its size.
     */
    override fun getKeyName(): String = "RSA-$transformation"

    class Builder {
        // 默认的 Cipher 算法
        private var transformation = "RSA/NONE/PKCS1Padding"
        private var key: Key? = null
        /**
         * Must match the key's real modulus in bits, because block sizes come from this value
         * rather than from the key.
         */
        private var keySize: Int = 1024

        /**
         * 设置 Key
         */
        fun importKey(
            keyString: String,
            size: Int,
            isPublic: Boolean
        ): Builder {
            // Public keys are expected as Base64 X.509 SubjectPublicKeyInfo and private keys as
            // PKCS#8.
            val decoded: ByteArray = Base64.decode(keyString.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val keyObj = KeyFactory.getInstance("RSA").let {
                when {
                    isPublic -> {
                        // 公钥
                        it.generatePublic(X509EncodedKeySpec(decoded))
                    }
                    else -> {
                        // 私钥
                        it.generatePrivate(PKCS8EncodedKeySpec(decoded))
                    }
                }
            }
            // The size is stored as given and not checked against the key.
            return setKey(keyObj, size)
        }

        fun importKeyDefaultSize(
            keyString: String,
            isPublic: Boolean
        ): Builder =
            importKey(keyString, 1024, isPublic)

        /**
         * 设置 Key
         */
        fun setKey(
            key: Key,
            size: Int
        ): Builder {
            this.key = key
            this.keySize = size
            return this
        }

        /**
         * 设置 Cipher 算法
         */
        fun setTransformation(cipherTransformation: String): Builder {
            this.transformation = cipherTransformation
            return this
        }

        /**
         * 构建 RsaCipher 实例
         *
         * @return RsaCipher 实例
         * @throws IllegalArgumentException 如果 Key 为空
         */
        fun build(): RsaCipher {
            // Throws IllegalArgumentException when neither importKey nor setKey was called.
            val key = requireNotNull(this.key) { "Key 不能为空！" }

            // Block sizes take their defaults from keySize here.
            return RsaCipher(key, transformation, keySize)
        }
    }

}
