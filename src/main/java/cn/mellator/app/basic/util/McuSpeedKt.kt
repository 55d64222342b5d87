/*
 * Turns the MCU car-speed event on or off through TwUtilHelper. Each builder makes a CarSpeed
 * CommandRequest whose send writes its code with 1 to open or 0 to close, and openMcuSpeed and
 * closeMcuSpeed log before sending that request at once.
 */
package cn.mellator.app.basic.util

import com.quamedex.bases.system.topway.TwEventType
import com.quamedex.bases.system.topway.TwUtilHelper
import com.quamedex.bases.utils.LogUtils
import command.CommandRequest

fun TwUtilHelper.closeMcuSpeed(tag: String,) {
    LogUtils.debug(tag,"close mcu Speed")
    this.closeSpeedCommand().send(this)
}

fun TwUtilHelper.closeSpeedCommand(): CommandRequest {
    return object : CommandRequest(TwEventType.CarSpeed) {
        override fun send(twUtil: TwUtilHelper) {
            twUtil.write(code, 0)
        }
    }
}

fun TwUtilHelper.openSpeedCommand(): CommandRequest {
    return object : CommandRequest(TwEventType.CarSpeed) {
        override fun send(twUtil: TwUtilHelper) {
            twUtil.write(code, 1)
        }
    }
}

fun TwUtilHelper.openMcuSpeed(tag: String) {
    LogUtils.debug(tag, "open mcu Speed")
    this.openSpeedCommand().send(this)
}
