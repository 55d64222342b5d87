package cn.mellator.app.basic.util.apm

import cn.mellator.app.basic.util.timedBlock

inline fun <T> measureTimed(printTag: String, so: Boolean, block: () -> T): T {
    // When so is false, block runs directly with no timing and no log.
    return if (so) {
        timedBlock("[apm]$printTag", block)
    } else {
        block()
    }
}
