/*
 * Drives the floating window and its lifecycle from FloatingTPMS's state flow. True shows the
 * window and resumes the lifecycle, while false or null stops it.
 */
package com.quamedex.tpms.service

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.collectLatest

inline suspend fun stateFlowCollector() {
    FloatingTPMS.stateFlow()
        .collectLatest { state ->
            val event: Lifecycle.Event
            if (state == true) {
                FloatingTPMS.show()
                event = Lifecycle.Event.ON_RESUME
            } else {
                // Evaluates to true for null and false for false, so only null keeps the window
                // visible while stopped.
                FloatingTPMS.setVisible(state == null)
                event = Lifecycle.Event.ON_STOP
            }
            FloatingTPMS.lifecycleRegistry().dispatchEvent("stateChanged", event)
        }
}
