package cn.mellator.app.basic.extension

import android.graphics.Bitmap

/**
 * Return the bytes used by a single pixel of the given config
 */
private fun getBytesPerPixel(config: Bitmap.Config): Int {
    // Example: a 100x50 RGB_565 bitmap gives 100*50*2 = 10000 bytes. A null config is counted as
    // ARGB_8888, which is 4 bytes.
    return when (config) {
        Bitmap.Config.ALPHA_8 -> 1
        Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
        Bitmap.Config.RGBA_F16 -> 8
        else -> 4
    }
}

/**
 * Returns the number of bytes used by this bitmap to store its pixels
 */
val Bitmap.allocationByteCount: Int
    get() = width * height * getBytesPerPixel(config ?: Bitmap.Config.ARGB_8888)
