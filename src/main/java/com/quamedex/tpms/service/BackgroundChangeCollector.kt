/*
 * Turns the app process's move between foreground and background into Boolean values on a producer
 * channel, true meaning background, using ProcessLifecycleOwner stop and start callbacks. A
 * fallback job can send true before any event arrives. The observer stays registered until the
 * channel closes.
 */
package com.quamedex.tpms.service

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BackgroundChangeCollector {
    suspend fun ProducerScope<Boolean>.invoke() {
        // Reports background if no lifecycle event arrives within 3 seconds
        var defJob: Job? = launch {
            delay(3000L)
            trySend(true)
        }

        val observer = object :DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                // Cancelling the pending fallback keeps it from sending a late true after a real
                // lifecycle event has already been reported.
                defJob?.cancel()
                defJob = null
                trySend(true)
            }

            override fun onStart(owner: LifecycleOwner) {
                defJob?.cancel()
                defJob = null
                trySend(false)
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        awaitClose {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        }
    }
}
