package cn.mellator.app.basic.util

import com.quamedex.bases.system.topway.TwEventType
import com.quamedex.bases.system.topway.TwUtilHelper
import com.quamedex.bases.utils.LogUtils
import command.TwCommand

/**
 * The log is written before sending, so it appears even if the write fails.
 */
fun TwUtilHelper.closeMcuSpeed(tag: String,) {
    LogUtils.debug(tag,"close mcu Speed")
    this.closeSpeedCommand().execute(this)
}

fun TwUtilHelper.closeSpeedCommand(): TwCommand {
    // A new command object is built on each call.
    return object : TwCommand(TwEventType.CarSpeed) {
        override fun execute(twUtil: TwUtilHelper) {
            // Writes 0 to the CarSpeed event; openSpeedCommand writes 1 to the same event.
            twUtil.write(eventCode(), 0)
        }
    }
}

fun TwUtilHelper.openSpeedCommand(): TwCommand {
    return object : TwCommand(TwEventType.CarSpeed) {
        override fun execute(twUtil: TwUtilHelper) {
            twUtil.write(eventCode(), 1)
        }
    }
}

fun TwUtilHelper.openMcuSpeed(tag: String) {
    LogUtils.debug(tag, "open mcu Speed")
    this.openSpeedCommand().execute(this)
}
