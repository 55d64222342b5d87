/*
 * Pushes each mute state observed from FloatingTPMS back into it, applying only the latest value.
 */
package com.quamedex.tpms.service

import kotlinx.coroutines.flow.collectLatest

inline suspend fun nestedFlowCollector() {
    FloatingTPMS.observeMute()
        .collectLatest { on ->
            FloatingTPMS.setMuted(on)
        }
}
