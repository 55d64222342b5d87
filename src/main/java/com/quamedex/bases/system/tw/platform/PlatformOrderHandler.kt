/*
 * Overrides state changes for two radio orders and hands every other order to TopWaySystem. Radio
 * requests the radio source and writes a fixed code in its callback, AudioVideo writes two fixed
 * codes and ignores open, and both return true.
 */
package com.quamedex.bases.system.tw.platform

import com.quamedex.bases.system.topway.TopWaySystem
import com.quamedex.bases.system.topway.TwEventType
import radio.RadioOrder

class PlatformOrderHandler : TopWaySystem() {
    override fun setState(order: RadioOrder, open: Boolean): Boolean {
        return if (order == RadioOrder.Radio) {
            requestRadioSource(radioController, open) {
                radioController.write(0x9E0A, 5)
            }
            true
        } else if (order == RadioOrder.AudioVideo) {
            radioController.write(TwEventType.AudioVideoSource.intCode, 0xC0, 0)
            radioController.write(0x9E0A, 6)
            true
        } else {
            super.setState(order, open)
        }
    }
}
