/*
 * Looks up a package's signing certificates and hashes the first one. getPackageInfo3 queries
 * PackageManager with the flag suited to the API level, and getSignatures reads the matching field
 * of the result. getSignatureDigest then passes the first signature to hashSignatureAs with the
 * chosen algorithm and output format. Lookup failures give null, not exceptions.
 */
package com.quamedex.bases.ext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import app.signature.hashSignatureAs
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import com.quamedex.bases.utils.LogUtils

/**
 * 获取获取签名的标志位
 */
fun Context.getSignatureFlags() = if (VERSION.SDK_INT >= VERSION_CODES.R) {
    // This flag is chosen from R on, matching getSignatures, which reads signingInfo only from R
    // on.
    PackageManager.GET_SIGNING_CERTIFICATES
} else {
    @Suppress("DEPRECATION")
    PackageManager.GET_SIGNATURES
}

/**
 * 获取指定包名的[PackageInfo]
 */
@JvmOverloads
fun Context.getPackageInfo3(pkgName: String = packageName): PackageInfo? {
    return try {
        packageManager.getPackageInfo(pkgName, getSignatureFlags())
    } catch (e: Exception) {
        // Any failure, including NameNotFoundException for an unknown package, is logged and
        // becomes null, so callers need only a null check.
        LogUtils.error("Signature", e, "get signatures for $pkgName occur error.")
        null
    }
}

/**
 * 按系统版本从[PackageInfo]中读取签名.
 */
fun PackageInfo.getSignatures(): Array<Signature>? {
    return if (VERSION.SDK_INT >= VERSION_CODES.R) {
        // With several signers the current signers are returned; with one, the history can also
        // hold certificates from past key rotation.
        if (signingInfo.hasMultipleSigners()) {
            signingInfo.apkContentsSigners
        } else {
            signingInfo.signingCertificateHistory
        }
    } else {
        @Suppress("DEPRECATION") signatures
    }
}

/**
 * 获取[Context]上下文中指定包名的[签名][Signature]数组.
 *
 * > **注意:**
 * > 该操作成本较高时且需要使用异步调用.
 *
 * @param pkgName 指定包名, 默认为当前[Context]的包名.
 *
 * @return 返回当前包的签名数组或者`null`.
 */
@JvmOverloads
fun Context.getSignatures(pkgName: String = packageName): Array<Signature>? =
    getPackageInfo3(pkgName)?.getSignatures()

/**
 * 获取指定包名的[签名][Signature]摘要/散列.
 *
 * > **注意:**
 * > 此操作通常比较耗时, 建议使用异步调用.
 *
 * @param pkgName 指定包名.
 * @param algorithm 散列算法,
 * @param outputType 散列的输出格式.
 *
 * @return 返回签名哈希码或者`null`.
 */
@JvmOverloads
fun Context.getSignatureDigest(
    pkgName: String = packageName,
    algorithm: Algorithm.Digest = Algorithm.Digest.StaticDigestB,
    outputType: OutputFormat = OutputFormat.StyledOutput.ColonStyledOutput
) = getPackageInfo3(pkgName).getSignatureDigest(algorithm, outputType)

@JvmOverloads
fun PackageInfo?.getSignatureDigest(
    algorithm: Algorithm.Digest = Algorithm.Digest.StaticDigestB,
    outputType: OutputFormat = OutputFormat.StyledOutput.ColonStyledOutput
): String? {
    // A null receiver, as after a failed lookup, returns null; an empty signature array also ends
    // in null through firstOrNull.
    if (this == null) return null
    // Only the first signature is hashed; any further signers do not affect the result.
    return getSignatures()?.firstOrNull()?.hashSignatureAs(algorithm, outputType)
}
