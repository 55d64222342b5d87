package cn.mellator.app.basic.util.apm.trace

internal class ViewTraceHelper(val flags: Int) {
    // runs the block only when the 0x2 bit is set in flags
    inline fun runIfFlagSet(block: () -> Unit) {
        // This is true exactly when bit 0x2 is set: flags 3 runs the block, flags 5 does not.
        if ((flags or 2) == flags) {
            block()
        }
    }
}
