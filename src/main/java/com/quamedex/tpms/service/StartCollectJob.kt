/*
 * Runs a state collector for the whole scope and reacts to each value of the floating-window
 * setting. While the setting is on, it also runs a nested collector and forwards background
 * changes to FloatingTPMS. collectLatest cancels the prior scope's children on each new setting
 * value.
 */
package com.quamedex.tpms.service

import com.quamedex.tpms.data.TpmsSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StartCollectJob {
    suspend fun CoroutineScope.invoke() {
        launch {
            stateFlowCollector()
        }
        TpmsSettings.enableFloatingFlow.collectLatest {
            coroutineScope {
                if (it) {
                    launch {
                        nestedFlowCollector()
                    }
                    launch {
                        FloatingTPMS.observeBackgroundChanged().collectLatest {
                            // Here it is the background flag, which shadows the setting value.
                            FloatingTPMS.updateForeground(it)
                        }
                    }
                }
                // The 100 ms pause lets the children start before the floating state is applied.
                delay(100)
                FloatingTPMS.updateFloating(it)
            }
        }
    }
}
