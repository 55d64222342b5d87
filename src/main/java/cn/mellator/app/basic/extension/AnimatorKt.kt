/*
 * Guards ValueAnimator cancel and end so that each one runs only while the animator is running.
 */
package cn.mellator.app.basic.extension

import android.animation.ValueAnimator

/**
 * 操作[ValueAnimator]的拓展函数
 */

inline fun ValueAnimator.cancelIfRunning() {
    if (isRunning) cancel()
}

inline fun ValueAnimator.endIfRunning() {
    if (isRunning) end()
}
