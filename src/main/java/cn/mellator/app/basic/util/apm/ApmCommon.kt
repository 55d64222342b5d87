package cn.mellator.app.basic.util.apm

import cn.mellator.app.basic.util.timedBlock

inline fun <T> measureTimed(printTag: String, enabled: Boolean, block: () -> T): T {
    // When enabled is false, block runs directly with no timing and no log.
    return if (enabled) {
        timedBlock("[apm]$printTag", block)
    } else {
        block()
    }
}
