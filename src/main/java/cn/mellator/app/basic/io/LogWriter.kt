/*
 * Sends text written through the Writer API to LogUtils.debug under the given tag; close and flush
 * do nothing.
 */
package cn.mellator.app.basic.io

import com.quamedex.bases.utils.LogUtils
import java.io.Writer

class LogWriter(val tag: String) : Writer() {
    override fun close() {}
    override fun flush() {}
    override fun write(str: String?, off: Int, len: Int) {
        write(str)
    }

    override fun write(str: String?) {
        if (str == null) return
        LogUtils.debug(tag, str)
    }

    override fun write(chars: CharArray?, off: Int, len: Int) {

    }
}
