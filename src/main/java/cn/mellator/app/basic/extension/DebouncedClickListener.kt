/*
 * Runs the action on a click unless the previous handled click was less than debounceMs earlier;
 * ignored clicks don't restart the window.
 */
package cn.mellator.app.basic.extension

import android.os.SystemClock
import android.view.View

internal class DebouncedClickListener(
    private val debounceMs: Long,
    private val action: () -> Unit,
) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < debounceMs) {
            return
        }
        action()
        // The time is read again after the action, so a slow action pushes the window forward to
        // when it finished.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
