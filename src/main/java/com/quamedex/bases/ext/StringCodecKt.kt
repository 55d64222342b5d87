/*
 * Extension functions that turn a string into bytes with a charset (UTF-8 unless one is given) and
 * pass them to computeHash with an algorithm and output format. Every shorter variant only fills
 * in defaults and delegates down to encodeStringWithCharset. The Default and Output variants fix
 * the algorithm to Algorithm.Digest.StaticDigestA, with DefaultStyledOutput as the default output.
 */
package com.quamedex.bases.ext

import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import java.nio.charset.Charset

fun String.encodeString(algorithm: Algorithm, output: OutputFormat): String {
  return encodeStringWithCharset(algorithm,output)
}

fun String.encodeStringWithCharset(
  algorithm: Algorithm,
  output: OutputFormat,
  charset: Charset = Charsets.UTF_8
): String {
  return toByteArray(charset).computeHash(algorithm,output)
}

/**
 * Accepts only Algorithm.Digest values but otherwise gives the same result as encodeString for the
 * same input.
 */
fun String.encodeStringByKind(algorithm: Algorithm.Digest, output: OutputFormat): String {
  return encodeStringByKindWithCharset(algorithm,output)
}

fun String.encodeStringByKindWithCharset(
  algorithm: Algorithm.Digest,
  output: OutputFormat,
  charset: Charset = Charsets.UTF_8
): String {
  return encodeStringWithCharset(algorithm,output,charset)
}

fun String.encodeStringDefault(): String {
  return encodeStringWithOutputCharset()
}

fun String.encodeStringWithOutput(output: OutputFormat): String {
  return encodeStringWithOutputCharset(output)
}

/**
 * With no arguments this yields the same value as encodeStringDefault.
 */
fun String.encodeStringWithOutputCharset(
  output: OutputFormat=OutputFormat.StyledOutput.DefaultStyledOutput,
  charset: Charset=Charsets.UTF_8
): String {
  return encodeStringWithCharset(Algorithm.Digest.StaticDigestA,output,charset)
}
