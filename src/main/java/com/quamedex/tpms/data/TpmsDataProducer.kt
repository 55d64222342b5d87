package com.quamedex.tpms.data

import com.quamedex.tpms.bean.TirePressureBean
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.collectLatest

// A new tire count cancels the emission still running for the previous one.
internal suspend fun produceTpmsData(channel: SendChannel<TirePressureBean>) {
    // Suspends until the tire count flow completes, so callers wait on it.
    DataRepo
        .getTireCountFlow()
        .collectLatest {
            emitTpmsData(channel, it)
        }
}
