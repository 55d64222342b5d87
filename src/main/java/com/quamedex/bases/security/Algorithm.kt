/*
 * Describes crypto algorithms as a closed hierarchy of name and optional provider pairs, split
 * into digests and keyed MACs. Fixed digest objects build their names from byte arrays when first
 * initialised. NamedDigest and CopiedDigest let callers supply a name, or reuse another digest's
 * name with a different provider. Keyed MAC variants carry key bytes and an optional digest
 * alongside the name. The Bouncy Castle entry registers its provider only when that object is
 * first touched.
 */
package com.quamedex.bases.security

import com.quamedex.bases.utils.LogUtils
import java.security.Security
import org.bouncycastle.jce.provider.BouncyCastleProvider

sealed class Algorithm(
    val name: String,
    val provider: String?
) {

    sealed class Digest(name: String, provider: String?) : Algorithm(name, provider) {
        // 命名

        class NamedDigest @JvmOverloads constructor(name: String, provider: String? = null) : Digest(name, provider)

        /**
         * Only the name of the given digest is kept; the provider comes from the argument, default
         * null, so copying BouncyCastleDigest without a provider drops "BC".
         */
        class CopiedDigest @JvmOverloads constructor(name: Digest, provider: String? = null) : Digest(name.name, provider)

        // 默认

        object StaticDigestA : Digest(String(byteArrayOf(77, 68, 53), Charsets.UTF_8).intern(), null)
        object StaticDigestB : Digest(String(byteArrayOf(83, 72, 65, 49), Charsets.UTF_8).intern(), null)
        object StaticDigestC : Digest(String(byteArrayOf(83, 72, 65, 45, 50, 50, 52), Charsets.UTF_8).intern(), null)
        object StaticDigestD : Digest(String(byteArrayOf(83, 72, 65, 45, 50, 53, 54), Charsets.UTF_8).intern(), null)
        object StaticDigestE : Digest(String(byteArrayOf(83, 72, 65, 45, 53, 49, 50), Charsets.UTF_8).intern(), null)
        object BouncyCastleDigest : Digest(String(byteArrayOf(83, 77, 51), Charsets.UTF_8).intern(), "BC") {

            /**
             * Runs once, on first access to this object, and not when the other digests are used.
             */
            init {
                // Removing first replaces any provider already registered as "BC"; addProvider
                // would otherwise refuse to install a second provider under a taken name.
                Security.removeProvider("BC")
                Security.addProvider(BouncyCastleProvider())
                // getProvider cannot return null here because the provider was just added.
                LogUtils.info(
                    "Algorithm",
                    "addBCProvider:${Security.getProvider("BC").info}"
                )
            }
        }

    }

    sealed class Mac(name: String, provider: String?) : Algorithm(name, provider) {

        /**
         * The key array is held by reference, so later changes to the caller's array are seen
         * through this object.
         */
        sealed class KeyedMac(
            name: String,
            provider: String?,
            val key: ByteArray,
            val digest: Digest? = null,
        ) : Mac(name, provider) {
            // 默认

            class KeyedMacA @JvmOverloads constructor(key: ByteArray, digest: Digest? = null, provider: String? = null) :
                KeyedMac(String(byteArrayOf(72, 109, 97, 99, 77, 68, 53), Charsets.UTF_8).intern(), provider, key, digest)

            class KeyedMacB @JvmOverloads constructor(key: ByteArray, digest: Digest? = null, provider: String? = null) :
                KeyedMac(String(byteArrayOf(72, 109, 97, 99, 83, 72, 65, 49), Charsets.UTF_8).intern(), provider, key, digest)

            class KeyedMacC @JvmOverloads constructor(key: ByteArray, digest: Digest? = null, provider: String? = null) :
                KeyedMac(String(byteArrayOf(72, 109, 97, 99, 83, 72, 65, 50, 53, 54), Charsets.UTF_8).intern(), provider, key, digest)

            class KeyedMacD @JvmOverloads constructor(key: ByteArray, digest: Digest? = null, provider: String?) :
                KeyedMac(String(byteArrayOf(72, 109, 97, 99, 83, 72, 65, 53, 49, 50), Charsets.UTF_8).intern(), provider, key, digest)
        }

    }

}
