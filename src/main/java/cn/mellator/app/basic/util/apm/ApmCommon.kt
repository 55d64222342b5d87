package cn.mellator.app.basic.util.apm

import cn.mellator.app.basic.util.measureTimed

inline fun <T> measureTimed(printTag: String, so: Boolean, block: () -> T): T {
    // When so is false, block runs directly with no timing and no log.
    return if (so) {
        block.measureTimed("[apm]$printTag")
    } else {
        block()
    }
}
