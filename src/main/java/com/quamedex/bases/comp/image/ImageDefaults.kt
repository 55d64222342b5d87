/*
 * Shared size sentinels: an unset request size, and the size unsized targets report.
 */
package com.quamedex.bases.comp.image

/**
 * 一些图片相关的默认值
 */
internal class ImageDefaults private constructor() {
    companion object {
        const val SIZE_UNSET = -1

        const val SIZE_MIN = Int.MIN_VALUE
    }
}
