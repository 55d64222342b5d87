@file:JvmName("LocaleUtils")

package locale

import java.util.Locale

/**
 * Returns this string when the default locale is Chinese, otherwise [otherwise].
 */
fun String.chineseOr(otherwise: String): String = if (isChinese()) this else otherwise

/**
 * Compares only the language code, so every Chinese region or script counts.
 */
fun isChinese(): Boolean = Locale.getDefault().language == Locale.CHINESE.language
