/*
 * Turns mute broadcasts into channel values. DO_MUTE sends true only when its reverse extra is
 * non-zero, and DO_UNMUTE always sends false.
 */
package com.quamedex.tpms.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.channels.SendChannel

class ReversingReceiver(private val producer: SendChannel<Boolean?>) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action = intent.action
        // A missing extra reads as 0, so a DO_MUTE without reverse sends nothing; the call id is
        // only logged.
        val id = intent.getIntExtra("call", 0)
        val reverse = intent.getIntExtra("reverse", 0)
        LogUtils.debug("Floating", "onReversingReceived: action=$action,reverse=$reverse,call=$id")
        when (action) {
            "com.unisound.intent.action.DO_MUTE" -> if (reverse != 0) {
                // trySend does not suspend inside onReceive; if the channel cannot take the value
                // at once, it is dropped.
                producer.trySend(true)
            }
            "com.unisound.intent.action.DO_UNMUTE" -> {
                producer.trySend(false)
            }
        }
    }
}
