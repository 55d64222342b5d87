package com.quamedex.tpms.data

import com.quamedex.tpms.bean.TirePressureBean
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Returns only once its child coroutines finish; cancelling it cancels them all.
 */
internal suspend fun emitTpmsData(channel: SendChannel<TirePressureBean>, count: Int) = coroutineScope {
    emitBlock(channel)
}

/**
 * Sends every reading of each wheel's flow into the channel, one collector per wheel seen so far.
 */
internal fun CoroutineScope.emitBlock(channel: SendChannel<TirePressureBean>) {
    DataRepo.getTireFlows().forEach { tire ->
        launch { tire.collect { channel.send(it) } }
    }
}
