package app.signature

import android.content.pm.Signature
import com.quamedex.bases.ext.digestBytes
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import com.quamedex.bases.utils.LogUtils

/**
 * Hash a signature from PackageManager.getPackageInfo, getting its digest string represent
 * using the default digest algorithm and output format.
 *
 * Sample usage:
 * ```
 *          //use the default digest algorithm
 *          signature.hashSignature()
 *          //use a given digest algorithm
 *          signature.hashSignatureWith(Algorithm.Digest.StaticDigestB)
 *          //use a given digest algorithm and output format
 *          signature.hashSignatureAs(Algorithm.Digest.StaticDigestB, OutputFormat.StyledOutput.ColonStyledOutput)
 *
 * ```
 * @return the digest string, or null if hashing failed
 * @see Signature, PackageManager
 */
fun Signature.hashSignature(): String? {
    // Relies on both defaults of hashSignatureAs, so changing those defaults changes this result
    // too.
    return hashSignatureAs()
}
/**
 * Hash a signature from PackageManager.getPackageInfo, getting its digest string represent use custom [algorithm] digest algorithm
 * @return the digest string, or null if hashing failed
 * @see Algorithm.Digest, Signature
 */
fun Signature.hashSignatureWith(algorithm: Algorithm.Digest): String? {
    // Only the algorithm varies here; the output format stays ColonStyledOutput.
    return hashSignatureAs(algorithm)
}
/**
 * Hash a signature from PackageManager.getPackageInfo, getting its digest string represent use custom [algorithm] digest algorithm
 * And format output to the [outputType]
 * @param algorithm default is StaticDigestB
 * @param outputType default is ColonStyledOutput
 * @return the digest string, or null if hashing failed
 * @see OutputFormat, Algorithm.Digest, Signature
 */
fun Signature.hashSignatureAs(algorithm: Algorithm.Digest = Algorithm.Digest.StaticDigestB, outputType: OutputFormat = OutputFormat.StyledOutput.ColonStyledOutput): String? {
    // Any exception from reading or digesting is logged and turned into null, so callers never see
    // a throw.
    try {
        val data = toByteArray()
        // The digest covers the signature's full byte encoding from toByteArray.
        return data.digestBytes(algorithm, outputType)
    } catch (e: Exception) {
        LogUtils.error("Signature", e, "get messageDigest occur error!")
        return null
    }
}
