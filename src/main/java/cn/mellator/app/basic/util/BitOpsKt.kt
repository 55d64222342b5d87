package cn.mellator.app.basic.util

/**
 * True when every bit of [flags] is set in this value, as [BitOps.contains].
 */
fun Int.contains(flags: Int): Boolean = BitOps.contains(this, flags)
