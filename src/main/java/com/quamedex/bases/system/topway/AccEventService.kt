/*
 * Turns two wake and sleep broadcast actions into an on/off state and passes each change to
 * registered listeners. The receiver registers itself with the application context when the first
 * listener is added. It unregisters itself when the last listener is removed, or when a broadcast
 * arrives after all listeners are gone. Unregistering clears both the listener list and the stored
 * state, so the next addListener starts from scratch and registers again.
 */
package com.quamedex.bases.system.topway

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.quamedex.bases.system.StateSource
import com.quamedex.bases.system.SystemDelegate
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils

class AccEventService : BroadcastReceiver(), StateSource {
    /**
     * Null before the first addListener and after unregistering; a non-null but empty list means
     * every listener was removed while the receiver stayed registered.
     */
    private var listeners: MutableList<StateSource.StateListener>? = null
    /**
     * Null until the first broadcast after registration; isActive treats null the same as false.
     */
    private var accOn: Boolean? = null

    private fun getOrCreateListeners(): MutableList<StateSource.StateListener> {
        var list = listeners
        if (list == null) {
            list = ArrayList()
            listeners = list
        }
        return list
    }

    /**
     * Resetting listeners to null makes the next addListener see size 0 and register the receiver
     * again.
     */
    private fun unregisterReceiver2() {
        LogUtils.info("ACCChanged", "unregister ACCReceiver.")
        AppUtils.getApplication().unregisterReceiver(this)
        listeners = null
        accOn = null
    }

    override fun isActive(): Boolean = SystemDelegate.isAvailable() || accOn == true

    override fun removeListener(listener: StateSource.StateListener) {
        // Records whether the list had entries before removal, so unregistering happens only when
        // this call takes the list from non-empty to empty. Removing from a null or already empty
        // list never unregisters.
        var isEmpty = true
        if (listeners != null && !listeners!!.isEmpty()) {
            isEmpty = false
        }
        listeners?.remove(listener)
        if (!isEmpty && listeners.isNullOrEmpty()) {
            unregisterReceiver2()
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun addListener(listener: StateSource.StateListener) {
        // The size is taken before adding, and 0 marks an unregistered receiver. For example, a
        // second distinct listener sees size 1, is added, and skips registration.
        val size = getOrCreateListeners().size
        if (size == 0 || !getOrCreateListeners().contains(listener)) {
            getOrCreateListeners().add(listener)
        }
        if (size == 0) {
            LogUtils.info("ACCChanged", "register ACCReceiver.")
            val accFilter = IntentFilter()
            accFilter.addAction("com.unisound.intent.action.DO_WAKEUP")
            accFilter.addAction("com.unisound.intent.action.DO_SLEEP")
            if (Build.VERSION.SDK_INT >= 33) {
                // 2 = Context.RECEIVER_EXPORTED
                AppUtils.getApplication().registerReceiver(this, accFilter, 2)
            } else {
                AppUtils.getApplication().registerReceiver(this, accFilter)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // With a null list this guard passes, the state is still stored, and getOrCreateListeners
        // yields an empty list, so nobody is notified.
        if (listeners != null && listeners!!.isEmpty()) {
            unregisterReceiver2()
            return
        }
        when (intent.action) {
            "com.unisound.intent.action.DO_WAKEUP" -> {
                LogUtils.debug("ACCChanged", "ACC WAKEUP")
                // The state is stored before notifying, so listeners that call isActive see the
                // new value.
                accOn = true
                for (l in getOrCreateListeners()) {
                    l.onStateChanged(true)
                }
            }

            "com.unisound.intent.action.DO_SLEEP" -> {
                LogUtils.debug("ACCChanged", "ACC SLEEP")
                accOn = false
                for (l in getOrCreateListeners()) {
                    l.onStateChanged(false)
                }
            }
        }
    }
}
